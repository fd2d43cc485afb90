/*
 * Logs in as freshly made users to check role switching, self-service password changes and the
 * password rules. newUser makes a user whose id is the upper-cased login name, with a fixed
 * starting password. Each later step depends on the previous password change having taken effect,
 * which is shown by logging in with the new one. Platform parameters set by a test are cleared in
 * finally so the rules do not carry into other tests.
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

/** Role switch and own password; the password rules of SystemDaoImpl (strength, old password, expiry). */
public class RoleAndPasswordTest extends XipTestSupport {

	private static String newUser(String tag) throws Exception {
		// The login name is lower case with a random part; the user id is the same text
		// upper-cased.
		String name = "t_" + tag + "_" + UUID.randomUUID().toString().substring(0, 8);
		Fixture.addUser(name.toUpperCase(), name, "secret1");
		return name;
	}

	private static String flagOf(String body) {
		return JSONObject.fromObject(body).getString("flag");
	}

	@Test
	public void userSwitchesRoleAndChangesOwnPassword() throws Exception {
		String name = newUser("rs");
		String userId = name.toUpperCase();
		// Two roles are given, ADMIN marked default with Y and USER not, so the session starts
		// with the admin menu.
		Fixture.addUserRole(userId, "XIP_ROLE_ADMIN", "Y");
		Fixture.addUserRole(userId, "XIP_ROLE_USER", "N");
		CloseableHttpClient client = Fixture.loginAs(name, "secret1");

		JSONArray roles = JSONObject.fromObject(post(client, "/frameAction.do", "method", "getRolesByUserId", "userId", userId))
				.getJSONArray("rows");
		// The default role is listed first.
		assertEquals("XIP_ROLE_ADMIN", roles.getJSONObject(0).getString("roleId"));
		assertEquals(2, roles.size());
		assertTrue(post(client, "/frameAction.do", "method", "loadNavigatTree").contains("XIP_FT_USER_LIST"));

		// saveDefaultRole answers flag 1 and moves the default mark to USER, and the same
		// session's next menu is the user role's.
		assertEquals("1", flagOf(post(client, "/frameAction.do", "method", "saveDefaultRole", "roleId", "XIP_ROLE_USER")));
		assertEquals("XIP_ROLE_USER", one("select ROLE_ID from xip_pub_user_roles where USER_ID = ? and ISDEFAUT = 'Y'", userId));
		String userMenu = post(client, "/frameAction.do", "method", "loadMenuTree");
		assertTrue(userMenu, userMenu.contains("XIP_FUN_SYS_VAR") && !userMenu.contains("XIP_FUN_USER_LIST"));

		// switchRole back to ADMIN restores the admin menu without a new login.
		assertEquals("1", flagOf(post(client, "/frameAction.do", "method", "switchRole",
				"roleId", "XIP_ROLE_ADMIN", "roleCode", "ADMIN", "roleName", "系统管理员")));
		assertTrue(post(client, "/frameAction.do", "method", "loadNavigatTree").contains("XIP_FT_USER_LIST"));

		// modifyUserPassword checks oldPwd. On success it answers flag 1 and sends the client to
		// the login page.
		JSONObject changed = JSONObject.fromObject(post(client, "/frameAction.do",
				"method", "modifyUserPassword", "oldPwd", "secret1", "password", "secret22"));
		assertEquals("1", changed.getString("flag"));
		assertTrue(changed.getString("logoutUrl").endsWith("/xip/login/login.jsp"));
		// modifyPassword needs no old password and points on to the main page.
		JSONObject again = JSONObject.fromObject(post(Fixture.loginAs(name, "secret22"), "/frameAction.do",
				"method", "modifyPassword", "password", "secret333"));
		assertEquals("/frame/main.jsp", again.getString("url"));
		Fixture.loginAs(name, "secret333");
	}

	@Test
	public void newPasswordMustBeLongEnoughMixedAndFollowTheOldOne() throws Exception {
		String name = newUser("pw");
		CloseableHttpClient client = Fixture.loginAs(name, "secret1");

		JSONObject wrongOld = JSONObject.fromObject(post(client, "/frameAction.do",
				"method", "modifyUserPassword", "oldPwd", "nosuch", "password", "secret2"));
		// A wrong old password answers flag 2, with a message naming the original password.
		assertEquals("2", wrongOld.getString("flag"));
		assertTrue(wrongOld.getString("msg"), wrongOld.getString("msg").contains("原密码"));

		// Four characters fail the five-character minimum.
		JSONObject tooShort = JSONObject.fromObject(post(client, "/frameAction.do", "method", "modifyPassword", "password", "a1b2"));
		assertTrue(tooShort.getString("msg"), tooShort.getString("msg").contains("长度不足5位"));
		// isValidPassword N skips the strength rules, so the same short password is accepted.
		assertEquals("1", flagOf(post(client, "/frameAction.do", "method", "modifyUserPassword",
				"oldPwd", "secret1", "password", "a1b2", "isValidPassword", "N")));

		// With PW_INCLUDE_CHAR Y, letters alone are refused and a mix of letters and digits is
		// accepted.
		Fixture.setPlatformParam("PW_INCLUDE_CHAR", "Y");
		try {
			JSONObject lettersOnly = JSONObject.fromObject(post(client, "/frameAction.do", "method", "modifyPassword", "password", "abcdefg"));
			assertTrue(lettersOnly.getString("msg"), lettersOnly.getString("msg").contains("须包含字母和数字"));
			assertEquals("1", flagOf(post(client, "/frameAction.do", "method", "modifyPassword", "password", "abc1234")));
		} finally {
			Fixture.setPlatformParam("PW_INCLUDE_CHAR", null);
		}
		// The last accepted password must now work.
		Fixture.loginAs(name, "abc1234");
	}

	@Test
	public void passwordOlderThanTheTermSendsTheLoginToTheChangePage() throws Exception {
		String stale = newUser("old");
		String fresh = newUser("new");
		Fixture.addUserRole(stale.toUpperCase(), "XIP_ROLE_USER", "Y");
		Fixture.addUserRole(fresh.toUpperCase(), "XIP_ROLE_USER", "Y");
		// The test relies on a PW_TERM of 1 covering a 20-day-old password but not a 40-day-old
		// one.
		update("update xip_pub_users set LAST_CHG_PWD_DATE = NOW() - INTERVAL 40 DAY where USER_ID = ?", stale.toUpperCase());
		update("update xip_pub_users set LAST_CHG_PWD_DATE = NOW() - INTERVAL 20 DAY where USER_ID = ?", fresh.toUpperCase());
		String staleUrl;
		String freshUrl;
		Fixture.setPlatformParam("PW_TERM", "1");
		try {
			staleUrl = loginUrl(stale, "secret1");
			freshUrl = loginUrl(fresh, "secret1");
		} finally {
			Fixture.setPlatformParam("PW_TERM", null);
		}
		// Only the stale login's url carries this xwl value.
		assertTrue(staleUrl, staleUrl.contains("xwl=23WNUSJRZOSI"));
		assertFalse(freshUrl, freshUrl.contains("xwl=23WNUSJRZOSI"));
		// Once PW_TERM is cleared, the same stale user logs in normally, so there is no expiry by
		// default.
		assertFalse(loginUrl(stale, "secret1").contains("xwl=23WNUSJRZOSI"));
	}

	/**
	 * Logs in from a new client with the hashed password and returns the url the reply points to.
	 */
	private static String loginUrl(String name, String password) throws Exception {
		return JSONObject.fromObject(post(newClient(), "/platformAction.do", "method", "personalLogin",
				"loginName", name, "password", Fixture.md5(password))).getString("url");
	}
}
