/*
 * Spring controller at /TenantAction.do that picks a handler from the "method" request parameter
 * and serves tenant-mode work. It can refresh tenant data, probe a tenant data source, install the
 * platform for a tenant, or upgrade one application for a tenant. The upgrade handler first points
 * XipSwitch at the chosen tenant and data source, runs the UpgradeService steps in a fixed order,
 * and then clears both switches on success and on failure. Each handler writes a small JSON text
 * straight to the response, where "flag" reports the outcome.
 */
package com.cyvotec.xip.platform.action;

import com.webbuilder.interact.MngTool;
import com.cyvotec.xip.framework.common.SessionVariable;
import com.cyvotec.xip.framework.common.XipTenant;
import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.framework.util.XipSwitch;
import com.cyvotec.xip.platform.service.PlatformService;
import com.cyvotec.xip.platform.service.UpgradeService;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.platform.util.TenantUtil;
import com.cyvotec.xip.platform.util.XipUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 控制租用模式的登录页面Action信息
 */
@Controller
@RequestMapping("/TenantAction.do")
public class TenantAction {

	/**
	 * The logger is created under UpgradeAction's class name, so this class's messages appear in
	 * that category.
	 */
	private static Logger log = Logger.getLogger(UpgradeAction.class
			.getName());

	@Resource
	private UpgradeService upgradeService;
	@Resource
	private PlatformService platformService;

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
	 * test. The trailing separator keeps a sibling such as "upgrade2" from matching "upgrade", and
	 * the directory itself does not count as inside it. For example, /x/upgrade/../conf becomes
	 * /x/conf and returns false.
	 */
	private static boolean isWithinDir(File dir, File file)
			throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(dirPath + File.separator);
	}

	/**
	 * 获取登录页面所需要的租用信息
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=CommonRedisHashMap")
	public void CommonRedisHashMap(HttpServletRequest request,
			HttpServletResponse response) {

		// Nothing is written to the response, and any value returned here is not used.
		TenantUtil.getTenantsFromDB();
	}

	/**
	 * 查询datasourceName 的名称
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=getDsNameForDbName")
	public void getDsNameForDbName(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String dsname = request.getParameter("dsname");
		// The second argument is fixed at true here, whereas getDNameValid takes it from the
		// request.
		Connection conn = TenantUtil.getTenantConn(dsname,
				true);
		Statement st = conn.createStatement();
		try {
			// The query is only a probe: it sends flag "0" if xip_pub_apps can be read through
			// this data source, and flag "1" on any exception.
			st.executeQuery("select * from xip_pub_apps");
			HashMap<String, String> result = new HashMap<String, String>();
			result.put("flag", "0");
			PlatformAction.outPrint(response, JSONUtil.Encode(result));
		} catch (Exception e) {
			HashMap<String, String> result = new HashMap<String, String>();
			result.put("flag", "1");
			PlatformAction.outPrint(response, JSONUtil.Encode(result));
		} finally {
			conn.close();
		}
	}

	/**
	 * 判断管理库是否存在
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=getDNameValid")
	public void getDNameValid(HttpServletRequest request,
			HttpServletResponse response) {
		String dsname = request.getParameter("dsname");
		String type = request.getParameter("type");
		Boolean boo;
		// Only the exact lowercase "true" selects true, so "TRUE" gives false. A missing type
		// parameter throws NullPointerException here, before the try block.
		if (type.equals("true"))
			boo = true;
		else
			boo = false;
		Connection conn;
		try {
			// The meaning is inverted: when a connection opens, the reply is flag "1" and msg
			// "false" (the name is taken). When the connection throws, the reply is flag "0" and
			// msg "true".
			conn = TenantUtil.getTenantConn(dsname,boo);
			conn.close();
			if (!(conn.equals(null))) {
				HashMap<String, String> result = new HashMap<String, String>();
				result.put("flag", "1");
				result.put("msg", "false");
				PlatformAction.outPrint(response, JSONUtil.Encode(result));
			}

		} catch (Exception e) {
			HashMap<String, String> result = new HashMap<String, String>();
			result.put("flag", "0");
			result.put("msg", "true");
			PlatformAction.outPrint(response, JSONUtil.Encode(result));
		}
	}

	/**
	 * 更新租用模式的平台
	 * 
	 * @param request
	 * @param response
	 */

	@RequestMapping(params = "method=TenantUpdate")
	public void TenantUpdate(HttpServletRequest request,
			HttpServletResponse response) {

		String json = null;
		@SuppressWarnings("unchecked")
		// 登录页面的语言
		HashMap<String, String> sessionVars = (HashMap<String, String>) request
				.getSession().getAttribute(SessionVariable.XZ_SESSION_VARS);
		String language = SessionVariable.ZH;
		try {
			// If there is no session map, get throws and the language falls back to ZH. If the map
			// lacks the key, language becomes null, equalsIgnoreCase(null) is false, and the
			// English messages are used.
			language = sessionVars.get(SessionVariable.language);
		} catch (Exception e) {
			language = SessionVariable.ZH;
		}

		try {

			String dsname = request.getParameter("dsname");
			String tenantid = request.getParameter("tenantid");
			String currentVer = request.getParameter("currentVer");
			String lastedVer = request.getParameter("lastedVer");
			String appId = request.getParameter("appId");
			String appCode = request.getParameter("appCode");
			String chkDDL = request.getParameter("chkDDL");
			String chkCRUD = request.getParameter("chkCRUD");
			String chkInitData = request.getParameter("chkInitData");
			String chkDiffData = request.getParameter("chkDiffData");
			String chkWB = request.getParameter("chkWB");

			// The tenant and data source are set before any service call, so every UpgradeService
			// step below works against this tenant.
			XipTenant tenant = TenantUtil.getTenantWithId(tenantid);
			XipSwitch.setCurrTenant(tenant);
			XipSwitch.setDataSourceType(dsname);

			// 保存真实根路径
			String xipBase = request
					.getSession()
					.getServletContext()
					.getRealPath(File.separator + "xip");
			// 组合升级包地址
			String basePath = xipBase.concat(File.separator + "upgrade")
					.concat(File.separator).concat(appCode);
			// 对应当前应用的升级包是否存在
			File f = new File(basePath);
			// Rejects a missing package and any appCode that resolves outside xip/upgrade. For
			// example, "../conf" escapes the folder and gets the same "not found" message.
			if (!f.exists()
					|| !isWithinDir(new File(xipBase, "upgrade"), f)) {
				if (SessionVariable.ZH.equalsIgnoreCase(language)) {
					throw new Exception("当前系统程序文件中未检测到应用编码为【"
							+ appCode + "】的升级文件,请确认!");
				} else {
					throw new Exception(
							"The upgrade program was interrupted with the file named 【"
									+ appCode + "】 does not exist !");
				}
			}
			// 获取当前应用版本号[返回:当前应用版本号/当前应用最新版本号]
			String cver = upgradeService.getCurrentVer(appId, lastedVer);
			// If the stored version already equals the target, the run stops before anything is
			// changed.
			if (cver.equals(lastedVer)) {
				if (SessionVariable.ZH.equalsIgnoreCase(language)) {
					throw new Exception("当前所选应用已经是最新版本，无须再执行升级处理！");
				} else {
					throw new Exception(
							"The selected application is already in the latest version !");
				}
			}
			// The version sent by the client is replaced with the server's own value before it
			// goes into the map.
			currentVer = cver;
			// 保存升级参数
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The map carries the request, the response and every option into each service call,
			// and later steps read values back from it, such as chkWB.
			map.put("xipBase", xipBase);
			// 版本号
			map.put("cver", currentVer);
			map.put("tver", lastedVer);
			map.put("basePath", basePath);
			// 参数
			map.put("req", request);
			// 系统返回参数
			map.put("resp", response);
			// 应用id
			map.put("appId", appId);
			// 当前应用编码
			map.put("appCode", appCode);
			// 执行表层同步
			map.put("chkDDL", chkDDL);
			// 执行数据层同步
			map.put("chkCRUD", chkCRUD);
			// 执行增量数据同步
			map.put("chkInitData", chkInitData);
			// 执行差异数据
			map.put("chkDiffData", chkDiffData);
			// 执行WB包数据
			map.put("chkWB", chkWB);
			// 执行数据层同步
			upgradeService.syncWithModel(map);
			String upgradedLog = "===版本" + lastedVer;
			String upgradedEnLog = "===Version " + lastedVer;
			// 执行升级方法
			upgradeService.execUpgradeService(map);
			// 导入WB包
			if (SessionVariable.ZH.equalsIgnoreCase(language)) {
				log.info(upgradedLog + "导入WB6开始......");
			} else {
				log.info(upgradedEnLog + " start importing WB6......");
			}
			// Only the exact string "1" enables this step. The WebBuilder system is loaded before
			// the package is imported.
			if ("1".equals(map.get("chkWB"))) {
				MngTool.loadSystem(true);
				upgradeService.execWbPack(map);
			}
			if (SessionVariable.ZH.equalsIgnoreCase(language)) {
				log.info(upgradedLog + "导入WB6结束......");
				log.info(upgradedLog + "导入平台差异开始......");
			} else {
				log.info(upgradedEnLog + " import WB6 finished......");
				log.info(upgradedEnLog
						+ " start importing differentiation script of platform......");
			}
			// 执行平台差异
			if ("1".equals(map.get("chkDiffData"))) {
				upgradeService.impDiffData(basePath, request, response, map);
			}
			if (SessionVariable.ZH.equalsIgnoreCase(language)) {
				log.info(upgradedLog + "导入平台差异结束......");
			} else {
				log.info(upgradedEnLog
						+ " import differentiation script of platform finished......");
			}
			// 修改应用版本号
			upgradeService.modifyAppVersion(appId, lastedVer);
			// 租户的升级完成：后续(系统参数等)回到平台自己的租户与数据源
			XipSwitch.clearCurrTenat();
			XipSwitch.clearDataSourceType();

			// System variables, filter exclusions and WEB-INF/config.properties are reloaded after
			// the switches are cleared, so they load for the platform itself.
			PlatformUtil.initSystemVariables();
			PlatformUtil.loadFilterExclusion();
			PlatformUtil.loadXipConfig(request
					.getSession()
					.getServletContext()
					.getRealPath(
							File.separator + "WEB-INF" + File.separator
									+ "config.properties"));

			// The success JSON uses single quotes, and the message text is inserted as it is.
			json = "{'flag':'0','msg':'"
					+ XipUtil.getMessage("XIP_UPGRADE_SUCCESS", null) + "'}";

		} catch (Exception e) {
			// The switches are also cleared on failure, so the thread does not keep pointing at
			// the tenant.
			XipSwitch.clearCurrTenat();
			XipSwitch.clearDataSourceType();
			e.printStackTrace();
			String msg = e.getMessage();
			log.error(msg);
			if (msg == null) {
				msg = e.toString();
			}
			msg = msg.replace("\n", "").replace("\t", "").replace("\r", "")
					.replace("\\", "\\\\").replace("'", "\\'")
					.replace("<", "\\u003c").replace(">", "\\u003e")
					.replace("&", "\\u0026");
			json = "{'flag':'1','msg':'" + msg + "'}";
		}
		response.setContentType("text/html;charset=utf-8");
		try {
			response.getWriter().write(json);
			response.getWriter().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 租用模式用空库安装平台
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=tenantSetUp")
	public void tenantSetUp(HttpServletRequest request,
			HttpServletResponse response) {
		String tenantId = request.getParameter("tenantId");
		Connection conn = null;
		Statement xipSt = null;
		try {
			// The whole install is left to TenantUtil.setup. On failure, the message is followed
			// by the exception's toString, so the class name and detail reach the client.
			TenantUtil.setup(request, response, tenantId);
			HashMap<String, String> result = new HashMap<String, String>();
			result.put("flag", "0");
			result.put("msg", XipUtil.getMessage("XIP_INSTALL_SUCCESS", null));
			PlatformAction.outPrint(response, JSONUtil.Encode(result));
		} catch (Exception e) {
			HashMap<String, String> result = new HashMap<String, String>();
			result.put("flag", "1");
			result.put("msg",
					XipUtil.getMessage("XIP_INSTALL_FAILURE", null) + e);
			PlatformAction.outPrint(response, JSONUtil.Encode(result));
		}
	}

}
