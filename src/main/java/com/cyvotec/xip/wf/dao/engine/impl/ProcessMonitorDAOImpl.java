/*
 * Finds the process-instance ids that belong to a shared process code, optionally narrowed to an
 * activity and its state or to a transition, and then rewrites the per-instance copies of process,
 * activity and transition properties for a whole list of instance ids at once. Each write method
 * builds one parameter map that holds the id list under "list", the target act or transition id,
 * the current user id and the current date. It then swaps the property code and value keys in that
 * map before each mapper call. Route-type settings ("R", RU, RP) also rebuild the instance
 * condition tables through updateCondition, and the fallback branches clear the sibling properties
 * and their conditions through clearCondition. Static user or position executors go to the enum
 * table through savePVEnum's JDBC batch, and every boolean-returning write method returns false,
 * so a failure shows up only as an exception.
 */
package com.cyvotec.xip.wf.dao.engine.impl;

import com.cyvotec.xip.util.DateUtil;
import com.cyvotec.xip.wf.common.api.ExpressionService;
import com.cyvotec.xip.wf.common.api.ProcessEngineCommonService;
import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.common.util.PropertyHandlerUtil;
import com.cyvotec.xip.wf.dao.BaseDAO;
import com.cyvotec.xip.wf.dao.engine.ProcessMonitorDAO;
import com.cyvotec.xip.wf.mapper.ConditionGroupMapper;
import com.cyvotec.xip.wf.mapper.ConditionMapper;
import com.cyvotec.xip.wf.mapper.InsActMapper;
import com.cyvotec.xip.wf.mapper.InsActPVEnumMapper;
import com.cyvotec.xip.wf.mapper.InsActPropertyMapper;
import com.cyvotec.xip.wf.mapper.InsEntityAttrMapper;
import com.cyvotec.xip.wf.mapper.InsTransitionMapper;
import com.cyvotec.xip.wf.mapper.InstanceMapper;
import com.cyvotec.xip.wf.mapper.RunningMonitorMapper;
import com.cyvotec.xip.wf.mapper.WorkItemMapper;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ConditionBean;
import com.cyvotec.xip.wf.modal.ConditionGroupBean;
import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.InsPropertyBean;
import com.cyvotec.xip.wf.modal.InstanceEntityAttrBean;
import com.cyvotec.xip.wf.modal.PVEnumBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TransitionBean;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 一些修改的功能
 *
 */
@Repository("processMonitorDAO")
public class ProcessMonitorDAOImpl extends BaseDAO  implements ProcessMonitorDAO{

	@Resource
	private InstanceMapper instanceMapper;
	@Resource
	private InsActMapper insActMapper;
	@Resource
	private InsTransitionMapper insTransitionMapper;
	@Resource
	private ConditionGroupMapper conditionGroupMapper;	
	@Resource
	private ConditionMapper conditionMapper;
	@Resource
	private InsEntityAttrMapper insEntityAttrMapper;
	@Resource
	private WorkItemMapper workItemMapper;
	@Resource
	private InsActPropertyMapper insActPropertyMapper;
	/**
	 * Holds the per-instance executor enum rows; savePVEnum deletes through it before its batch
	 * insert, and no other method touches it.
	 */
	@Resource    
	private InsActPVEnumMapper insActPVEnumMapper;
	/**
	 * Used only by updateCondition, which calls it once per call to turn a route expression into
	 * condition groups with their conditions.
	 */
	@Resource
	private ExpressionService expressionService;
	/**
	 * Used only by changeTitle to substitute variables in a new title, separately for each running
	 * instance.
	 */
	@Resource  
	private ProcessEngineCommonService processEngineCommonService;
	/**
	 * The only direct JDBC access here: savePVEnum uses it to batch-insert executor rows, while
	 * every other read and write goes through a mapper.
	 */
	@Resource  
	private JdbcTemplate jdbcTemplate;
	/**
	 * Backs the four read-only queries getInstanceList, getInsAttrs, getInsActAttrs and
	 * getInsTransAttrs, which hand their argument straight to it.
	 */
	@Resource
	private RunningMonitorMapper runningMonitorMapper;
	/**
	 * 根据公共流程code获取流程实例List
	 * @param insCode
	 * @return
	 * @throws Exception 
	 */
	@Override
	public List<String> getInstancesByCode(String insCode) throws Exception{
		List<String> list = new ArrayList<String>();
		try{
			// The empty list created above is replaced by whatever the mapper returns, so a null
			// result is passed on as null; the catch only rethrows, so callers see the mapper's
			// own exception unchanged.
			list = this.instanceMapper.getInsListByInsCode(insCode);
		}catch(Exception e){
			throw e;
		}
		return list;
	}
	
	/**
	 * 根据公共流程code、节点及节点状态获取流程实例List
	 * @param insCode
	 * @param actId
	 * @param actState
	 * @return
	 * @throws Exception 
	 */
	@Override
	public List<String> getInstancesByActivity(String insCode, String actId, String actState) throws Exception{
		List<String> list = new ArrayList<String>();
		try{
			// The mapper reads the three keys by name, so their spelling must match its
			// parameters; the state narrows the match to instances whose activity is in that
			// state.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("insCode", insCode);
			map.put("actId", actId);
			map.put("actState", actState);
			list = this.instanceMapper.getInstancesByActivity(map);
		}catch(Exception e){
			throw e;
		}
		return list;
	}

	/**
	 * 根据公共流程code及连线获取流程实例List
	 * @param insCode
	 * @param transId
	 * @return
	 * @throws Exception 
	 */
	@Override
	public List<String> getInstancesByTransition(String insCode, String transId) throws Exception{
		List<String> list = new ArrayList<String>();
		try{
			// Only the code and the transition id are sent; unlike the activity query, there is no
			// state filter here.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("insCode", insCode);
			map.put("transId", transId);
			list = this.instanceMapper.getInstancesByTransition(map);
		}catch(Exception e){
			throw e;
		}
		return list;
	}
	
