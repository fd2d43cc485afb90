/*
 * Declares upgrade operations driven by parameter maps: running upgrades, DDL or CRUD scripts and
 * packs, and syncing with a model. It also declares reads of the current version, system
 * applications and per-application upgrade logs as strings. Every method may throw a checked
 * exception.
 */
package com.cyvotec.xip.platform.service;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface UpgradeService {
	public void execUpgradeService(HashMap<String, Object> params) throws Exception;
	
	public String getCurrentVer(String userId, String pageSource) throws Exception;
	
	public void execDDLScript(HashMap<String, Object> params) throws Exception;
	
	public void execCRUDScript(HashMap<String, Object> params) throws Exception;
	
	public void execWbPack(HashMap<String, Object> params) throws Exception;

	public String getSysApps() throws Exception;
	
	public String getApplUpgradeLogs(String applId) throws Exception;
	
	public void syncWithModel(HashMap<String, Object> params) throws Exception;
	
	/**
	 * Takes the servlet request and response directly, so callers need an active web request to
	 * use it.
	 */
	public void impDiffData(String applId, HttpServletRequest request, HttpServletResponse response,
			HashMap<String, Object> argMap) throws Exception;
	
	public void modifyAppVersion(String applCode, String version) throws Exception;
	
}
