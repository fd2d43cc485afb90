/*
 * Carries one process definition as mutable state: scalar settings such as id, code, name,
 * version, form and revoke options, the child lists of activities, transitions, outgoing condition
 * groups, process properties and entity attribute columns, a parameter map, an XML string, audit
 * fields, and display names for the entity and organisation. It holds no logic; each field is set
 * and read only through its own getter and setter, and collections are stored and returned by
 * reference.
 */
package com.cyvotec.xip.wf.modal;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 流程bean类
 * 
 * @Class ProcessBean
 * @Package com.cyvotec.xip.wf.modal
 */
public class ProcessBean {
  private String entityId;// 实体ID
  private String processCategory;// 流程类别
  private String orgId;// 授权组织
  /**
   * id and code are separate fields; this class does not require either to be set or unique.
   */
  private String id;
  private String code;
  private String name;
  /**
   * Primitive int, so an unset version reads as 0 rather than null, unlike every other scalar
   * field here.
   */
  private int processVersion;
  private String formType;
  private String staticForm;
  private String varForm;
  private String routeForm;
  /**
   * Typed as Object, so any value can be stored and readers must check or cast it themselves.
   */
  private Object adjacentNode;// 流程内空节点是否相邻
  private String internalFlow;// 是否打包为内部流程
  private String avoidSubmitter;// 环节提交人避免重复选项
  private String submitterVar;// 环节提交人变量ID
  private String boundCondition;// 审阅节点绑定的扭转条件（多个条件值以逗号分割）
  /**
   * A plain String: nothing in this class restricts it to the two values noted, and revokeFunc is
   * not checked against it.
   */
  private String revokeType;// 撤回类型 abort:可中止 recall召回
  private String revokeFunc;// 撤回函数
  private String description;
  /**
   * Stored as given; nothing in this class keeps it in step with the activity and transition
   * lists.
   */
  private String xmlstr;

  /**
   * Flags here are Strings, not booleans, and this class does not define which strings mean yes or
   * no.
   */
  private String enableFlag;// 是否禁用

  private String fristSave;// 是否首次保存

  /**
   * Every list and the map below stay null until set, so readers must handle null as well as
   * empty.
   */
  private List<ConditionGroupBean> conditionGroupList; // 环节转出条件集合
  private List<ActivityBean> activityBeanList;
  private List<TransitionBean> transitionBeanList;
  private List<PropertyBean> processPropertyList;
  private List<EntityAttrBean> entityAttrBeanList;// 列配置集合
  /**
   * Values are untyped Objects; the map itself fixes no type or key set.
   */
  private Map<String, Object> entityAttrMap;// 环节转出条件生成页面时,需要的参数背景

  private String createBy;
  private String lastUpdatedBy;
  private Date createDate;
  private Date lastUpdateDate;
  /**
   * Display names kept apart from entityId and orgId; nothing here checks that a name matches its
   * id.
   */
  private String entityName;// 实体名称
  private String orgName;// 授权组织名称

  /**
   * Returns the stored map itself, so changes made through it show in this bean.
   */
  public Map<String, Object> getEntityAttrMap() {
    return entityAttrMap;
  }

  public void setEntityAttrMap(Map<String, Object> entityAttrMap) {
    this.entityAttrMap = entityAttrMap;
  }

  public List<EntityAttrBean> getEntityAttrBeanList() {
    return entityAttrBeanList;
  }

  public void setEntityAttrBeanList(List<EntityAttrBean> entityAttrBeanList) {
    this.entityAttrBeanList = entityAttrBeanList;
  }

  public String getEntityName() {
    return entityName;
  }

  public void setEntityName(String entityName) {
    this.entityName = entityName;
  }

  public String getOrgName() {
    return orgName;
  }

  public void setOrgName(String orgName) {
    this.orgName = orgName;
  }

  public String getEntityId() {
    return entityId;
  }

  public void setEntityId(String entityId) {
    this.entityId = entityId;
  }

  public String getProcessCategory() {
    return processCategory;
  }

  public void setProcessCategory(String processCategory) {
    this.processCategory = processCategory;
  }

  public String getOrgId() {
    return orgId;
  }

