/*
 * Upgrades an application one version at a time using an upgrade package on disk, and writes a log
 * row for every step. execUpgradeService looks up the next version from the application's
 * version/serial list and clears earlier log rows for that version. It then runs the DDL, CRUD and
 * init-data steps from that version's folder, records the new version and calls itself again until
 * the current version equals the target. Each step fills a record map with start and end times, an
 * option code (0 for model sync, 1 to 5 for the script and import kinds), a flag of S or F and a
 * description, and writes it in a finally block. Separate entry points import diff data and wb
 * files, sync the database with a model file, and render application and log lists as JSON-like
 * text.
 */
package com.cyvotec.xip.platform.service.impl;

import com.wb.util.FileUtil;
import com.cyvotec.xip.platform.action.XipDataBaseHandler;
import com.cyvotec.xip.platform.dao.UpgradeServiceDAO;
import com.cyvotec.xip.platform.service.UpgradeService;
import com.cyvotec.xip.platform.service.XipDataBaseManageService;
import com.cyvotec.xip.platform.session.CurrentSessionVar;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.platform.util.XipPutIeUtil;
import com.cyvotec.xip.platform.util.XipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 升级服务
 */
@Service("upgradeService")
public class UpgradeServiceImpl implements UpgradeService {
	/**
	 * Every catch block in this class logs only e.getMessage() through this logger, not the stack
	 * trace.
	 */
	private static Logger log = Logger.getLogger(UpgradeServiceImpl.class
			.getName());
	/**
	 * Used only by syncWithModel, to load the model file's JSON into the model tables.
	 */
	@Resource
	XipDataBaseManageService xipDataBaseManageService;
	/**
	 * Script execution, log rows, init-data import and application version reads and writes all go
	 * through this DAO.
	 */
	@Resource
	private UpgradeServiceDAO upgradeServiceDAO;
	
	@Transactional(isolation=Isolation.READ_COMMITTED,propagation = Propagation.REQUIRED,rollbackFor=Exception.class)
	/**
	 * 删除原有升级日志
	 * @param currentVer
	 * @param appCode
	 * @throws Exception
	 */
	private void delUpgradeLogs(String currentVer,String appCode) throws Exception{
		// Failures are logged and swallowed, so the upgrade of this version still goes ahead when
		// the old log rows cannot be removed.
		try{
			this.upgradeServiceDAO.delUpgradeLogs(currentVer,appCode);
		}catch(Exception e){
			log.error(e.getMessage());
		}
	}

