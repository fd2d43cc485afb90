package com.cyvotec.xip.platform.dao;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 系统在线升级服务数据访问操作
 * 
 */
public interface UpgradeServiceDAO {
	/**
	 * 删除升级日志表（xip_upgrade_logs）中日志内容，根据当前版本和指定的应用编码。
	 * 
	 * @param appCode 应用编码，根据此参数值只删除此应用编码所属的日志记录。
	 * @param currentVer 本地版本
	 * @throws Exception
	 */
	public void delUpgradeLogs(String currentVer, String appCode) throws Exception;

	/**
	 * 获取指定应用的今早版本号。
	 * 
	 * @param appId 应用编码
	 * @return 返回应用当前版本
	 * @throws Exception
	 */
	public String getApplVersion(String appId) throws Exception;

	/**
	 * 执行数据库结构变动。
	 * 
	 * @param diffObjPath
	 *            指定的存放数据库结构差量SQL脚本的文件。
	 * @throws Exception
	 */
	public void execDbDiffObj(String diffObjPath) throws Exception;

	/**
	 * 导入表数据。该方法会先按照表信息删除数据，然后导入json文件中的数据到对应的表。
	 * 
	 * @param tbMap 需要导入的表信息，key为指定表的排序号，value是表名称。
	 * @param orders 需要导入的表的排序号。
	 * @param baseDir 数据文件所在目录，文件名为“排序号.表名称.json”。
	 * @throws Exception
	 */
	public void impInitData(HashMap<String, String> tbMap, int[] orders, String baseDir) throws Exception;

	/**
	 * 新增WB模块。
	 * 
	 * @param insJa
	 *            JSONArray
	 * @throws Exception
	 */
	public void addWbModule(JSONArray insJa) throws Exception;

	/**
	 * 修改WB模块。
	 * 
	 * @param updJa
	 *            JSONArray
	 * @throws Exception
	 */
	public void modifyWbModule(JSONArray updJa) throws Exception;

	/**
	 * 更新应用当前版本
	 * 
	 * @param appId
	 *            应用编码
	 * @param version
	 *            版本号
	 * @throws Exception
	 */
	public void modifyAppVer(String appId, String version) throws Exception;

	/**
	 * 记录升级应用日志
	 * 
	 * @param map 日志信息包含：版本号、升级的应用CODE、日志内容、应用类型
	 * @throws Exception
	 */
	public void recordLog(HashMap<String, Object> map) throws Exception;

	/**
     * 获取应用信息数据列表
     * 
     * @return List
     * @throws Exception
     */
	public List<HashMap<String, String>> getSysApps() throws Exception;

	/**
	 * 根据指定的应用编码，获取它的升级日志对象。
	 * 
	 * @param applicationCode
	 *            String
	 * @return List
	 * @throws Exception
	 */
	public List<HashMap<String, String>> getApplUpgradeLogs(String applicationCode) throws Exception;
}
