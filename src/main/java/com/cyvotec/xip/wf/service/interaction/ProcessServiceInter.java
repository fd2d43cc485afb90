/*
 * Facade over ProcessService for creating, saving, deleting, copying, importing and exporting
 * process definitions, and over ProcessMonitorService for editing attributes of process instances.
 * The definition methods delegate directly and return the service result unchanged. Of the update
 * methods, three wrap the monitor call and build a map whose "flag" is "0" on success or "1" on
 * failure, with a "msg" that carries the exception message on failure. updateInsActTask instead
 * returns the service's own map, or null when the call throws.
 */
package com.cyvotec.xip.wf.service.interaction;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class ProcessServiceInter extends CommonInteraction {

	public ProcessServiceInter() {
		super();
	}

	public HashMap<String, Object> addProcess(String entityId,
			String processCategory, String orgId, String processCode,
			String processName) {
		return processService.addProcess(entityId, processCategory, orgId,
				processCode, processName);
	}

	public HashMap<String, Object> saveProcess(String processId, String xmlstr) {
		// Forwards to saveProcessConfig, passing xmlstr as the configuration text for the given
		// process.
		return processService.saveProcessConfig(processId, xmlstr);
	}

	public HashMap<String, String> delProcess(String processId) {
		return processService.delProcess(processId);
	}

	public HashMap<String, Object> copyProcess(String entityId,
			String processCategory, String orgId, String newProcessCode,
			String newProcessName, String srcProcessId) {
		return processService.copyProcess(entityId, processCategory, orgId,
				newProcessCode, newProcessName, srcProcessId);
	}

	public String impProcess(String appId, InputStream inputStream) {
		return processService.impProcess(appId, inputStream);
	}

	public HashMap<String, Object> expProcess(String processId) {
		return processService.expProcess(processId);
	}

	public String openFile(String str) {
		return "";
	}

	public HashMap<String, String> updateInsAttrs(String insCode,
			HashMap<String, Object> hashmap, List<String> insCodeList) {

		// The map is filled in both branches, so callers read "flag" and "msg" instead of catching
		// exceptions.
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			processMonitorService.updateInsAttrs(insCode, hashmap, insCodeList);
			map.put("flag", "0");
			map.put("msg", "流程实例属性信息更新完成!");
		} catch (Exception e) {
			map.put("flag", "1");
			map.put("msg", "流程实例属性信息更新失败:" + e.getMessage());
		}
		return map;
	}

	public HashMap<String, String> updateInsActAttrs(String insCode,
			String actId, String actType, HashMap<String, Object> hashmap,
			List<String> insCodeList, String isRunning) {

		HashMap<String, String> map = new HashMap<String, String>();
		try {
			// 将节点类型简称转换为全称
			if ("End".equals(actType)) {
				actType = "End";
			} else if ("Start".equals(actType)) {
				actType = "Start";
			} else if ("Func".equals(actType)) {
				actType = "Function";
			} else if ("Notice".equals(actType)) {
				actType = "Notice";
			} else if ("Sign".equals(actType)) {
				actType = "Countersign";
			} else if ("CopyEmail".equals(actType)) {
				actType = "Response";
			}
			try {
				processMonitorService.updateInsActAttrs(insCode, actId, actType,
						hashmap, insCodeList, isRunning);
				map.put("flag", "0");
				map.put("msg", "流程实例节点属性信息更新完成!");
			} catch (Exception e) {
				map.put("flag", "1");
				map.put("msg", "流程实例节点属性信息更新失败:" + e.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	public HashMap<String, String> updateInsActTask(String insCode,
			String actId, List<HashMap<String, Object>> taskMap,
			List<String> insCodeList) {

		// Stays null if the service throws, so callers must handle a null result as well as the
		// service's own map.
		HashMap<String, String> map = null;

		try {
			map = processMonitorService.updateInsActTask(insCode, actId,
					taskMap, insCodeList);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return map;
	}

	public HashMap<String, String> updateInsTransAttrs(String insCode,
			String transId, HashMap<String, Object> hashmap,
			List<String> insCodeList) {

		// Uses the same "flag"/"msg" convention as updateInsAttrs, for the attributes of one
		// transition.
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			processMonitorService.updateInsTransAttrs(insCode, transId, hashmap,
					insCodeList);
			map.put("flag", "0");
			map.put("msg", "流程实例连线属性信息更新完成!");
		} catch (Exception e) {
			map.put("flag", "1");
			map.put("msg", "流程实例连线属性信息更新失败:" + e.getMessage());
		}

		return map;
	}
}
