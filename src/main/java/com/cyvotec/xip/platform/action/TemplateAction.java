/*
 * Exports and imports Excel workbooks that TemplateService builds or reads by template code, and
 * lists a template's fields through CommonWB. Export turns the "sqlParams" request value into a
 * parameter map, asks the service for an HSSFWorkbook and streams it as an attachment. Import
 * parses the multipart request, checks the uploaded file's extension and passes its stream to the
 * service together with a new UUID batch flag. The same batch flag is returned on success and on
 * failure, and failures are logged under it through insertLog, so the client can use it to look up
 * the import result.
 */
package com.cyvotec.xip.platform.action;

import com.cyvotec.xip.framework.common.SessionVariable;
import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.platform.service.TemplateService;
import com.cyvotec.xip.platform.util.PlatformUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/templateManageAction.do")
public class TemplateAction {

    private final  Log log = LogFactory.getLog(getClass());

    @Resource
	private TemplateService templateService;
	
	/**
	 * 根据sql和template_code生成excel
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=exportExcel")
	public void exportExcel(HttpServletRequest request, HttpServletResponse response)  {
		// This initial type is replaced by the Excel type once the workbook is built; if the
		// service throws, no body is written.
		response.setContentType("text/html;charset=utf-8");
		HashMap params = new HashMap();
		String templateCode = request.getParameter("templateCode");
		String sqlParams = request.getParameter("sqlParams");
		String excelName = request.getParameter("excelName");
		// A non-empty name is URL-decoded; if UTF-8 decoding is unsupported, the template code is
		// used as the name instead.
		if(excelName != null && !"".equals(excelName)){
			try {
				excelName = URLDecoder.decode(excelName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				excelName = templateCode;
			}
		}
		if(sqlParams != null && !"".equals(sqlParams)){
			// Pairs are separated by commas and split on "xzsplit"; for example
			// "deptxzsplit01,typexzsplitA" gives dept→"01" and type→"A". Each item must contain
			// the separator because index 1 is read, and the -1 limit keeps "keyxzsplit" as
			// key→"".
			String [] args = sqlParams.split(",");
			for(int i=0;i<args.length;i++){
				params.put(args[i].split("xzsplit", -1)[0], args[i].split("xzsplit", -1)[1]);
			}
		}
		OutputStream ouputStream = null;	
		try {
			HSSFWorkbook wb = templateService.getHSSFWorkbookByTemplateCode(params, templateCode);
			response.setContentType("application/vnd.ms-excel");
			 // A null name gives "<templateCode>.xls". Otherwise IE or Edge, detected by "MSIE" or
			 // "EDG" in the upper-cased User-Agent, get a URL-encoded name, and other browsers get
			 // the UTF-8 bytes re-read as ISO-8859-1 so the raw UTF-8 goes into the header.
			 if(excelName == null){
				 String Header = "attachment;filename=" + templateCode + ".xls";
				 response.setHeader("Content-disposition", Header); 
			 }else{
				 String Header = "";
				 if((request.getHeader("User-Agent").toUpperCase().indexOf("MSIE")>0)||(request.getHeader("User-Agent").toUpperCase().indexOf("EDG")>0)){//IE浏览器和Edge浏览器 
					 Header = "attachment;filename="+URLEncoder.encode(excelName+ ".xls", "UTF-8");  
				 }else{//其他浏览器
					 Header = "attachment;filename=" + new String(( excelName+ ".xls").getBytes("utf-8"), "iso-8859-1"); 
				 }
				 response.setHeader("Content-disposition", Header); 
			 }
			// The workbook is written straight to the servlet stream, then flushed and closed.
			ouputStream = response.getOutputStream();
			wb.write(ouputStream);
			ouputStream.flush();
			ouputStream.close();
		} catch (Exception e) {
			// Any failure, including a missing workbook, is only printed; the client gets no error
			// body.
			e.printStackTrace();
		}

	}
	/**
	 * 根据sql和template_code导入Excel文件到数据库中
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=importExcel")
	public void importExcel(HttpServletRequest request, HttpServletResponse response) {
		response.setContentType("text/html;charset=utf-8");
		HashMap params = new HashMap();
		String templateCode = request.getParameter("templateCode");
		HashMap<String, String> sessionVars = (HashMap<String, String>)request.getSession().getAttribute(SessionVariable.XZ_SESSION_VARS);
        String userId = sessionVars.get(SessionVariable.userId);
        InputStream in = null;
        String json = "";
        // Created before the try so that the success reply and the error log both use the same ID.
        String batchFlag=UUID.randomUUID().toString();
        try {
        	// Checking for "" first is safe with a null value, because equals on a literal accepts
        	// null.
        	if ("".equals(templateCode) || templateCode == null) {
                throw new Exception("模板编码不能为空!");
            }
        	FileItemFactory factory = new DiskFileItemFactory(); 
        	ServletFileUpload upload = new ServletFileUpload(factory); 
        	List<FileItem> fileList = upload.parseRequest(request);
        	Iterator<FileItem> it = fileList.iterator(); 
			// Form fields are skipped. For each file part with a non-blank name, the text from the
			// last dot on is compared case-insensitively: "Data.XLS" gives ".XLS" and passes,
			// while a name with no dot gives "" and is rejected. With several files, the last
			// one's stream is kept; with none, in stays null.
			while(it.hasNext()){ 
				FileItem item = it.next(); 
				if(item.isFormField()){ 
					continue; 
				}else{ 
					String attName = item.getName(); 
					String att_file_type = "";
					if(attName != null && !(attName.trim().equals(""))) {
						if (attName.lastIndexOf(".")>=0){
							att_file_type = attName.substring(attName.lastIndexOf("."));
						}
						if(!".xls".equalsIgnoreCase(att_file_type) && !".xlst".equalsIgnoreCase(att_file_type)) {
							throw new Exception("上传文件格式错误，请确认是否为正确的Excel文件!");
							
						}
						in = item.getInputStream();
					}
				} 
			} 
        	templateService.saveHSSFWorkbookByTemplateCode(in,templateCode, userId,batchFlag);
			// The reply uses an unquoted key and single quotes, so it is a JavaScript object
			// literal rather than strict JSON.
			PlatformUtil.outPrint(response, "{tagColumnId:'"+batchFlag+"'}");
		} catch (Exception e) {
            e.printStackTrace();
			if(e.getMessage()==null){
                // Some exceptions carry no message, so a fixed text is logged under the batch flag
                // instead.
                templateService.insertLog(batchFlag,"NullPointException:请从控制台获取详细信息");
            }else{
                templateService.insertLog(batchFlag,e.getMessage());
            }
            PlatformUtil.outPrint(response, "{tagColumnId:'"+batchFlag+"'}");
		}

	}

	/**
	 * 获取自定义表的字段
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=getFields")
	public static void getFields(HttpServletRequest request, HttpServletResponse response){	
		// Describes three string columns and is used only to build the fallback reply when reading
		// the fields fails.
		String metaData = "{'fields':["
			+ "{'name':'COLUMN_NAME','type':'string'},"
			+ "{'name':'COLUMN_TYPE','type':'string'},"
			+ "{'name':'COLUMN_SIZE','type':'string'}"
			+ "]}";   
		try {
			String templateId = request.getParameter("templateId");
			CommonWB wb = new CommonWB();
			String json=wb.getFields(templateId);
			PlatformUtil.outPrint(response, json);
		}catch (Exception e){
			e.printStackTrace();
			// On failure the reply is store JSON built from metaData, then encoded with
			// JSONUtil.Encode before it is written.
			String json = JSONUtil.parseStoreJsonForExt4(0, "false", metaData, "");
			PlatformUtil.outPrint(response, JSONUtil.Encode(json));
		}
	}
}
