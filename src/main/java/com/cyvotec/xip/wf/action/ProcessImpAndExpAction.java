/*
 * Exports selected workflow processes to an XML file on the server and imports processes from
 * uploaded XML, both through ProcessService, on /procImpAndExpAction.do. Export writes the file
 * under the web app's temp folder, named after the HTTP session, and replies with its path and a
 * download name. Import parses each uploaded part as XML whose root text is Base64, decodes it
 * into an XmlResultBean and imports it. Export replies with flag "0" on success and "1" on
 * failure, while import replies with a boolean success.
 */
package com.cyvotec.xip.wf.action;

import com.thoughtworks.xstream.core.util.Base64Encoder;
import com.cyvotec.xip.framework.util.XStreamUtil;
import com.cyvotec.xip.util.DateUtil;
import com.cyvotec.xip.wf.common.util.WFUtil;
import com.cyvotec.xip.wf.modal.xml.XmlResultBean;
import com.cyvotec.xip.wf.service.designer.ProcessService;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 流程导入导出Controller
 * 
 */
@Controller
@RequestMapping("/procImpAndExpAction.do")
public class ProcessImpAndExpAction {

	private static Log log = LogFactory.getLog(ProcessImpAndExpAction.class
			.getName());

	@Resource
	private ProcessService processService;

	/**
	 * 导出流程
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=expProc", method = RequestMethod.POST)
	public void expProc(HttpServletRequest request,
			HttpServletResponse response) {
		JSONObject obj = new JSONObject();
		try {
			String procList = request.getParameter("procList");
			// A missing procList makes split throw, which lands in the catch and reports flag "1".
			// For "p1,p2" the list becomes [p1, p2], and split drops trailing empty entries such
			// as the one after "p1,".
			String[] procArray = procList.split(",");
			List<String> processes = new ArrayList<String>();
			for (int i = 0; i < procArray.length; i++) {
				String procId = procArray[i];
				processes.add(procId);
			}
			// 生成文件路劲
			HttpSession session = request.getSession();
			String folderPath = session.getServletContext().getRealPath(
					File.separator + "temp");
			File file = new File(folderPath);
			if (!file.exists()) {
				// mkdir creates only the final directory level, and its boolean result is not
				// checked.
				file.mkdir();
			}
			// There is one file per session, so a second export in the same session overwrites the
			// first; filename is only the name sent back, "data" plus the current date as
			// yyyyMMdd.
			String filepath = folderPath + File.separator + session.getId()
					+ ".xml";
			String filename = "data"
					.concat(DateUtil.formatDate2String(new Date(), "yyyyMMdd"))
					.concat(".xml");
			// 转换xml并输出至指定路径
			processService.batchExpProcess(processes, filepath);
			obj.put("flag", "0");
			obj.put("filepath", filepath);
			obj.put("filename", filename);
		} catch (Exception e) {
			log.error(e.getMessage());
			obj.put("flag", "1");
			// On failure the error message is sent under the filepath key, not under a msg key.
			obj.put("filepath", e.getMessage());
		}
		WFUtil.outPrint(response, obj.toString());
	}

	/**
	 * 导入流程
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=impProc", method = RequestMethod.POST)
	public void impProc(HttpServletRequest request,
			HttpServletResponse response) {
		JSONObject obj = new JSONObject();
		try {
			// 是否覆盖业务状态
			String isCoverBizStatus = request.getParameter("coverBiz");
			// 文件解析
			FileItemFactory factory = new DiskFileItemFactory();
			ServletFileUpload upload = new ServletFileUpload(factory);
			List<FileItem> fileList = upload
					.parseRequest(request);
			String data = "";
			// Every part of the multipart body is read as an XML document, and the import results
			// are appended to data in order with no separator. An exception in any part aborts the
			// loop, and the reply then carries only that error.
			for (FileItem item : fileList) {
				InputStream is = item.getInputStream();
				SAXReader saxReader = new SAXReader();
				// 禁止DOCTYPE, 防止外部实体注入
				saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				Document doc = saxReader.read(is);
				Element root = doc.getRootElement();
				String xmlstr = root.getText();
				// The Base64 bytes are turned into text using the encoding declared in the
				// uploaded document's XML header.
				xmlstr = new String(new Base64Encoder().decode(xmlstr),
						doc.getXMLEncoding());
				XmlResultBean result = (XmlResultBean) XStreamUtil.toBean(
						xmlstr, XmlResultBean.class);
				// The coverBiz flag is copied onto every imported bean, so one request applies the
				// same choice to all files.
				result.setIsCoverBizStatus(isCoverBizStatus);
				data += processService.batchImpProcess(result);
			}
			obj.put("success", true);
			obj.put("data", data);
		} catch (Exception e) {
			log.error(e.getMessage());
			obj.put("success", false);
			obj.put("msg", e.getMessage());
		}
		WFUtil.outPrint(response, obj.toString());
	}
}
