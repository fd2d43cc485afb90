/*
 * Checks what a logged-in client is served for navigation and the portal, and how the AUTH_MODAL
 * platform parameter decides whether menus come from roles or from per-user function grants. The
 * first test reads each menu and portal endpoint as the admin and asserts the first item or a
 * known entry; it also creates a throwaway icon file to see it listed. The second test switches
 * AUTH_MODAL to USER, asks the server to reload its parameters, and resets both in finally so
 * later tests see ROLE mode.
 */
package com.cyvotec.xip.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.UUID;

import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** Menus and portal; AUTH_MODAL by role or by user. */
public class MenuPortalTest extends XipTestSupport {

	@Test
	public void adminGetsMenusDesktopAndPortal() throws Exception {
		CloseableHttpClient admin = login();
		// loadNavigatTree answers a flat array whose first row is XIP_FT_SYS. The URL is matched
		// as text in the serialised rows.
		JSONArray rows = JSONArray.fromObject(post(admin, "/frameAction.do", "method", "loadNavigatTree"));
		assertEquals("XIP_FT_SYS", rows.getJSONObject(0).getString("MNU_ID"));
		assertTrue(rows.toString(), rows.toString().contains("\"URL\":\"/platformAction.do?method=getEmpList\""));

		// loadNavigatorTree nests items under children and keys them by fun_id.
		JSONArray navigator = JSONArray.fromObject(post(admin, "/frameAction.do", "method", "loadNavigatorTree"));
		assertEquals("XIP_FUN_USER_LIST", navigator.getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("fun_id"));
		String menu = post(admin, "/frameAction.do", "method", "loadMenuTree");
		// loadMenuTree answers script-style text with unquoted keys and single quotes, so it is
		// checked as a string.
		assertTrue(menu, menu.startsWith("[{text:'系统管理'") && menu.contains("fun_id:'XIP_FUN_SYS_VAR'"));
		String bootstrap = post(admin, "/bootstrapMenu.do", "method", "loadBootstrapMenu");
		assertTrue(bootstrap, bootstrap.contains("menuClick(this,\"/frameAction.do?method=getSysVariable\")"));

		JSONObject favourites = JSONObject.fromObject(post(admin, "/frameAction.do",
				"method", "getUserFavoriteFuntions", "userId", "XIP_USER_ADMIN"));
		JSONObject shortcut = favourites.getJSONArray("rows").getJSONObject(0);
		// Favourite URLs and icons come back prefixed with /xip, unlike the menu URLs above.
		assertEquals("/xip/frameAction.do?method=getSysVariable", shortcut.getString("URL"));
		assertEquals("/xip/pub/uip/common/icon/commonDesk.png", shortcut.getString("LARGEICON"));

		JSONObject vars = JSONObject.fromObject(post(admin, "/frameAction.do", "method", "getSysVariable"));
		assertEquals("ROLE", vars.getString("AUTH_MODAL"));
		// The system variables include AUTH_MODAL, which is ROLE by default, but leave out
		// MAIL_PASSWORD.
		assertFalse(vars.containsKey("MAIL_PASSWORD"));

		JSONObject portal = JSONObject.fromObject(post(admin, "/protalHomeAction.do", "method", "getPortalHomeByUserId"));
		// The portal nests rows, then columns, then portlets; the first portlet targets the
		// system-variable page.
		assertEquals("/frameAction.do?method=getSysVariable", portal.getJSONArray("rows").getJSONObject(0)
				.getJSONArray("columns").getJSONObject(0).getJSONArray("portlets").getJSONObject(0).getString("widgetTarget"));

		JSONArray funTree = JSONArray.fromObject(post(admin, "/userAuthoriseTreeCreateAction.do", "method", "getFunTreeForNone"));
		assertEquals("XIP_FT_USER_LIST", funTree.getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("id"));
		// With isGranted N the tree lists functions not granted to the admin user directly;
		// XIP_FT_USER_LIST is among them.
		String ungranted = post(admin, "/userAuthoriseTreeCreateAction.do",
				"method", "getUserFunTreeById", "userId", "XIP_USER_ADMIN", "isGranted", "N");
		assertTrue(ungranted, ungranted.contains("XIP_FT_USER_LIST"));

		// The icon listing reads this folder on disk relative to the working directory, so a
		// uniquely named file is written there.
		File dir = new File("src/main/webapp/pub/uip/common/image");
		File icon = new File(dir, "test_icon_" + UUID.randomUUID() + ".png");
		// mkdirs answers true only when it created the folder. That flag decides whether cleanup
		// also removes folders.
		boolean made = dir.mkdirs();
		try {
			icon.createNewFile();
			JSONObject icons = JSONObject.fromObject(post(admin, "/frameAction.do", "method", "getIcons", "iconType", "smallIcon"));
			assertTrue(icons.toString(), icons.getJSONArray("rows").toString().contains("/xip/pub/uip/common/image/" + icon.getName()));
		} finally {
			icon.delete();
			if (made) {
				// File.delete removes only empty folders, so any parent that already held other
				// files stays.
				new File("src/main/webapp/pub/uip/common/image").delete();
				new File("src/main/webapp/pub/uip/common").delete();
				new File("src/main/webapp/pub/uip").delete();
				new File("src/main/webapp/pub").delete();
			}
		}
	}

