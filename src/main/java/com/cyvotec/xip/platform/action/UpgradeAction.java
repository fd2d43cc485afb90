/*
 * Spring controller at /upgradeAction.do for platform upgrades outside tenant mode. It lists
 * applications and their upgrade logs, reports version information, upgrades one application from
 * its package under xip/upgrade, and hands an uploaded WebBuilder package to a WebBuilder page.
 * executeUpgrade runs the same service sequence as the tenant upgrade but switches no tenant.
 * Before that, it marks WebBuilder as installed and sets xipDefaultDS as the default JNDI source.
 * Afterwards it reloads configuration and the WebBuilder system. Replies go through outPrint or an
 * equivalent write with line breaks removed.
 */
package com.cyvotec.xip.platform.action;

import com.wb.util.SysUtil;
import com.webbuilder.common.Main;
import com.webbuilder.common.Var;
import com.webbuilder.interact.MngTool;
import com.cyvotec.xip.framework.common.SessionVariable;
import com.cyvotec.xip.platform.service.UpgradeService;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.platform.util.XipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 平台升级Action
 */
@Controller
@RequestMapping("/upgradeAction.do")
public class UpgradeAction {

	private static Logger log = Logger.getLogger(UpgradeAction.class.getName());

	@Resource
	private UpgradeService upgradeService;