	/**
	 * 获取实例主表主键列表
	 * @param insCodeList
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<String> getInsIdList(List<String> insCodeList) throws Exception{
		List<String> list = new ArrayList<String>();
		try{
			// Turns a list of codes into instance primary keys, the form the write methods below
			// expect in insIdList.
			list = this.instanceMapper.getInsIdList(insCodeList);
		}catch(Exception e){
			throw e;
		}
		return list;
	}
	
	/**
	 * 清除条件表达式
	 * @param insIdList
	 * @param parentType
	 * @param parentId
	 * @param propertyCode
	 * @throws Exception
	 */
	private void clearCondition(List<String> insIdList, String parentType, String parentId, String propertyCode) throws Exception{
		// A null or empty id list makes this a no-op. For each instance the conditions are deleted
		// before the condition groups, both keyed by instance, parent type ("P" for process-level
		// or "A" for activity-level, as the callers pass), parent id and property code, so only
		// the rows of that one route property go.
		if (insIdList != null && insIdList.size() > 0) {
			for (int i = 0; i < insIdList.size(); i++) {
				String instanceId = insIdList.get(i);
				HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("instanceId", instanceId);
				paramMap.put("parentType", parentType);
				paramMap.put("parentId", parentId);
				paramMap.put("propertyCode", propertyCode);
				this.conditionMapper.deleteConditions4Instance(paramMap);
				this.conditionGroupMapper.deleteConditionGroup4Instance(paramMap);
			}
		}
	}
	
