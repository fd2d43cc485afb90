/*
 * Creates, re-initialises, updates and reads workflow process instances by passing a
 * ProcessInstanceBean or small key maps to the injected mappers, each of which covers one group of
 * instance rows. Creation and initialisation run the same sequence of saves: instance row, entity
 * attributes, built-in attributes, properties, activities, activity properties, transitions,
 * condition groups, conditions, activity value enums and activity states. Initialisation first
 * empties every one of those configuration groups for the instance, then updates the existing
 * instance row instead of inserting one. Business-status updates also refresh in-memory entity
 * attributes and may run a stored-procedure or web-service callback. The read methods assemble
 * instance beans from several mappers, with one falling back to the archived copy.
 */
package com.cyvotec.xip.wf.dao.engine.impl;

import com.cyvotec.xip.framework.util.XStreamUtil;
import com.cyvotec.xip.platform.session.CurrentSessionVar;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.wf.common.api.ProcessEngineCommonService;
import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.common.util.PropertyHandlerUtil;
import com.cyvotec.xip.wf.dao.BaseDAO;
import com.cyvotec.xip.wf.dao.engine.ActivityDAO;
import com.cyvotec.xip.wf.dao.engine.ProcessInstanceDAO;
import com.cyvotec.xip.wf.dao.engine.WorkItemDAO;
import com.cyvotec.xip.wf.mapper.ActivityMapper;
import com.cyvotec.xip.wf.mapper.ApplicationMapper;
import com.cyvotec.xip.wf.mapper.BizStatusEnumMapper;
import com.cyvotec.xip.wf.mapper.EntityMapper;
import com.cyvotec.xip.wf.mapper.InsActMapper;
import com.cyvotec.xip.wf.mapper.InsActPVEnumMapper;
import com.cyvotec.xip.wf.mapper.InsActPropertyMapper;
import com.cyvotec.xip.wf.mapper.InsActStateMapper;
import com.cyvotec.xip.wf.mapper.InsEntityAttrMapper;
import com.cyvotec.xip.wf.mapper.InsPropConditionGroupMapper;
import com.cyvotec.xip.wf.mapper.InsPropConditionMapper;
import com.cyvotec.xip.wf.mapper.InsPropertyMapper;
import com.cyvotec.xip.wf.mapper.InsTransitionMapper;
import com.cyvotec.xip.wf.mapper.InsTransitionStateMapper;
import com.cyvotec.xip.wf.mapper.InstanceMapper;
import com.cyvotec.xip.wf.mapper.ProcessMapper;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutors;
import com.cyvotec.xip.wf.modal.ActivityStateBean;
import com.cyvotec.xip.wf.modal.BizStatusEnumBean;
import com.cyvotec.xip.wf.modal.ConditionBean;
import com.cyvotec.xip.wf.modal.ConditionGroupBean;
import com.cyvotec.xip.wf.modal.EntityBean;
import com.cyvotec.xip.wf.modal.InsPropertyBean;
import com.cyvotec.xip.wf.modal.InstanceEntityAttrBean;
import com.cyvotec.xip.wf.modal.ProcessBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.PubValSetBean;
import com.cyvotec.xip.wf.modal.TransStateBean;
import com.cyvotec.xip.wf.modal.WorkItemBean;
import com.cyvotec.xip.wf.service.engine.core.activity.impl.StartActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.common.EngineCommonHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

/**
 * <p>Description: 流程实例信息操作DAO的实现类</p>
 */
@Repository("processInstanceDAO")
public class ProcessInstanceDAOImpl extends BaseDAO implements ProcessInstanceDAO {

