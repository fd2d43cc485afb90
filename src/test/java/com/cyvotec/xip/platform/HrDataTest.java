/*
 * Drives the HR endpoints of hrAction.do end to end with a logged-in admin client, checking the
 * flag of each reply and reading the stored result back through the platformAction.do lookup lists
 * or straight SQL. Each test follows one chain: create, repeat the create to get the refusal flag,
 * look up the id the server generated, update, then delete in the order the server's in-use checks
 * allow. Two posting styles are used: send posts a JSON request body, while flag posts name/value
 * field pairs through the inherited post helper.
 */
package com.cyvotec.xip.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** HR data and grants through hrAction.do, one flow per entity group; lists through the lookups. */
public class HrDataTest extends XipTestSupport {

	/**
	 * Eight upper-case hex characters from a random UUID. JUnit builds a new instance for each
	 * test method, so each test gets its own suffix, and codes and user names stay distinct across
	 * tests and repeated runs.
	 */
	private final String suffix = UUID.randomUUID().toString().substring(0, 8).toUpperCase();

	/** POSTs a JSON body to hrAction.do?method=… and answers the flag of the reply. */
	private static String send(CloseableHttpClient client, String method, String json) throws Exception {
		HttpPost post = new HttpPost(BASE + "/hrAction.do?method=" + method);
		post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
		CloseableHttpResponse resp = client.execute(post);
		try {
			// Only flag is read. A reply that is not a JSON object, or that lacks flag, throws and
			// fails the test. The response is closed in finally, so the connection is released
			// even when parsing throws.
			return JSONObject.fromObject(EntityUtils.toString(resp.getEntity(), "UTF-8")).getString("flag");
		} finally {
			resp.close();
		}
	}

	/**
	 * Same job as send, but for methods that read plain request fields such as ids or deptId
	 * instead of a JSON body. The fields alternate name and value.
	 */
	private static String flag(CloseableHttpClient client, String... fields) throws Exception {
		return JSONObject.fromObject(post(client, "/hrAction.do", fields)).getString("flag");
	}

	/** The value of column key in the row of a lookup list whose column matchKey equals match, or null. */
	private static String pick(String list, String matchKey, String match, String key) {
		for (Object row : JSONArray.fromObject(list)) {
			// optString does not throw for a missing column, so rows without matchKey are simply
			// skipped. The first matching row wins, and getString then throws if that row lacks
			// key.
			if (match.equals(((JSONObject) row).optString(matchKey))) {
				return ((JSONObject) row).getString(key);
			}
		}
		// Null tells the caller that the row has left the list, which the final check of
		// employeesAndUsers relies on.
		return null;
	}

	@Test
	public void employeesAndUsers() throws Exception {
		CloseableHttpClient admin = login();
		String code = "T_E_" + suffix;
		String emp = "{\"empCode\":\"" + code + "\",\"empName\":\"张三\",\"empSex\":\"M\",\"email\":\"" + code + "@localhost\"}";
		// The first save answers 0. The identical second save answers 2, so the same empCode
		// cannot be stored twice.
		assertEquals("0", send(admin, "saveEmp", emp));
		assertEquals("2", send(admin, "saveEmp", emp));
		// The employee id is generated by the server, so it is found by code in the employee list.
		String empId = pick(post(admin, "/platformAction.do", "method", "getEmpList"), "EMP_CODE", code, "EMP_ID");
		assertEquals("0", send(admin, "updateEmp", "{\"empId\":\"" + empId + "\",\"empCode\":\"" + code
				+ "\",\"empName\":\"张三丰\",\"email\":\"" + code + "@localhost\"}"));
		// The new name is read back from the list to prove that updateEmp stored it, not just that
		// it answered 0.
		assertEquals("张三丰", pick(post(admin, "/platformAction.do", "method", "getEmpList"), "EMP_CODE", code, "EMP_NAME"));

		// The password goes over the wire already hashed by Fixture.md5. The user is tied to the
		// employee just made, which is what makes the later delete of that employee fail.
		String user = "{\"userName\":\"t_u_" + suffix.toLowerCase() + "\",\"password\":\"" + Fixture.md5("secret1") + "\",\"empId\":\"" + empId + "\"}";
		assertEquals("0", send(admin, "insertUser", user));
		assertEquals("2", send(admin, "insertUser", user));
		// The name was sent in lower case but is looked up in upper case, so the lookup expects
		// the stored user name upper-cased.
		String userId = pick(post(admin, "/platformAction.do", "method", "getUserList"), "USER_NAME", "T_U_" + suffix, "USER_ID");
		// Proves the new account can log in before its end date is changed.
		Fixture.loginAs("T_U_" + suffix, "secret1");
		// An end date in the past expires the account, so the personal login from a fresh client
		// afterwards answers flag 1.
		assertEquals("0", send(admin, "updateUser", "{\"userId\":\"" + userId + "\",\"userName\":\"T_U_" + suffix
				+ "\",\"empId\":\"" + empId + "\",\"endDate\":\"2000-01-01\"}"));
		assertEquals("1", JSONObject.fromObject(post(newClient(), "/platformAction.do", "method", "personalLogin",
				"loginName", "T_U_" + suffix, "password", Fixture.md5("secret1"))).getString("flag"));

		// The employee is still referenced by the user, so the delete answers 2. A second employee
		// with no user is made to show that the delete itself works.
		assertEquals("2", flag(admin, "method", "delEmps", "ids", empId));
		assertEquals("0", send(admin, "saveEmp", "{\"empCode\":\"" + code + "_2\",\"empName\":\"李四\",\"email\":\"" + code + "_2@localhost\"}"));
		String spare = pick(post(admin, "/platformAction.do", "method", "getEmpList"), "EMP_CODE", code + "_2", "EMP_ID");
		assertEquals("0", flag(admin, "method", "delEmps", "ids", spare));
		// Once deleted, the employee no longer appears in the list, so pick answers null.
		assertEquals(null, pick(post(admin, "/platformAction.do", "method", "getEmpList"), "EMP_CODE", code + "_2", "EMP_ID"));
	}

