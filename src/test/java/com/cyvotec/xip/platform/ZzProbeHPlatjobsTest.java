package com.cyvotec.xip.platform;

import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;

public class ZzProbeHPlatjobsTest extends XipTestSupport {

	private static void p(CloseableHttpClient c, String path, String... f) throws Exception {
		String body;
		try {
			body = post(c, path, f);
		} catch (Exception e) {
			body = "EXC " + e;
		}
		if (body.length() > 1500) body = body.substring(0, 1500) + "...";
		System.out.println("PROBE " + path + " " + java.util.Arrays.toString(f) + "\n  => " + body);
	}

	@Test
	public void probe() throws Exception {
		CloseableHttpClient c = login();
		p(c, "/frameAction.do", "method", "loadNavigatTree");
		p(c, "/frameAction.do", "method", "loadNavigatorTree");
		p(c, "/frameAction.do", "method", "loadMenuTree");
		p(c, "/frameAction.do", "method", "getUserFavoriteFuntions", "userId", "XIP_USER_ADMIN");
		p(c, "/frameAction.do", "method", "getIcons", "iconType", "smallIcon");
		p(c, "/frameAction.do", "method", "getSysVariable");
		p(c, "/bootstrapMenu.do", "method", "loadBootstrapMenu");
		p(c, "/userAuthoriseTreeCreateAction.do", "method", "getUserFunTreeById", "userId", "XIP_USER_ADMIN", "isGranted", "Y");
		p(c, "/userAuthoriseTreeCreateAction.do", "method", "getUserFunTreeById", "userId", "XIP_USER_ADMIN", "isGranted", "N");
		p(c, "/userAuthoriseTreeCreateAction.do", "method", "getFunTreeForNone");
		p(c, "/protalHomeAction.do", "method", "getPortalHomeByUserId");
		p(c, "/frameAction.do", "method", "getRolesByUserId", "userId", "XIP_USER_ADMIN");
		p(c, "/platformAction.do", "method", "getValueSetDtlList", "valueSetCode", "AUTH_MODAL_VS");
		p(c, "/platformAction.do", "method", "getParamList", "paramCode", "AUTH_MODAL", "targetId", "P");
		p(c, "/platformAction.do", "method", "getSecOrgList", "targetId", "XIP_USER_ADMIN");
		p(c, "/platformAction.do", "method", "getUserList");
		p(c, "/platformAction.do", "method", "getDeptList", "orgId", "XIP_ORG_1");
		p(c, "/platformAction.do", "method", "getPostList", "orgId", "XIP_ORG_1", "deptId", "XIP_DEPT_1");
		p(c, "/platformAction.do", "method", "getEmpList");
		p(c, "/platformAction.do", "method", "getAttrList", "businessCode", "X");
		p(c, "/platformAction.do", "method", "getUUID");
		p(c, "/platformAction.do", "method", "getProperties");
		p(c, "/platformAction.do", "method", "getDataSources");
		p(c, "/platformAction.do", "method", "DateSourceConnectionTest", "driverClassName", "org.mariadb.jdbc.Driver", "url", "jdbc:mariadb://127.0.0.1:3306/xip", "username", "root", "password", "");
		p(c, "/platformAction.do", "method", "reloadSysParams");
		p(c, "/platformAction.do", "method", "reloadXipConfig");
		p(c, "/platformAction.do", "method", "openGodModal");
		p(c, "/platformAction.do", "method", "closeGodModal");
		p(c, "/platformAction.do", "method", "empCodeValidation", "empCode", "ADMIN");
		p(c, "/platformAction.do", "method", "outEmpCodeValidation", "outEmpCode", "ADMIN");
		p(c, "/platformAction.do", "method", "userNameValidation", "userName", "admin");
		p(c, "/platformAction.do", "method", "emailValidation", "email", "admin@localhost");
	}
}
