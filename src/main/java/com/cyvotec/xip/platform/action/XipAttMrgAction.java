/*
 * Serves the attachment screens through one Spring controller mapped to /xipAttMrgAction.do, with
 * the "method" request parameter choosing the handler. Handlers list, upload, delete, download,
 * export and import attachments, and test attachment servers. Listing, deleting, downloading and
 * the zip operations hand their work to AttMrgService. Upload and the two test handlers first
 * resolve an AttServer record, map its server type through PlatformUtil.getAttServTypes to an
 * adapter class name, create the adapter by reflection, then call init and connectTest before
 * using it. Most handlers write their reply straight to the response writer as single-quoted
 * JSON-style text, and the test handlers share the static connectTest.
 */
package com.cyvotec.xip.platform.action;

import com.cyvotec.xip.framework.common.SessionVariable;
import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.platform.attachment.XipAttchmentServerAdapter;
import com.cyvotec.xip.platform.modal.ATTS;
import com.cyvotec.xip.platform.modal.AttCat;
import com.cyvotec.xip.platform.modal.AttCatSec;
import com.cyvotec.xip.platform.modal.AttServer;
import com.cyvotec.xip.platform.service.AttMrgService;
import com.cyvotec.xip.platform.util.PlatformUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/xipAttMrgAction.do")
public class XipAttMrgAction {

	/**
	 * Spring injects this service. It supplies server lookups, attachment records and the zip and
	 * download streaming.
	 */
	@Resource
	private AttMrgService attMrgService;
	
	private static final Logger logger = Logger.getLogger(XipAttMrgAction.class);
	
	
	
