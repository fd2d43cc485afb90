/*
 * Looks up and converts workflow property values held as lists of beans: instance entity
 * attributes, activity properties and enumerated executor values. Lookups scan a list and return
 * the first matching value or null. The list-to-map converters key values by property code.
 * setInsEntityAttrValue fills static instance attributes from a caller map, the session and the
 * instance bean itself, and transPropertyValue turns a named pass or refuse rule into a small
 * integer code.
 */
package com.cyvotec.xip.wf.common.util;

import com.cyvotec.xip.platform.session.CurrentSessionVar;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.InsPropertyBean;
import com.cyvotec.xip.wf.modal.InstanceEntityAttrBean;
import com.cyvotec.xip.wf.modal.PVEnumBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import flex.messaging.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * @ClassName PropertyHandlerUtil
 * @Description 处理流程定义属性的工具类
 */
public class PropertyHandlerUtil {
	
	/**
	 * 查询流程实例实体属性
	 * */
	public static InstanceEntityAttrBean findInsAttrBean(String attrCode ,  List<InstanceEntityAttrBean>  attrList){
		if(attrCode == null || attrList == null) return null;
		InstanceEntityAttrBean attrBean = null;
		// Strips every ${ and }, so a placeholder such as ${e_submitter} matches the plain code
		// e_submitter; the first bean with that code wins, and null is returned when none matches.
		attrCode = attrCode.replace("${", "").replace("}", "");
		if(attrList != null && attrList.size() > 0){
			for (InstanceEntityAttrBean bean : attrList) {
				if(attrCode.equals(bean.getAttrCode())){
					attrBean =  bean;
					break;
				}
			}
		}
		return attrBean;
	}
	
	/**
	 * 根据属性代码从环节中获取属性值
	 * @return
	 */
	public static String findInsActPropertyValue(ActivityBean activityBean,String prorpertyCode){
		if(activityBean == null || prorpertyCode == null) return null;
		List<InsActPropertyBean> properytBeanList = activityBean.getActPropertyBeanList();
		// An activity whose property list is null yields null through the list overload.
		return findInsActPropertyValue(properytBeanList, prorpertyCode);
	}
	
	/**
	 * 根据属性代码从环节属性值集合中获取对应环节属性值
	 * @param properytBeanList
	 * @param prorpertyCode
	 * @return
	 */
	public static String findInsActPropertyValue(List<InsActPropertyBean> properytBeanList,String prorpertyCode){
		String propertyValue = null;
		if(properytBeanList!=null && properytBeanList.size()>0){
			for (InsActPropertyBean bean : properytBeanList) {
				// Compares from the bean side, so entries scanned before the match need non-null
				// codes; a null code argument matches nothing and yields null.
				if(bean.getPropertyCode().equals(prorpertyCode)){
					propertyValue = bean.getPropertyValue();
					break;
				}
			}
		}
			
		return  propertyValue;
	}
	
	/**
	 * 获取流程实例属性值
	 * @return
	 */
	public static String findInsAttrPropertyValue(List<InstanceEntityAttrBean> properytBeanList,String prorpertyCode){
		String propertyValue = null;
		if(properytBeanList!=null && properytBeanList.size()>0){
			for (InstanceEntityAttrBean bean : properytBeanList) {
				if(bean.getAttrCode().equals(prorpertyCode)){
					propertyValue = bean.getAttrResult();
					break;
				}
			}
		}
			
		return  propertyValue;
	}
	