  public void setOrgId(String orgId) {
    this.orgId = orgId;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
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

  /**
   * Returns 0 when no version was ever set.
   */
  public int getProcessVersion() {
    return processVersion;
  }

  public void setProcessVersion(int processVersion) {
    this.processVersion = processVersion;
  }

  public String getFormType() {
    return formType;
  }

  public void setFormType(String formType) {
    this.formType = formType;
  }

  public String getStaticForm() {
    return staticForm;
  }

  public void setStaticForm(String staticForm) {
    this.staticForm = staticForm;
  }

  public String getVarForm() {
    return varForm;
  }

  public void setVarForm(String varForm) {
    this.varForm = varForm;
  }

  public String getRouteForm() {
    return routeForm;
  }

  public void setRouteForm(String routeForm) {
    this.routeForm = routeForm;
  }

  /**
   * Returns the stored Object unchanged; callers cast it to whatever type was put in.
   */
  public Object getAdjacentNode() {
    return adjacentNode;
  }

  public void setAdjacentNode(Object adjacentNode) {
    this.adjacentNode = adjacentNode;
  }

  public String getInternalFlow() {
    return internalFlow;
  }

  public void setInternalFlow(String internalFlow) {
    this.internalFlow = internalFlow;
  }

  public String getAvoidSubmitter() {
    return avoidSubmitter;
  }

  public void setAvoidSubmitter(String avoidSubmitter) {
    this.avoidSubmitter = avoidSubmitter;
  }

  public String getSubmitterVar() {
    return submitterVar;
  }

  public void setSubmitterVar(String submitterVar) {
    this.submitterVar = submitterVar;
  }

  public String getBoundCondition() {
    return boundCondition;
  }

  public void setBoundCondition(String boundCondition) {
    this.boundCondition = boundCondition;
  }

  public String getRevokeType() {
    return revokeType;
  }

  public void setRevokeType(String revokeType) {
    this.revokeType = revokeType;
  }

  public String getRevokeFunc() {
    return revokeFunc;
  }

  public void setRevokeFunc(String revokeFunc) {
    this.revokeFunc = revokeFunc;
  }

  /**
   * Returns the live list, so adding or removing activities through it changes this bean; the
   * transition, condition group, property and entity attribute getters behave the same.
   */
  public List<ActivityBean> getActivityBeanList() {
    return activityBeanList;
  }

  /**
   * Stores the caller's list reference, so later changes the caller makes to that list show here
   * too.
   */
  public void setActivityBeanList(List<ActivityBean> activityBeanList) {
    this.activityBeanList = activityBeanList;
  }

  public List<TransitionBean> getTransitionBeanList() {
    return transitionBeanList;
  }

  public void setTransitionBeanList(List<TransitionBean> transitionBeanList) {
    this.transitionBeanList = transitionBeanList;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getXmlstr() {
    return xmlstr;
  }

  public void setXmlstr(String xmlstr) {
    this.xmlstr = xmlstr;
  }

  public List<ConditionGroupBean> getConditionGroupList() {
    return conditionGroupList;
  }

  public void setConditionGroupList(List<ConditionGroupBean> conditionGroupList) {
    this.conditionGroupList = conditionGroupList;
  }

  public String getCreateBy() {
    return createBy;
  }

  public void setCreateBy(String createBy) {
    this.createBy = createBy;
  }

  public String getLastUpdatedBy() {
    return lastUpdatedBy;
  }

  public void setLastUpdatedBy(String lastUpdatedBy) {
    this.lastUpdatedBy = lastUpdatedBy;
  }

  public Date getCreateDate() {
    return createDate;
  }

  public void setCreateDate(Date createDate) {
    this.createDate = createDate;
  }

  public Date getLastUpdateDate() {
    return lastUpdateDate;
  }

  public void setLastUpdateDate(Date lastUpdateDate) {
    this.lastUpdateDate = lastUpdateDate;
  }

  public List<PropertyBean> getProcessPropertyList() {
    return processPropertyList;
  }

  public void setProcessPropertyList(List<PropertyBean> processPropertyList) {
    this.processPropertyList = processPropertyList;
  }

  public String getEnableFlag() {
    return enableFlag;
  }

  public void setEnableFlag(String enableFlag) {
    this.enableFlag = enableFlag;
  }

  public String getFristSave() {
    return fristSave;
  }

  public void setFristSave(String fristSave) {
    this.fristSave = fristSave;
  }
}