	/**
	 * createProcessInstance and initProcessInstance call the same save mappers, and
	 * clearInstanceConfigInfo empties the matching groups, so a new per-instance row group has to
	 * be handled in all three places.
	 */
	@Resource
	private ApplicationMapper applicationMapper;
	@Resource
	private EntityMapper entityMapper;
	@Resource
	private ProcessMapper processMapper;
	@Resource
	private ActivityMapper activityMapper;
	@Resource
	private InsEntityAttrMapper insEntityAttrMapper;
	@Resource
	private InstanceMapper instanceMapper;
	@Resource
	private InsPropertyMapper insPropertyMapper;
	@Resource
	private InsPropConditionGroupMapper insPropConditionGroupMapper;
	@Resource
	private InsPropConditionMapper insPropConditionMapper;
	@Resource
	private InsActStateMapper insActStateMapper;
	@Resource
	private InsTransitionStateMapper insTransitionStateMapper;
	@Resource
	private InsActMapper insActMapper;
	@Resource
	private InsActPropertyMapper insActPropertyMapper;
	@Resource
	private InsTransitionMapper insTransitionMapper;
	@Resource
	private InsActPVEnumMapper insActPVEnumMapper;
	@Resource
	private BizStatusEnumMapper bizStatusEnumMapper;
	@Resource
	private ActivityDAO activityDAO;
	@Resource
	private WorkItemDAO workItemDAO;
	@Resource
	private EngineCommonHandler engineCommonHandler;
	@Resource
	private ProcessEngineCommonService processEngineCommonService;
	
	private static final Logger log = Logger.getLogger(ProcessInstanceDAOImpl.class.getName());

