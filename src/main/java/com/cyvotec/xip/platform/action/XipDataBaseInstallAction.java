/*
 * Exposes POST endpoints, chosen by the method request parameter, for four jobs: exporting an
 * application's installed database objects as a downloadable JSON text file, printing an install
 * script, loading an uploaded JSON data file into the database model, and registering business
 * tables in the business dictionary. Each handler reads request parameters and hands the database
 * work to the injected service or XipDbInstallUtil. It then writes straight to the response rather
 * than returning a view.
 */
package com.cyvotec.xip.platform.action;

import com.cyvotec.xip.platform.modal.XipPubAppBean;
import com.cyvotec.xip.platform.service.XipDataBaseManageService;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.platform.util.XipDbInstallUtil;
import com.cyvotec.xip.platform.util.XipUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * <p>Title: 业务应用标准化控制类</p>
 **/
@Controller
@RequestMapping(value = "/xipDataBaseInstallAction.do")
public class XipDataBaseInstallAction {
	@Resource
	 XipDataBaseManageService xipDataBaseManageService;
	
	
	/**
	 * <p>Title: 导出数据 </p>
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=exportDbObj", method = RequestMethod.POST)
	public void exportDbObj(HttpServletRequest request, HttpServletResponse response) {
		// Declared outside the try so the finally block can close whichever streams were actually
		// opened.
		ServletOutputStream out=null;
		InputStream ios=null;
		XipPubAppBean appBean=null;
		try{
			String appId = request.getParameter("appId");
			String appArray=request.getParameter("appArray");
			// A missing appArray yields an empty array and so an empty APP_CODE list; a value such
			// as "a,b" gives two ids to look up.
			String[] appArry=appArray==null?new String[0]:appArray.split(",");
			List<String> appCodeList=new ArrayList<String>();
			// Without an appId nothing is queried and the response is left without a body.
			if(StringUtils.isNotBlank(appId) && StringUtils.isNotEmpty(appId)){
				HashMap<String,String> conditionMap=new HashMap<String,String>();
				// Asks for the application's objects marked as installed; the empty TABLE_IDS
				// entry is passed as given.
				conditionMap.put("TABLE_IDS", "");
				conditionMap.put("APP_ID", appId);
				conditionMap.put("IS_INSTALL", "Y");
				HashMap<String,Object> map=xipDataBaseManageService.getDbScriptData(conditionMap);
				// Each id is resolved to its application code, and ids with no matching bean are
				// skipped. The collected list is stored under APP_CODE once the last index is
				// reached.
				if(appArry.length>0){
					for(int i=0;i<appArry.length;i++){
						appBean=xipDataBaseManageService.getAppById(appArry[i]);
						if(appBean!=null) appCodeList.add(appBean.getAppCode());
						if(i==appArry.length-1){
							map.put("APP_CODE", appCodeList);
							break;
						}
					}
				}else{
					map.put("APP_CODE", appCodeList);
				}
				String exportJson="";
				// A download is only sent when the service returned a non-empty map and
				// serialisation produced a non-blank string.
				if(map!=null&&map.size()>0)exportJson = XipDbInstallUtil.exportDbObjToJson(map);
				if(StringUtils.isNotEmpty(exportJson) && StringUtils.isNotBlank(exportJson)){
					response.setCharacterEncoding("UTF-8");
					response.setContentType("text/plain;charset=utf-8");
					response.setHeader("Content-Disposition","attachment; filename=dbData.txt");  
					out=response.getOutputStream();
					byte[] bytes=exportJson.getBytes("utf-8");
					ios=new ByteArrayInputStream(bytes);
					// Copies in 1024-byte chunks; a 2500-byte export goes out as 1024, 1024 and
					// 452 bytes.
					byte[] b = new byte[1024];  
					int read=0;  
					while((read=ios.read(b))>0){  
						out.write(b,0,read);
			        }
				}
			}
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try {
				if(ios != null) ios.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the install script for dbType under the web application's real root path and prints
	 * it to standard output; nothing is written to the response.
	 */
	@RequestMapping(params = "method=testCreateScript", method = RequestMethod.POST)
	public void testCreateScript(HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpSession session = request.getSession();
		 //获取web项目路径
		String fileUri = session.getServletContext().getRealPath(File.separator);
		String dbType = request.getParameter("dbType");
		System.out.println(XipDbInstallUtil.createInstallScript(fileUri, dbType));
	}
	
	
	/**
	 * <p>Title: 根据数据文件将数据导入 </p>
	 * @param request
	 * @param response
	 */
	@SuppressWarnings("unchecked")
	@RequestMapping(params="method=loadDataToDbModel", method=RequestMethod.POST)
	public void loadDataToDbModel(HttpServletRequest request,HttpServletResponse response){
		// Starts as the success reply and is replaced only if parsing or the insert throws.
		String returnJson = "{\"success\":true,\"msg\":\"" + XipUtil.getMessage("XIP_DATA_TRANSFER_IMPORT_SUCCESS",null) + "\"}";
		FileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		List<FileItem> fileList;
		try {
			// Only the first multipart item is read, as UTF-8 text holding a single JSON object.
			fileList = upload.parseRequest(request);
			if((fileList != null) && (fileList.size() > 0)){
				FileItem fileItem = fileList.get(0);
				InputStream ios = fileItem.getInputStream();
				String inputData= IOUtils.toString(ios,"utf-8");
				JSONObject dataObject = JSONObject.fromObject(inputData);
				
				if(dataObject != null){
					xipDataBaseManageService.insertDataIntoDbModel(dataObject);
				}
			}
			
		} catch (Exception e) {
			String message = XipUtil.getMessage("XIP_DATA_TRANSFER_IMPORT_FAIL",null) + e.getMessage();
			returnJson = "{\"success\":false,\"msg\":\"" + message + "\"}";
			e.printStackTrace();
		}finally{
			// Runs in finally so the client gets a JSON reply whether or not the import worked.
			PlatformUtil.outPrint(response, returnJson);
		}
	}
	
	/**
	 * <p>Title: 将业务表导入到业务字典中 </p>
	 * @param request
	 * @param response
	 */
	@RequestMapping(params="method=insertTableIntoWbDict", method=RequestMethod.POST)
	public void insertTableIntoWbDict(HttpServletRequest request,HttpServletResponse response){
		String operationFlag = request.getParameter("operationFlag");
		// The request value is read but overwritten, so the service is always called with "0".
		operationFlag = "0"; // 固定为全新建
		String appId = request.getParameter("appId");
		String tableNames = request.getParameter("tableNames");
		
		// flag "1" signals success; on failure it becomes "0" with the exception message as msg.
		String returnStr =  "{\"flag\":\"1\",\"msg\":\"" + XipUtil.getMessage("XIP_SAVE_SUCCESS",null) + "\"}";
		try {
			xipDataBaseManageService.insertTableIntoWbDict(operationFlag, appId, tableNames);
		} catch (Exception e) {
			e.printStackTrace();
			returnStr = "{\"flag\":\"0\",\"msg\":\"" + e.getMessage() + "\"}";
		}finally{
			PlatformUtil.outPrint(response, returnStr);
		}
	}
}
