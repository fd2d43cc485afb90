/*
 * Builds fully populated ActivityBean objects for a process instance and writes activity state
 * rows, all through injected mappers. getActivityBean(String, ActivityBean) is the central
 * assembly step: it loads an activity's property rows, turns them into a map, then uses that map
 * to choose which condition-group expressions to load, and also attaches transitions and enum
 * values. getInsActivityList, getStartActivityHandler and getActivityBean(String, String) each
 * fetch bare beans and then pass them through that step. getArchActivityBean repeats the same
 * assembly against the Arch mapper queries, so the two must be changed together. The
 * state-changing methods stamp the current date and user from CurrentUserUtil before each batch
 * update.
 */
package com.cyvotec.xip.wf.dao.engine.impl;

import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.common.util.PropertyHandlerUtil;
import com.cyvotec.xip.wf.dao.BaseDAO;
import com.cyvotec.xip.wf.dao.engine.ActivityDAO;
import com.cyvotec.xip.wf.mapper.InsActMapper;
import com.cyvotec.xip.wf.mapper.InsActPVEnumMapper;
import com.cyvotec.xip.wf.mapper.InsActPropertyMapper;
import com.cyvotec.xip.wf.mapper.InsActStateMapper;
import com.cyvotec.xip.wf.mapper.InsPropConditionGroupMapper;
import com.cyvotec.xip.wf.mapper.InsPropConditionMapper;
import com.cyvotec.xip.wf.mapper.InsTransitionMapper;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ConditionBean;
import com.cyvotec.xip.wf.modal.ConditionGroupBean;
import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.PVEnumBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TransitionBean;
import com.cyvotec.xip.wf.service.engine.core.activity.impl.StartActivityHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * WorkFlow:Activity dao 实现类
 */
@Repository("activityDAO")
public class ActivityDAOImpl extends BaseDAO implements ActivityDAO {

	@Resource
	private InsActMapper insActMapper;
	@Resource
	private InsActPropertyMapper insActPropertyMapper;
	@Resource
	private InsTransitionMapper insTransitionMapper;
	@Resource
	private InsActPVEnumMapper insActPVEnumMapper;
	@Resource
	private InsPropConditionGroupMapper insPropConditionGroupMapper;
	@Resource
	private InsPropConditionMapper insPropConditionMapper;
	@Resource
	private InsActStateMapper insActStateMapper;



	@Override
	public List<ActivityBean> getInsActivityList(String instanceId) throws Exception {
		
		// Each returned activity later costs several mapper queries plus one condition query per
		// condition group, so the work grows with the number of activities.
		List<ActivityBean> insList = this.insActMapper.getInsActivityList(instanceId);
		
		// A null list is returned as null and an empty list as empty; neither is enriched.
		if(insList!=null && insList.size()>0){
			for(int i = 0;i<insList.size();i++){
				ActivityBean activityBean = insList.get(i);
				// getActivityBean fills the bean it is given and returns that same object, so the
				// set stores the reference the list already held.
				activityBean = getActivityBean(instanceId,activityBean);
				insList.set(i, activityBean);
			}
		}
		
		return insList;
	}

	@Override
	public StartActivityHandler getStartActivityHandler(String instanceId) throws Exception {
		
		StartActivityHandler startActivityHandler = new StartActivityHandler();
		
		try {
			// getActivityBean dereferences this bean right away, so an instance with no start
			// activity ends in a NullPointerException rather than a handler without a bean.
			ActivityBean activityBean = insActMapper.getStartActivityBean(instanceId);
			
			// 封装其属性与transitionList
			activityBean = getActivityBean(instanceId,activityBean);
			startActivityHandler.setActivityBean(activityBean);
			
		} catch (Exception e) {
			// Rethrows the exception unchanged; the catch adds no logging or wrapping.
			throw e;
		}
		
		return startActivityHandler;
	}
	
