/*
 * Carries the working state of one process instance in a single mutable object. It holds
 * identifying codes, the definition being run (ID, code, version and XML), the owning application
 * and entity both as IDs and as beans, and the current step's user, task, state, result and
 * comment. It also holds lists of node, node-state, transition-state, work-item, property and
 * status data, plus condition groups keyed by string. Every field has a plain getter and setter
 * with no checks. The two engine handler references are transient, so they do not survive Java
 * serialization.
 */
package com.cyvotec.xip.wf.modal;

import com.cyvotec.xip.wf.service.engine.core.activity.AbstractActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.instance.ProcessInstanceHandler;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 流程实例bean类
 */
public class ProcessInstanceBean implements Serializable {

	/**
	 * Fixed serial version; while it stays unchanged, fields added later read back from older
	 * streams as their default values.
	 */
	private static final long serialVersionUID = 1L;

	private String instanceId;
	private String instanceCode;
	private String instanceTitle;
	private String instanceState;
	private String processId;
	private String processCode;
	private String processName;
	/**
	 * A primitive int, so a bean whose version was never set reports 0, and callers cannot tell an
	 * unset version from version 0.
	 */
	private int processVersion;
	/**
	 * The definition XML as text; nothing here parses it or checks it against actList, so the two
	 * can differ if only one of them is set.
	 */
	private String processXml;
	/**
	 * entityId and appId sit beside entityBean and appBean below; setting one never updates the
	 * other, so code that reads both must set both.
	 */
	private String entityId;
	private String entityCode;
	private String appId;
	private String appCode;
	private String businessId;
	private String businessCode;
	private String businessName;
	private String description;
	private Date beginDate;
	private Date endDate;
	/**
	 * Each current* field holds a single value, so the bean keeps only one current step, and
	 * calling a setter again discards the earlier value.
	 */
	private Date currentDate;
	private String currentUserId;
	private String currentTaskId;
	private String currentBizState;
	private String currentResult;
	private String approverComment;
	/**
	 * These three line fields are independent strings; nothing here checks that the chosen line ID
	 * matches the code or the category.
	 */
	private String lineCode;
	private String lineCategory;
	private String chooseMoveOutLineId;
	/**
	 * A String rather than a boolean, with a getter named getIsTimeout, so JavaBeans introspection
	 * and JSON binding see a property called isTimeout, not timeout.
	 */
	private String isTimeout;
	private String startActForm;
	private String startActFormUrl;
	private String backFromActivityId;
	/**
	 * Primitive booleans default to false, so all three flags are off in a new bean until they are
	 * set; their is-prefixed getters expose them as the properties queryArch, reject and test.
	 */
	private boolean queryArch;
	private boolean reject;
	private boolean test;
	/**
	 * The lists are stored and returned by reference and stay null until set, so adding through a
	 * getter's result changes the bean's own list, and readers must check for null before
	 * iterating.
	 */
	private List<InstanceEntityAttrBean> attrList;
	private List<InsPropertyBean> insPropertyList;
	/**
	 * Declared as HashMap with Object values, so readers must cast each value; nothing keeps it in
	 * step with insPropertyList.
	 */
	private HashMap<String, Object> propertyMap;
	private List<ActivityBean> actList;
	private List<ActivityStateBean> actStateList;
	private List<TransStateBean> transStateList;
	private List<WorkItemBean> workItemList;
	private List<BizStatusEnumBean> bizStatusList;
	/**
	 * A separate list of ActivityBean entries whose order is whatever the setter received; nothing
	 * here derives it from actList.
	 */
	private List<ActivityBean> processExecPath;
	/**
	 * Null and an empty list are different states here, and a reader has to handle both.
	 */
	private List<ActivityExecutorBean> choosedUserList;
	/**
	 * Maps a string key to the condition groups stored under it; a key with no entry makes get
	 * return null, not an empty list.
	 */
	private HashMap<String, List<ConditionGroupBean>> proExpMap;
	/**
	 * These bean references are not kept in step with appId, appCode, entityId or entityCode
	 * above.
	 */
	private ApplicationBean appBean;
	private EntityBean entityBean;
	/**
	 * Transient: Java serialization skips both handler fields, so a deserialized bean has them
	 * null, and they must be set again before anything calls through them.
	 */
	private transient AbstractActivityHandler currentActivityHandler;
	private transient ProcessInstanceHandler processInstanceHandler;
	/**
	 * Audit fields. The Date getters hand back the stored object, so mutating a returned Date
	 * changes this bean.
	 */
	private String createBy;
	private Date creationDate;
	private String lastUpdatedBy;
	private Date lastUpdateDate;

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getInstanceCode() {
		return instanceCode;
	}

	public void setInstanceCode(String instanceCode) {
		this.instanceCode = instanceCode;
	}

	public String getInstanceTitle() {
		return instanceTitle;
	}

	public void setInstanceTitle(String instanceTitle) {
		this.instanceTitle = instanceTitle;
	}

	public String getInstanceState() {
		return instanceState;
	}