	/**
	 * Accepts POST only. It returns a store of the attachments that belong to src_id, requesting
	 * only the att_id and att_file_name properties.
	 */
	@RequestMapping(params = "method=initAtt", method = RequestMethod.POST)
	public void initAtt(HttpServletRequest request, HttpServletResponse resp) {

		try {
			// Must run before getParameter, because the servlet container fixes the parameter
			// encoding once parameters have been read.
			request.setCharacterEncoding("UTF-8");
			String src_id = request.getParameter("src_id");

			List attslist = attMrgService.getAttsList(src_id);

			String store = JSONUtil.beansTojsonStore(attslist, new String[] { "att_id", "att_file_name" }, true);
			
			resp.setContentType("text/html;charset=utf-8");
			
			try {
				resp.getWriter().write(store);
				resp.getWriter().close(); 
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

	}
	
	/**
	 * The finally block writes {success, msg} on every path, so each early return inside the try
	 * still sends the failure message set just before it.
	 */
	@RequestMapping(params = "method=upload")
	public void upload(HttpServletRequest request, HttpServletResponse resp) {
		resp.setContentType("text/html;charset=utf-8");
		
		boolean success = true;
		String msg = "上传成功";
		
		
		String src_id = request.getParameter("src_id");
		String attCatCode = request.getParameter("attCatCode");
		String orgId = request.getParameter("org_id");
		String bus_no = request.getParameter("bus_no");
		String userId = request.getParameter("userId");
		String fileSizeLimit = request.getParameter("fileSizeLimit");
		
		// A missing value or the literal text "null" sent by the page is stored as an empty
		// string.
		if(src_id == null || "null".equals(src_id)){
			src_id = "";
		}
		if(orgId == null || "null".equals(orgId)){
			orgId = "";
		}
		if(bus_no == null || "null".equals(bus_no)){
			bus_no = "";
		}
		
		//如果传来的userId值为空的话,说明在session里面
		if("null".equals(userId) || userId ==null || "".equals(userId)){
			HashMap<String, String> sessionVars = (HashMap<String, String>) request.getSession().getAttribute(
					SessionVariable.XZ_SESSION_VARS);
			userId = sessionVars.get(SessionVariable.userId);
			
		}
		
				
		try {

			// The server is chosen by category code and organisation, and the same pair picks the
			// category section for each file below.
			AttServer attServer = attMrgService.getAttServer(attCatCode, orgId);
			if (attServer == null) {
				success = false;
				msg = "没有找到授权的服务器信息";
				return;
			}
			attServer.setCat_code(attCatCode);
			// 以下4行代码为，创建复附件服务器适配器实例对象
			String className = (String) PlatformUtil.getAttServTypes().get(attServer.getServerType());
			XipAttchmentServerAdapter attServ = null;
			try {
				@SuppressWarnings("rawtypes")
				Class attServerClass = Class.forName(className);
				attServ = (XipAttchmentServerAdapter) attServerClass.newInstance();
			} catch (ClassNotFoundException e) {
				logger.error(e);
				success = false;
				msg = "无法获取"+attServer.getServerType()+"类型附件服务器对应适配器实现类";
				return;
			} catch (InstantiationException e) {
				logger.error(e);
				success = false;
				msg = "创建复附件服务器适配器实例出错";
				return;
			} catch (IllegalAccessException e) {
				logger.error(e);
				success = false;
				msg = "创建复附件服务器适配器实例出错";
				return;
			}
			// 初始化服务器操作对象并进行连接测试
			attServ.init(attServer);
			// Tests the connection before the request body is parsed. An unchecked exception here
			// reaches the outer catch and produces the generic upload-failure message.
			attServ.connectTest();

			FileItemFactory factory = new DiskFileItemFactory();
			ServletFileUpload upload = new ServletFileUpload(factory);
			List<FileItem> fileList = upload.parseRequest(request);
			
			//对附件大小的校验
			String realFileSizeLimit = "";
			if(fileSizeLimit!=null && !"".equals(fileSizeLimit)){
				realFileSizeLimit = fileSizeLimit;
			}
			else{
				AttCat attCat = attMrgService.getAttCatByCode(attCatCode);
				if(attCat.getFileSizeLimit()!=null && !"".equals(attCat.getFileSizeLimit())){
					realFileSizeLimit = attCat.getFileSizeLimit();
				}
			}
			if(realFileSizeLimit!=null && !"".equals(realFileSizeLimit)){
				if(Integer.parseInt(realFileSizeLimit)>0){
					// Checks every file before any file is stored, so one oversized file rejects
					// the whole batch. With a limit of "5", any file over 5*1024*1024 = 5242880
					// bytes fails.
					for (Iterator<FileItem> it = fileList.iterator(); it.hasNext();) {
						FileItem item = it.next();
						if (!item.isFormField()) {
							
							double fileSize = item.getSize();
							if(fileSize > (Integer.parseInt(realFileSizeLimit) * 1024 * 1024)){
								success = false;
								msg = "附件【"+item.getName()+"】过大,请重新选择.";
								return;
							}
							
						}
					}
				}
			}
			
			
			for (Iterator<FileItem> it = fileList.iterator(); it.hasNext();) {
				FileItem item = it.next();

				if (!item.isFormField()) {

					String attName = item.getName();

					String att_file_type = "";

					// File inputs that were left empty have no name and are skipped.
					if (attName == null || attName.trim().equals("")) {
						continue;
					}

					// Drops any client-side path using the server's separator, so a separator at
					// index 0 is not stripped. att_file_type keeps the dot: "a.txt" gives ".txt",
					// and a name without a dot gives "".
					int pos = attName.lastIndexOf(File.separator);

					if (pos > 0) {
						attName = attName.substring(pos + File.separator.length());
					}

					if (attName.lastIndexOf(".") >= 0) {
						att_file_type = attName.substring(attName.lastIndexOf("."));
					}

					AttCatSec catSec = attMrgService.getAttCatSec(attCatCode, orgId);

					ATTS att = new ATTS();

					// The random UUID is both the key the adapter stores the content under and the
					// id of the saved record.
					att.setAtt_id(UUID.randomUUID().toString());
					att.setAtt_file_name(attName);
					att.setAtt_file_type(att_file_type);
					att.setSrc_id(src_id);
					att.setAtt_cat_id(catSec.getAtt_cat_id());
					att.setCat_sec_id(catSec.getCat_sec_id());
					att.setOrg_id(orgId);
					att.setBus_no(bus_no);

					// Stores the size in kilobytes, so a 2048-byte file is recorded as 2.0.
					att.setFile_size(item.getSize() / 1024.0);
					att.setCreation_date(new Date());
					att.setCreated_by(userId);
					// A failed file sets success to false and keeps its exception message, but the
					// loop goes on with the remaining files. Files already stored stay in place,
					// and the reply carries the last failure.
					try {
						attServ.upload(att.getAtt_id(), item.getInputStream());
						attMrgService.upload(att);

					} catch (Exception e) {
						// 上传失败时,将异常信息作为返回消息
						success = false;
						msg = e.getMessage();
						logger.error(e);
					}

				}

			}
			
		} catch (FileUploadException | RuntimeException e) {
			success = false;
			logger.error(e);
			msg = "附件上传失败";
		} finally {
			try {
				resp.getWriter().write("{success:" + success + ",msg:'" + msg + "'}");
				resp.getWriter().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes a comma-separated list of ids. For each id it looks up the owning server and then
	 * deletes.
	 */
	@RequestMapping(params = "method=del")
	public void del(HttpServletRequest request, HttpServletResponse response) {
		String selectedIds = request.getParameter("ids");
		
		String[] Ids = selectedIds.split(",");
		response.setCharacterEncoding("utf-8");
		String message = "";
		int flag = 0;
		response.setContentType("text/html;charset=utf-8");

		try {
			// The first failure stops the loop and is reported as flag 0. Ids deleted before it
			// stay deleted.
			for (int i = 0; i < Ids.length; i++) {
				try {
					AttServer attServer = attMrgService.getServer(Ids[i]);
					attMrgService.del(Ids[i],attServer);
				} catch (Exception e) {

					throw new RuntimeException(e);
				}
			}
		} catch (Exception e) {
			try {
				message = "删除失败";
				flag = 0;
				response.getWriter().write("{flag:" + flag + ",'msg':'" + message + "'}");
				response.getWriter().close();
			} catch (IOException e1) {

				e1.printStackTrace();
			}
			return;
		} catch (Throwable e) {
			try {
				response.getWriter().write("{flag:" + flag + ",'msg':'" + message + "'}");
				response.getWriter().close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			throw e;
		}
		try {
			message = "删除成功";
			flag = 1;
			response.getWriter().write("{flag:" + flag + ",'msg':'" + message + "'}");
			response.getWriter().close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * selectedIds takes precedence over att_id. Two or more ids are streamed as one zip, while a
	 * single id is downloaded directly with the view flag. Failures are only logged, and the
	 * handler itself writes no error body.
	 */
	@RequestMapping(params = "method=down")
	public void down(HttpServletRequest request, HttpServletResponse response) {

		response.setCharacterEncoding("utf-8");

		String att_id = request.getParameter("att_id");

		String selectedIds = request.getParameter("selectedIds");
		String view = request.getParameter("view");

		String[] Ids = null;

		if (selectedIds != null) {

			Ids = selectedIds.split(",");

			if (Ids.length > 1) {
				
				try {
					attMrgService.createZip(Ids, response);
				} catch(Exception e){
					logger.info("附件下载失败");
				}

			} else if (Ids.length == 1) {

				try {
					AttServer attServer = attMrgService.getServer(Ids[0]);
					attMrgService.download(Ids[0], attServer, response, view);
				} catch(Exception e){
					logger.info("附件下载失败");
				}
			}

		} else if (att_id != null) {
			try {
				AttServer attServer = attMrgService.getServer(att_id);
				attMrgService.download(att_id, attServer, response, view);
			} catch(Exception e){
				logger.info("附件下载失败");
			}
		}
	}
	
	/**
	 * 导出附件压缩包
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=expZip")
	public void expZip(HttpServletRequest request, HttpServletResponse response) {
		response.setCharacterEncoding("utf-8");
		String attCatCode = request.getParameter("attCatCode");
		String orgId = request.getParameter("orgId");
		String serverId = request.getParameter("serverId");
		
		// The service writes the zip to the response itself.
		attMrgService.expZip(serverId, attCatCode, orgId, response);

	}
	
	
	/**
	 * 导入附件zip压缩包
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=impZip")
	public void impZip(HttpServletRequest request, HttpServletResponse response){
	
		
		String attCatCode = request.getParameter("attCatCode");
		String orgId = request.getParameter("orgId");
		String serverId = request.getParameter("serverId");
		// Starts as the success reply. A failure replaces it with the exception message, or with a
		// generic message when that message is empty.
		String json = "{success:true,msg:'上传成功'}";
		try {
			attMrgService.impZip(serverId, attCatCode, orgId, request);
		}catch (Exception e) {
			e.printStackTrace();
			logger.info("附件下载失败");
			if(e.getMessage()!=null && !"".equals(e.getMessage())) {
				json = "{success:false,msg:'"+e.getMessage()+"'}";
			}
			else{
				json = "{success:false,msg:'上传失败'}";
			}
		}finally{
           PlatformUtil.outPrint(response, JSONUtil.Encode(json));
		}

	}
	
	/**
	 * 获取附件集合(数据网格中需要用到)
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=getAttList")
	public void getAttList(HttpServletRequest request, HttpServletResponse response){
		// Unlike initAtt, this serialises every ATTS property for the data grid.
		String srcId = request.getParameter("src_id");
		List<ATTS> attList = attMrgService.getAttsList(srcId);
		String json = JSONUtil.listToJson(attList);
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");
		try {
			response.getWriter().write(json);
			response.getWriter().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 服务器连接测试(修改或新增服务器保存时进行测试)
	 * @param request
	 * @param response void
	 */
	@RequestMapping(params = "method=connectionTest")
	public void connectionTest(HttpServletRequest request, HttpServletResponse response){
		
		String serverId = request.getParameter("serverId");
		String connectionType = request.getParameter("type");
		String host = request.getParameter("host");
		String port = request.getParameter("port");
		String userName = request.getParameter("userName");
		String password = request.getParameter("password");
		String webProject = request.getParameter("webProject");
		
		AttServer attServer = null;
		
		//服务器表中已经录入了该服务器基本信息
		if(serverId!=null && !"".equals(serverId)){
			attServer = attMrgService.getAttServerBeanById(serverId);
		}
		//新增或编辑时的连接测试,用前台传来的相关参数组装成AttServer,便于连接使用
		else{
			attServer = new AttServer();
			attServer.setServerType(connectionType);
			attServer.setHost(host);
			attServer.setPort(port);
			attServer.setName(userName);
			attServer.setPassword(password);
			attServer.setWebProject(webProject);
		}
		// Any op type other than "server" skips the missing-server check in connectTest.
		HashMap result = connectTest("connectiosn","",attServer);
		
		//将json数据写出
		PlatformUtil.outPrint(response,JSONUtil.Encode(result));
		
	}
	
	/**
	 * 目前使用的附件服务器测试(按钮操作进行测试)
	 * @param request
	 * @param response void
	 */
	@RequestMapping(params = "method=serverTest")
	public void serverTest(HttpServletRequest request, HttpServletResponse response){
		
		String attCatCode = request.getParameter("attCatCode");		
		String orgId = request.getParameter("org_id");
		if(orgId == null || "null".equals(orgId)){
			orgId = "";
		}
		// Resolves the server the same way upload does. Passing "server" turns a missing record
		// into a flag=false reply instead of an exception.
		AttServer attServer = attMrgService.getAttServer(attCatCode, orgId);
		HashMap result = connectTest("server",attCatCode,attServer);
		//将json数据写出
		PlatformUtil.outPrint(response,JSONUtil.Encode(result));
	}
	
	
	/**
	 * Returns a map of strings with flag set to "true" or "false" and a msg. Adapter creation
	 * mirrors upload. Here any exception from init or connectTest is caught and its message, when
	 * present, is appended to the failure text.
	 */
	public static HashMap connectTest(String opType,String attCatCode,AttServer attServer){
		HashMap<String, String> result = new HashMap<String, String>();
		if("server".equals(opType) && attServer == null){
			result.put("flag", "false");
			result.put("msg", "没有找到授权的服务器信息");
			return result;
		}
		attServer.setCat_code(attCatCode);
		// 以下4行代码为，创建复附件服务器适配器实例对象
		String className = (String) PlatformUtil.getAttServTypes().get(attServer.getServerType());
		XipAttchmentServerAdapter attServ = null;
		try {
			@SuppressWarnings("rawtypes")
			Class attServerClass = Class.forName(className);
			attServ = (XipAttchmentServerAdapter) attServerClass.newInstance();
		} catch (ClassNotFoundException e) {
			logger.error(e);
			result.put("flag", "false");
			result.put("msg", "无法获取"+attServer.getServerType()+"类型附件服务器对应适配器实现类");
			return result;
		} catch (InstantiationException e) {
			logger.error(e);
			result.put("flag", "false");
			result.put("msg", "创建复附件服务器适配器实例出错");
			return result;
		} catch (IllegalAccessException e) {
			logger.error(e);
			result.put("flag", "false");
			result.put("msg", "创建复附件服务器适配器实例出错");
			return result;
		}
		try{
			// 初始化服务器操作对象并进行连接测试
			attServ.init(attServer);
			attServ.connectTest();
			result.put("flag", "true");
			result.put("msg", "连接成功");
		}
		catch(Exception e){
			logger.error(e);
			result.put("flag", "false");
			String msg = e.getMessage();
			if(msg == null){
				result.put("msg", "连接失败");
			}
			else{
				result.put("msg", "连接失败，详细信息【"+msg+"】");
			}
		}
		
		return result;
		
	}
	
	
}