	public static List<String> findInsActPVEnumValue(List<PVEnumBean> actPropEnumList,String prorpertyCode){
		List<String> userOrPositionIdList = new ArrayList<String>();
		if(actPropEnumList != null && actPropEnumList.size()>0){
			for (PVEnumBean bean : actPropEnumList) {
				// Collects every matching executor value in list order, duplicates included; with
				// no match the result is an empty list, not null.
				if(bean.getPropertyCode().equals(prorpertyCode)){
					userOrPositionIdList.add(bean.getExecutorValue());
				}
			}
		}
			
		return  userOrPositionIdList;
	}
	
	
	/**
	 * @Description 流程实例属性list 转　map
	 * @param propertyList
	 * @return
	 */
	public static  HashMap<String, Object> insPropertyList2Map(List<InsPropertyBean> propertyList) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (propertyList != null && propertyList.size() > 0) {
			for (InsPropertyBean bean : propertyList) {
				String key = bean.getPropertyCode();
				Object value = bean.getPropertyValue();
				// A repeated property code keeps the value of the last bean with that code.
				propertyMap.put(key, value);
			}
		}
		return propertyMap;
	}
	
	/**
	 * @Description 环节属性list 转　map
	 * @param actPropertyList
	 * @return
	 */
	public static  HashMap<String, Object> actPropertyList2Map(List<InsActPropertyBean> actPropertyList) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (actPropertyList != null && actPropertyList.size() > 0) {
			for (InsActPropertyBean bean : actPropertyList) {
				String key = bean.getPropertyCode();
				Object value = bean.getPropertyValue();
				propertyMap.put(key, value);
			}
		}
		return propertyMap;
	}
	
	public static  HashMap<String, Object> insActPropertyList2Map(List<InsActPropertyBean> propertyList) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (propertyList != null && propertyList.size() > 0) {
			for (InsActPropertyBean bean : propertyList) {
				String key = bean.getPropertyCode();
				Object value = bean.getPropertyValue();
				propertyMap.put(key, value);
			}
		}
		return propertyMap;
	}
	
	
	/**
	 * 设置 实例实体静态属性值
	 * @param bean
	 * @param attrMap 
	 */
	public static ProcessInstanceBean setInsEntityAttrValue(ProcessInstanceBean bean,HashMap<String, String> attrMap) throws Exception{
		List<InstanceEntityAttrBean> attrList= bean.getAttrList();
		if(attrList==null){
			return bean;
		}
		if(attrMap == null){
			attrMap = new HashMap<String, String>();
		}
		
		Set<String> keySet = attrMap.keySet();
		try {
			if(attrList!=null && attrList.size()>0){
				for (InstanceEntityAttrBean attrValueBean : attrList) {
					//只处理系统静态属性
					if("static".equals(attrValueBean.getAttrCategory())){
						String attrCode = attrValueBean.getAttrCode();
						if(attrCode == null )continue;
						if(attrCode.equals("e_submitter")){
							String rst = attrMap.get(attrCode);
							// With no map entry, the submitter defaults to the session user id,
							// which may itself be null.
							attrValueBean.setAttrResult(rst == null ? CurrentUserUtil.getCurrentUserId():rst);
						}
						if(attrCode.equals("e_submitter_name")){
							String rst = attrMap.get(attrCode);
							attrValueBean.setAttrResult(rst == null ? CurrentSessionVar.getEmpName():rst);
						}
						if(attrCode.equals("e_submit_date")){
							// The submit date is set to the current time as yyyy-MM-dd HH:mm:ss
							// unless the map also holds e_submit_date, in which case the step
							// below replaces it.
							attrValueBean.setAttrResult(CurrentUserUtil.getCurrentDateStr());
						}
						if(attrCode.equals("e_instance_code")){
							attrValueBean.setAttrResult(bean.getInstanceCode());
						}
						if(attrCode.equals("e_process_name")){
							attrValueBean.setAttrResult(bean.getProcessName());
						}
						// Any code present in the map overrides the defaults set above; a key
						// present with a null value is stored as the text "null", because
						// String.valueOf turns null into that string.
						if(!keySet.contains(attrCode))continue;//包含在map中才设置值
						String result = String.valueOf(attrMap.get(attrCode));
						attrValueBean.setAttrResult(result);
						
						// The business id, code and name are also copied onto the instance bean,
						// but only when the map supplies them.
						if(attrCode.equals("e_business_id")){
							bean.setBusinessId(result);
						}
						if(attrCode.equals("e_business_code")){
							bean.setBusinessCode(result);
						}
						if(attrCode.equals("e_business_name")){
							bean.setBusinessName(result);
						}

					}
				}
			}
		} catch (Exception e) {
			Log.getLogger(e.getMessage());
			throw e;
		}
		bean.setAttrList(attrList);
		return bean;
	}
	
	public static int transPropertyValue(String oldPropertyValue){
		// For example, percentPass gives 3, while null or any unlisted name gives -1.
		int i=-1;	
			if("firstPass".equals(oldPropertyValue)){
				i=0;
			}else if("onePass".equals(oldPropertyValue)){
				i=1;
			}else if("oneRefuse".equals(oldPropertyValue)){
				i=2;
			}else if("percentPass".equals(oldPropertyValue)){
				i=3;
			}else if("percentRefuse".equals(oldPropertyValue)){
				i=4;
			}else{
				i=-1;
			}
			return i;
	}
	
	
	
}