	public void setInstanceState(String instanceState) {
		this.instanceState = instanceState;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getProcessCode() {
		return processCode;
	}

	public void setProcessCode(String processCode) {
		this.processCode = processCode;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public int getProcessVersion() {
		return processVersion;
	}

	public void setProcessVersion(int processVersion) {
		this.processVersion = processVersion;
	}

	public String getProcessXml() {
		return processXml;
	}

	public void setProcessXml(String processXml) {
		this.processXml = processXml;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(Date currentDate) {
		this.currentDate = currentDate;
	}

	public String getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	public String getCurrentTaskId() {
		return currentTaskId;
	}

	public void setCurrentTaskId(String currentTaskId) {
		this.currentTaskId = currentTaskId;
	}

	public String getCurrentBizState() {
		return currentBizState;
	}

	public void setCurrentBizState(String currentBizState) {
		this.currentBizState = currentBizState;
	}

	public String getCurrentResult() {
		return currentResult;
	}

	public void setCurrentResult(String currentResult) {
		this.currentResult = currentResult;
	}

	public String getApproverComment() {
		return approverComment;
	}

	public void setApproverComment(String approverComment) {
		this.approverComment = approverComment;
	}

	public String getLineCode() {
		return lineCode;
	}

	public void setLineCode(String lineCode) {
		this.lineCode = lineCode;
	}

	public String getLineCategory() {
		return lineCategory;
	}

	public void setLineCategory(String lineCategory) {
		this.lineCategory = lineCategory;
	}

	public String getChooseMoveOutLineId() {
		return chooseMoveOutLineId;
	}

	public void setChooseMoveOutLineId(String chooseMoveOutLineId) {
		this.chooseMoveOutLineId = chooseMoveOutLineId;
	}

	/**
	 * The is-prefixed getter name on a String field gives the property name isTimeout, so renaming
	 * this method changes the key used by any name-based binding.
	 */
	public String getIsTimeout() {
		return isTimeout;
	}

	public void setIsTimeout(String isTimeout) {
		this.isTimeout = isTimeout;
	}

	public String getStartActForm() {
		return startActForm;
	}

	public void setStartActForm(String startActForm) {
		this.startActForm = startActForm;
	}

	public String getStartActFormUrl() {
		return startActFormUrl;
	}

	public void setStartActFormUrl(String startActFormUrl) {
		this.startActFormUrl = startActFormUrl;
	}

	public String getBackFromActivityId() {
		return backFromActivityId;
	}

	public void setBackFromActivityId(String backFromActivityId) {
		this.backFromActivityId = backFromActivityId;
	}

	public boolean isQueryArch() {
		return queryArch;
	}

	public void setQueryArch(boolean queryArch) {
		this.queryArch = queryArch;
	}

	public boolean isReject() {
		return reject;
	}

	public void setReject(boolean reject) {
		this.reject = reject;
	}

	public boolean isTest() {
		return test;
	}

	public void setTest(boolean test) {
		this.test = test;
	}

	public List<InstanceEntityAttrBean> getAttrList() {
		return attrList;
	}

	public void setAttrList(List<InstanceEntityAttrBean> attrList) {
		this.attrList = attrList;
	}

	public List<InsPropertyBean> getInsPropertyList() {
		return insPropertyList;
	}

	public void setInsPropertyList(List<InsPropertyBean> insPropertyList) {
		this.insPropertyList = insPropertyList;
	}

	public HashMap<String, Object> getPropertyMap() {
		return propertyMap;
	}

	public void setPropertyMap(HashMap<String, Object> propertyMap) {
		this.propertyMap = propertyMap;
	}

	public List<ActivityBean> getActList() {
		return actList;
	}

	public void setActList(List<ActivityBean> actList) {
		this.actList = actList;
	}

	public List<ActivityStateBean> getActStateList() {
		return actStateList;
	}

	public void setActStateList(List<ActivityStateBean> actStateList) {
		this.actStateList = actStateList;
	}

	public List<TransStateBean> getTransStateList() {
		return transStateList;
	}

	public void setTransStateList(List<TransStateBean> transStateList) {
		this.transStateList = transStateList;
	}

	public List<WorkItemBean> getWorkItemList() {
		return workItemList;
	}

	public void setWorkItemList(List<WorkItemBean> workItemList) {
		this.workItemList = workItemList;
	}

	public List<BizStatusEnumBean> getBizStatusList() {
		return bizStatusList;
	}

	public void setBizStatusList(List<BizStatusEnumBean> bizStatusList) {
		this.bizStatusList = bizStatusList;
	}

	public List<ActivityBean> getProcessExecPath() {
		return processExecPath;
	}

	public void setProcessExecPath(List<ActivityBean> processExecPath) {
		this.processExecPath = processExecPath;
	}

	public List<ActivityExecutorBean> getChoosedUserList() {
		return choosedUserList;
	}

	public void setChoosedUserList(List<ActivityExecutorBean> choosedUserList) {
		this.choosedUserList = choosedUserList;
	}

	public HashMap<String, List<ConditionGroupBean>> getProExpMap() {
		return proExpMap;
	}

	public void setProExpMap(HashMap<String, List<ConditionGroupBean>> proExpMap) {
		this.proExpMap = proExpMap;
	}

	public ApplicationBean getAppBean() {
		return appBean;
	}

	public void setAppBean(ApplicationBean appBean) {
		this.appBean = appBean;
	}

	public EntityBean getEntityBean() {
		return entityBean;
	}

	public void setEntityBean(EntityBean entityBean) {
		this.entityBean = entityBean;
	}

	public AbstractActivityHandler getCurrentActivityHandler() {
		return currentActivityHandler;
	}

	public void setCurrentActivityHandler(AbstractActivityHandler currentActivityHandler) {
		this.currentActivityHandler = currentActivityHandler;
	}

	public ProcessInstanceHandler getProcessInstanceHandler() {
		return processInstanceHandler;
	}

	public void setProcessInstanceHandler(ProcessInstanceHandler processInstanceHandler) {
		this.processInstanceHandler = processInstanceHandler;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(String lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

}