	@Test
	public void authModalPicksRoleOrUserGrants() throws Exception {
		String suffix = UUID.randomUUID().toString().substring(0, 8);
		String userId = "T_AM_" + suffix;
		Fixture.addUser(userId, "t_am_" + suffix, "secret1");
		// The user gets XIP_ROLE_USER through a role and XIP_FT_USER_LIST through a direct grant
		// of type U, so the two modes give different menus.
		Fixture.addUserRole(userId, "XIP_ROLE_USER", "Y");
		update("insert into xip_pub_user_funs (USER_FUN_ID, USER_ID, FUN_ID, TYPE) values (UUID(), ?, 'XIP_FT_USER_LIST', 'U')", userId);
		String newcomer = "T_AM_NEW_" + suffix;

		String byRole = post(Fixture.loginAs("t_am_" + suffix, "secret1"), "/frameAction.do", "method", "loadNavigatTree");
		// ROLE mode shows the role's functions and ignores the direct grant.
		assertTrue(byRole, byRole.contains("XIP_FT_SYS_VAR") && !byRole.contains("XIP_FT_USER_LIST"));

		CloseableHttpClient admin = login();
		Fixture.setPlatformParam("AUTH_MODAL", "USER");
		// The stored parameter only takes effect once the server reloads it.
		post(admin, "/platformAction.do", "method", "reloadSysParams");
		try {
			String byUser = post(Fixture.loginAs("t_am_" + suffix, "secret1"), "/frameAction.do", "method", "loadNavigatTree");
			assertTrue(byUser, byUser.contains("XIP_FT_USER_LIST") && !byUser.contains("XIP_FT_SYS_VAR"));
			// newcomer has no user row. In USER mode defaultUserRoleFun gives it the default
			// function grant and no role.
			post(admin, "/platformAction.do", "method", "defaultUserRoleFun", "userId", newcomer);
		} finally {
			// Null clears the parameter back to its default, which the reload then applies.
			Fixture.setPlatformParam("AUTH_MODAL", null);
			post(admin, "/platformAction.do", "method", "reloadSysParams");
		}
		assertEquals("XIP_FT_SYS_VAR", one("select FUN_ID from xip_pub_user_funs where USER_ID = ?", newcomer));
		assertEquals("0", one("select count(*) from xip_pub_user_roles where USER_ID = ?", newcomer));

		// Run again in ROLE mode, the same call adds the default role XIP_ROLE_USER.
		post(admin, "/platformAction.do", "method", "defaultUserRoleFun", "userId", newcomer);
		assertEquals("XIP_ROLE_USER", one("select ROLE_ID from xip_pub_user_roles where USER_ID = ?", newcomer));
	}
}