	/**
	 * Canonical-path containment test. The separator suffix stops "upgradeX" from matching
	 * "upgrade", and the directory itself is not inside itself.
	 */
	private static boolean isWithinDir(File dir, File file)
			throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(dirPath + File.separator);
	}

	/**
	 * Strips \n and \r (regular-expression patterns) so the text fits on one line, sends it as
	 * UTF-8 text/html and closes the writer. A null rData throws NullPointerException.
	 */
	protected static void outPrint(HttpServletResponse response, String rData) {
		rData = rData.replaceAll("\\n", "");
		rData = rData.replaceAll("\\r", "");
		response.setContentType("text/html;charset=utf-8");
		try {
			response.getWriter().write(rData);
			response.getWriter().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取应用升级日志
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=getApplUpgradeLogs")
	public void getApplUpgradeLogs(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String json = null;
		try {
			String appCode = request.getParameter("appCode");
			// A missing or empty appCode returns the empty grid shape without calling the service.
			if (appCode != null && !"".equals(appCode)) {
				json = upgradeService.getApplUpgradeLogs(appCode);
			} else {
				// 返回空组
				json = "{dataList:[],totalProperty:'0'}";
			}
		} catch (Exception e) {
			// The error is only logged, and the caller receives an empty list, so a failure looks
			// the same as having no logs.
			log.error(e.getMessage());
			// 返回空组
			json = "{dataList:[],totalProperty:'0'}";
		}
		outPrint(response, json);

	}

	/**
	 * 获取系统应用
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=getSysApps")
	public void getSysApps(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String json = null;
		try {
			json = upgradeService.getSysApps();
		} catch (Exception e) {
			log.error(e.getMessage());
			// 返回空组
			json = "{dataList:[],totalProperty:'0'}";
		}
		outPrint(response, json);

	}

	/**
	 * 获取当前应用版本
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=getVerConfigInfo")
	public void getVerConfigInfo(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// flag "0" is set first and each version entry is then copied in. If a step throws, flag
		// becomes "1" and msg holds the exception message.
		JSONObject obj = new JSONObject();
		try {
			String appCode = request.getParameter("appCode");
			obj.put("flag", "0");

			HashMap<String,String> verMap = PlatformUtil.getVerMap4App(appCode);
			Set set = verMap.keySet(); 
			Iterator it = set.iterator();
			while(it.hasNext()){
				String key = (String)it.next();
				String value = verMap.get(key);
				obj.put(key,value);
			}

		} catch (Exception e) {
			obj.put("flag", "1");
			obj.put("msg", e.getMessage());
		}
		outPrint(response, obj.toString());
	}

	/**
	 * 执行升级处理
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=executeUpgrade", method = RequestMethod.POST)
	public void executeUpgrade(HttpServletRequest request,
			HttpServletResponse response) {
		String json = null;
		@SuppressWarnings("unchecked")
		HashMap<String, String> sessionVars = (HashMap<String, String>) request
				.getSession().getAttribute(SessionVariable.XZ_SESSION_VARS);
		String language = SessionVariable.ZH;
		try {
			language = sessionVars.get(SessionVariable.language);
		} catch (Exception e) {
			language = SessionVariable.ZH;
		}

		try {
			String currentVer = request.getParameter("currentVer");
			String lastedVer = request.getParameter("lastedVer");
			String appId = request.getParameter("appId");
			String appCode = request.getParameter("appCode");
			String chkDDL = request.getParameter("chkDDL");
			String chkCRUD = request.getParameter("chkCRUD");
			String chkInitData = request.getParameter("chkInitData");
			String chkDiffData = request.getParameter("chkDiffData");
			String chkWB = request.getParameter("chkWB");

			// ===禁止WB安装向导
			Main.installed = true;
			// 设置默认数据源
			Var.set("server.jndi", "xipDefaultDS");
			// The same settings are written through a second Var class as well, which turns off
			// the install wizard and names xipDefaultDS as the default JNDI source.
			com.wb.common.Var.set("sys.service.allowInstall", false);
			com.wb.common.Var.set("sys.jndi.default", "xipDefaultDS");

			// 保存真实根路径
			String xipBase = request.getSession().getServletContext()
					.getRealPath(File.separator + "xip");

			// 组合升级包地址
			String basePath = xipBase.concat(File.separator + "upgrade")
					.concat(File.separator).concat(appCode);

			// 对应当前应用的升级包是否存在

			File f = new File(basePath);
			// Same containment check as in TenantAction: a missing package, or an appCode that
			// resolves outside xip/upgrade, stops the upgrade.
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

			// Compares the stored version with the target. If they are equal, the run ends with an
			// error reply.
			String cver = upgradeService.getCurrentVer(appId, lastedVer);
			if (cver.equals(lastedVer)) {
				if (SessionVariable.ZH.equalsIgnoreCase(language)) {
					throw new Exception("当前所选应用已经是最新版本，无须再执行升级处理！");
				} else {
					throw new Exception(
							"The selected application is already in the latest version !");
				}
			}
			currentVer = cver;
			// 保存升级参数
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Every parameter, plus the request and response, goes into one map that each service
			// step reads.
			map.put("xipBase", xipBase);
			map.put("cver", currentVer);
			map.put("tver", lastedVer);
			map.put("basePath", basePath);
			map.put("req", request);
			map.put("resp", response);
			map.put("appId", appId);
			map.put("appCode", appCode);
			map.put("chkDDL", chkDDL);
			map.put("chkCRUD", chkCRUD);
			map.put("chkInitData", chkInitData);
			map.put("chkDiffData", chkDiffData);
			map.put("chkWB", chkWB);

			// 执行表层同步
			upgradeService.syncWithModel(map);
			// 执行升级方法
			upgradeService.execUpgradeService(map);

			String upgradedLog = "===版本" + lastedVer;
			String upgradedEnLog = "===Version " + lastedVer;
			// 导入WB包
			if (SessionVariable.ZH.equalsIgnoreCase(language)) {
				log.info(upgradedLog + "导入WB6开始......");
			} else {
				log.info(upgradedEnLog + " start importing WB6......");
			}
			// The WebBuilder import and the diff import each run only when their flag is exactly
			// "1".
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

			// Configuration is reloaded only after the version is saved. The WebBuilder reload and
			// the system load follow at the end.
			PlatformUtil.initSystemVariables();
			PlatformUtil.loadFilterExclusion();
			PlatformUtil.loadXipConfig(request
					.getSession()
					.getServletContext()
					.getRealPath(
							File.separator + "WEB-INF" + File.separator
									+ "config.properties"));

			SysUtil.reload(3);
			MngTool.loadSystem(true);
			// This success message comes from getMessageFromFile, while the tenant flow uses
			// getMessage.
			json = "{'flag':'0','msg':'"
					+ XipUtil.getMessageFromFile("XIP_UPGRADE_SUCCESS", null)
					+ "'}";
		} catch (Exception e) {
			e.printStackTrace();
			String msg = e.getMessage();
			log.error(msg);
			if (msg == null) {
				msg = e.toString();
			}
			// Same escaping as the tenant flow, so the message fits inside the single-quoted JSON
			// text/html reply.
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
	 * 导入WB包
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=impWbPack", method = RequestMethod.POST)
	public void impWbPack(HttpServletRequest request,
			HttpServletResponse response) {
		DiskFileItemFactory factory = new DiskFileItemFactory();
		// Uploads smaller than 20 MB are kept in memory, and larger ones spill to XipTemp under
		// the web root.
		factory.setSizeThreshold(20 * 1024 * 1024); // 设置缓冲区大小，这里是20M
		factory.setRepository(new File(request
				.getSession()
				.getServletContext()
				.getRealPath(File.separator)
				.concat(File.separator).concat("XipTemp")));
		ServletFileUpload upload = new ServletFileUpload(factory); // 文件上传处理
		List items;
		try {
			// Each parsed item is stored as a request attribute under its field name, as an
			// InputStream, and the request is then forwarded to the WebBuilder main page. Because
			// the forward is inside the loop, it happens once per item.
			items = upload.parseRequest(request);
			Iterator it = items.iterator();
			while (it.hasNext()) {
				FileItem item = (FileItem) it.next();
				String name = item.getFieldName();
				InputStream is = item.getInputStream();
				request.setAttribute(name, is);
				try {
					request.getRequestDispatcher("main?xwl=13O5703A1GTK").forward(
							request, response);
				} catch (ServletException e) {
					e.printStackTrace();
				}
			}
			return ;
		} catch (FileUploadException e) {
			// A parse failure returns with no response body and no log entry.
			return ;
		} catch (IOException e) {
			e.printStackTrace();
			return ;
		}
	}

}