	@Override
	public ActivityBean getStartActivityBean(String instanceId) throws Exception {
		// Returns the bare start bean with no properties, transitions or expressions attached,
		// unlike getStartActivityHandler.
		return insActMapper.getStartActivityBean(instanceId);
	}

	@Override
	public String getActivityState(String instanceId,String actId) throws Exception {
		
		String state = null;

		// The mapper reads the keys insId and actId; the enrichment queries further down use
		// instanceId and id instead.
		HashMap<String,String> hashmap = new HashMap<String,String>();
		hashmap.put("insId", instanceId);
		hashmap.put("actId", actId);
		
		try {
			state = insActMapper.getActivityState(hashmap);
		} catch (Exception e) {
			throw e;
		}
		
		return state;
	}

	@Override
	public ActivityBean getActivityBean(String instanceId, ActivityBean activityBean) throws Exception {
		
		// This map, keyed by activity id, serves both the property query and the enum-value query.
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("instanceId", instanceId);
		param.put("id", activityBean.getId());
		
		// 查询活动实例属性
		List<InsActPropertyBean> actPropertyList = insActPropertyMapper.getInsActList(param);
		
		// 转化属性为Map类型并赋值
		HashMap<String, Object> propertytMap = PropertyHandlerUtil.actPropertyList2Map(actPropertyList);
		
		// 查询活动实例连线集
		HashMap<String, Object> param1 = new HashMap<String, Object>();
		param1.put("instanceId", instanceId);
		// Transitions are selected by the activity's num, not its id, unlike every other query in
		// this method.
		param1.put("id", activityBean.getNum());
		List<TransitionBean> insTranList = insTransitionMapper.getTransitionList(param1);
		
		// 查询活动实例属性,基本数据类型
		List<PVEnumBean> pveNumList = insActPVEnumMapper.getActPVEnumList(param);
		
		// 查询活动实例属性,表达式:路由表单
		HashMap<String, List<ConditionGroupBean>> actExpMap=new HashMap<String, List<ConditionGroupBean>>();
		// par is shared by the route-form branch and the route-user or route-position branch; each
		// branch puts all four keys again, so only propertyCode differs between the lookups.
		HashMap<String, String> par=new HashMap<String, String>();
		// The literal is compared with equals, so a missing a_form_type in the property map just
		// skips this branch.
		if("R".equals(propertytMap.get("a_form_type"))){
			//当前活动为路由表单时,执行以下代码
			par.put("instanceId", instanceId);
			par.put("parentId", activityBean.getId());
			par.put("parentType", "A");
			par.put("propertyCode","a_route_form");
			List<ConditionGroupBean> groupList = insPropConditionGroupMapper.getInsPropExpList(par);
			// Conditions are loaded with one query per group and attached to that group, so each
			// group comes back carrying its own condition list.
			for(int j=0;j<groupList.size();j++)
			{
				ConditionGroupBean cg=groupList.get(j);
				
				HashMap<String, String> ar = new HashMap<String, String>();
				ar.put("instanceId", instanceId);
				ar.put("groupId", cg.getGroupId());
				// The database type is passed lowercased with every condition query.
				ar.put("dbType",PlatformUtil.getDbType().toLowerCase());
				List<ConditionBean> insPropList = insPropConditionMapper.getConditionList(ar);
				cg.setConditionList(insPropList);
				groupList.set(j, cg);
			}
			
			// a_route_form is present in actExpMap only when the form type is R, so readers must
			// allow the key to be absent.
			actExpMap.put("a_route_form",groupList);
		}
		// 查询活动实例属性,表达式:路由用户或路由岗位
		if("RU".equals(propertytMap.get("a_executor_type"))){
		
			// The RU and RP branches are exclusive through else-if, so actExpMap holds at most one
			// of a_route_user and a_route_postion.
			par.put("instanceId", instanceId);
			par.put("parentId", activityBean.getId());
			par.put("parentType", "A");
			par.put("propertyCode","a_route_user");
			List<ConditionGroupBean> conditionGroupList = insPropConditionGroupMapper.getInsPropExpList(par);
			for(int j=0;j<conditionGroupList.size();j++)
			{
				ConditionGroupBean cgb=conditionGroupList.get(j);
				
				HashMap<String, String> ar = new HashMap<String, String>();
				ar.put("instanceId", instanceId);
				ar.put("groupId", cgb.getGroupId());
				ar.put("dbType",PlatformUtil.getDbType().toLowerCase());
				List<ConditionBean> conditionList = insPropConditionMapper.getConditionList(ar);
				cgb.setConditionList(conditionList);
				conditionGroupList.set(j, cgb);
			}
			
			actExpMap.put("a_route_user",conditionGroupList);
		}
		else if("RP".equals(propertytMap.get("a_executor_type"))){
			
			par.put("instanceId", instanceId);
			par.put("parentId", activityBean.getId());
			par.put("parentType", "A");
			// Both the query value and the actExpMap key use exactly this string, so readers must
			// look it up under the same spelling.
			par.put("propertyCode","a_route_postion");
			List<ConditionGroupBean> conditionGroupList = insPropConditionGroupMapper.getInsPropExpList(par);
			for(int j=0;j<conditionGroupList.size();j++)
			{
				ConditionGroupBean cgb=conditionGroupList.get(j);
				
				HashMap<String, String> ar = new HashMap<String, String>();
				ar.put("instanceId", instanceId);
				ar.put("groupId", cgb.getGroupId());
				ar.put("dbType",PlatformUtil.getDbType().toLowerCase());
				List<ConditionBean> conditionList = insPropConditionMapper.getConditionList(ar);
				cgb.setConditionList(conditionList);
				conditionGroupList.set(j, cgb);
			}
			
			actExpMap.put("a_route_postion",conditionGroupList);
		}
		
		
		// 查询活动实例属性,表达式:流程绑定条件
		HashMap<String, String> parm=new HashMap<String, String>();
		// The bound-condition groups are loaded whatever the property values are, so actExpMap
		// always holds a_bound_condition, even when the query returns no groups.
		parm.put("instanceId", instanceId);
		parm.put("parentId", activityBean.getId());
		parm.put("parentType", "A");
		parm.put("propertyCode","a_bound_condition");
		List<ConditionGroupBean> conditionGroupList = insPropConditionGroupMapper.getInsPropExpList(parm);
		for(int j=0;j<conditionGroupList.size();j++)
		{
			ConditionGroupBean cgb=conditionGroupList.get(j);
			
			HashMap<String, String> ar = new HashMap<String, String>();
			ar.put("instanceId", instanceId);
			ar.put("groupId", cgb.getGroupId());
			ar.put("dbType",PlatformUtil.getDbType().toLowerCase());
			List<ConditionBean> conditionList = insPropConditionMapper.getConditionList(ar);
			cgb.setConditionList(conditionList);
			conditionGroupList.set(j, cgb);
		}
		
		actExpMap.put("a_bound_condition",conditionGroupList);
		
		// For example, with a_form_type R and a_executor_type RP, actExpMap ends with the keys
		// a_route_form, a_route_postion and a_bound_condition.
		activityBean.setActPropertyBeanList(actPropertyList);
		activityBean.setPropertyMap(propertytMap);
		activityBean.setTransitionList(insTranList);
		activityBean.setActPropEnumList(pveNumList);
		activityBean.setActExpMap(actExpMap);
		// The same bean passed in is returned after being mutated in place.
		return activityBean;
	}


