/*
 * Exercises menu-group editing through menuGroupEgisAction.do and checks each change in
 * xip_pub_mnu_group_tree. A group is made by copying an existing one into a new role, and the new
 * group id is read from that role's row. Items are then added with saveMenuGroup, removed with
 * deleteMenuFuncById, and pushed from one role's group to another's with syncRole. This endpoint
 * answers flag 1 on success, which call asserts before returning msg.
 */
package com.cyvotec.xip.platform;

import static org.junit.Assert.assertEquals;

import java.util.UUID;

import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;

import net.sf.json.JSONObject;

/** Menu groups through menuGroupEgisAction.do. */
public class MenuGroupTest extends XipTestSupport {

	private final String suffix = UUID.randomUUID().toString().substring(0, 8).toUpperCase();

	private static String call(CloseableHttpClient admin, String... fields) throws Exception {
		JSONObject json = JSONObject.fromObject(post(admin, "/menuGroupEgisAction.do", fields));
		// On failure the whole reply becomes the assertion message.
		assertEquals(json.toString(), "1", json.getString("flag"));
		return json.getString("msg");
	}

	/** Copies a menu group into a new role and answers the new role's group id. */
	private static String copy(CloseableHttpClient admin, String fromGroup, String roleCode) throws Exception {
		// newRoleCode must be new each run, so callers pass codes carrying the suffix. The role
		// row is the only link to the copied group.
		call(admin, "method", "copyMenuGroup", "menuGroupId", fromGroup, "newRoleCode", roleCode,
				"newRoleName", "复制" + roleCode, "newRoleDesc", "test", "newRoleEnable", "Y");
		return one("select MNU_GROUP_ID from xip_pub_roles where ROLE_CODE = ?", roleCode);
	}

	private static String items(String groupId) throws Exception {
		// The count comes back as a string, so comparisons below are string against string.
		return one("select count(*) from xip_pub_mnu_group_tree where MNU_GROUP_ID = ?", groupId);
	}

	private static String item(String groupId, String funTreeId, String column) throws Exception {
		// The column name is inserted as SQL text, while the group and function ids are bound
		// parameters. The result is null when the group has no row for that function.
		return one("select " + column + " from xip_pub_mnu_group_tree where MNU_GROUP_ID = ? and FUN_TREE_ID = ?",
				groupId, funTreeId);
	}

	@Test
	public void groupIsCopiedFilledTrimmedAndSynced() throws Exception {
		CloseableHttpClient admin = login();
		String full = copy(admin, "XIP_MNU_GROUP_ADMIN", "T_MG_A_" + suffix);
		// A copy of the admin group has as many rows as its source, and its links are rebuilt
		// inside the copy: the top item keeps parent -1, and its child points at the copy's own
		// XIP_FT_SYS row.
		assertEquals(items("XIP_MNU_GROUP_ADMIN"), items(full));
		assertEquals("-1", item(full, "XIP_FT_SYS", "MNU_UP_ID"));
		assertEquals(item(full, "XIP_FT_SYS", "MNU_ID"), item(full, "XIP_FT_SYS_VAR", "MNU_UP_ID"));

		String empty = copy(admin, "XIP_MNU_GROUP_USER", "T_MG_B_" + suffix);
		// The user group copies to an empty group.
		assertEquals("0", items(empty));
		// Adding XIP_FT_SYS at the top, parent -1, brings its direct children with it.
		call(admin, "method", "saveMenuGroup", "srcId", "XIP_FT_SYS", "menuGroupId", empty, "parentId", "-1", "orderIndex", "1");
		// Expected size is the direct children of XIP_FT_SYS in the function tree plus one for
		// XIP_FT_SYS itself; with 3 children the group ends with 4 rows.
		int filled = Integer.parseInt(one("select count(*) + 1 from xip_pub_fun_tree where UP_ID = 'XIP_FT_SYS'"));
		assertEquals(String.valueOf(filled), items(empty));
		assertEquals(item(empty, "XIP_FT_SYS", "MNU_ID"), item(empty, "XIP_FT_USER_LIST", "MNU_UP_ID"));

		// Deleting one leaf removes exactly one row.
		call(admin, "method", "deleteMenuFuncById", "menuFuncId", item(empty, "XIP_FT_EMP_LIST", "MNU_ID"));
		assertEquals(String.valueOf(filled - 1), items(empty));

		String fullRole = one("select ROLE_ID from xip_pub_roles where MNU_GROUP_ID = ?", full);
		String emptyRole = one("select ROLE_ID from xip_pub_roles where MNU_GROUP_ID = ?", empty);
		// syncRole makes the target group match the source: full ends with the same count, loses
		// XIP_FT_EMP_LIST, and keeps its parent link inside itself.
		call(admin, "method", "syncRole", "sourceRole", emptyRole, "syncRole", fullRole);
		assertEquals(String.valueOf(filled - 1), items(full));
		assertEquals(null, item(full, "XIP_FT_EMP_LIST", "MNU_ID"));
		assertEquals(item(full, "XIP_FT_SYS", "MNU_ID"), item(full, "XIP_FT_SYS_VAR", "MNU_UP_ID"));

		// Deleting the top item removes its children too, leaving the group empty.
		call(admin, "method", "deleteMenuFuncById", "menuFuncId", item(empty, "XIP_FT_SYS", "MNU_ID"));
		assertEquals("0", items(empty));
	}

	@Test
	public void droppingBeforeATopItemMovesOnlyTheItemsOfThatGroup() throws Exception {
		CloseableHttpClient admin = login();
		String target = copy(admin, "XIP_MNU_GROUP_ADMIN", "T_MG_C_" + suffix);
		String other = copy(admin, "XIP_MNU_GROUP_ADMIN", "T_MG_D_" + suffix);
		// Dropping XIP_FT_SYS_VAR before position 1 at the top makes it the first top item in the
		// target, which pushes XIP_FT_SYS from order 1 to 2.
		call(admin, "method", "saveMenuGroup", "srcId", "XIP_FT_SYS_VAR", "menuGroupId", target,
				"parentId", "-1", "dropPosition", "before", "orderIndex", "1");
		assertEquals("2", one("select NODE_ORDER from xip_pub_mnu_group_tree"
				+ " where MNU_GROUP_ID = ? and FUN_TREE_ID = 'XIP_FT_SYS'", target));
		// MNU_UP_ID -1 picks the new top-level row, since the group also holds XIP_FT_SYS_VAR
		// under XIP_FT_SYS.
		assertEquals("1", one("select NODE_ORDER from xip_pub_mnu_group_tree"
				+ " where MNU_GROUP_ID = ? and MNU_UP_ID = '-1' and FUN_TREE_ID = 'XIP_FT_SYS_VAR'", target));
		// The other copy of the same source keeps order 1, so the shift stays inside the target
		// group.
		assertEquals("1", item(other, "XIP_FT_SYS", "NODE_ORDER"));
	}
}