	@Test
	public void orgsDepartmentsPostsAndAssignments() throws Exception {
		CloseableHttpClient admin = login();
		// saveOrgs is posted by hand here because the reply carries the new orgId, which send
		// would discard.
		HttpPost save = new HttpPost(BASE + "/hrAction.do?method=saveOrgs");
		save.setEntity(new StringEntity("{\"orgCode\":\"T_O_" + suffix + "\",\"orgName\":\"组织" + suffix + "\"}", ContentType.APPLICATION_JSON));
		CloseableHttpResponse resp = admin.execute(save);
		String orgId = JSONObject.fromObject(EntityUtils.toString(resp.getEntity(), "UTF-8")).getString("orgId");
		resp.close();
		// The same orgCode under another name is refused with 2, so organisations are unique by
		// code.
		assertEquals("2", send(admin, "saveOrgs", "{\"orgCode\":\"T_O_" + suffix + "\",\"orgName\":\"别名\"}"));
		assertEquals("0", send(admin, "updateOrgs", "{\"orgId\":\"" + orgId + "\",\"orgCode\":\"T_O_" + suffix
				+ "\",\"orgName\":\"组织改名" + suffix + "\"}"));
		assertEquals("组织改名" + suffix, one("select ORG_NAME from xip_pub_orgs where ORG_ID = ?", orgId));

		// -1 as upDeptId gives the department no parent department. The same body is sent twice to
		// get the duplicate refusal.
		String dept = "{\"deptCode\":\"D1\",\"deptName\":\"一部\",\"orgId\":\"" + orgId + "\",\"upDeptId\":\"-1\"}";
		assertEquals("0", send(admin, "saveDept", dept));
		assertEquals("2", send(admin, "saveDept", dept));
		assertEquals("0", send(admin, "saveDept", "{\"deptCode\":\"D2\",\"deptName\":\"二部\",\"orgId\":\"" + orgId + "\",\"upDeptId\":\"-1\"}"));
		String depts = post(admin, "/platformAction.do", "method", "getDeptList", "orgId", orgId);
		String deptId = pick(depts, "DEPT_CODE", "D1", "DEPT_ID");
		// D1 was saved first under the same parent, so D2 gets sibling sequence 2.
		assertEquals("2", one("select SEQ_UPDEPT from xip_pub_depts where ORG_ID = ? and DEPT_CODE = 'D2'", orgId));
		assertEquals("0", send(admin, "updateDepts", "{\"deptId\":\"" + deptId + "\",\"deptCode\":\"D1\",\"deptName\":\"一部改\",\"orgId\":\"" + orgId + "\"}"));
		assertEquals("一部改", pick(post(admin, "/platformAction.do", "method", "getDeptList", "orgId", orgId), "DEPT_CODE", "D1", "DEPT_NAME"));

		assertEquals("0", send(admin, "savePost", "{\"postCode\":\"P1\",\"postName\":\"岗一\",\"deptId\":\"" + deptId + "\"}"));
		String postId = pick(post(admin, "/platformAction.do", "method", "getPostList", "orgId", orgId, "deptId", deptId),
				"POST_CODE", "P1", "POST_ID");
		assertEquals("0", send(admin, "updatePost", "{\"postId\":\"" + postId + "\",\"postCode\":\"P1\",\"postName\":\"岗一改\",\"deptId\":\"" + deptId + "\"}"));
		// The department still holds post P1, so its delete is refused with 2.
		assertEquals("2", flag(admin, "method", "delDepts", "deptId", deptId));

		// saveEmgAsg takes an array of assignments. This one ties the admin's employee to the new
		// org, department and post.
		assertEquals("0", send(admin, "saveEmgAsg", "[{\"empId\":\"XIP_EMP_ADMIN\",\"orgId\":\"" + orgId + "\",\"deptId\":\"" + deptId
				+ "\",\"postId\":\"" + postId + "\"}]"));
		// The reply does not give the assignment id, so it is read from the table by post.
		String asgId = one("select ASG_ID from xip_pub_emp_asg where POST_ID = ?", postId);
		// The assignment still names the post, so the post cannot be deleted yet.
		assertEquals("2", flag(admin, "method", "delPosts", "postId", postId));
		// batchsaveEmgAsg uses upper-case column keys and updates by ASG_ID. The empty POST_ID is
		// stored as NULL and ENABLED becomes N, which detaches the post from the assignment.
		assertEquals("0", send(admin, "batchsaveEmgAsg", "{\"ASG_ID\":\"" + asgId + "\",\"EMP_ID\":\"XIP_EMP_ADMIN\",\"ORG_ID\":\""
				+ orgId + "\",\"DEPT_ID\":\"" + deptId + "\",\"POST_ID\":\"\",\"ENABLED\":\"N\"}"));
		assertEquals("N", one("select ENABLED from xip_pub_emp_asg where ASG_ID = ? and POST_ID is null", asgId));
		// With no assignment naming it, the post delete now succeeds.
		assertEquals("0", flag(admin, "method", "delPosts", "postId", postId));
		// The assignment still names the department through DEPT_ID, so the department is still
		// refused.
		assertEquals("2", flag(admin, "method", "delDepts", "deptId", deptId));
		assertEquals("0", flag(admin, "method", "delEmgAsg", "ids", asgId));
		// Only after the assignment is gone does the department delete succeed: assignment, then
		// post, then department.
		assertEquals("0", flag(admin, "method", "delDepts", "deptId", deptId));
		// D1 is matched with its quotes, so only an exact value counts and other text holding D1
		// does not.
		assertFalse(post(admin, "/platformAction.do", "method", "getDeptList", "orgId", orgId).contains("\"D1\""));
	}