	/**
	 * Recursive driver: each call upgrades exactly one version step and then calls itself with
	 * cver set to the version just reached, so the chain ends only when getNextVersion returns
	 * "-1".
	 */
	@Override
	public void execUpgradeService(HashMap<String, Object> map)
			throws Exception {
		// Holds the nextVer token that fills the start and end messages.
		Map<String, String> tokens = new HashMap<String, String>();
		try {
			String verBasePath = String.valueOf(map.get("basePath"));
			HttpServletRequest req = (HttpServletRequest) map.get("req");
			HttpServletResponse resp = (HttpServletResponse) map.get("resp");
			String appId = (String) map.get("appId");
			String appCode = (String) map.get("appCode");
			String targetVer = (String) map.get("tver");
			
			// "-1" means cver already equals tver, which ends the recursion without doing
			// anything.
			String nextVer = getNextVersion(map);
			tokens.put("nextVer", nextVer);
			
			if (!"-1".equals(nextVer)) {
				log.info(XipUtil.getMessageFromFile("XIP_UPDATE_START",
						tokens));
				
				//删除原有升级日志，实现断点保存上次升级
				delUpgradeLogs(nextVer,appCode);
				
				//版本基路径
				String verBaseDir = verBasePath.concat(File.separator).concat(nextVer);
				
				//执行DDL类型脚本
				HashMap<String, Object> ddlMap = new HashMap<String, Object>();
				// Each version's scripts live in a subfolder named after the version; with
				// basePath "/pkg" and nextVer "1.2" this gives "/pkg/1.2" on a system whose
				// separator is "/".
				ddlMap.put("verBaseDir", verBaseDir);
				ddlMap.put("nextVer", nextVer);
				ddlMap.put("appCode", appCode);
				// Only the exact string "1" enables a step; a missing flag or any other value
				// skips it.
				if("1".equals(map.get("chkDDL"))){//如果执行DDL的话
					execDDLScript(ddlMap);
				}
				
				//执行CRUD相关类型脚本  
				HashMap<String, Object> crudMap = new HashMap<String, Object>();
				crudMap.put("verBaseDir", verBaseDir);
				crudMap.put("req", req);
				crudMap.put("resp", resp);
				crudMap.put("nextVer", nextVer);
				crudMap.put("appCode", appCode);
				// execCRUDScript reads chkCRUD and chkInitData from this map to choose its steps.
				crudMap.put("chkCRUD", map.get("chkCRUD"));
				crudMap.put("chkInitData", map.get("chkInitData"));
				crudMap.put("chkDiffData", map.get("chkDiffData"));
				crudMap.put("chkWB", map.get("chkWB"));
				crudMap.put("appId", appId);

				execCRUDScript(crudMap);
				
				//升级成功之后，修改应用的版本信息
				if (!targetVer.equals(nextVer)) {
					// Only intermediate steps write the new version here; the step whose nextVer
					// equals tver does not call modifyAppVersion in this method.
					this.modifyAppVersion(appId, nextVer);
				}
				
				log.info(XipUtil.getMessageFromFile("XIP_UPDATE_END", tokens));
				// Overwrites the caller's map, so after the chain finishes the caller sees cver
				// equal to the last version reached.
				map.put("cver", nextVer);
				// Each version step adds one stack frame, so the depth equals the number of
				// versions between cver and tver.
				execUpgradeService(map);
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			// Rethrowing stops the chain, so later versions are not attempted after a step fails.
			throw e;
		}
	}

	/**
	 * The result comes only from the DAO lookup by appId; targetVer does not change it, and a DAO
	 * failure returns null.
	 */
	@Override
	public String getCurrentVer(String appId, String targetVer) throws Exception {
		String currentVer = null;
		try{
			currentVer = this.upgradeServiceDAO.getApplVersion(appId);
		}catch(Exception e){
			log.error(e.getMessage());
		}
		return currentVer;
	}

	/**
	 * 读取升级包的版本顺序信息，获取下一版本的版本号
	 * @param map
	 * @return
	 * @throws Exception
	 */
	private String getNextVersion(HashMap<String, Object> map) throws Exception{
		// Sentinel returned when no upgrade is needed.
		String version = "-1";
		Map<String, String> tokens = new HashMap<String, String>();
		try{
			String currentVer = (String)map.get("cver");
			String targetVer = (String)map.get("tver");
			String appCode = (String)map.get("appCode");
			
			tokens.put("appCode", appCode);
			
			// A null cver makes this throw a NullPointerException, which is logged and rethrown.
			if (!currentVer.equals(targetVer)) {
				// A missing serial list for the app code is reported as a package format error.
				String verSerialNum = PlatformUtil.getXipVerInfo(appCode, "verSerialNumber");
				if(verSerialNum == null){
					throw new Exception(XipUtil.getMessageFromFile("XIP_UPDATE_FILE_FORMAT", tokens));
				}else{
					HashMap<String, String> serialByVersion = new HashMap<String, String>();
					HashMap<String, String> versionBySerial = new HashMap<String, String>();
					// The list is "version-serial" pairs joined by ";", for example
					// "1.0-1;1.1-2;1.2-3".
					String[] verList = verSerialNum.split(";");
					for(int i=0;i<verList.length;i++){
						// A pair without "-" makes ver[1] throw an ArrayIndexOutOfBoundsException,
						// which aborts the lookup.
						String[] ver = verList[i].split("-");
						String _version = ver[0];
						String _serial = ver[1];
						
						// A repeated version or serial keeps only the last pair read.
						serialByVersion.put(_version, _serial);
						versionBySerial.put(_serial, _version);
					}
					
					// With the pairs above and cver "1.1", serial is "2", becomes "3", and the next
					// version is "1.2". A cver missing from the list makes parseInt throw; a
					// serial with no successor makes the result null.
					String serial = serialByVersion.get(currentVer);
					serial = String.valueOf(Integer.parseInt(serial)+1);
					version = versionBySerial.get(serial);
				}
			}
		}catch(Exception e){
			log.error(e.getMessage());
			throw e;
		}
		return version;
	}
	
	/**
	 * Builds the log record for the DDL step and hands it to execDbDdlObjects, which does the work
	 * and writes the record.
	 */
	@Override
	public void execDDLScript(HashMap<String, Object> map) throws Exception {
		try {
			String nextVer = (String) map.get("nextVer");
			String verBaseDir = (String) map.get("verBaseDir");
			String appCode = (String) map.get("appCode");
			
			HashMap<String, Object> recordMap = new HashMap<String, Object>();
			// Every log record in this class names the user "admin" instead of the session user.
			recordMap.put("userId", "admin");
			recordMap.put("createdDate", new Date());
			recordMap.put("updVer", nextVer);
			recordMap.put("appCode", appCode);
			
			//类型1：导入DDL文义件，执行数据库相关DDL脚本
			execDbDdlObjects(verBaseDir, recordMap);
			
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * 类型1：执行ddlObj数据库定义语句
	 * 
	 * @param verBaseDir
	 * @param recordMap
	 * @throws Exception
	 */
	private void execDbDdlObjects(String verBaseDir, HashMap<String, Object> recordMap) throws Exception{
		Map<String, String> tokens = new HashMap<String, String>();
		try {
			// The start time is taken before any checks, so a failed step still records a start
			// and an end time.
			recordMap.put("updStartDate", new Date());
			recordMap.put("updOpt", "1");

			// The database type chooses which script file runs; unlike the CRUD step, a missing
			// type fails this step.
			String dbType = PlatformUtil.getDbType();
			if(dbType == null || "".equals(dbType)){
				throw new Exception(XipUtil.getMessageFromFile("XIP_UPDATE_LEVEL_ERROR", null));
			}else{
				String ddlObjBaseDir = verBaseDir.concat(File.separator).concat("ddlObj");
				String diffObjPath =null;
				
				File doFileDir = new File(ddlObjBaseDir);
				if (doFileDir.exists()) {
					File[] doFiles = doFileDir.listFiles();

					// Only mysql.txt or oracle.txt in the ddlObj folder is run; other files in the
					// folder are ignored, but an empty folder counts as having no scripts.
					if (doFiles.length > 0) {
						String tempFile = null; 
						if ("mysql".equalsIgnoreCase(dbType)) {
							diffObjPath = ddlObjBaseDir.concat(File.separator).concat("mysql.txt");
							tempFile = "mysql.txt";
						} else if ("oracle".equalsIgnoreCase(dbType)) {
							diffObjPath = ddlObjBaseDir.concat(File.separator).concat("oracle.txt");
							tempFile = "oracle.txt";
						}

						File file = new File(diffObjPath);
						tokens.put("tempFile", tempFile);
						tokens.put("type", "DDL");
						// A missing script file is not an error: the record gets the
						// XIP_UP_SCRIPT_EXIST message and the flag still ends as S.
						if (!file.exists()) {
							recordMap.put("updDesc", XipUtil.getMessageFromFile("XIP_UP_SCRIPT_EXIST", tokens));
						} else {
							this.upgradeServiceDAO.execDbDiffObj(diffObjPath);
							recordMap.put("updDesc", XipUtil.getMessageFromFile("XIP_UP_SCRIPT_SUCCESS", tokens));
						}
					}else{
						// Here the tokens map is still empty when the message is built.
						recordMap.put("updDesc", XipUtil.getMessageFromFile("XIP_UP_SCRIPT_NO", tokens));
					}
				}else{
					recordMap.put("updDesc", XipUtil.getMessageFromFile("XIP_UP_SCRIPT_NO", tokens));
				}
				recordMap.put("updEndDate", new Date());
				recordMap.put("updFlag", "S");
			}
		} catch (Exception e) {
			// On failure the record keeps the exception message as its description and the flag F
			// before the exception is rethrown.
			log.error(e.getMessage());
			
			recordMap.put("updEndDate", new Date());
			recordMap.put("updFlag", "F");
			recordMap.put("updDesc",e.getMessage());
			
			throw e;
		}finally{
			// Runs on both success and failure, so each DDL attempt leaves exactly one log call.
			recordExecLog(recordMap);
		}
	}

	/**
	 * Runs the CRUD step and then the init-data step, each only when its flag is "1"; a CRUD
	 * failure throws before init data starts.
	 */
	@Override
	@Transactional(isolation=Isolation.READ_COMMITTED,propagation = Propagation.REQUIRED,rollbackFor=Exception.class)
	public void execCRUDScript(HashMap<String, Object> map)
			throws Exception {
		try {
			String verBaseDir = (String) map.get("verBaseDir");
			String nextVer = (String) map.get("nextVer");
			String appCode = (String) map.get("appCode");
			
			// One record map serves both steps; each step overwrites the start date, option code,
			// description, end date and flag before its own log call, so the second record does
			// not carry stale values.
			HashMap<String, Object> recordMap = new HashMap<String, Object>();
			recordMap.put("userId", "admin");
			recordMap.put("createdDate", new Date());
			recordMap.put("updVer", nextVer);
			recordMap.put("appCode", appCode);
			
			//类型2：导入CRUD文义件，执行数据库相关修改脚本
			if("1".equals(map.get("chkCRUD"))){//如果执行CRUD的话
				impCrudScript(verBaseDir,recordMap);
			}
			
			//类型3：导入预制数据文义件，执行数据库相关初始脚本
			if("1".equals(map.get("chkInitData"))){//如果执行初始化数据的话
				impInitData(verBaseDir,recordMap);
			}
			
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}
	
	/**
	 * 记录脚本执行信息
	 * @param map
	 * @throws Exception
	 */
	@Transactional(isolation=Isolation.READ_COMMITTED,propagation = Propagation.REQUIRES_NEW,rollbackFor=Exception.class)
	private void recordExecLog(HashMap<String, Object> map) throws Exception{
		// An exception here is rethrown; since every caller calls this from a finally block, it
		// replaces any exception already on its way out.
		try{
			this.upgradeServiceDAO.recordLog(map);
		}catch(Exception e){
			log.error(e.getMessage());
			throw e;
		}
	}
	
	/**
	 * 类型2：执行crudObj数据库修改语句
	 * 
	 * @param verBaseDir
	 * @param recordMap
	 * @throws Exception
	 */
	private void impCrudScript(String verBaseDir, HashMap<String, Object> recordMap)
			throws Exception {
		Map<String, String> tokens = new HashMap<String, String>();
		try {
			recordMap.put("updStartDate", new Date());
			// Option code 2 marks CRUD script records.
			recordMap.put("updOpt", "2");
			
			// Unlike the DDL step, a null or empty database type is not checked here.
			String dbType = PlatformUtil.getDbType();
			
			String crudObjBaseDir = verBaseDir.concat(File.separator).concat("crudObj");
			String diffObjPath =null;

			File dir = new File(crudObjBaseDir);
			if (dir.exists()) {
				File[] files = dir.listFiles();
				if (files.length > 0) {
					String tempFile = null; 
					if ("mysql".equalsIgnoreCase(dbType)) {
						diffObjPath = crudObjBaseDir.concat(File.separator).concat("mysql.txt");
						tempFile = "mysql.txt";
					}else if ("oracle".equalsIgnoreCase(dbType)) {
						diffObjPath = crudObjBaseDir.concat(File.separator).concat("oracle.txt");
						tempFile = "oracle.txt";
					}
					
					File file = new File(diffObjPath);
					tokens.put("tempFile", tempFile);
					tokens.put("type", "CRUD");
					// As in the DDL step, a missing script file is logged as a success with the
					// XIP_UP_SCRIPT_EXIST message.
					if (!file.exists()) {
						recordMap.put("updDesc", XipUtil.getMessageFromFile("XIP_UP_SCRIPT_EXIST", tokens));
					} else {
						this.upgradeServiceDAO.execDbDiffObj(diffObjPath);
						recordMap.put("updDesc", XipUtil.getMessageFromFile("XIP_UP_SCRIPT_SUCCESS", tokens));
					}
				}else{
					recordMap.put("updDesc", XipUtil.getMessageFromFile("XIP_UP_SCRIPT_NO", tokens));
				}
			}else{
				recordMap.put("updDesc", XipUtil.getMessageFromFile("XIP_UP_SCRIPT_NO", tokens));
			}
			
			recordMap.put("updEndDate", new Date());
			recordMap.put("updFlag", "S");
		} catch (Exception e) {
			log.error(e.getMessage());
			
			recordMap.put("updEndDate", new Date());
			recordMap.put("updFlag", "F");
			recordMap.put("updDesc",e.getMessage());
			
			throw e;
		}finally{
			recordExecLog(recordMap);
		}
	}

	/**
	 * 类型3：导入 initData 预置数据
	 * 
	 * @param verBaseDir
	 * @param recordMap
	 * @throws Exception
	 */
	private void impInitData(String verBaseDir, HashMap<String, Object> recordMap)
			throws Exception {
		try{
			recordMap.put("updStartDate", new Date());
			// Option code 3 marks init-data records.
			recordMap.put("updOpt", "3");
			
			String idf = verBaseDir.concat(File.separator).concat("initData");
			
			File dir = new File(idf);
			if (dir.exists()) {
				File[] files = dir.listFiles();
				if (files.length > 0) {
					HashMap<String, String> tbMap = new HashMap<String, String>();
					int[] orders = new int[files.length];
					for (int i=0;i<files.length;i++) {
						File f = files[i];
						String filename = f.getName();
						// The order is the text before the first dot and the table name starts at
						// index 4; for "001.T_USER.json" this gives order "001", parsed to 1, and
						// table "T_USER".
						String tbOrder = filename.substring(0,filename.indexOf("."));
						String tbName = filename.substring(4,filename.lastIndexOf("."));
						String fileType = filename.substring(filename.lastIndexOf(".") + 1,filename.length());
						// Non-json files leave a 0 in orders at their index, so orders can contain
						// zeros that match no tbMap key. tbMap is keyed by the parsed order, as the
						// DAO looks it up.
						if ("json".equalsIgnoreCase(fileType)) {
							// A non-numeric order in a json file name makes parseInt throw, which
							// fails the whole init-data step.
							orders[i] = Integer.parseInt(tbOrder);
							tbMap.put(String.valueOf(orders[i]), tbName);
						}
					}
					// The DAO receives the order array, the order-to-table map and the folder, and
					// does the actual import.
					this.upgradeServiceDAO.impInitData(tbMap, orders, idf);
					recordMap.put("updDesc",XipUtil.getMessageFromFile("XIP_UPGRADE_INITIAL_SUCCESS", null));
				} 
				else {
					recordMap.put("updDesc",XipUtil.getMessageFromFile("XIP_UPGRADE_INITIAL_NO", null));
				}
			}else{
				recordMap.put("updDesc",XipUtil.getMessageFromFile("XIP_UPGRADE_INITIAL_NO", null));
			}
			recordMap.put("updEndDate", new Date());
			recordMap.put("updFlag", "S");
		}catch(Exception e){
			log.error(e.getMessage());
			
			recordMap.put("updEndDate", new Date());
			recordMap.put("updFlag", "F");
			recordMap.put("updDesc",e.getMessage());
			
			throw e;
		}finally{
			recordExecLog(recordMap);
		}
	}

	/**
	 * 类型4：导入 diffData 差异数据
	 */
	@Override
	public void impDiffData(String verBaseDir, HttpServletRequest request, HttpServletResponse response, HashMap<String, Object> map) throws Exception {
		// The record is built before the try block and uses tver rather than a computed next
		// version for updVer.
		HashMap<String, Object> recordMap = new HashMap<String, Object>();
		recordMap.put("userId", "admin");
		recordMap.put("createdDate", new Date());
		recordMap.put("updVer", (String)map.get("tver"));
		recordMap.put("appCode", (String)map.get("appCode"));
		
		recordMap.put("updStartDate", new Date());
		// Option code 4 marks diff-data records.
		recordMap.put("updOpt", "4");
		
		Map<String, String> tokens = new HashMap<String, String>();
		try{
			String ddfolder = verBaseDir.concat(File.separator).concat("diffData");
			
			File ddf = new File(ddfolder);
			if (ddf.exists()) {
				File[] files = ddf.listFiles();
				if (files.length > 0) {
					for(File f : files){
						InputStream is=null;
						try{
							String fn = f.getName();
							String fileType = fn.substring(fn.lastIndexOf(".") + 1,fn.length());
							// Every file in diffData must end in "txt"; the first other file stops
							// the loop and fails the step.
							if(!"txt".equalsIgnoreCase(fileType)){//格式错误
								throw new Exception(XipUtil.getMessageFromFile("XIP_UP_FILE_TYPE", null));
							}else{
								is = new FileInputStream(f);
								XipPutIeUtil ieUtil = new XipPutIeUtil(is);
								// doImp leaves its outcome as a JSONObject in the request
								// attribute read just below, so the same request must be used for
								// both.
								ieUtil.doImp(request, response, false);
								
								// 取到执行后的返回信息
								JSONObject jo = (JSONObject) request
										.getAttribute("XipPutIeUtil$Result");
								String flag = jo.getString("flag");
								String msg = jo.getString("msg");
								// A flag of "1" means the import failed, and its msg becomes the
								// exception message.
								if(!"1".equals(flag)){//没有报错
									// Only successful files are put into the tokens, so a failure
									// message names the last file that succeeded, or no file if
									// the first one fails.
									tokens.put("fileName", fn);
								}else {
									throw new Exception(msg);
								}
							}
						}catch (Exception e) {
							log.error(e.getMessage());
							// Each failure is rethrown as a new exception whose text is the
							// failure message followed by the original message.
							throw new Exception(XipUtil.getMessageFromFile("XIP_UP_INITIAL_FAILURE", tokens) + e.getMessage());
						} finally {
							if (is != null) {
								is.close();
							}
						}
					}
					
					recordMap.put("updDesc", XipUtil.getMessageFromFile("XIP_UP_DIFF_IMPORT", null));
				}else {
					recordMap.put("updDesc", XipUtil.getMessageFromFile("XIP_UP_DIFF_NO", null));
				}
			}else {
				recordMap.put("updDesc", XipUtil.getMessageFromFile("XIP_UP_DIFF_NO", null));
			}
			
			recordMap.put("updEndDate", new Date());
			recordMap.put("updFlag", "S");
		}catch (Exception e) {
			log.error(e.getMessage());
			
			recordMap.put("updEndDate", new Date());
			recordMap.put("updFlag", "F");
			recordMap.put("updDesc",e.getMessage());
			
			throw e;
		}finally{
			recordExecLog(recordMap);
		}
	}
	
	@Override
	public void execWbPack(HashMap<String, Object> map) throws Exception {
		try {
			// Unlike execUpgradeService, the package base path is used as is, with no version
			// subfolder, and tver is logged as the version.
			String verBaseDir = (String) map.get("basePath");
			HttpServletRequest req = (HttpServletRequest) map.get("req");
			HttpServletResponse resp = (HttpServletResponse) map.get("resp");
			String nextVer = (String) map.get("tver");
			String appCode = (String) map.get("appCode");
			
			HashMap<String, Object> recordMap = new HashMap<String, Object>();
			recordMap.put("userId", "admin");
			recordMap.put("createdDate", new Date());
			recordMap.put("updVer", nextVer);
			recordMap.put("appCode", appCode);
			
			//类型5：导入 wb 文件
			if("1".equals(map.get("chkWB"))){//如果执行wb的话
				// The wb import runs only when chkWB is "1"; otherwise nothing is recorded.
				impWbPack(verBaseDir,req,resp,recordMap);
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}
	
	/**
	 * 类型5：导入 wb 文件
	 * 
	 * @param verBaseDir
	 * @param req
	 * @param resp
	 * @param recordMap
	 * @throws Exception
	 */
	private void impWbPack(String verBaseDir, HttpServletRequest req, HttpServletResponse resp, HashMap<String, Object> recordMap)
			throws Exception {
		try{
			recordMap.put("updStartDate", new Date());
			// Option code 5 marks wb-file records.
			recordMap.put("updOpt", "5");
			
			String moduleFolder = verBaseDir.concat(File.separator).concat("wb");
			
			File moduleDir = new File(moduleFolder);
			if (moduleDir.exists()) {
				File[] files = moduleDir.listFiles();
				
				if (files.length > 0) {
					CloseableHttpClient httpclient = new DefaultHttpClient();
					// Each file is posted back to this same server: CAS client base URL, context
					// path and the impWbPack action, passed through getSecUrl with the session
					// user's id.
					String serverUrl = PlatformUtil.getCasClient();
					for(File f : files){
						InputStream is=null;
						try{
							is = new FileInputStream(f);
	
							// 把文件上传给下面这个地址
							HttpPost post = new HttpPost(PlatformUtil.getSecUrl(String.valueOf(serverUrl) + req.getContextPath()
									+ "/upgradeAction.do?method=impWbPack", CurrentSessionVar.getUserId(req.getSession())));
	
							MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
	
							// 把文件加到HTTP的post请求中
							entityBuilder.addBinaryBody("uploadFile", is);
							// The file stream is the multipart part named "uploadFile".
							post.setEntity(entityBuilder.build());
							// 发送post请求
							CloseableHttpResponse response = httpclient.execute(post);
							if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
								HttpEntity entitys = response.getEntity();
								if (entitys != null) {
									String result = EntityUtils.toString(entitys);
									JSONObject json = JSONObject.fromObject(result);
									// A 200 reply whose JSON has success false stops the loop, and
									// the reply's value field is appended to the failure message.
									if (!json.getBoolean("success")) {
										throw new Exception(XipUtil.getMessageFromFile("XIP_UP_WB_FAILURE", null) + json.getString("value"));
									}
								}
							} else {
								// 释放链接
								post.releaseConnection();
							}
						}catch(Exception e){
							log.error(e.getMessage());
							// Any per-file error is rethrown with the import-failure prefix, which
							// ends the loop and fails the whole wb step.
							throw new Exception(XipUtil.getMessageFromFile("XIP_UP_WB_FILE_IMPORT_FAIL", null) + e.getMessage());
						}finally{
							if (is !=null) {
								// Each file's stream is closed here whether the upload succeeded
								// or not.
								is.close();
							}
						}
					}
					
					recordMap.put("updDesc",XipUtil.getMessageFromFile("XIP_UP_WB_SUCCESS", null));
				}else {
					recordMap.put("updDesc",XipUtil.getMessageFromFile("XIP_UP_WB_NO_DATA", null));
				}
			}else {
				recordMap.put("updDesc",XipUtil.getMessageFromFile("XIP_UP_WB_NO_DATA", null));
			}
			recordMap.put("updEndDate", new Date());
			recordMap.put("updFlag", "S");
		}catch(Exception e){
			log.error(e.getMessage());
			
			recordMap.put("updEndDate", new Date());
			recordMap.put("updFlag", "F");
			recordMap.put("updDesc",e.getMessage());
			
			throw e;
		}finally{
			recordExecLog(recordMap);
		}
	}
	
	@Override
	public void modifyAppVersion(String appId, String version) throws Exception {
		try{
			// Unlike delUpgradeLogs, failures here are rethrown after logging.
			this.upgradeServiceDAO.modifyAppVer(appId, version);
		}catch(Exception e){
			log.error(e.getMessage());
			throw e;
		}
	}
	
	@Override
	public String getSysApps() throws Exception {
		// Stays null when the DAO returns no rows or throws, so callers get null instead of an
		// empty list.
		String json = null;
		try{
			List<HashMap<String,String>> maps = this.upgradeServiceDAO.getSysApps();
			if (maps != null && maps.size() > 0) {
				String data = null;
				int i=0;
				for(HashMap<String,String> map:maps){
					JSONObject obj = new JSONObject();
					
					String id = map.get("ID");
					String code = map.get("CODE");
					String name = map.get("NAME");
					String version = map.get("VERSION");
					
					obj.put("ID", id);
					obj.put("CODE", code);
					obj.put("NAME", name);
					obj.put("VERSION", version);
					
					// Rows are joined with commas; with two apps data becomes "{...},{...}".
					if (data == null) {
						data = obj.toString();
					}
					else {
						data = data.concat(",").concat(obj.toString());
					}
					i++;
				}
				if(i == 0){
					json = "{dataList:[],totalProperty:'0'}";
				}else{
					// Two rows give "{dataList:[{...},{...}],totalProperty:2}"; the wrapper keys
					// are not quoted, so the text is a JavaScript object literal rather than
					// strict JSON.
					json = "{dataList:[".concat(data).concat("],")
							.concat("totalProperty:").concat(i+"").concat("}");
				}
			}
		}catch(Exception e){
			log.error(e.getMessage());
		}
		
		return json;
	}

	@Override
	public String getApplUpgradeLogs(String appCode)throws Exception {
		String json = null;
		try{
			// Unlike getSysApps, an empty result returns the empty-list text, but a DAO exception
			// still returns null.
			List<HashMap<String,String>> maps = this.upgradeServiceDAO.getApplUpgradeLogs(appCode);
			if (maps != null && maps.size() > 0) {
				String rows = null;
				int i=0;
				for(HashMap<String,String> map:maps){
					JSONObject obj = new JSONObject();
					
					String updVer = map.get("UPDVER");
					String updOpt = map.get("UPDOPT");
					// String.valueOf turns a missing date into the text "null" rather than leaving
					// the field empty.
					String startDate = String.valueOf(map.get("STARTDATE"));
					String endDate = String.valueOf(map.get("ENDDATE"));
					String updFlag = map.get("UPDFLAG");
					String updDesc = map.get("UPDDESC");
					String creationDate = String.valueOf(map.get("CREATIONDATE"));
					
					obj.put("UPDVER", updVer);
					obj.put("UPDOPT", updOpt);
					obj.put("STARTDATE", startDate);
					obj.put("ENDDATE", endDate);
					obj.put("UPDFLAG", updFlag);
					obj.put("UPDDESC", updDesc);
					obj.put("CREATIONDATE", creationDate);
					
					if (rows == null) {
						rows = obj.toString();
					}
					else {
						rows = rows.concat(",").concat(obj.toString());
					}
					i++;
				}
				if(i == 0){
					json = "{dataList:[],totalProperty:'0'}";
				}else{
					json = "{dataList:[".concat(rows).concat("],")
							.concat("totalProperty:").concat(i+"").concat("}");
				}
			}else{
				json = "{dataList:[],totalProperty:'0'}";
			}
		}catch(Exception e){
			log.error(e.getMessage());
		}
		return json;
	}
	@Override
	public void syncWithModel(HashMap<String, Object> map)throws Exception {
		// A null tver throws a NullPointerException before any log record exists, so nothing is
		// recorded.
		String targetVer = (String)map.get("tver");
		String currentVer = (String)map.get("cver");
		if (!targetVer.equals(currentVer)) {
			String appCode = (String)map.get("appCode");
			String appId = (String)map.get("appId");
			
			String xipBase = (String)map.get("xipBase");
			// The model is read from install/dbData.txt under xipBase.
			String modelPath = xipBase.concat(File.separator).concat("install").concat(File.separator).concat("dbData.txt");
			
			HashMap<String, Object> recordMap = new HashMap<String, Object>();
			recordMap.put("userId", "admin");
			recordMap.put("createdDate", new Date());
			recordMap.put("appCode", appCode);
			
			recordMap.put("updStartDate", new Date());
			// Option code 0 marks model-sync records.
			recordMap.put("updOpt", "0");
			recordMap.put("updVer",(String)map.get("tver"));
			
			try{
				Connection conn = PlatformUtil.getConnWithComment(null);
				
				// Compares the model file with the live database for this app code and returns the
				// SQL needed to bring the database in line; null or empty means no difference.
				String diffSql = XipDataBaseHandler.getDifferences(
						new File(modelPath), conn, PlatformUtil.getDbType(),"",appCode);
				if(diffSql != null && !"".equals(diffSql)){
					DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

					// The SQL is saved under xipBase/temp as "diff" plus a 14-digit timestamp in
					// yyyyMMddHHmmss form with a ".sql" suffix, and that file is what gets
					// executed.
					File diffFile = new File(xipBase.concat(File.separator)
							.concat("temp").concat(File.separator)
							.concat("diff").concat(format.format(new Date()))
							.concat(".sql"));
					
					FileUtil.writeString(diffFile, diffSql);
					
					this.upgradeServiceDAO.execDbDiffObj(diffFile.getPath());
					recordMap.put("updDesc", XipUtil.getMessageFromFile("XIP_UPGRADE_SYNC_SUCCESS", null));
				}else{
					recordMap.put("updDesc",XipUtil.getMessageFromFile("XIP_UPGRADE_SYNC_NO", null));
				}
				recordMap.put("updEndDate", new Date());
				// The flag is set to S before the model tables are updated; if that update throws,
				// the catch block sets it back to F.
				recordMap.put("updFlag", "S");
				
				// 更新模型表
				FileInputStream ios = new FileInputStream(modelPath);
				// The model file is parsed as UTF-8 JSON and its content loaded into the model
				// tables.
				String inputData = IOUtils.toString(ios, "utf-8");
				JSONObject dataObject = JSONObject.fromObject(inputData);
				if (dataObject != null) {
					this.xipDataBaseManageService
							.insertDataIntoDbModel(dataObject);
				}
				ios.close();
			}catch(Exception e){
				log.error(e.getMessage());
				
				recordMap.put("updEndDate", new Date());
				recordMap.put("updFlag", "F");
				recordMap.put("updDesc",e.getMessage());
				
				throw e;
			}finally{
				// The record is written once whether the sync succeeded or failed.
				recordExecLog(recordMap);
			}
		}
	}
}
