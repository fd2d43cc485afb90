/*
 * Queries the read-only lookups of platformAction.do as the admin and checks the first row or a
 * known id of each JSON list against the seeded reference data. The second test shows how a
 * parameter value is picked by level. With no user-level row the platform row, TARGET_ID P, is
 * returned; a user-level row replaces it for PERSONAL_SET but not for AUTH_MODAL; an unknown code
 * gives an empty list. getUserList also drops a user once END_DATE has passed.
 */
package com.cyvotec.xip.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** Reference lookups of platformAction.do. */
public class ReferenceLookupTest extends XipTestSupport {

	private static JSONObject first(CloseableHttpClient client, String... fields) throws Exception {
		// An empty list throws on getJSONObject(0), so every call through first expects at least
		// one row.
		return JSONArray.fromObject(post(client, "/platformAction.do", fields)).getJSONObject(0);
	}

	@Test
	public void lookupsAnswerTheReferenceData() throws Exception {
		CloseableHttpClient admin = login();
		String business = "T_BIZ_" + UUID.randomUUID().toString().substring(0, 8);
		// The attribute goes straight into the table under a fresh business code, so getAttrList
		// for that code holds only this row.
		update("insert into xip_pub_attrs (ATTR_ID, BUSINESS_CODE, ATTR_CODE, ATTR_NAME, SEQ) values (UUID(), ?, 'COLOR', '颜色', 1)", business);

		assertEquals("USER", first(admin, "method", "getValueSetDtlList", "valueSetCode", "AUTH_MODAL_VS").getString("DTL_CODE"));
		assertEquals("ROLE", first(admin, "method", "getParamList", "paramCode", "AUTH_MODAL", "targetId", "P").getString("PARAM_VALUE"));
		assertEquals("XIP_ORG_1", first(admin, "method", "getSecOrgList", "targetId", "XIP_USER_ADMIN").getString("ORG_ID"));
		assertTrue(post(admin, "/platformAction.do", "method", "getUserList").contains("\"USER_ID\":\"XIP_USER_ADMIN\""));
		assertEquals("XIP_DEPT_1", first(admin, "method", "getDeptList", "orgId", "XIP_ORG_1").getString("DEPT_ID"));
		// An empty deptId still lists the organisation's posts.
		assertEquals("XIP_POST_1", first(admin, "method", "getPostList", "orgId", "XIP_ORG_1", "deptId", "").getString("POST_ID"));
		assertTrue(post(admin, "/platformAction.do", "method", "getEmpList").contains("\"EMP_ID\":\"XIP_EMP_ADMIN\""));
		assertEquals("颜色", first(admin, "method", "getAttrList", "businessCode", business).getString("ATTR_NAME"));
		String uuid = JSONObject.fromObject(post(admin, "/platformAction.do", "method", "getUUID")).getString("msg");
		// getUUID's msg must come back unchanged through UUID.fromString and toString, so it has
		// to be a lower-case canonical UUID.
		assertEquals(uuid, UUID.fromString(uuid).toString());
	}

	@Test
	public void parameterValueFollowsItsLevelAndUserListHoldsOnlyValidUsers() throws Exception {
		CloseableHttpClient admin = login();
		String userId = "T_REF_" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
		String personal = "{\"skin\":\"gray\"}";
		// With no user-level row yet, the value for this user falls back to the platform row.
		JSONObject fallback = first(admin, "method", "getParamList", "paramCode", "PERSONAL_SET", "targetId", userId);
		assertEquals("P", fallback.getString("TARGET_ID"));
		// One insert adds user-level rows for two parameters; the bound values fill the four
		// placeholders in order.
		update("insert into xip_platform_param_values (PARAM_VAL_ID, PARAM_CODE, VAL_LEVEL, TARGET_ID, PARAM_VALUE)"
				+ " values (UUID(), 'PERSONAL_SET', 'U', ?, ?), (UUID(), 'AUTH_MODAL', 'U', ?, 'USER')", userId, personal, userId);
		assertEquals(personal, first(admin, "method", "getParamList", "paramCode", "PERSONAL_SET", "targetId", userId).getString("PARAM_VALUE"));
		// AUTH_MODAL stays ROLE despite the user row, so its value is not resolved per user.
		assertEquals("ROLE", first(admin, "method", "getParamList", "paramCode", "AUTH_MODAL", "targetId", userId).getString("PARAM_VALUE"));
		assertEquals("[]", post(admin, "/platformAction.do", "method", "getParamList", "paramCode", "NO_SUCH_PARAM", "targetId", "P"));

		Fixture.addUser(userId, userId.toLowerCase(), "secret1");
		assertTrue(post(admin, "/platformAction.do", "method", "getUserList").contains(userId));
		// An END_DATE a day back makes the user invalid, and it leaves the list.
		update("update xip_pub_users set END_DATE = NOW() - INTERVAL 1 DAY where USER_ID = ?", userId);
		assertFalse(post(admin, "/platformAction.do", "method", "getUserList").contains(userId));
	}
}