	@Test
	public void userGrants() throws Exception {
		CloseableHttpClient admin = login();
		String userId = "T_G_" + suffix;
		// The user is made with a chosen id, so every grant below can name it without a lookup.
		Fixture.addUser(userId, "t_g_" + suffix, "secret1");
		String tree = "/userAuthoriseTreeCreateAction.do";

		// A direct function grant shows up in the user's granted tree. After delUserFun that tree
		// is an empty array.
		assertEquals("0", send(admin, "saveUserFun", "[{\"userId\":\"" + userId + "\",\"funId\":\"XIP_FT_EMP_LIST\"}]"));
		assertTrue(post(admin, tree, "method", "getUserFunTreeById", "userId", userId, "isGranted", "Y").contains("XIP_FT_EMP_LIST"));
		assertEquals("0", send(admin, "delUserFun", "[{\"userId\":\"" + userId + "\",\"funId\":\"XIP_FT_EMP_LIST\"}]"));
		assertEquals("[]", post(admin, tree, "method", "getUserFunTreeById", "userId", userId, "isGranted", "Y"));

		// The role grant shows both in the admin's role list and in the menu the user gets after
		// logging in, which includes XIP_FT_SYS_VAR from that role.
		assertEquals("0", send(admin, "saveUserRole", "[{\"userId\":\"" + userId + "\",\"roleId\":\"XIP_ROLE_USER\"}]"));
		assertTrue(post(admin, "/frameAction.do", "method", "getRolesByUserId", "userId", userId).contains("XIP_ROLE_USER"));
		String roleTree = post(Fixture.loginAs("t_g_" + suffix, "secret1"), "/frameAction.do", "method", "loadNavigatTree");
		assertTrue(roleTree, roleTree.contains("XIP_FT_SYS_VAR"));
		// delUserRole takes the user id in ids. The role list then reports a total of 0, matched
		// as raw text in its single-quoted form.
		assertEquals("0", flag(admin, "method", "delUserRole", "ids", userId));
		String noRoles = post(admin, "/frameAction.do", "method", "getRolesByUserId", "userId", userId);
		assertTrue(noRoles, noRoles.contains("'total':'0'"));

		assertEquals("0", send(admin, "saveOrgSec", "[{\"userId\":\"" + userId + "\",\"orgId\":\"XIP_ORG_1\"}]"));
		// The organisation-security list is searched by ORG_CODE XIP and must give back the
		// granted org id.
		assertEquals("XIP_ORG_1", pick(post(admin, "/platformAction.do", "method", "getSecOrgList", "targetId", userId),
				"ORG_CODE", "XIP", "ORG_ID"));
		assertEquals("0", flag(admin, "method", "delOrgSec", "ids", userId));
		assertEquals("[]", post(admin, "/platformAction.do", "method", "getSecOrgList", "targetId", userId));

		// Application security has no lookup here, so both the grant and its removal are checked
		// straight in the table.
		assertEquals("0", send(admin, "saveAppSec", "[{\"userId\":\"" + userId + "\",\"appId\":\"XIP_APP\"}]"));
		assertEquals("XIP_APP", one("select APP_ID from xip_pub_app_sec where USER_ID = ?", userId));
		assertEquals("0", flag(admin, "method", "delAppSec", "ids", userId));
		assertEquals("0", one("select count(*) from xip_pub_app_sec where USER_ID = ?", userId));
	}
}