	@Override
	public ActivityBean getActivityBean(String instanceId,String actId) throws Exception {
		
		// The base activity is looked up by insId and actId, then enriched through the full
		// assembly step.
		HashMap<String,Object> hashmap = new HashMap<String,Object>();
		hashmap.put("insId", instanceId);
		hashmap.put("actId", actId);
		
		ActivityBean activityBean = insActMapper.getActivityBean(hashmap);
		
		activityBean = getActivityBean(instanceId,activityBean);
		
		return activityBean;
	}

	@Override
	public ActivityBean getActivityProperty(String instanceId,ActivityBean activityBean) throws Exception {
		
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("instanceId", instanceId);
		param.put("id", activityBean.getId());
		
		// Lighter than getActivityBean: only the property list and its map are filled, while
		// transitions, enum values and expressions are left as they were on the bean.
		List<InsActPropertyBean> insActProperties = insActPropertyMapper.getInsActList(param);
		
		// 转化属性为Map类型并赋值
		HashMap<String, Object> propertytMap = PropertyHandlerUtil.actPropertyList2Map(insActProperties);
		
		activityBean.setActPropertyBeanList(insActProperties);
		activityBean.setPropertyMap(propertytMap);
		
		
		return activityBean;
	}

	@Override
	public String getActivityCategory(String instanceId,String actId) throws Exception {
		
		String category = null;

		HashMap<String,String> map = new HashMap<String,String>();
		map.put("insId", instanceId);
		map.put("actId", actId);
		
		// Returns whatever the mapper yields, including null when no row matches.
		category = insActMapper.getActivityCategory(map);
		
		return category;
	}

