/*
 * Reads and writes application version data through plain maps: version lookup by app group code,
 * version update, adding, deleting and listing upgrade logs per app, adding and updating modules,
 * and listing applications.
 */
package com.cyvotec.xip.platform.mapper;

import java.util.HashMap;
import java.util.List;

public interface UpgradeMapper {
	public void delUpgradeLogs(HashMap<String,String> delPrams);

	public String getApplVer(String appGroupCode);

	public void addLog(HashMap<String,Object> logPrams);

	public void updateAppVer(HashMap<String,String> prams);

	public void addWbModule(HashMap<String, Object> prams);

	public void updWbModule(HashMap<String, Object> prams);
	
	/**
	 * 获取应用信息
	 */
	public List<HashMap<String,String>> getSysApps();

	public List<HashMap<String,String>> getApplUpgradeLogs(String appId);
}