	/**
	 * 保存节点属性枚举表
	 * @param insIdList
	 * @param actId
	 * @param propertyCode
	 * @param propertyValue
	 * @throws Exception
	 */
	private void savePVEnum(List<String> insIdList, final String actId, final String propertyCode, String propertyValue) throws Exception{
		try {
			//清除原来的记录
			HashMap<String, Object> delMap = new HashMap<String, Object>();
			delMap.put("list", insIdList);
			delMap.put("actId", actId);
			List<String> al = new ArrayList<String>();
			al.add("a_static_user");
			al.add("a_static_postion");
			delMap.put("al", al);
			this.insActPVEnumMapper.deleteActPVEnum(delMap);
			// Any code other than "a_static_user" is stored with type "P"; changeApprover only
			// ever passes the two static codes.
			String executorType = null;
			if(propertyCode.equals("a_static_user")){
				executorType = "U";
			}else{
				executorType = "P";
			}
			// The value is a comma-separated list and each entry becomes its own row for each
			// instance, e.g. "u1,u2" with three instances gives six beans, each with a fresh
			// random UUID as value id. An empty string splits to one empty entry, still one row
			// per instance; a null value throws here, after the delete above has already run.
			final String[] executors = propertyValue.split(",");
			// Declared final because the anonymous setter reads it; getBatchSize returns its size,
			// so setValues runs once for each bean index.
			final List<PVEnumBean> beans = new ArrayList<PVEnumBean>();
			for (String instanceId : insIdList) {
				for(String executorValue : executors){
					PVEnumBean bean = new PVEnumBean();
					bean.setInstanceId(instanceId);
					bean.setActId(actId);
					bean.setPropertyCode(propertyCode);
					// Creator and date are read from CurrentUserUtil again for every bean rather
					// than once per call.
					bean.setCreateBy(CurrentUserUtil.getCurrentUserId());
					bean.setCreateDate(CurrentUserUtil.getCurrentDate());
					bean.setExecutorType(executorType);
					bean.setExecutorValue(executorValue);
					bean.setValueId(UUID.randomUUID().toString());
					beans.add(bean);	
				}
			}
		    // Column order must match the parameter indexes in setValues; the creation date goes
		    // through DateUtil into a java.sql.Date and is bound with setDate as an SQL DATE.
		    String sql = "insert into xip_wf_ins_act_pv_enum (instance_id,value_id,act_id,property_code,executor_type,executor_value,creation_date,created_by)" +
		    		"values(?, ?, ?, ?, ?, ?, ?, ?)";  
		    jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter(){  
		    	public void setValues(PreparedStatement ps, int i)  
		                throws SQLException {    
				  		ps.setString(1, beans.get(i).getInstanceId());
			        	ps.setString(2, beans.get(i).getValueId());
			        	ps.setString(3, beans.get(i).getActId());
			        	ps.setString(4, beans.get(i).getPropertyCode());
			        	ps.setString(5, beans.get(i).getExecutorType());
			        	ps.setString(6, beans.get(i).getExecutorValue()); 
			        	ps.setDate(7, DateUtil.utilDate2SqlDate(beans.get(i).getCreateDate()));
			        	ps.setString(8, beans.get(i).getCreateBy());
			        }  
		          public int getBatchSize() {  
		        	  return beans.size();  
		          }
		        });
		} catch (Exception e) {
			// Any failure, the batch insert included, is rethrown as a plain Exception whose
			// message is the method tag followed by the original message.
			throw new Exception("保存节点属性枚举值表出错： method=savePVEnum"+e.getMessage());
		}
	}
	
	/**
	 * 更新或保存条件表达式
	 * @param insIdList
	 * @param parentType
	 * @param parentId
	 * @param propertyCode
	 * @param propertyValue
	 * @throws Exception
	 */
	private void updateCondition(List<String> insIdList, String parentType, String parentId, String propertyCode, String propertyValue) throws Exception{
		// A null or empty id list skips even the parsing. The expression is parsed once, and that
		// same group list is written for every instance.
		if (insIdList != null && insIdList.size() > 0) {
			List<ConditionGroupBean> conditionGroupList = expressionService.paraseExpressionToDB(parentType, parentId, propertyCode, propertyValue);
			for (int i = 0; i < insIdList.size(); i++) {
				String instanceId = insIdList.get(i);
				// If parsing yields no groups, nothing is deleted or saved, so the instance keeps
				// the conditions it already had for this property.
				if (conditionGroupList != null && conditionGroupList.size() > 0){
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("instanceId", instanceId);
					paramMap.put("parentType", parentType);
					paramMap.put("parentId", parentId);
					paramMap.put("propertyCode", propertyCode);
					// Old rows for this parent and property are deleted first, conditions then
					// groups, so each call replaces the previous conditions instead of adding to
					// them.
					this.conditionMapper.deleteConditions4Instance(paramMap);
					this.conditionGroupMapper.deleteConditionGroup4Instance(paramMap);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("instanceId", instanceId);
					map.put("list", conditionGroupList);
					// All groups for one instance go in a single mapper call, and their conditions
					// follow group by group; a group whose condition list is null or empty is
					// saved with no conditions.
					this.conditionGroupMapper.saveConditionGroup4Instance(map);
					for(int j = 0; j < conditionGroupList.size(); j++){
						List<ConditionBean> conditionList = conditionGroupList.get(j).getConditionList();
						if(conditionList != null && conditionList.size() > 0){
							HashMap<String, Object> conditionMap = new HashMap<String, Object>();
							conditionMap.put("instanceId", instanceId);
							conditionMap.put("list", conditionList);
							this.conditionMapper.saveCondtionBean4Instance(conditionMap);
						}
					}	
				}													
			}
		}
	}

	/**
	 * Pass-through; the filter keys inside hashmap are read by the mapper.
	 */
	@Override
	public List<ProcessInstanceBean> getInstanceList(HashMap<String,String> hashmap) throws Exception{
		return this.runningMonitorMapper.getInstanceList(hashmap);
	}

	/**
	 * Pass-through keyed only by the process code.
	 */
	@Override
	public List<InsPropertyBean> getInsAttrs(String insCode) throws Exception{
		return this.runningMonitorMapper.getInsAttrs(insCode);
	}

	/**
	 * Pass-through; the activity filter keys are read by the mapper.
	 */
	@Override
	public List<InsActPropertyBean> getInsActAttrs(HashMap<String,String> hashmap)throws Exception{
		return this.runningMonitorMapper.getInsActAttrs(hashmap);
	}

	/**
	 * Pass-through; the transition filter keys are read by the mapper.
	 */
	@Override
	public List<TransitionBean> getInsTransAttrs(HashMap<String,String> hashmap)throws Exception{
		return this.runningMonitorMapper.getInsTransAttrs(hashmap);
	}

	@Override
	public void updateInsProperties(List<String> insIdList,HashMap<String, Object> hashmap) throws Exception{
		try{
			// A null property map makes the whole call a no-op. Otherwise the standard, pad and
			// mobile form channels are handled the same way, followed by three plain properties;
			// each channel's form type must be present and non-null because it is compared with
			// equals.
			if(hashmap!=null){
				// One map serves every updateProperty call below, and only propCode and propValue
				// change between calls; put replaces an existing key, so each remove-then-put
				// leaves the same map as a plain put.
				HashMap<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("list",insIdList);
				paramMap.put("currentDate", CurrentUserUtil.getCurrentDate());
				paramMap.put("userId", CurrentUserUtil.getCurrentUserId());
				
				//1.普通窗体
				String formType = (String) hashmap.get("p_form_type");
				// The form type itself is written first, whatever its value, before the branch on
				// it.
				paramMap.remove("propCode");
				paramMap.remove("propValue");
				paramMap.put("propCode", "p_form_type");
				paramMap.put("propValue", formType);
				this.instanceMapper.updateProperty(paramMap);
				
				// S and V write only their own form property and leave the other two as stored; R
				// writes the route form and rebuilds its conditions; any other type clears all
				// three.
				if (formType.equals("S")) {
					paramMap.remove("propCode");
					paramMap.remove("propValue");
					paramMap.put("propCode", "p_static_form");
					paramMap.put("propValue", (String)hashmap.get("p_static_form"));
					this.instanceMapper.updateProperty(paramMap);
				} else if (formType.equals("V")) {
					paramMap.remove("propCode");
					paramMap.remove("propValue");
					paramMap.put("propCode", "p_var_form");
					paramMap.put("propValue", (String)hashmap.get("p_var_form"));
					this.instanceMapper.updateProperty(paramMap);
				} else if(formType.equals("R")) {
					String propCode = "p_route_form";
					String propValue = (String) hashmap.get(propCode);
					paramMap.remove("propCode");
					paramMap.remove("propValue");
					paramMap.put("propCode", "p_route_form");
					paramMap.put("propValue", propValue);
					this.instanceMapper.updateProperty(paramMap);
					// The process id comes from the first instance only, so every id in the list
					// is expected to belong to the same process; an empty list fails here with
					// IndexOutOfBoundsException.
					String insId = String.valueOf(insIdList.get(0));
					ProcessInstanceBean bean = this.instanceMapper.getInsBaseInformation(insId);
					// Conditions are parented by "P" and the process id and keyed by the route
					// property code, the same key clearCondition uses in the fallback branch.
					updateCondition(insIdList,"P",bean.getProcessId(),propCode,propValue);
				} else {
					paramMap.remove("propCode");
					paramMap.remove("propValue");
					List<String> al = new ArrayList<String>();
					al.add("p_static_form");
					al.add("p_var_form");
					al.add("p_route_form");
					// The "properties" key stays in paramMap after this, so every later
					// updateProperty call in this method also receives it.
					paramMap.put("properties", al);
					// After the three form properties are cleared, the route conditions of this
					// channel are removed, again using the first instance's process id.
					this.instanceMapper.clearInsProperties(paramMap);
					String insId = String.valueOf(insIdList.get(0));
					ProcessInstanceBean bean = this.instanceMapper.getInsBaseInformation(insId);
					clearCondition(insIdList,"P",bean.getProcessId(),"p_route_form");
				}
				
				//2.pad窗体
				String padFormType = (String) hashmap.get("p_pad_form_type");
				paramMap.remove("propCode");
				paramMap.remove("propValue");
				paramMap.put("propCode", "p_pad_form_type");
				paramMap.put("propValue", padFormType);
				this.instanceMapper.updateProperty(paramMap);
				if (padFormType.equals("S")) {
					paramMap.remove("propCode");
					paramMap.remove("propValue");
					paramMap.put("propCode", "p_pad_static_form");
					paramMap.put("propValue", (String)hashmap.get("p_pad_static_form"));
					this.instanceMapper.updateProperty(paramMap);
				} else if (padFormType.equals("V")) {
					paramMap.remove("propCode");
					paramMap.remove("propValue");
					paramMap.put("propCode", "p_pad_var_form");
					paramMap.put("propValue", (String)hashmap.get("p_pad_var_form"));
					this.instanceMapper.updateProperty(paramMap);
				} else if(padFormType.equals("R")) {
					String propCode = "p_pad_route_form";
					String propValue = (String) hashmap.get(propCode);
					paramMap.remove("propCode");
					paramMap.remove("propValue");
					paramMap.put("propCode", "p_pad_route_form");
					paramMap.put("propValue", propValue);
					this.instanceMapper.updateProperty(paramMap);
					// Same first-instance rule as the standard channel: the list must be non-empty
					// and share one process.
					String insId = String.valueOf(insIdList.get(0));
					ProcessInstanceBean bean = this.instanceMapper.getInsBaseInformation(insId);
					updateCondition(insIdList,"P",bean.getProcessId(),propCode,propValue);
				} else {
					paramMap.remove("propCode");
					paramMap.remove("propValue");
					List<String> al = new ArrayList<String>();
					al.add("p_pad_static_form");
					al.add("p_pad_var_form");
					al.add("p_pad_route_form");
					paramMap.put("properties", al);
					// Clears the three pad form properties before removing the pad route
					// conditions.
					this.instanceMapper.clearInsProperties(paramMap);
					String insId = String.valueOf(insIdList.get(0));
					ProcessInstanceBean bean = this.instanceMapper.getInsBaseInformation(insId);
					clearCondition(insIdList,"P",bean.getProcessId(),"p_pad_route_form");
				}
				
				//3.手机窗体
				String mobileFormType = (String) hashmap.get("p_m_form_type");
				paramMap.remove("propCode");
				paramMap.remove("propValue");
				paramMap.put("propCode", "p_m_form_type");
				paramMap.put("propValue", mobileFormType);
				this.instanceMapper.updateProperty(paramMap);
				
				if (mobileFormType.equals("S")) {
					paramMap.remove("propCode");
					paramMap.remove("propValue");
					paramMap.put("propCode", "p_m_static_form");
					paramMap.put("propValue", (String)hashmap.get("p_m_static_form"));
					this.instanceMapper.updateProperty(paramMap);
				} else if (mobileFormType.equals("V")) {
					paramMap.remove("propCode");
					paramMap.remove("propValue");
					paramMap.put("propCode", "p_m_var_form");
					paramMap.put("propValue", (String)hashmap.get("p_m_var_form"));
					this.instanceMapper.updateProperty(paramMap);
				} else if(mobileFormType.equals("R")) {
					String propCode = "p_m_route_form";
					String propValue = (String) hashmap.get(propCode);
					paramMap.remove("propCode");
					paramMap.remove("propValue");
					paramMap.put("propCode", "p_m_route_form");
					paramMap.put("propValue", propValue);
					this.instanceMapper.updateProperty(paramMap);
					// The process id for the mobile route conditions again comes from the first
					// instance only.
					String insId = String.valueOf(insIdList.get(0));
					ProcessInstanceBean bean = this.instanceMapper.getInsBaseInformation(insId);
					updateCondition(insIdList,"P",bean.getProcessId(),propCode,propValue);
				} else {
					paramMap.remove("propCode");
					paramMap.remove("propValue");
					List<String> al = new ArrayList<String>();
					al.add("p_m_static_form");
					al.add("p_m_var_form");
					al.add("p_m_route_form");
					paramMap.put("properties", al);
					this.instanceMapper.clearInsProperties(paramMap);
					String insId = String.valueOf(insIdList.get(0));
					ProcessInstanceBean bean = this.instanceMapper.getInsBaseInformation(insId);
					clearCondition(insIdList,"P",bean.getProcessId(),"p_m_route_form");
				}
				
				//撤回类型
				String revokeType = (String)hashmap.get("p_revoke_type");
				paramMap.remove("propCode");
				paramMap.remove("propValue");
				paramMap.put("propCode", "p_revoke_type");
				paramMap.put("propValue", revokeType);
				this.instanceMapper.updateProperty(paramMap);
				
				//撤回函数名
				String revokeFunc = (String)hashmap.get("p_revoke_func");
				paramMap.remove("propCode");
				paramMap.remove("propValue");
				paramMap.put("propCode", "p_revoke_func");
				paramMap.put("propValue", revokeFunc);
				this.instanceMapper.updateProperty(paramMap);
				
				//业务状态
				String bizStatus = (String)hashmap.get("p_biz_status");
				paramMap.remove("propCode");
				paramMap.remove("propValue");
				paramMap.put("propCode", "p_biz_status");
				paramMap.put("propValue", bizStatus);
				this.instanceMapper.updateProperty(paramMap);
			}
		}catch (Exception e) {
			throw e;
		}	
		
	}

	@Override
	public void updateInsTransProperties(List<String> insIdList,String transId,HashMap<String, Object> hashmap)throws Exception{
		try{
			// A null property map makes the call a no-op.
			if(hashmap!=null){
				
				String kFuncType = "t_func_type";//函数类型
				String kFuncName = "t_func_name";//函数名
				String kBizStatus = "t_biz_status";//业务状态
				
				String vFuncType = (String)hashmap.get(kFuncType);
				String vFuncName = null;
				// The function name is read only when a function type is set; for a null or empty
				// type, e.g. "", funcName is sent as null. A single mapper call then writes the
				// type, name and business status for this transition on every listed instance.
				if(vFuncType != null && !"".equals(vFuncType)){
					vFuncName = (String)hashmap.get(kFuncName);
				}
				String vBizStatus = (String)hashmap.get(kBizStatus);
				
				HashMap<String,Object> paramMap = new HashMap<String,Object>();
				paramMap.put("funcType", vFuncType);
				paramMap.put("funcName", vFuncName);
				paramMap.put("bizStatus", vBizStatus);
				paramMap.put("list",insIdList);
				paramMap.put("transId",transId);
				paramMap.put("currentDate", CurrentUserUtil.getCurrentDate());
				paramMap.put("userId", CurrentUserUtil.getCurrentUserId());
				
				this.insTransitionMapper.updateInsTransProperties(paramMap);
			}
		}catch (Exception e) {
			throw e;
		}
	
	}

	@Override
	public void updateInsActTask(String actId, List<HashMap<String, Object>> taskMap, List<String> insIdList) throws Exception{
		try {
			// Each entry describes one reassignment, and an entry whose new user is null, empty or
			// equal to the old user triggers no update. E.g. assignUser "a", assignUserNew "b",
			// executeUser "c", executeUserNew "c" runs only the flag "1" update.
			if (taskMap != null && taskMap.size() > 0) {
				for (HashMap<String, Object> map : taskMap) {
					String assignUser = (String) map.get("assignUser");
					String assignUserNew = (String) map.get("assignUserNew");
					String executeUser = (String) map.get("executeUser");
					String executeUserNew = (String) map.get("executeUserNew");
					// A new map is built per entry, but both updates of one entry share it, so
					// when both users change the flag "2" call still carries the assign-user keys;
					// the flag tells the mapper which pair to apply.
					HashMap<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("list", insIdList);
					paramMap.put("actId", actId);
					paramMap.put("userId", CurrentUserUtil.getCurrentUserId());
					paramMap.put("cdate", CurrentUserUtil.getCurrentDate());
					if (assignUserNew != null && !"".equals(assignUserNew) && !assignUserNew.equals(assignUser)) {
						paramMap.put("assignUser", assignUser);
						paramMap.put("assignUserNew", assignUserNew);
						paramMap.put("flag", "1");
						this.workItemMapper.updateWorkItemUsers(paramMap);
					}
					if (executeUserNew != null && !"".equals(executeUserNew) && !executeUserNew.equals(executeUser)) {
						paramMap.put("executeUser", executeUser);
						paramMap.put("executeUserNew", executeUserNew);
						paramMap.put("flag", "2");
						this.workItemMapper.updateWorkItemUsers(paramMap);
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * 修改执行人
	 * @param hashmap
	 * @param insIdList
	 * @return
	 * @throws Exception 
	 */
	@Override
	public boolean changeApprover(HashMap<String, Object> hashmap, List<String> insIdList, String actId, String actType) throws Exception{
		try{
			// The executor type must be non-null because it is compared with equals. It is written
			// first for every branch, GRANT included, which writes nothing else.
			String executorType = (String)hashmap.get("a_executor_type");
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list", insIdList);
			map.put("actId", actId);
			map.put("cdate", CurrentUserUtil.getCurrentDate());
			map.put("userId", CurrentUserUtil.getCurrentUserId());

			map.put("propertyCode", "a_executor_type");//执行人类型
			map.put("propertyValue", executorType);
			this.insActMapper.updateInsActProperties(map);
			
			// Static users and positions go to the enum table instead of the activity property
			// table: one row per listed user or position per instance.
			if(executorType.equals("SU")){//直接指定用户  a_static_user、a_executor_type
				String propCode = "a_static_user";
				String propValue = (String)hashmap.get("a_static_user");
				savePVEnum(insIdList, actId, propCode, propValue);
			}else if(executorType.equals("SP")){//直接指定岗位
				String propCode = "a_static_postion";
				String propValue = (String)hashmap.get("a_static_postion");
				savePVEnum(insIdList, actId, propCode, propValue);
			}else if(executorType.equals("VAR")){//系统变量 a_exec_var
				String val = (String)hashmap.get("a_exec_var");
				map.remove("propertyCode");
				map.remove("propertyValue");
				map.put("propertyCode", "a_exec_var");
				map.put("propertyValue", val);
				this.insActMapper.updateInsActProperties(map);
			}else if(executorType.equals("RU")){//路由变量 
				String propCode = "a_route_user";
				String propValue = (String)hashmap.get(propCode);
				map.remove("propertyCode");
				map.remove("propertyValue");
				map.put("propertyCode", "a_route_user");
				map.put("propertyValue", propValue);
				this.insActMapper.updateInsActProperties(map);
				// After the route expression text is stored, the activity-level conditions,
				// parented by "A" and actId, are rebuilt from it for each instance.
				updateCondition(insIdList,"A",actId,propCode,propValue);
			}
			else if(executorType.equals("RP")){//路由岗位 a_route_postion
				String propCode = "a_route_postion";
				String propValue = (String)hashmap.get(propCode);
				map.remove("propertyCode");
				map.remove("propertyValue");
				map.put("propertyCode", "a_route_postion");
				map.put("propertyValue", propValue);
				this.insActMapper.updateInsActProperties(map);
				updateCondition(insIdList,"A",actId,propCode,propValue);
			}else if(executorType.equals("GRANT")){//授权规则，无需更新其他属性
			}else if(executorType.equals("PROC")){//存储过程 a_exec_proc
				String proc = (String)hashmap.get("a_exec_proc");
				map.remove("propertyCode");
				map.remove("propertyValue");
				map.put("propertyCode", "a_exec_proc");
				map.put("propertyValue", proc);
				this.insActMapper.updateInsActProperties(map);
			}else if(executorType.equals("SQL")){//sql语句 a_config_sql ,a_more_sql
				String configSql = (String)hashmap.get("a_config_sql");
				map.remove("propertyCode");
				map.remove("propertyValue");
				map.put("propertyCode", "a_config_sql");
				map.put("propertyValue", configSql);
				this.insActMapper.updateInsActProperties(map);
				
				String moreSql = (String)hashmap.get("a_more_sql");
				map.remove("propertyCode");
				map.remove("propertyValue");
				map.put("propertyCode", "a_more_sql");
				map.put("propertyValue", moreSql);
				this.insActMapper.updateInsActProperties(map);
			}else if(executorType.equals("WEB")){// webservice a_exec_web
				String webservice = (String)hashmap.get("a_exec_web");
				map.remove("propertyCode");
				map.remove("propertyValue");
				map.put("propertyCode", "a_exec_web");
				map.put("propertyValue", webservice);
				this.insActMapper.updateInsActProperties(map);
			}else{
				//安装配置前清除之前配置的所有执行人属性
				map.remove("propertyCode");
				// Any other type clears all nine executor value properties and both route
				// condition sets for this activity; the enum table rows written by savePVEnum are
				// not deleted here.
				map.remove("propertyValue");
				List<String> al = new ArrayList<String>();
				al.add("a_static_user");
				al.add("a_static_postion");
				al.add("a_exec_var");
				al.add("a_route_user");
				al.add("a_route_postion");
				al.add("a_exec_proc");
				al.add("a_config_sql");
				al.add("a_more_sql");
				al.add("a_exec_web");
				map.put("properties", al);
				this.insActMapper.clearInsActProperties(map);
				clearCondition(insIdList,"A",actId,"a_route_user");
				clearCondition(insIdList,"A",actId,"a_route_postion");
			}
		}catch(Exception e){
			throw e;
		}
		// Reached on every path that does not throw, so the caller always gets false.
		return false;
	}
	
	/**
	 * 修改节点标题
	 * @param hashmap
	 * @param insIdList
	 * @throws Exception
	 */
	@Override
	public void changeTitle(HashMap<String, Object> hashmap, List<String> insIdList, String actId, String actState) throws Exception{
		try{	
			// The new title is compared only with the first instance's stored a_title; if they
			// match, nothing is written for any instance. A null or empty id list returns at once,
			// and a null new title throws at equals.
			String propertyCode = "a_title";//标题
			String propertyValue = (String)hashmap.get("a_title");
			//需要判断标题是否有更改
			if (insIdList != null && insIdList.size() > 0) {
				HashMap<String,String> actMap = new HashMap<String,String>();
				actMap.put("instanceId",insIdList.get(0));
				actMap.put("id", actId);
				List<InsActPropertyBean> actPropertyList = this.insActPropertyMapper.getInsActList(actMap);
				// Flattens the activity's property rows into a code-to-value map so the old title
				// can be looked up by code.
				HashMap<String,Object> propertytMap = PropertyHandlerUtil.actPropertyList2Map(actPropertyList);
				String oldPropertyValue = (String)propertytMap.get(propertyCode);
				if(propertyValue.equals(oldPropertyValue)){
					return;
				}
			}else{
				return;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list", insIdList);
			map.put("actId", actId);
			map.put("userId", CurrentUserUtil.getCurrentUserId());
			map.put("cdate", CurrentUserUtil.getCurrentDate());
			map.put("propertyCode", propertyCode);
			map.put("propertyValue", propertyValue);
			// The template is stored for all instances before any work item is touched, so it
			// changes even when actState is not "running"; actState must be non-null.
			this.insActMapper.updateInsActProperties(map);
			if (actState.equals("running")) {
				// Only when the activity is running is the work-item title for each instance and
				// act recomputed: the template's variables are resolved against that instance's
				// entity attributes and activity bean, so different instances can get different
				// titles.
				for (String instanceId : insIdList) {
					//替换变量为真实值
					List<InstanceEntityAttrBean> al = this.insEntityAttrMapper.getInsEntityAttrValue(instanceId);
					HashMap<String,Object> qryMap = new HashMap<String,Object>();
					qryMap.put("insId", instanceId);
					qryMap.put("actId", actId);
					ActivityBean activityBean = this.insActMapper.getActivityBean(qryMap);
					// The instance id is set on the bean before substitution; if no activity bean
					// is found, this line throws.
					activityBean.setInstanceId(instanceId);
					String title = this.processEngineCommonService.replaceVariable(propertyValue, al, activityBean);
					HashMap<String, Object> taskMap = new HashMap<String, Object>();
					taskMap.put("insId", instanceId);
					taskMap.put("actId", actId);
					taskMap.put("title", title);
					taskMap.put("cdate", CurrentUserUtil.getCurrentDate());
					taskMap.put("userId", CurrentUserUtil.getCurrentUserId());
					this.workItemMapper.updateWorkItemTitle(taskMap);
				}
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * 修改节点窗体
	 * @param hashmap
	 * @param insIdList
	 * @return
	 * @throws Exception
	 */
	@Override
	public boolean changeForm(HashMap<String, Object> hashmap, List<String> insIdList, String actId, String actType) throws Exception{
		try{
		// For a start activity only a_form and the pad and mobile static forms are written, with
		// no form-type branch and no condition updates.
		if(actType.equals("Start")){//如果是开始节点，只找出所有的实例中开始节点活动的表单和移动端表单拼成的map，赋值然后update
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list", insIdList);
			map.put("actId", actId);
			map.put("userId", CurrentUserUtil.getCurrentUserId());
			map.put("cdate", CurrentUserUtil.getCurrentDate());
			map.put("propertyCode", "a_form");//窗体
			map.put("propertyValue", (String)hashmap.get("a_form"));
			this.insActMapper.updateInsActProperties(map);
			
			map.remove("propertyCode");
			map.remove("propertyValue");
			map.put("propertyCode", "a_pad_static_form");
			map.put("propertyValue", (String)hashmap.get("a_pad_static_form"));
			this.insActMapper.updateInsActProperties(map);
			
			map.remove("propertyCode");
			map.remove("propertyValue");
			map.put("propertyCode", "a_m_static_form");
			map.put("propertyValue", (String)hashmap.get("a_m_static_form"));
			this.insActMapper.updateInsActProperties(map);
	    }else{
		    //1.普通窗体
		    HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list", insIdList);
			map.put("actId", actId);
			map.put("userId", CurrentUserUtil.getCurrentUserId());
			map.put("cdate", CurrentUserUtil.getCurrentDate());
			// For every other activity each channel writes its form type first and then branches
			// as in updateInsProperties, but with activity-level codes and "A" plus actId as the
			// condition parent.
			map.put("propertyCode", "a_form_type");
			map.put("propertyValue", (String)hashmap.get("a_form_type"));
			this.insActMapper.updateInsActProperties(map);
			
			// The value just written as a_form_type drives the branch, so it must be non-null.
			String propertyCode = (String)hashmap.get("a_form_type");
			String propertyValue = null;
			
			if(propertyCode.equals("S")){//固定窗体
				//先放入静态窗体名
				propertyValue = (String)hashmap.get("a_static_form");
				map.remove("propertyCode");
				map.remove("propertyValue");
				map.put("propertyCode", "a_static_form");
				map.put("propertyValue", propertyValue);
				this.insActMapper.updateInsActProperties(map);
			}else if(propertyCode.equals("V")){//变量窗体
				//先放入变量窗体名
				propertyValue = (String)hashmap.get("a_var_form");
				map.remove("propertyCode");
				map.remove("propertyValue");
				map.put("propertyCode", "a_var_form");
				map.put("propertyValue", propertyValue);
				this.insActMapper.updateInsActProperties(map);
			}else if(propertyCode.equals("R")){//动态路由窗体,需要更新更新实体条件表
				//先放入动态路由窗体名
				propertyValue = (String)hashmap.get("a_route_form");
				map.remove("propertyCode");
				map.remove("propertyValue");
				map.put("propertyCode", "a_route_form");
				map.put("propertyValue", propertyValue);
				this.insActMapper.updateInsActProperties(map);
				//更新条件表
				if (insIdList != null && insIdList.size() > 0) {
					this.updateCondition(insIdList,"A",actId,"a_route_form",propertyValue);
				}
			}else{//任意窗体
				//安装配置前清除之前配置的所有窗体属性
				map.remove("propertyCode");
				map.remove("propertyValue");
				List<String> al = new ArrayList<String>();
				al.add("a_static_form");
				al.add("a_var_form");
				al.add("a_route_form");
				// The "properties" key then stays in map, so the later pad and mobile
				// updateInsActProperties calls also receive it.
				map.put("properties", al);
				this.insActMapper.clearInsActProperties(map);
				this.clearCondition(insIdList,"A",actId,"a_route_form");
			}

			//2. pad窗体
		    map.remove("propertyCode");
			map.remove("propertyValue");
			map.put("propertyCode", "a_pad_form_type");
			map.put("propertyValue", (String)hashmap.get("a_pad_form_type"));
			this.insActMapper.updateInsActProperties(map);
			
			String padPropertyCode = (String)hashmap.get("a_pad_form_type");
			String padPropertyValue = null;
			
			if(padPropertyCode.equals("S")){//固定窗体
				//先放入静态窗体名
				padPropertyValue = (String)hashmap.get("a_pad_static_form");
				map.remove("propertyCode");
				map.remove("propertyValue");
				map.put("propertyCode", "a_pad_static_form");
				map.put("propertyValue", padPropertyValue);
				this.insActMapper.updateInsActProperties(map);
			}else if(padPropertyCode.equals("V")){//变量窗体
				//先放入变量窗体名
				padPropertyValue = (String)hashmap.get("a_pad_var_form");
				map.remove("propertyCode");
				map.remove("propertyValue");
				map.put("propertyCode", "a_pad_var_form");
				map.put("propertyValue", padPropertyValue);
				this.insActMapper.updateInsActProperties(map);
			}else if(padPropertyCode.equals("R")){//动态路由窗体,需要更新更新实体条件表
				//先放入动态路由窗体名
				padPropertyValue = (String)hashmap.get("a_pad_route_form");
				map.remove("propertyCode");
				map.remove("propertyValue");
				map.put("propertyCode", "a_pad_route_form");
				map.put("propertyValue", padPropertyValue);
				this.insActMapper.updateInsActProperties(map);
				//更新条件表
				if (insIdList != null && insIdList.size() > 0) {
					this.updateCondition(insIdList,"A",actId,"a_pad_route_form",padPropertyValue);
				}
			}else{//任意窗体
				//安装配置前清除之前配置的所有窗体属性
				map.remove("propertyCode");
				map.remove("propertyValue");
				List<String> al = new ArrayList<String>();
				al.add("a_pad_static_form");
				al.add("a_pad_var_form");
				al.add("a_pad_route_form");
				map.put("properties", al);
				this.insActMapper.clearInsActProperties(map);
				this.clearCondition(insIdList,"A",actId,"a_pad_route_form");
			}
		    
		    //3.移动端窗体
		    map.remove("propertyCode");
			map.remove("propertyValue");
			map.put("propertyCode", "a_m_form_type");
			map.put("propertyValue", (String)hashmap.get("a_m_form_type"));
			this.insActMapper.updateInsActProperties(map);
			
			String mPropertyCode = (String)hashmap.get("a_m_form_type");
			String mobilePropertyValue = null;
			
			if(mPropertyCode.equals("S")){//固定窗体
				//先放入静态窗体名
				mobilePropertyValue = (String)hashmap.get("a_m_static_form");
				map.remove("propertyCode");
				map.remove("propertyValue");
				map.put("propertyCode", "a_m_static_form");
				map.put("propertyValue", mobilePropertyValue);
				this.insActMapper.updateInsActProperties(map);
			}else if(mPropertyCode.equals("V")){//变量窗体
				//先放入变量窗体名
				mobilePropertyValue = (String)hashmap.get("a_m_var_form");
				map.remove("propertyCode");
				map.remove("propertyValue");
				map.put("propertyCode", "a_m_var_form");
				map.put("propertyValue", mobilePropertyValue);
				this.insActMapper.updateInsActProperties(map);
			}else if(mPropertyCode.equals("R")){//动态路由窗体,需要更新更新实体条件表
				//先放入动态路由窗体名
				mobilePropertyValue = (String)hashmap.get("a_m_route_form");
				map.remove("propertyCode");
				map.remove("propertyValue");
				map.put("propertyCode", "a_m_route_form");
				map.put("propertyValue", mobilePropertyValue);
				this.insActMapper.updateInsActProperties(map);
				//更新条件表
				if (insIdList != null && insIdList.size() > 0) {
					// Mobile route conditions are keyed by a_m_route_form under the same activity
					// parent.
					this.updateCondition(insIdList,"A",actId,"a_m_route_form",mobilePropertyValue);
				}
			}else{//任意窗体
				//安装配置前清除之前配置的所有窗体属性
				map.remove("propertyCode");
				map.remove("propertyValue");
				List<String> al = new ArrayList<String>();
				al.add("a_m_static_form");
				al.add("a_m_var_form");
				al.add("a_m_route_form");
				map.put("properties", al);
				this.insActMapper.clearInsActProperties(map);
				this.clearCondition(insIdList,"A",actId,"a_m_route_form");
			}
	    }
	    
	    // Every non-throwing path, start activity or not, returns false.
	    return false;
		}catch(Exception e){
			throw e;
		}
	    
	}
	
	/**
	 * 修改节点函数
	 * @param hashmap
	 * @param insIdList
	 * @throws Exception
	 */
	@Override
	public void changeFunction(HashMap<String, Object> hashmap, List<String> insIdList, String actId) throws Exception{
		try{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list", insIdList);
			map.put("actId", actId);
			map.put("userId", CurrentUserUtil.getCurrentUserId());
			map.put("cdate", CurrentUserUtil.getCurrentDate());
			// The function type is always written, even when null or empty; after that the name is
			// either written or cleared, depending on whether a type is set.
			String funcType = (String)hashmap.get("a_func_type");
			map.put("propertyCode", "a_func_type");
			map.put("propertyValue", funcType);
			this.insActMapper.updateInsActProperties(map);
			
			if(funcType != null && !"".equals(funcType)){
				//函数名
				String funcName = (String)hashmap.get("a_func_name");
				map.remove("propertyCode");
				map.remove("propertyValue");
				map.put("propertyCode", "a_func_name");
				map.put("propertyValue", funcName);
				this.insActMapper.updateInsActProperties(map);
			}else{
				//安装配置前清除之前配置的所有函数属性
				map.remove("propertyCode");
				map.remove("propertyValue");
				List<String> al = new ArrayList<String>();
				al.add("a_func_name");
				map.put("properties", al);
				// Only a_func_name is cleared, because the type was already written above.
				this.insActMapper.clearInsActProperties(map);
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * 修改执行前函数
	 * @param hashmap
	 * @param insIdList
	 * @return
	 * @throws Exception
	 */
	@Override
	public boolean changeBeforeFunction(HashMap<String, Object> hashmap, List<String> insIdList, String actId) throws Exception{
		// Event and function are written as two separate updates, the event first. A failure is
		// rethrown as a plain Exception with a prefixed message, so the original exception type
		// does not reach the caller.
		try{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list", insIdList);
			map.put("actId", actId);
			map.put("userId", CurrentUserUtil.getCurrentUserId());
			map.put("cdate", CurrentUserUtil.getCurrentDate());
			map.put("propertyCode", "a_before_event");//执行前事件
			map.put("propertyValue", (String)hashmap.get("a_before_event"));
			this.insActMapper.updateInsActProperties(map);
			
			map.remove("propertyCode");
			map.remove("propertyValue");
			map.put("propertyCode", "a_before_func");//执行前函数
			map.put("propertyValue", (String)hashmap.get("a_before_func"));
			this.insActMapper.updateInsActProperties(map);
		}catch(Exception e){
			throw new Exception("修改执行前函数失败:"+e.getMessage());
		}
		return false;
	}
	
	/**
	 * 修改执行后函数
	 * @param hashmap
	 * @param insIdList
	 * @return
	 * @throws Exception
	 */
	@Override
	public boolean changeAfterFunction(HashMap<String, Object> hashmap, List<String> insIdList, String actId) throws Exception{
		// Same two-step write as changeBeforeFunction, using the after-event and after-function
		// codes.
		try{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list", insIdList);
			map.put("actId", actId);
			map.put("userId", CurrentUserUtil.getCurrentUserId());
			map.put("cdate", CurrentUserUtil.getCurrentDate());
			map.put("propertyCode", "a_after_event");//执行后事件
			map.put("propertyValue", (String)hashmap.get("a_after_event"));
			this.insActMapper.updateInsActProperties(map);
			
			map.remove("propertyCode");
			map.remove("propertyValue");
			map.put("propertyCode", "a_after_func");//执行后函数
			map.put("propertyValue", (String)hashmap.get("a_after_func"));
			this.insActMapper.updateInsActProperties(map);
		}catch(Exception e){
			throw new Exception("修改执行后函数失败:"+e.getMessage());
		}
		return false;
	}
	
	/**
	 * 修改是否客户化待办
	 * @param hashmap
	 * @param insIdList
	 * @return
	 * @throws Exception
	 */
	@Override
	public boolean changeIsCustomTask(HashMap<String, Object> hashmap, List<String> insIdList, String actId) throws Exception{
		// A single property write; hashmap must be non-null, and an absent key is passed as null.
		try{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list", insIdList);
			map.put("actId", actId);
			map.put("userId", CurrentUserUtil.getCurrentUserId());
			map.put("cdate", CurrentUserUtil.getCurrentDate());
			map.put("propertyCode", "a_is_custom_task");
			map.put("propertyValue", (String)hashmap.get("a_is_custom_task"));
			this.insActMapper.updateInsActProperties(map);
		}catch(Exception e){
			throw new Exception("修改是否客户化待办失败:"+e.getMessage());
		}
		return false;
	}
	
	/**
	 * 修改是否提醒
	 * @param hashmap
	 * @param insIdList
	 * @return
	 * @throws Exception
	 */
	@Override
	public boolean changeIsNotice(HashMap<String, Object> hashmap, List<String> insIdList, String actId) throws Exception{
		// A single property write of the notice flag for this act on every listed instance.
		try{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list", insIdList);
			map.put("actId", actId);
			map.put("userId", CurrentUserUtil.getCurrentUserId());
			map.put("cdate", CurrentUserUtil.getCurrentDate());
			map.put("propertyCode", "a_is_notice");
			map.put("propertyValue", (String)hashmap.get("a_is_notice"));
			this.insActMapper.updateInsActProperties(map);
		}catch(Exception e){
			throw new Exception("修改是否提醒失败:"+e.getMessage());
		}
		return false;
	}
	
	/**
	 * 修改回退业务状态
	 * @param hashmap
	 * @param insIdList
	 * @return
	 * @throws Exception
	 */
	@Override
	public boolean changeBackBizStatus(HashMap<String, Object> hashmap, List<String> insIdList, String actId) throws Exception{
		// A single write of the business status used on rollback, for this act on every listed
		// instance.
		try{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list", insIdList);
			map.put("actId", actId);
			map.put("userId", CurrentUserUtil.getCurrentUserId());
			map.put("cdate", CurrentUserUtil.getCurrentDate());
			map.put("propertyCode", "a_biz_status");
			map.put("propertyValue", (String)hashmap.get("a_biz_status"));
			this.insActMapper.updateInsActProperties(map);
		}catch(Exception e){
			throw new Exception("修改回退业务状态失败:"+e.getMessage());
		}
		return false;
	}
	
	/**
	 * 修改驳回按钮名称
	 * @param hashmap
	 * @param insIdList
	 * @return
	 * @throws Exception
	 */
	@Override
	public boolean changeRejectBtnName(HashMap<String, Object> hashmap, List<String> insIdList, String actId) throws Exception{
		// A single write of the reject button caption, for this act on every listed instance.
		try{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list", insIdList);
			map.put("actId", actId);
			map.put("userId", CurrentUserUtil.getCurrentUserId());
			map.put("cdate", CurrentUserUtil.getCurrentDate());
			map.put("propertyCode", "a_reject_cst_name");
			map.put("propertyValue", (String)hashmap.get("a_reject_cst_name"));
			this.insActMapper.updateInsActProperties(map);
		}catch(Exception e){
			throw new Exception("修改驳回按钮名称失败:"+e.getMessage());
		}
		return false;
	}

	/**
	 * 修改驳回业务状态
	 * @param hashmap
	 * @param insIdList
	 * @return
	 * @throws Exception
	 */
	@Override
	public boolean changeRejectBizStatus(HashMap<String, Object> hashmap, List<String> insIdList, String actId) throws Exception{
		// A single write of the business status used on rejection; failures are rethrown with a
		// prefixed message, like the other single-property methods.
		try{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list", insIdList);
			map.put("actId", actId);
			map.put("userId", CurrentUserUtil.getCurrentUserId());
			map.put("cdate", CurrentUserUtil.getCurrentDate());
			map.put("propertyCode", "a_biz_reject_status");
			map.put("propertyValue", (String)hashmap.get("a_biz_reject_status"));
			this.insActMapper.updateInsActProperties(map);
		}catch(Exception e){
			throw new Exception("修改驳回业务状态失败:"+e.getMessage());
		}
		return false;
	}
}