	/**
	 * Fills audit and state fields on the incoming bean, writes every instance row group in a
	 * fixed order, then adds the start-activity handler and process code, version and name to the
	 * same bean and returns it; any failure is logged once and rethrown.
	 */
	@Override
	public ProcessInstanceBean createProcessInstance(ProcessInstanceBean bean ) throws Exception {
		try {
			// The date and user are read once, so every row written below shares the same
			// timestamp and creator.
			Date date = CurrentUserUtil.getCurrentDate();
			String currentUserId = CurrentUserUtil.getCurrentUserId();
			bean.setCurrentUserId(currentUserId);
			bean.setCreateBy(currentUserId);
			bean.setLastUpdatedBy(currentUserId);
			// The literal "started" is the state a new instance always begins with;
			// updateInstanceState later writes other values.
			bean.setInstanceState("started");
			bean.setBeginDate(date);
			bean.setCreationDate(date);
			
			/*
			 * 设置流程实例的当前业务状态
			 */
			HashMap<String, Object> bizMap = new HashMap<String, Object>();
			// Category "A" statuses of this process are queried, and the first row returned
			// becomes the current business state; e.g. a result of [S1, S2] sets S1, while an
			// empty or null result leaves the field as the caller set it.
			bizMap.put("processId", bean.getProcessId());
			bizMap.put("statusCateGory", "A");
			List<BizStatusEnumBean> bizStatusList = bizStatusEnumMapper.getBizStatusByCategory(bizMap);
			if (bizStatusList != null && bizStatusList.size() > 0) {
				bean.setCurrentBizState(bizStatusList.get(0).getEnumId());
			}

			/*
			 * 向数据库写入流程实例对象相关的数据
			 */
			try {
				// Each save sits in its own try, so the rethrown message is prefixed with the
				// mapper method that failed and the outer log names the failing step; the original
				// exception is not kept as the cause.
				this.instanceMapper.saveInstance(bean);	
			} catch (Exception e) {
				throw new Exception("执行方法：【instanceMapper.saveInstance】" + e.getMessage());
			}			

			try {
				this.insEntityAttrMapper.saveEntityAttr(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insEntityAttrMapper.saveEntityAttr】" + e.getMessage());
			}

			try {
				// Here the entity id comes from the process definition, while initProcessInstance
				// takes it from the bean.
				String entityId = this.insEntityAttrMapper.getEntityIdByProcessId(bean.getProcessId());
				// With isInit false every built-in attribute is created, and the submitter,
				// submitter name, submit date, instance code and process name receive values.
				List<InstanceEntityAttrBean> attrList = this.setInsInnerEntityAttr(bean.getProcessName(), bean.getInstanceCode(), bean.getInstanceId(), entityId, date, currentUserId, false);
				this.insEntityAttrMapper.saveInnerEntityAttr(attrList);	
			} catch (Exception e) {
				throw new Exception("执行方法：【insEntityAttrMapper.saveInnerEntityAttr】" + e.getMessage());
			}
			
			try {
				this.insPropertyMapper.saveProperties(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insPropertyMapper.saveProperties】" + e.getMessage());
			}

			try {
				this.insActMapper.saveAct(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insActMapper.saveAct】" + e.getMessage());
			}

			try {
				this.insActPropertyMapper.saveActProperty(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insActPropertyMapper.saveActProperty】" + e.getMessage());
			}

			try {
				this.insTransitionMapper.saveTransition(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insTransitionMapper.saveTransition】" + e.getMessage());
			}

			try {
				this.insPropConditionGroupMapper.savePropConditionGroup(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insPropConditionGroupMapper.savePropConditionGroup】" + e.getMessage());
			}

			try {
				this.insPropConditionMapper.savePropCondition(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insPropConditionMapper.savePropCondition】" + e.getMessage());
			}

			try {
				this.insActPVEnumMapper.saveActPVEnum(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insActPVEnumMapper.saveActPVEnum】" + e.getMessage());
			}

			try {
				this.insActStateMapper.saveActState(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insActStateMapper.saveActState】" + e.getMessage());
			}

			// The handler is looked up only after all rows are saved, using the instance id
			// already on the bean.
			StartActivityHandler startActivityHandler = engineCommonHandler.getStartActivityHandler(bean.getInstanceId());
			bean.setCurrentActivityHandler(startActivityHandler);
			// Code, version and title come from the process definition, so the title of a new
			// instance is the process name.
			ProcessBean pb = this.processMapper.selectProcessById(bean.getProcessId());
			bean.setProcessCode(pb.getCode());
			bean.setProcessVersion(pb.getProcessVersion());
			bean.setInstanceTitle(pb.getName());
			return bean;		
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Restarts an existing instance. It resets its dates and state, may reload the business
	 * status, deletes all of its configuration rows, updates the instance row and saves every
	 * configuration group again, then attaches the start-activity handler.
	 */
	@Override
	public ProcessInstanceBean initProcessInstance(ProcessInstanceBean bean ) throws Exception {
		try {
			Date date = CurrentUserUtil.getCurrentDate();
			String currentUserId = CurrentUserUtil.getCurrentUserId();
			bean.setCurrentUserId(currentUserId);
			bean.setCurrentDate(date);
			bean.setInstanceState("started");
			bean.setBeginDate(date);
			// The end date is set to null so the modified base row carries no end date from an
			// earlier run.
			bean.setEndDate(null);
			bean.setLastUpdateDate(date);
			bean.setLastUpdatedBy(currentUserId);
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("processId", bean.getProcessId());
			map.put("category", "Start");
			map.put("propCode", "a_form");
			// The query looks for an a_form property on the process's Start activity; only a
			// non-null, non-empty result counts as a bound form.
			String isBoundForm = this.activityMapper.isBoundForm4StartAct(map);		
			if(isBoundForm != null && !"".equals(isBoundForm)){
				// Unlike creation, statuses are looked up by entity id, and the whole list is also
				// kept on the bean.
				HashMap<String, Object> qrymap = new HashMap<String, Object>();
				qrymap.put("entityId", bean.getEntityId());
				qrymap.put("category", "A");
				List<BizStatusEnumBean> bizStatusList = this.instanceMapper.getBizStatusEnumList(qrymap);
				bean.setBizStatusList(bizStatusList);
				if (bizStatusList != null && bizStatusList.size() > 0) {
					bean.setCurrentBizState(bizStatusList.get(0).getEnumId());
				}
			}
			
			/*
			 * 清理流程实例的所有配置信息
			 */
			clearInstanceConfigInfo(bean.getInstanceId());
			
			/*
			 * 向数据库写入流程实例对象相关的数据
			 */
			try {
				// Configuration rows were removed just before, so the saves below start with none
				// present for this instance; the instance row itself is updated, not deleted.
				this.instanceMapper.modifyInsBaseInfo(bean);	
			} catch (Exception e) {
				throw new Exception("执行方法：【instanceMapper.modifyInsBaseInfo】" + e.getMessage());
			}			

			try {
				this.insEntityAttrMapper.saveEntityAttr(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insEntityAttrMapper.saveEntityAttr】" + e.getMessage());
			}
			
			try {
				// With isInit true the submitter, submitter name and submit date attributes are
				// skipped, and the attributes that are written get no result value.
				List<InstanceEntityAttrBean> attrList = this.setInsInnerEntityAttr(bean.getProcessName(), bean.getInstanceCode(), bean.getInstanceId(), bean.getEntityId(), date, currentUserId, true);
				this.insEntityAttrMapper.saveInnerEntityAttr(attrList);	
			} catch (Exception e) {
				throw new Exception("执行方法：【insEntityAttrMapper.saveInnerEntityAttr】" + e.getMessage());
			}
			
			try {
				this.insPropertyMapper.saveProperties(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insPropertyMapper.saveProperties】" + e.getMessage());
			}

			try {
				this.insActMapper.saveAct(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insActMapper.saveAct】" + e.getMessage());
			}

			try {
				this.insActPropertyMapper.saveActProperty(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insActPropertyMapper.saveActProperty】" + e.getMessage());
			}

			try {
				this.insTransitionMapper.saveTransition(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insTransitionMapper.saveTransition】" + e.getMessage());
			}

			try {
				this.insPropConditionGroupMapper.savePropConditionGroup(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insPropConditionGroupMapper.savePropConditionGroup】" + e.getMessage());
			}

			try {
				this.insPropConditionMapper.savePropCondition(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insPropConditionMapper.savePropCondition】" + e.getMessage());
			}

			try {
				this.insActPVEnumMapper.saveActPVEnum(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insActPVEnumMapper.saveActPVEnum】" + e.getMessage());
			}

			try {
				this.insActStateMapper.saveActState(bean);
			} catch (Exception e) {
				throw new Exception("执行方法：【insActStateMapper.saveActState】" + e.getMessage());
			}
			
			// Unlike creation, process code, version and title are not reloaded, so the bean keeps
			// whatever the caller supplied.
			bean.setCurrentActivityHandler(engineCommonHandler.getStartActivityHandler(bean.getInstanceId()));
			return bean;		
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}
	
	/*
	 * 清除流程实例的所有配置信息
	 */
	private void clearInstanceConfigInfo(String insId) throws Exception {
		// Deletes every configuration group that the init path saves again, plus transition
		// states, which are not saved there; the first failure stops the remaining deletes and is
		// rethrown.
		try {
			insActPVEnumMapper.clearActPVEnumByInsId(insId);
			insPropConditionMapper.clearConditionByInsId(insId);
			insPropConditionGroupMapper.clearConditionGroupByInsId(insId);
			insTransitionStateMapper.clearInsTransStateByInsId(insId);
			insTransitionMapper.clearInsTransByInsId(insId);
			insActStateMapper.deleteActStateByInsId(insId);
			insActPropertyMapper.clearInsActPropertiesByInsId(insId);
			insActMapper.clearInsActsByInsId(insId);
			insPropertyMapper.clearInsPropertiesByInsId(insId);
			insEntityAttrMapper.clearEntityAttrByInsId(insId);
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}
	
	/*
	 * 构建流程实例的内置实体属性数据
	 */
	private List<InstanceEntityAttrBean> setInsInnerEntityAttr(String processName, String instanceCode, String instanceId, String entityId, Date date, String userId, boolean isInit) throws Exception{
		// Builds one static, system-internal attribute bean per entry of the built-in attribute
		// value set, each with a fresh random UUID as attribute id. isInit selects which entries
		// are kept and whether values are filled.
		List<InstanceEntityAttrBean> attrBeanList = new ArrayList<InstanceEntityAttrBean>();
		// Whatever entries this value set holds decide which built-in attributes an instance gets;
		// adding one adds an attribute row on every create and init.
		List<PubValSetBean> beans = this.insEntityAttrMapper.getInnerEntityAttrs("WF_INNER_ATTR_VS");
		
		// An empty or missing value set is treated as a configuration error and throws, which
		// makes both create and init fail.
		if (beans != null && beans.size() > 0) {
			for (PubValSetBean bean : beans) {
				String attrCode = bean.getDtlCode();
				// && binds tighter than ||, so this reads as isInit && (code is one of the three
				// submitter codes); on create nothing is skipped.
				if (attrCode.equals("e_submitter") && isInit || attrCode.equals("e_submitter_name") && isInit || attrCode.equals("e_submit_date") && isInit)
					continue;
				
				InstanceEntityAttrBean attrBean = new InstanceEntityAttrBean();
				attrBean.setInstanceId(instanceId);
				attrBean.setEntityId(entityId);
				attrBean.setAttrId(UUID.randomUUID().toString());
				attrBean.setAttrCode(attrCode);
				attrBean.setAttrName(bean.getDtlName());
				attrBean.setAttrCategory("static");
				attrBean.setCreationDate(date);
				attrBean.setCreateBy(userId);
				attrBean.setLastUpdateDate(date);
				attrBean.setLastUpdatedBy(userId);
				attrBean.setSysInnerVar("Y");
				
				// Only the five listed codes get values; any other entry is written with no
				// result.
				if (isInit == false) {
					if (attrCode.equals("e_submitter"))
						attrBean.setAttrResult(CurrentUserUtil.getCurrentUserId());
					
					if (attrCode.equals("e_submitter_name"))
						attrBean.setAttrResult(CurrentSessionVar.getEmpName());
					
					if (attrCode.equals("e_submit_date"))
						attrBean.setAttrResult(CurrentUserUtil.getCurrentDateStr());
					
					if (attrCode.equals("e_instance_code"))
						attrBean.setAttrResult(instanceCode);
					
					if (attrCode.equals("e_process_name"))
						attrBean.setAttrResult(processName);
				}
				
				attrBeanList.add(attrBean);
			}
		} else 
			throw new Exception("平台值集中未定义实体内置属性值集, 请确认!");
		
		return attrBeanList;
	}
	
	@Override
	public void saveInsEntityAttrValue(List<InstanceEntityAttrBean> entityAttrValueList) throws Exception {
		try {
			Date date = CurrentUserUtil.getCurrentDate();
			String userId = CurrentUserUtil.getCurrentUserId();
			
			if (entityAttrValueList != null && entityAttrValueList.size() > 0) {				
				for (InstanceEntityAttrBean bean : entityAttrValueList) {
					bean.setLastUpdateDate(date);
					bean.setLastUpdatedBy(userId);
					this.insEntityAttrMapper.updateInsEntityAttrValue(bean);
				}
			}
		} catch (Exception e) {
			log.error("【insEntityAttrMapper.updateInsEntityAttrValue】 >> " + e.getMessage());
			throw e;
		}		
	}
	
	@Override
	public void updateInstanceState(ProcessInstanceBean bean) throws Exception {
		try {
			HashMap<String, Object> hashmap = new HashMap<String, Object>();
			hashmap.put("instanceId", bean.getInstanceId());
			hashmap.put("instanceState", bean.getInstanceState());
			hashmap.put("endDate", bean.getEndDate());
			hashmap.put("lastUpdateDate", CurrentUserUtil.getCurrentDate());
			hashmap.put("lastUpdatedBy", CurrentUserUtil.getCurrentUserId());
			
			this.instanceMapper.updateInstanceState(hashmap);
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}
	
	@Override
	public void updateInstance(ProcessInstanceBean bean) throws Exception {
		try {
			HashMap<String, Object> hashmap = new HashMap<String, Object>();
			hashmap.put("instanceId", bean.getInstanceId());
			hashmap.put("businessId", bean.getBusinessId());
			hashmap.put("businessCode", bean.getBusinessCode());
			hashmap.put("businessName", bean.getBusinessName());
			hashmap.put("lastUpdateDate", CurrentUserUtil.getCurrentDate());
			hashmap.put("lastUpdatedBy", CurrentUserUtil.getCurrentUserId());
			
			this.instanceMapper.updateInstance(hashmap);
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}
	
	/*
	 * 更新流程实例的业务状态
	 */
	@Override
	public void updateBizState(ProcessInstanceBean bean) throws Exception {
		// A null business state means nothing to record, so the method returns before touching the
		// database or running any callback.
		if (bean.getCurrentBizState() == null)
			return;
		
		try {
			HashMap<String, Object> hashmap = new HashMap<String, Object>();
			hashmap.put("instanceId", bean.getInstanceId());
			// The business state is stored under the key attribute1.
			hashmap.put("attribute1", bean.getCurrentBizState());
			hashmap.put("lastUpdateDate", CurrentUserUtil.getCurrentDate());
			hashmap.put("lastUpdatedBy", CurrentUserUtil.getCurrentUserId());
			
			this.instanceMapper.updateBizState(hashmap);	
			
			// The application, entity, attribute list and status list are loaded only when the
			// bean lacks them, so a caller that has them already avoids the queries.
			if (bean.getAppBean() == null)
				bean.setAppBean(this.applicationMapper.getApplicationBean(bean.getInstanceId()));
			
			EntityBean entityBean = bean.getEntityBean();
			if (entityBean == null){
				entityBean = this.entityMapper.getEntityByInsId(bean.getInstanceId());
				bean.setEntityBean(entityBean);
			}
			
			if (bean.getAttrList() == null)
				bean.setAttrList(this.insEntityAttrMapper.getInsEntityAttrValue(bean.getInstanceId()));
			
			if (bean.getBizStatusList() == null)
				bean.setBizStatusList(this.bizStatusEnumMapper.getBizStatusByInsId(bean.getInstanceId()));
			
			List<InstanceEntityAttrBean> attrList = bean.getAttrList();
			InstanceEntityAttrBean attrBean = null;
			// Updates the in-memory attribute values before the bean goes to the callback; e.g.
			// with current state S2 whose row has category B, e_current_biz_status becomes S2 and
			// e_current_biz_status_cat becomes B.
			for (int i = 0; i < attrList.size(); i++) {
				attrBean = attrList.get(i);
				
				if ("e_current_biz_status".equals(attrBean.getAttrCode())) {
					attrBean.setAttrResult(bean.getCurrentBizState());
					attrList.set(i, attrBean);
				} else if ("e_current_biz_status_cat".equals(attrBean.getAttrCode())) {
					// The status row whose enum id equals the current state gives the value;
					// without a match the attribute keeps its old result.
					for (BizStatusEnumBean bizBean:bean.getBizStatusList()) {
						if (bizBean.getEnumId().equals(bean.getCurrentBizState())) {
							attrBean.setAttrResult(bizBean.getStatusCateGory());
							attrList.set(i, attrBean);
							break;
						}
					}
				} else if ("e_current_biz_status_desc".equals(attrBean.getAttrCode())) {
					for (BizStatusEnumBean bizBean:bean.getBizStatusList()) {
						if (bizBean.getEnumId().equals(bean.getCurrentBizState())) {
							attrBean.setAttrResult(bizBean.getStatusDesc());
							attrList.set(i, attrBean);
							break;
						}
					}
				}
			}
			
			// The callback runs only when the entity's function type is PROC or WEB and the
			// function name is non-empty; any other type skips it.
			String funcType = entityBean.getFuncType();
			String funcName = entityBean.getFuncName();
			if ("PROC".equals(funcType) || "WEB".equals(funcType)){
				if (funcName != null && !"".equals(funcName)){
					String xmlstr = null;
					if ("PROC".equals(funcType))
						xmlstr = this.processEngineCommonService.callOracleProcedure(bean, funcName);
					else if ("WEB".equals(funcType))
						xmlstr = this.processEngineCommonService.invokeWebService(bean, funcName);
					
					if (xmlstr != null){
						// A non-null reply is read as XML into ActivityExecutors; flag "1" turns
						// the message into an exception, any other flag counts as success.
						ActivityExecutors xmlBean = (ActivityExecutors)XStreamUtil.toBean(xmlstr, ActivityExecutors.class);
						
						if ("1".equals(xmlBean.getFlag())) {
							throw new Exception("执行流程对应业务实体的回调函数时出错>> 回调函数名称:【" + funcName + "】; 错误 原因：" + xmlBean.getMsg());
						}
					}
				}
			}				
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}
	
	@Override
	public ProcessInstanceBean getInstanceBeanById(String instanceId) throws Exception {
		// A missing instance returns null.
		return this.instanceMapper.getInsBaseInformation(instanceId);
	}
	
	@Override
	public ProcessInstanceBean getInstanceBeanByCode(String instanceCode) throws Exception {
		String instanceId = this.instanceMapper.getInsIdByCode(instanceCode);
		if (instanceId == null)
			throw new Exception("ERROR: 根据实例编码【" + instanceCode + "】, 在系统中未找到对应的流程实例信息!");
		
		return this.getInstanceBeanById(instanceId);
	}
	
	@Override
	public ProcessInstanceBean getProcessInstanceById(String instanceId) throws Exception {
		ProcessInstanceBean bean = this.instanceMapper.getInsBaseInformation(instanceId);
		
		List<InstanceEntityAttrBean> attrList = this.insEntityAttrMapper.getInsEntityAttrValue(instanceId);
		bean.setAttrList(attrList);
		
		List<InsPropertyBean> insPropertyList = this.insPropertyMapper.getInsPropertyList(instanceId);		
		bean.setInsPropertyList(insPropertyList);
		bean.setPropertyMap(PropertyHandlerUtil.insPropertyList2Map(insPropertyList));
		
		List<ActivityBean> actList = this.activityDAO.getInsActivityList(instanceId);		
		bean.setActList(actList);
		
		List<ActivityStateBean> actStateList = insActStateMapper.getInsActStateList(instanceId);		
		bean.setActStateList(actStateList);
		
		List<TransStateBean> transStateList = this.insTransitionStateMapper.getInsTransStateList(instanceId);		
		bean.setTransStateList(transStateList);
		
		HashMap<String, List<ConditionGroupBean>> proExpMap = new HashMap<String, List<ConditionGroupBean>>();
		HashMap<String, String> par = new HashMap<String, String>();
		
		if ("p_form_type".equals("R")){
			par.put("instanceId", instanceId);
			par.put("parentId", bean.getProcessId());
			par.put("parentType", "P");
			par.put("propertyCode", "p_route_form");
			 
			List<ConditionGroupBean> groupList = this.insPropConditionGroupMapper.getInsPropExpList(par);
			ConditionGroupBean cg = null;
			List<ConditionBean> insPropList = null;
			for (int j = 0; j < groupList.size(); j++) {
				cg = groupList.get(j);
				
				HashMap<String, String> ar = new HashMap<String, String>();
				ar.put("instanceId", instanceId);
				ar.put("groupId", cg.getGroupId());
				ar.put("dbType", PlatformUtil.getDbType().toLowerCase());
				
				insPropList = this.insPropConditionMapper.getConditionList(ar);
				cg.setConditionList(insPropList);
				groupList.set(j, cg);
			}			
			
			proExpMap.put("p_route_form", groupList);
		}		
		
		// Condition groups are read for the process-level p_bound_condition property and stored in
		// the expression map under that same code.
		HashMap<String, String> parm = new HashMap<String, String>();
		parm.put("instanceId", instanceId);
		parm.put("parentId", bean.getProcessId());
		parm.put("parentType", "P");
		parm.put("propertyCode", "p_bound_condition");
		
		List<ConditionGroupBean> conditionGroupList = this.insPropConditionGroupMapper.getInsPropExpList(parm);
		ConditionGroupBean cgb = null;
		List<ConditionBean> conditionList = null;
		// Each group gets its conditions from a separate query that includes the lower-cased
		// platform database type, so a group with n entries costs n extra queries.
		for (int j = 0; j < conditionGroupList.size(); j++) {
			cgb = conditionGroupList.get(j);
			
			HashMap<String, String> ar = new HashMap<String, String>();
			ar.put("instanceId", instanceId);
			ar.put("groupId", cgb.getGroupId());
			ar.put("dbType", PlatformUtil.getDbType().toLowerCase());
			
			conditionList = this.insPropConditionMapper.getConditionList(ar);
			cgb.setConditionList(conditionList);
			conditionGroupList.set(j, cgb);
		}

		proExpMap.put("p_bound_condition", conditionGroupList);
		bean.setProExpMap(proExpMap);
		
		// Work items are read through WorkItemDAO, not a mapper, so its rules for which items are
		// listed apply here.
		List<WorkItemBean> workItemList = this.workItemDAO.getWorkItemList(instanceId);
		bean.setWorkItemList(workItemList);
		
		bean.setAppBean(this.applicationMapper.getApplicationBean(instanceId));
		
		bean.setEntityBean(this.entityMapper.getEntityById(instanceId));
		
		bean.setBizStatusList(this.bizStatusEnumMapper.getBizStatusByInsId(instanceId));
		
		return bean;
	}
	
	@Override
	public String getInsIdByCode(String insCode) throws Exception {
		return this.instanceMapper.getInsIdByCode(insCode);
	}
	
	/**
	 * The Arch variants use the mapper's archived-instance queries, while the others use its
	 * live-instance queries.
	 */
	@Override
	public String getArchInsIdByCode(String insCode) throws Exception {
		return this.instanceMapper.getArchInsIdByCode(insCode);
	}
	
	@Override
	public String getInsCodeById(String insId) throws Exception {
		return this.instanceMapper.getInsCodeById(insId);
	}

	@Override
	public String getInsIdByTaskId(String taskId) throws Exception {
		return this.instanceMapper.getInsIdByTaskId(taskId);
	}
	
	@Override
	public String getArchInsIdByTaskId(String taskId) throws Exception {
		return this.instanceMapper.getArchInsIdByTaskId(taskId);
	}
	
	@Override
	public ProcessBean getProcessStateById(String processId) throws Exception {
		return this.processMapper.selectProcessById(processId);
	}

	@Override
	public ProcessInstanceBean getProcessBaseInfo(String processId) throws Exception {
		return this.instanceMapper.getProcessBaseInfo(processId);
	}
	
	/*
	 * 得到流程实例的基础信息、属性信息及活动信息，为创建执行人员池时使用
	 */
	@Override
	public ProcessInstanceBean getInstanceBeanForExecutors(String instanceId) throws Exception {
		// Loads only what building an executor pool needs: base row, entity attribute values,
		// activities and application, with no properties, states or conditions.
		ProcessInstanceBean bean = this.instanceMapper.getInsBaseInformation(instanceId);
		
		List<InstanceEntityAttrBean> attrList = this.insEntityAttrMapper.getInsEntityAttrValue(instanceId);
		bean.setAttrList(attrList);
		
		List<ActivityBean> actList = this.activityDAO.getInsActivityList(instanceId);		
		bean.setActList(actList);
		
		bean.setAppBean(this.applicationMapper.getApplicationBean(instanceId));
		
		return bean;
	}
	
	/*
	 * 根据流程实例编码，得到流程实例状态
	 */
	@Override
	public String getInstanceState(String instanceCode) throws Exception {
		return this.instanceMapper.getInstanceState(instanceCode);
	}
	
	/*
	 * 根据流程实例ID，得到流程实例的基本信息（未找到时查询归档实例）
	 */
	@Override
	public ProcessInstanceBean getInsBaseInformation(String instanceId) throws Exception {
		// The live row is tried first; only when it is absent is the archived row loaded and
		// marked with queryArch, so callers can tell which copy answered.
		ProcessInstanceBean bean = this.instanceMapper.getInsBaseInformation(instanceId);
		if (bean == null) {
			bean = this.instanceMapper.getArchInstanceInfo(instanceId);
			bean.setQueryArch(true);
		}
		
		return bean;
	}

	/*
	 * 获取流程实例的自定义数据的集合
	 */
	@Override
	public List<InstanceEntityAttrBean> getInsEntityAttrValue(String insCode, String isSysInner) throws Exception {
		// isSysInner goes to the mapper as given, which applies it to the attributes of the
		// instance with this code.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("insCode", insCode);
		map.put("isSysInner", isSysInner);
		return this.insEntityAttrMapper.getInsEntityAttrValueByInsCode(map);
	}
	
	/*
	 * 根据输入参数，判断流程实例是否已经归档
	 */
	@Override
	public String isArchedInstance(String insCode, String taskId) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		// A non-null instance code takes precedence and the task id is then ignored; the task id
		// is used only when the code is null.
		if (insCode != null) {
			map.put("varType", "ins");
			map.put("varId", insCode);
		} else {
			map.put("varType", "task");
			map.put("varId", taskId);
		}
		
		return this.instanceMapper.isArchedInstance(map);
	}

	@Override
	public String getInsSingleEntityAttrValue(String instanceId, String attrCode) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("insId", instanceId);
		map.put("attrCode", attrCode);
		
		return this.insEntityAttrMapper.getInsSingleEntityAttrValue(map);
	}
	
	@Override
	public HashMap<String, String> getInsEntityAttrsDataType(String instanceId) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		List<InstanceEntityAttrBean> beans = this.insEntityAttrMapper.getInsEntityAttrValue(instanceId);
		
		if (beans != null && beans.size() > 0) {
			for (InstanceEntityAttrBean bean : beans) {
				String key = bean.getAttrCode();
				String value = bean.getDataType();
				
				if (value == null || "".equals(value))
					map.put(key, "1");
				else
					map.put(key, value);
			}
		}
		
		return map;
	}
}
