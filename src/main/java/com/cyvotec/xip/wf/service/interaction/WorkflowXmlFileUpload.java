/*
 * Servlet that receives a multipart upload, reads the text of the uploaded file parts,
 * MIME-Base64-decodes it and sends the decoded bytes back as UTF-8 plain text. GET and POST both
 * take the same path through attaFileUpload. A failure is only printed to the error stream, and
 * the response body is then left unwritten by this code.
 */
package com.cyvotec.xip.wf.service.interaction;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;

import java.util.Base64;

public class WorkflowXmlFileUpload extends HttpServlet {

	private static final long serialVersionUID = 1L;
	public Logger log = Logger.getLogger(this.getClass().getName());

	public void doGet(HttpServletRequest req, HttpServletResponse resp) {
		attaFileUpload(req, resp);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp) {
		doGet(req, resp);
	}

	/**
	 * 文件上传方法，将上传文件内容做Base64解码后写回响应
	 * 
	 * @param request
	 * @param resp
	 */
	public void attaFileUpload(HttpServletRequest request,
			HttpServletResponse resp) {
		try {
			// 设置doPost的编码
			request.setCharacterEncoding("UTF-8");
			// 创建一个disk文件上传工厂 用于产生解析器对象
			FileItemFactory fileFactory = new DiskFileItemFactory();
			// 创建解析器对象
			ServletFileUpload upload = new ServletFileUpload(fileFactory);
			// 设置文件的编码
			upload.setHeaderEncoding("UTF-8");
			List<FileItem> fileItems = upload.parseRequest(request);
			Reader instream;
			String reStr = "";
			int tempchar;
			// The characters of every non-form-field part are appended in upload order into one
			// string, so two uploaded files are decoded as a single Base64 input. Plain form
			// fields are skipped.
			for (FileItem item : fileItems) {
				if (!item.isFormField()) {
					// 下面可以进行对file输出流的操作
					instream = new InputStreamReader(item.getInputStream());
					while ((tempchar = instream.read()) != -1) {
						reStr += (char) tempchar;
					}
				}
			}
			// The MIME decoder ignores line separators and other characters outside the Base64
			// alphabet, so wrapped input such as 76-character lines decodes. With no file part,
			// reStr is empty and the response body is empty.
			Base64.Decoder decoder = Base64.getMimeDecoder();
			// new String uses UTF-8, matching the charset declared on the response
			// below.
			String result = new String(decoder.decode(reStr), StandardCharsets.UTF_8);
			resp.setContentType("text/plain;charset=UTF-8");
			// nosniff tells browsers to keep the echoed text as text/plain instead of guessing
			// another content type.
			resp.setHeader("X-Content-Type-Options", "nosniff");
			resp.setCharacterEncoding("UTF-8");
			PrintWriter out = resp.getWriter();
			out.print(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
