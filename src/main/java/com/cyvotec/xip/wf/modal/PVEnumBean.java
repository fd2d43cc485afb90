/*
 * Holds one enumerated value record as plain mutable state: an activity id, a property code, an
 * executor type and value, an instance id, plus who created and last updated it and when. There is
 * no logic or validation; every field is read and written only through its getter and setter.
 */
package com.cyvotec.xip.wf.modal;

import java.util.Date;

/**
 * 业务实体枚举取值bean类
 * 
 * @Class PVEnumBean
 * @Package com.cyvotec.xip.wf.modal
 */
public class PVEnumBean {
  private String valueId;
  private String actId;
  private String propertyCode;
  private String executorType;
  private String executorValue;
  private String instanceId;
  private String createBy;
  private Date createDate;
  private String lastUpdatedBy;
  private Date lastUpdateDate;

  /**
   * Leaves every field null; values then come only from the setters.
   */
  public PVEnumBean() {
    super();
  }

  /**
   * Sets seven fields; instanceId, lastUpdatedBy and lastUpdateDate stay null until their setters
   * are called.
   */
  public PVEnumBean(String valueId, String actId, String propertyCode, String executorType,
      String executorValue, String createBy, Date createDate) {
    super();
    this.valueId = valueId;
    this.actId = actId;
    this.propertyCode = propertyCode;
    this.executorType = executorType;
    this.executorValue = executorValue;
    this.createBy = createBy;
    this.createDate = createDate;
  }

  public String getCreateBy() {
    return createBy;
  }

  public void setCreateBy(String createBy) {
    this.createBy = createBy;
  }

  /**
   * Returns the stored Date object itself, not a copy, so changing it through the result also
   * changes this bean; the same holds for lastUpdateDate.
   */
  public Date getCreateDate() {
    return createDate;
  }

  /**
   * Keeps the caller's Date reference rather than a copy.
   */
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

  public String getInstanceId() {
    return instanceId;
  }

  public void setInstanceId(String instanceId) {
    this.instanceId = instanceId;
  }

  public String getValueId() {
    return valueId;
  }

  public void setValueId(String valueId) {
    this.valueId = valueId;
  }

  public String getActId() {
    return actId;
  }

  public void setActId(String actId) {
    this.actId = actId;
  }

  public String getPropertyCode() {
    return propertyCode;
  }

  public void setPropertyCode(String propertyCode) {
    this.propertyCode = propertyCode;
  }

  public String getExecutorType() {
    return executorType;
  }

  public void setExecutorType(String executorType) {
    this.executorType = executorType;
  }

  public String getExecutorValue() {
    return executorValue;
  }

  public void setExecutorValue(String executorValue) {
    this.executorValue = executorValue;
  }
}
