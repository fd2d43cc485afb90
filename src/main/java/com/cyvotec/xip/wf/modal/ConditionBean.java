/*
 * Stores one comparison item of a condition group, made of an attribute code, an operator and a
 * value, together with the bracket and relation text that let an ordered run of items be read as
 * one boolean expression. The bean only carries these parts and evaluates nothing. The groupId
 * field ties the item to its group, and the process fields are extra lookup data carried
 * alongside.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;
import java.util.Date;

/**
 * 条件bean类: 条件组内的一个比较项, 例如 e_amount &gt; 1000.
 * leftBracket/rightBracket 是该项前后的括号, relation 是与前一项的连接(and/or, 第一项为空),
 * seqNum 是在组内的顺序. processId/processCode/processName/entityId 在按实体编码查流程时带出.
 */
public class ConditionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String conditionId;
	private String groupId;
	/**
	 * Read together with parentId: this code says what kind of owner parentId points to, so the
	 * two must be set as a consistent pair.
	 */
	private String parentType; // P-流程 A-节点
	private String parentId;
	private String propertyCode;
	/**
	 * A primitive int, so an item whose order was never set reads as 0 and cannot be told apart
	 * from one deliberately placed at position 0.
	 */
	private int seqNum;
	/**
	 * Example: seqNum 1 has leftBracket "(" and a > 1, seqNum 2 has relation "or" and b < 2 with
	 * rightBracket ")", and seqNum 3 has relation "and" and c = 3; read in order they give (a > 1
	 * or b < 2) and c = 3.
	 */
	private String relation;
	private String leftBracket;
	private String attrCode; // 实体属性编码
	/**
	 * Kept as raw text, and the bean does not limit which operator strings are allowed.
	 */
	private String operator;
	/**
	 * Stored as a string whatever the attribute's data type is, so a numeric comparison has to
	 * convert it first; "1000" stays text here.
	 */
	private String value; // 比较值
	private String rightBracket;
	private String entityId;
	/**
	 * These may be null when the item was not loaded through the lookup that fills them, so
	 * readers must not assume they are set.
	 */
	private String processId;
	private String processCode;
	private String processName;
	/**
	 * Audit fields. The Date getters hand back the stored object itself, so changing a returned
	 * Date changes this bean.
	 */
	private String createBy;
	private Date creationDate;
	private String lastUpdatedBy;
	private Date lastUpdateDate;

	public String getConditionId() {
		return conditionId;
	}

	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getParentType() {
		return parentType;
	}

	public void setParentType(String parentType) {
		this.parentType = parentType;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPropertyCode() {
		return propertyCode;
	}

	public void setPropertyCode(String propertyCode) {
		this.propertyCode = propertyCode;
	}

	public int getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(int seqNum) {
		this.seqNum = seqNum;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getLeftBracket() {
		return leftBracket;
	}

	public void setLeftBracket(String leftBracket) {
		this.leftBracket = leftBracket;
	}

	public String getAttrCode() {
		return attrCode;
	}

	public void setAttrCode(String attrCode) {
		this.attrCode = attrCode;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRightBracket() {
		return rightBracket;
	}

	public void setRightBracket(String rightBracket) {
		this.rightBracket = rightBracket;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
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