	@Override
	public void updateInsActState(HashMap<String,Object> hashmap) throws Exception {

		try {
			// dbType is put into the caller's own map, so the map passed in is changed by this
			// call.
			hashmap.put("dbType",PlatformUtil.getDbType().toLowerCase());
			// 更新insActState
			insActStateMapper.updateActState(hashmap);
		} catch (Exception e) {
			// Only the message is logged, without the stack trace, and then the exception is
			// rethrown unchanged.
			log.error(e.getMessage());
			throw e;
		}
	}

	@Override
	public void cancelInsActState(ProcessInstanceBean bean) throws Exception {

		try {

			HashMap<String,Object> hashmap = new HashMap<String,Object>();
			// One timestamp serves as both endDate and lastUpdateDate, so the two match exactly.
			Date date = CurrentUserUtil.getCurrentDate();
			
			hashmap.put("insId", bean.getInstanceId());
			hashmap.put("actState", "canceled");
			hashmap.put("endDate", date);
			hashmap.put("lastUpdateDate", date);
			hashmap.put("lastUpdatedBy",CurrentUserUtil.getCurrentUserId());
			
			// The map holds the instance id but no acts entry, so the batch update gets only the
			// instance to select its rows.
			insActStateMapper.batchUpdateActState(hashmap);
			
			
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}
	
	@Override
	public void updateInsActStateToStart(ProcessInstanceBean bean) throws Exception {

		try {

			HashMap<String,Object> hashmap = new HashMap<String,Object>();
			Date date = CurrentUserUtil.getCurrentDate();
			
			hashmap.put("insId", bean.getInstanceId());
			hashmap.put("actState", "started");
			// endDate is put explicitly as null so the update can clear an end date set earlier by
			// cancelInsActState.
			hashmap.put("endDate", null);
			hashmap.put("lastUpdateDate", date);
			hashmap.put("lastUpdatedBy",CurrentUserUtil.getCurrentUserId());
			
			insActStateMapper.batchUpdateActState(hashmap);
			
			
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}

	@Override
	public void updateInsActStateToStart(String insId, List<String> actIdList) throws Exception {

		try {

			HashMap<String,Object> hashmap = new HashMap<String,Object>();
			Date date = CurrentUserUtil.getCurrentDate();
			
			hashmap.put("insId", insId);
			// Unlike the bean overload, this one passes the acts list, so the update can be
			// narrowed to those activity ids within the instance.
			hashmap.put("acts", actIdList);
			hashmap.put("actState", "started");
			hashmap.put("endDate", null);
			hashmap.put("lastUpdateDate", date);
			hashmap.put("lastUpdatedBy",CurrentUserUtil.getCurrentUserId());
			
			insActStateMapper.batchUpdateActState(hashmap);
			
			
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}
	
	@Override
	public void deleteInsActState(ProcessInstanceBean bean) throws Exception {

		try {

			// All state rows are removed by instance id alone; nothing is logged unless the mapper
			// throws.
			insActStateMapper.deleteActStateByInsId(bean.getInstanceId());
			
			
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}

	@Override
	public List<HashMap<String, String>> getInsActPVEnumValues(HashMap<String, Object> map) throws Exception {
		// Passes the caller's map straight to the mapper, so the caller must supply every key the
		// query reads.
		return insActPVEnumMapper.getInsActPVEnumValues(map);
	}

	/**
	 * @param instanceId
	 * @param actId
	 * @return
	 * @throws Exception
	 */
	@Override
	public ActivityBean getArchBaseActivityBean(String instanceId, String actId) throws Exception {
		// Returns the archived base bean with nothing attached; getArchActivityBean does the
		// enrichment.
		HashMap<String,String> hashmap = new HashMap<String,String>();

		hashmap.put("insId", instanceId);
		hashmap.put("actId", actId);

		return this.insActMapper.getArchBaseActBean(hashmap);
	}

	/**
	 * @param instanceId
	 * @param activityBean
	 * @return
	 * @throws Exception
	 */
	@Override
	public ActivityBean getArchActivityBean(String instanceId, ActivityBean activityBean) throws Exception {
		// Mirrors getActivityBean step for step, but every mapper call uses the Arch query
		// variant.
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("instanceId", instanceId);
		param.put("id", activityBean.getId());

		// 查询活动实例属性
		List<InsActPropertyBean> actPropertyList = insActPropertyMapper.getArchInsActList(param);

		// 转化属性为Map类型并赋值
		HashMap<String, Object> propertytMap = PropertyHandlerUtil.actPropertyList2Map(actPropertyList);

		// 查询活动实例连线集
		HashMap<String, Object> param1 = new HashMap<String, Object>();
		param1.put("instanceId", instanceId);
		// As in the live assembly, transitions are selected by num rather than id.
		param1.put("id", activityBean.getNum());
		List<TransitionBean> insTranList = insTransitionMapper.getArchTransitionList(param1);

		// 查询活动实例属性,基本数据类型
		List<PVEnumBean> pveNumList = insActPVEnumMapper.getArchActPVEnumList(param);

		// 查询活动实例属性,表达式:路由表单
		HashMap<String, List<ConditionGroupBean>> actExpMap=new HashMap<String, List<ConditionGroupBean>>();
		HashMap<String, String> par=new HashMap<String, String>();
		if("R".equals(propertytMap.get("a_form_type"))){
			//当前活动为路由表单时,执行以下代码
			par.put("instanceId", instanceId);
			par.put("parentId", activityBean.getId());
			par.put("parentType", "A");
			par.put("propertyCode","a_route_form");
			// Condition groups come from the Arch group query and their conditions from
			// getArchConditionList, so live and archived data are never mixed.
			List<ConditionGroupBean> groupList = insPropConditionGroupMapper.getArchInsPropExpList(par);
			for(int j=0;j<groupList.size();j++)
			{
				ConditionGroupBean cg=groupList.get(j);

				HashMap<String, String> ar = new HashMap<String, String>();
				ar.put("instanceId", instanceId);
				ar.put("groupId", cg.getGroupId());
				ar.put("dbType",PlatformUtil.getDbType().toLowerCase());
				List<ConditionBean> insPropList = insPropConditionMapper.getArchConditionList(ar);
				cg.setConditionList(insPropList);
				groupList.set(j, cg);
			}

			actExpMap.put("a_route_form",groupList);
		}
		// 查询活动实例属性,表达式:路由用户或路由岗位
		if("RU".equals(propertytMap.get("a_executor_type"))){

			par.put("instanceId", instanceId);
			par.put("parentId", activityBean.getId());
			par.put("parentType", "A");
			par.put("propertyCode","a_route_user");
			List<ConditionGroupBean> conditionGroupList = insPropConditionGroupMapper.getArchInsPropExpList(par);
			for(int j=0;j<conditionGroupList.size();j++)
			{
				ConditionGroupBean cgb=conditionGroupList.get(j);

				HashMap<String, String> ar = new HashMap<String, String>();
				ar.put("instanceId", instanceId);
				ar.put("groupId", cgb.getGroupId());
				ar.put("dbType",PlatformUtil.getDbType().toLowerCase());
				List<ConditionBean> conditionList = insPropConditionMapper.getArchConditionList(ar);
				cgb.setConditionList(conditionList);
				conditionGroupList.set(j, cgb);
			}

			actExpMap.put("a_route_user",conditionGroupList);
		}
		else if("RP".equals(propertytMap.get("a_executor_type"))){

			par.put("instanceId", instanceId);
			par.put("parentId", activityBean.getId());
			par.put("parentType", "A");
			par.put("propertyCode","a_route_postion");
			List<ConditionGroupBean> conditionGroupList = insPropConditionGroupMapper.getArchInsPropExpList(par);
			for(int j=0;j<conditionGroupList.size();j++)
			{
				ConditionGroupBean cgb=conditionGroupList.get(j);

				HashMap<String, String> ar = new HashMap<String, String>();
				ar.put("instanceId", instanceId);
				ar.put("groupId", cgb.getGroupId());
				ar.put("dbType",PlatformUtil.getDbType().toLowerCase());
				List<ConditionBean> conditionList = insPropConditionMapper.getArchConditionList(ar);
				cgb.setConditionList(conditionList);
				conditionGroupList.set(j, cgb);
			}

			actExpMap.put("a_route_postion",conditionGroupList);
		}


		// 查询活动实例属性,表达式:流程绑定条件
		HashMap<String, String> parm=new HashMap<String, String>();
		parm.put("instanceId", instanceId);
		parm.put("parentId", activityBean.getId());
		parm.put("parentType", "A");
		parm.put("propertyCode","a_bound_condition");
		// As in the live assembly, bound-condition groups are always loaded, so a_bound_condition
		// is always present in actExpMap.
		List<ConditionGroupBean> conditionGroupList = insPropConditionGroupMapper.getArchInsPropExpList(parm);
		for(int j=0;j<conditionGroupList.size();j++)
		{
			ConditionGroupBean cgb=conditionGroupList.get(j);

			HashMap<String, String> ar = new HashMap<String, String>();
			ar.put("instanceId", instanceId);
			ar.put("groupId", cgb.getGroupId());
			ar.put("dbType",PlatformUtil.getDbType().toLowerCase());
			List<ConditionBean> conditionList = insPropConditionMapper.getArchConditionList(ar);
			cgb.setConditionList(conditionList);
			conditionGroupList.set(j, cgb);
		}

		actExpMap.put("a_bound_condition",conditionGroupList);

		// All five results are written onto the caller's bean, which is then returned.
		activityBean.setActPropertyBeanList(actPropertyList);
		activityBean.setPropertyMap(propertytMap);
		activityBean.setTransitionList(insTranList);
		activityBean.setActPropEnumList(pveNumList);
		activityBean.setActExpMap(actExpMap);
		return activityBean;
	}

	/**
	 * @Description: 获取实例的某个属性
	 */
	@Override
	public String getSingleActivityProperty(String instanceId, String actId, String propertyCode) throws Exception {

		// The mapper reads insId, actId and propCode and returns one property value, or null when
		// no row matches.
		HashMap<String, String> map = new HashMap<>();
		map.put("insId", instanceId);
		map.put("actId", actId);
		map.put("propCode", propertyCode);

		return insActPropertyMapper.getInsSingleActProperty(map);
	}
}
