/*
 * Serializable description of one node executor: user, employee, organization, department and
 * post, each as an ID and a name. Equality and hashing use only userId. Two beans with the same
 * userId but different names or posts therefore count as the same executor in sets, maps and
 * List.contains.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;

/**
 * 节点执行人bean类; 也是执行人结果XML中&lt;row&gt;的映射, 元素名即属性名.
 * 两个执行人按userId判断相等(执行人规避、去重都依赖它).
 */
public class ActivityExecutorBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userName;
	private String empId;
	private String empCode;
	private String empName;
	private String orgId;
	private String orgName;
	private String deptId;
	private String deptName;
	private String postId;
	private String postName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmpId() {
		return empId;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public String getEmpCode() {
		return empCode;
	}

	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Returns false for null and for unrelated types, and also accepts subclasses.
		if (!(obj instanceof ActivityExecutorBean)) {
			return false;
		}
		// Every field except userId is ignored, so beans filled from different sources match
		// whenever their user IDs agree.
		String otherUserId = ((ActivityExecutorBean) obj).getUserId();
		// Null-aware: two beans that both have a null userId are equal.
		return userId == null ? otherUserId == null : userId.equals(otherUserId);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: a null userId hashes to 0, otherwise the String hash is used.
		// Changing userId after the bean is put in a HashSet or HashMap key leaves the entry
		// unreachable.
		return userId == null ? 0 : userId.hashCode();
	}

}
