/*
 * A command-line step that merges the settings in XipWbConfig.json into the controls.json and
 * url.json files of the sibling xip-web project. It finds that project from the parent of the
 * working directory. Control configs are copied into the matching wb control, found by category
 * text and then control id, and every url entry is copied into url.json. Both wb files are then
 * rewritten in full.
 */
package com.cyvotec.xip.platform.util;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * WB集成工具类
 *
 */
public class XipWbIntegrateUtil {
	
	public static void main(String[] args){
		// The paths are built from the parent of the working directory, so the program must run
		// from a module that sits next to xip-web.
		File file = new File(System.getProperty("user.dir"));
		String parentPath = file.getParent();
		File xipControlsFile = new File(new StringBuilder(String.valueOf(parentPath)).append("\\xip-web\\src\\main\\webapp\\xip\\XipWbConfig.json" ).toString());
		File wbControlsFile = new File(new StringBuilder(String.valueOf(parentPath)).append("\\xip-web\\src\\main\\webapp\\wb\\system\\controls.json" ).toString());
		File wbUrlFile = new File(new StringBuilder(String.valueOf(parentPath)).append("\\xip-web\\src\\main\\webapp\\wb\\system\\url.json" ).toString());
		String xipControlsStr;
		try {
			xipControlsStr = FileUtils.readFileToString(xipControlsFile);
			String wbControlsStr = FileUtils.readFileToString(wbControlsFile);
			String urlConfigStr = FileUtils.readFileToString(wbUrlFile);
			JSONObject wbControls = new JSONObject(wbControlsStr);
			JSONObject wbUrl = new JSONObject(urlConfigStr);
			JSONObject xipConfig = new JSONObject(xipControlsStr);
			JSONObject xipControls = xipConfig.getJSONObject("control");
			JSONObject urlConfig = xipConfig.getJSONObject("url");
			JSONArray catList = xipControls.getJSONArray("children");
			JSONArray wbCatList = wbControls.getJSONArray("children");
			//遍历分类列表
			for(int i=0;i<catList.length();i++){
				JSONObject cat = catList.getJSONObject(i);
				String catText = cat.getString("text");
				JSONArray controlList = cat.getJSONArray("children");
				// Categories are matched on text and controls on id; each must already exist in
				// controls.json.
				JSONObject wbCat = XipWbIntegrateUtil.getChild(wbCatList, "text", catText);
				JSONArray wbControlList = wbCat.getJSONArray("children");
				//遍历组件列表
				for(int j=0;j<controlList.length();j++){
					JSONObject control = controlList.getJSONObject(j);
					String controlId = control.getString("id");
					JSONObject wbControl = XipWbIntegrateUtil.getChild(wbControlList, "id", controlId);
					JSONObject configs = control.getJSONObject("configs");
					JSONObject wbConfigs = wbControl.getJSONObject("configs");
					Iterator keys = configs.keys();
					//遍历组件配置信息
					while(keys.hasNext()){
						String keyName = (String)keys.next();
						JSONObject configValue = configs.getJSONObject(keyName);
						// Each config entry replaces wb's entry of the same name as a whole; wb
						// config keys not named here are kept.
						wbConfigs.put(keyName, configValue);
					}
				}
			}
			// controls.json is written before the url merge, so a later failure leaves it already
			// updated.
			FileUtils.writeStringToFile(wbControlsFile, wbControls.toString());
			
			Iterator urlKeyIter = urlConfig.keys();
			//遍历前后台URL(后台存在前台配置中去)
			while(urlKeyIter.hasNext()){
				String keyName = (String) urlKeyIter.next();
				String value = urlConfig.getString(keyName);
				// Entries with the same name are overwritten; other url.json entries stay.
				wbUrl.put(keyName, value);
			}
			FileUtils.writeStringToFile(wbUrlFile, wbUrl.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A linear search that returns the first element whose keyName string equals value, or null;
	 * org.json's getString throws if an element lacks the key.
	 */
	public static JSONObject getChild(JSONArray list,String keyName,String value){
		for(int i=0;i<list.length();i++){
			JSONObject obj = list.getJSONObject(i);
			String text = obj.getString(keyName);
			if(value.equals(text)){
				return obj;
			}
		}
		return null;
	}

}
