/*
 * Serializable data holder for a process node, used both for the design-time definition and for a
 * node inside a running instance. Besides identity and audit fields, it carries the node's
 * properties as a design-time list, an instance list and a code-to-value map. It also holds
 * condition groups, outgoing and incoming transitions, and two executor lists: one computed from
 * configuration and one of actual executors. Every accessor is a plain getter/setter with no
 * validation, copying or defaulting, so collections and maps stay null until a caller sets them.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 流程环节(节点)bean类: 定义时的节点, 以及实例化后带属性、连线、条件组和执行人的节点
 * @Class ActivityBean
 * @Package com.cyvotec.xip.wf.modal
 */
public class ActivityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String processId;
	private String instanceId; // 实例ID, 定义时为空
	private String code;
	private String name;
	private String actType; // Start/Response/Notice/Countersign/Function/End ...
	private String actDesc;
	private int num; // 设计器中的图形编号, 连线的起止节点按它关联
	private String actState; // 实例节点状态
	/**
	 * A primitive boolean, so it reads false when never set.
	 */
	private boolean avoidFlag; // 是否参与执行人规避
	private String chooseLineCode; // 选中的转出线编码
	/**
	 * Design-time properties use PropertyBean, while the instance list on the next line uses
	 * InsActPropertyBean. Code that reads node properties must pick the list that matches its
	 * context.
	 */
	private List<PropertyBean> actPropertyList; // 定义时的节点属性
	private List<InsActPropertyBean> actPropertyBeanList; // 实例的节点属性
	private List<PVEnumBean> actPropEnumList; // 静态执行人枚举值
	private List<ConditionGroupBean> conditionGroupList;
	private HashMap<String, List<ConditionGroupBean>> actExpMap; // 属性编码 -> 条件组(路由表单/路由用户/路由岗位/绑定条件)
	/**
	 * Values are typed Object, so readers must cast according to the property code.
	 */
	private HashMap<String, Object> propertyMap; // 属性编码 -> 属性值
	private List<TransitionBean> transitionList; // 转出线
	/**
	 * A single incoming line, unlike the list of outgoing lines.
	 */
	private TransitionBean moveInTransition; // 转入线
	private List<ActivityExecutorBean> activityExecutorList; // 实际执行人
	/**
	 * Kept apart from activityExecutorList, so setting one list never changes the other.
	 */
	private List<ActivityExecutorBean> activityConfigExecutorList; // 按节点配置计算出的执行人
	private String createBy;
	/**
	 * Date fields store and return the same mutable java.util.Date reference the caller passed in.
	 */
	private Date createDate;
	private String lastUpdatedBy;
	private Date lastUpdateDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getActType() {
		return actType;
	}

	public void setActType(String actType) {
		this.actType = actType;
	}

	public String getActDesc() {
		return actDesc;
	}

	public void setActDesc(String actDesc) {
		this.actDesc = actDesc;
	}

	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getActState() {
		return actState;
	}

	public void setActState(String actState) {
		this.actState = actState;
	}

	public boolean isAvoidFlag() {
		return avoidFlag;
	}

	public void setAvoidFlag(boolean avoidFlag) {
		this.avoidFlag = avoidFlag;
	}

	public String getChooseLineCode() {
		return chooseLineCode;
	}

	public void setChooseLineCode(String chooseLineCode) {
		this.chooseLineCode = chooseLineCode;
	}

	public List<PropertyBean> getActPropertyList() {
		return actPropertyList;
	}

	public void setActPropertyList(List<PropertyBean> actPropertyList) {
		this.actPropertyList = actPropertyList;
	}

	public List<InsActPropertyBean> getActPropertyBeanList() {
		return actPropertyBeanList;
	}

	public void setActPropertyBeanList(List<InsActPropertyBean> actPropertyBeanList) {
		this.actPropertyBeanList = actPropertyBeanList;
	}

	public List<PVEnumBean> getActPropEnumList() {
		return actPropEnumList;
	}

	public void setActPropEnumList(List<PVEnumBean> actPropEnumList) {
		this.actPropEnumList = actPropEnumList;
	}

	public List<ConditionGroupBean> getConditionGroupList() {
		return conditionGroupList;
	}

	public void setConditionGroupList(List<ConditionGroupBean> conditionGroupList) {
		this.conditionGroupList = conditionGroupList;
	}

	public HashMap<String, List<ConditionGroupBean>> getActExpMap() {
		return actExpMap;
	}

	public void setActExpMap(HashMap<String, List<ConditionGroupBean>> actExpMap) {
		this.actExpMap = actExpMap;
	}

	/**
	 * Returns the live map, so a caller's puts change this bean directly.
	 */
	public HashMap<String, Object> getPropertyMap() {
		return propertyMap;
	}

	public void setPropertyMap(HashMap<String, Object> propertyMap) {
		this.propertyMap = propertyMap;
	}

	/**
	 * Returns the live list, so adding or removing transitions through it changes this bean.
	 */
	public List<TransitionBean> getTransitionList() {
		return transitionList;
	}

	public void setTransitionList(List<TransitionBean> transitionList) {
		this.transitionList = transitionList;
	}

	public TransitionBean getMoveInTransition() {
		return moveInTransition;
	}

	public void setMoveInTransition(TransitionBean moveInTransition) {
		this.moveInTransition = moveInTransition;
	}

	public List<ActivityExecutorBean> getActivityExecutorList() {
		return activityExecutorList;
	}

	/**
	 * Stores the caller's list reference, so later edits to that list show up here.
	 */
	public void setActivityExecutorList(List<ActivityExecutorBean> activityExecutorList) {
		this.activityExecutorList = activityExecutorList;
	}

	public List<ActivityExecutorBean> getActivityConfigExecutorList() {
		return activityConfigExecutorList;
	}

	public void setActivityConfigExecutorList(List<ActivityExecutorBean> activityConfigExecutorList) {
		this.activityConfigExecutorList = activityConfigExecutorList;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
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
