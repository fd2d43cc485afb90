/*
 * Manages attachment records and the files stored behind them. Metadata lookups and saves go
 * straight to AttMrgDao. File transfer goes through a storage adapter: its class name is looked up
 * in PlatformUtil.getAttServTypes() by the server's type, it is instantiated by reflection, and it
 * is given the AttServer record through init before any file call. download streams one file into
 * the servlet response, createZip and expZip stream several files into one zip response, and
 * impZip unpacks uploaded zips into storage. Adapter and I/O failures are logged and rethrown as
 * RuntimeException, which the class-level @Transactional treats as a rollback cause.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.platform.attachment.XipAttchmentServerAdapter;
import com.cyvotec.xip.platform.dao.AttMrgDao;
import com.cyvotec.xip.platform.modal.ATTS;
import com.cyvotec.xip.platform.modal.AttCat;
import com.cyvotec.xip.platform.modal.AttCatSec;
import com.cyvotec.xip.platform.modal.AttServer;
import com.cyvotec.xip.platform.service.AttMrgService;
import com.cyvotec.xip.platform.util.PlatformUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipInputStream;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * The Class AttMrgServiceImpl is the implementation of AttMrgService
 */
@Service("attMrgService")
@Transactional
public class AttMrgServiceImpl  implements AttMrgService
{
	@Resource
	AttMrgDao attMrgDao;
	private static final Logger logger = Logger.getLogger(AttMrgServiceImpl.class);
	
	@Override
	public List<ATTS> getAttsList(String src_id) {
		// Returns the attachment records for one source id exactly as the DAO gives them.
		return attMrgDao.getAllAtts(src_id);
	}

	@Override
	public AttServer getAttServerBeanById(String serverId) {
		return attMrgDao.getAttServerBeanById(serverId);
	}
	
	@Override
	public AttServer getAttServer(String attCatCode, String orgId) {
		// Resolves the storage server configured for a category code and organisation; the result
		// is the kind of AttServer that del and download take as input.
		return attMrgDao.getAttServerBean(attCatCode, orgId);
	}
	
	@Override
	public AttCatSec getAttCatSec(String attCatCode, String orgId) {
		return attMrgDao.getAttCatSecBean(attCatCode, orgId);
	}
	
	@Override
	@Transactional(rollbackForClassName="RuntimeException")
	public void upload(ATTS att) {
		// Only the metadata row is saved here; no file bytes are written by this method.
		attMrgDao.saveAtts(att);
	}
	
	@Override
	public AttServer getServer(String att_id) {
		return attMrgDao.getServerBean(att_id);
	}
	
	@Override
	@Transactional(rollbackForClassName="RuntimeException")
	public void del(String att_id, AttServer attServer) {
		// The adapter class name comes from the server type, and the class needs an accessible
		// no-arg constructor because it is created with newInstance; otherwise the
		// InstantiationException or IllegalAccessException branch below is taken.
		String className = (String) PlatformUtil.getAttServTypes().get(attServer.getServerType());
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName(className);
			XipAttchmentServerAdapter attServ = (XipAttchmentServerAdapter) c.newInstance();
			// init hands the adapter its server record; every method in this class calls it before
			// any file operation on the adapter.
			attServ.init(attServer);
			attServ.delete(att_id);
		} catch (ClassNotFoundException e) {
			logger.error(e);
			throw new RuntimeException("无法获取" + attServer.getServerType() + "类型附件服务器对应适配器实现类");
		} catch (InstantiationException e) {
			logger.error(e);
			throw new RuntimeException("创建复附件服务器适配器实例出错", e);
		} catch (IllegalAccessException e) {
			logger.error(e);
			throw new RuntimeException("创建复附件服务器适配器实例出错", e);
		}
		// The record is removed only after the adapter has deleted the stored file; if any adapter
		// step throws, this line is never reached and the metadata remains.
		attMrgDao.delete(att_id);
	}
	
	@Override
	public void download(String att_id, AttServer attServer, HttpServletResponse resp, String view) {
		// The record supplies the stored file name used for the content type and
		// Content-Disposition; if the DAO returns null, the name lookup below throws and is
		// rethrown as a RuntimeException.
		ATTS atts = attMrgDao.getAtts(att_id);
		resp.setCharacterEncoding("UTF-8");
		String className = (String) PlatformUtil.getAttServTypes().get(attServer.getServerType());
		XipAttchmentServerAdapter attServ = null;
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName(className);
			attServ = (XipAttchmentServerAdapter) c.newInstance();
			attServ.init(attServer);
		} catch (ClassNotFoundException e) {
			logger.error(e);
			throw new RuntimeException("无法获取" + attServer.getServerType() + "类型附件服务器对应适配器实现类");
		} catch (InstantiationException e) {
			logger.error(e);
			throw new RuntimeException("创建复附件服务器适配器实例出错", e);
		} catch (IllegalAccessException e) {
			logger.error(e);
			throw new RuntimeException("创建复附件服务器适配器实例出错", e);
		}
		ServletOutputStream out = null;
		try {
			// The name is percent-encoded so it can be placed in the Content-Disposition header;
			// letters, digits and the dot pass through unchanged, so the suffix checked below
			// survives, e.g. "plan.xlsx" stays "plan.xlsx".
			String att_file_name = URLEncoder.encode(atts.getAtt_file_name(),"utf-8");
			String type="application/x-msdownload;charset=UTF-8";
			// Suffix checks run top to bottom and the first match wins; "x.docx" does not match
			// ".doc" because endsWith compares the whole tail, and the check is case-sensitive, so
			// "A.PDF" keeps the generic download type set above.
			if(att_file_name.endsWith(".doc")){
				type="application/msword";
			}else if(att_file_name.endsWith(".zip")){
				type="application/zip";
			}else if(att_file_name.endsWith(".jpeg")){
				type="image/jpeg";
			}else if(att_file_name.endsWith(".jpg")){
				type="image/jpeg";
			}else if(att_file_name.endsWith(".gif")){
				type="image/gif";
			}else if(att_file_name.endsWith(".png")){
				type="image/png";
			}else if(att_file_name.endsWith(".mpp")){
				type="application/vnd.ms-project";
			}else if(att_file_name.endsWith(".mpt")){
				type="application/vnd.ms-project";
			}else if(att_file_name.endsWith(".mpw")){
				type="application/vnd.ms-project";
			}else if(att_file_name.endsWith(".mpx")){
				type="application/vnd.ms-project";
			}else if(att_file_name.endsWith(".pdf")){
				type="application/pdf";
			}else if(att_file_name.endsWith(".pot")){
				type="vnd.ms-powerpoint";
			}else if(att_file_name.endsWith(".ppa")){
				type="vnd.ms-powerpoint";
			}else if(att_file_name.endsWith(".pps")){
				type="vnd.ms-powerpoint";
			}else if(att_file_name.endsWith(".ppt")){
				type="vnd.ms-powerpoint";
			}else if(att_file_name.endsWith(".pwz")){
				type="vnd.ms-powerpoint";
			}else if(att_file_name.endsWith(".rtf")){
				type="application/msword";
			}else if(att_file_name.endsWith(".vdx")){
				type="application/vnd.visio";
			}else if(att_file_name.endsWith(".vsd")){
				type="application/vnd.visio";
			}else if(att_file_name.endsWith(".vss")){
				type="application/vnd.visio";
			}else if(att_file_name.endsWith(".vst")){
				type="application/vnd.visio";
			}else if(att_file_name.endsWith(".vsw")){
				type="application/vnd.visio";
			}else if(att_file_name.endsWith(".xls")){
				type="application/vnd.ms-excel";
			}else if(att_file_name.endsWith(".txt")){
				type="text/plain;charset=gbk";
			}else if(att_file_name.endsWith(".docx")){
				type="application/vnd.openxmlformats-officedocument.wordprocessingml.document";
			}else if(att_file_name.endsWith(".dotx")){
				type="application/vnd.openxmlformats-officedocument.wordprocessingml.template";
			}else if(att_file_name.endsWith(".pptx")){
				type="application/vnd.openxmlformats-officedocument.presentationml.presentation";
			}else if(att_file_name.endsWith(".ppsx")){
				type="application/vnd.openxmlformats-officedocument.presentationml.slideshow";
			}else if(att_file_name.endsWith(".potx")){
				type="application/vnd.openxmlformats-officedocument.presentationml.template";
			}else if(att_file_name.endsWith(".xlsx")){
				type="application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
			}else if(att_file_name.endsWith(".xltx")){
				type="application/vnd.openxmlformats-officedocument.spreadsheetml.template";
			}
			resp.setContentType(type);
			// A view value of "1" asks the browser to display the file inline; any other value,
			// including null, makes it a save-as attachment.
			if("1".equals(view)) {
				resp.setHeader("Content-Disposition", "inline; filename=" + att_file_name);
			} else {
				resp.setHeader("Content-Disposition", "attachment; filename=" + att_file_name);
			}
			out = resp.getOutputStream();
			// The adapter writes the file bytes straight into the response stream, looked up by
			// the record's att_id.
			attServ.download(atts.getAtt_id(), out);
		} catch (UnsupportedEncodingException e) {
			logger.error(e);
			throw new RuntimeException("读取文件时发生错误", e);
		} catch (IOException e) {
			logger.error(e);
			throw new RuntimeException("读取文件时发生错误", e);
		} catch (Exception e) {
			// Any failure while streaming is logged and rethrown; the response may already be partly
			// written.
			logger.error(e);
			throw new RuntimeException("异常", e);
		} finally{
			// Closing runs in finally so the response stream is released even after a failed
			// transfer; an IOException during close is printed and swallowed, so it does not
			// replace an exception already propagating.
			try {
				if(out!=null){
					out.close();
				}
				resp.getOutputStream().flush();
				resp.getOutputStream().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void createZip(String[] Ids, HttpServletResponse resp) {
		resp.setContentType("application/x-msdownload;charset=UTF-8");
		// A random UUID names the archive, so each export gets a fresh download name.
		resp.setHeader("Content-Disposition", "attachment; filename=" + UUID.randomUUID().toString() + ".zip");
		ZipOutputStream zip = null;
		try {
			zip = new ZipOutputStream(resp.getOutputStream());
			byte[] buffer= new byte[1024];  
			for (int i=0;i<Ids.length;i++){
				ATTS atts = attMrgDao.getAtts(Ids[i]);
				AttServer attServer = attMrgDao.getServerBean(Ids[i]);
				// A new adapter is created and initialised for every attachment because each id
				// may belong to a different server.
				String className = (String) PlatformUtil.getAttServTypes().get(attServer.getServerType());
				XipAttchmentServerAdapter attServ = null;
				try {
					@SuppressWarnings("rawtypes")
					Class c = Class.forName(className);
					attServ = (XipAttchmentServerAdapter)c.newInstance();
					attServ.init(attServer);
				} catch (ClassNotFoundException e) {
					logger.error(e);
					throw new RuntimeException("无法获取" + attServer.getServerType() + "类型附件服务器对应适配器实现类");
				} catch (InstantiationException e) {
					logger.error(e);
					throw new RuntimeException("创建复附件服务器适配器实例出错", e);
				} catch (IllegalAccessException e) {
					logger.error(e);
					throw new RuntimeException("创建复附件服务器适配器实例出错", e);
				}
				// The stored name is URL-decoded to form the entry name, e.g. "a%20b.txt" becomes
				// "a b.txt"; the UTF-8 argument makes multibyte percent escapes decode back to
				// their characters.
				String att_file_name = URLDecoder.decode(atts.getAtt_file_name(),"UTF-8");
				// Each entry follows the same order: open the entry, let the adapter write the
				// bytes, then close the entry; the adapter must leave the zip stream open, or
				// later entries cannot be written.
				zip.putNextEntry(new ZipEntry(att_file_name));
				zip.setEncoding("UTF-8");
				attServ.download(Ids[i],zip);
				zip.closeEntry();
			}
		}catch (IOException e) {
			logger.error(e);
			throw new RuntimeException("读取文件时发生错误", e);
		} catch (Exception e) {
			logger.error(e);
			throw new RuntimeException("异常", e);
		}finally{
			// Closing the zip writes its central directory, without which the archive cannot be
			// read.
			if (zip!=null) {
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void expZip(String serverId, String attCatCode, String orgId, HttpServletResponse resp) throws RuntimeException {
		resp.setContentType("application/x-msdownload;charset=UTF-8");
		resp.setHeader("Content-Disposition", "attachment; filename=" + attCatCode + ".zip");
		ZipOutputStream zip = null;
		AttServer attServer = null;
		try {
			List<ATTS> attrs = attMrgDao.getAllAtts(attCatCode, null);
			attServer = attMrgDao.getAttServerBeanById(serverId);
			// The category code is set on the server record before init, so the adapter is
			// initialised for this category.
			attServer.setCat_code(attCatCode);
			String className = (String) PlatformUtil.getAttServTypes().get(attServer.getServerType());
			@SuppressWarnings("rawtypes")
			Class c = Class.forName(className);
			XipAttchmentServerAdapter attServ = (XipAttchmentServerAdapter) c.newInstance();
			attServ.init(attServer);
			// The connection is tested before the zip stream is opened, so an unreachable server
			// fails before any archive bytes reach the response.
			attServ.connectTest();
			zip = new ZipOutputStream(resp.getOutputStream());
			// An empty category still yields a valid, empty archive once the zip is closed in
			// finally.
			for(int i = 0; i < attrs.size(); i++) {
				zip.putNextEntry(new ZipEntry(attrs.get(i).getAtt_id()));
				zip.setEncoding("UTF-8");
				attServ.download(attrs.get(i).getAtt_id(),zip);
				zip.closeEntry();
			}
		} catch (ClassNotFoundException e) {
			logger.error(e);
			throw new RuntimeException("无法获取" + attServer.getServerType() + "类型附件服务器对应适配器实现类");
		} catch (InstantiationException e) {
			logger.error(e);
			throw new RuntimeException("创建复附件服务器适配器实例出错", e);
		} catch (IllegalAccessException e) {
			logger.error(e);
			throw new RuntimeException("创建复附件服务器适配器实例出错", e);
		} catch (IOException e) {
			logger.error(e);
			throw new RuntimeException("读取文件时发生错误", e);
		} catch (Exception e) {
			logger.error(e);
			throw new RuntimeException("异常", e);
		} finally {
			if (zip!=null) {
				try {
					zip.flush();
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void impZip(String serverId, String attCatCode, String orgId, HttpServletRequest request) throws RuntimeException {
		AttServer attServer = null;
		try {
			attServer = attMrgDao.getAttServerBeanById(serverId);
			attServer.setCat_code(attCatCode);
			String className = (String) PlatformUtil.getAttServTypes().get(attServer.getServerType());
			@SuppressWarnings("rawtypes")
			Class c = Class.forName(className);
			XipAttchmentServerAdapter attServ = (XipAttchmentServerAdapter) c.newInstance();
			attServ.init(attServer);
			// The server is tested before the request body is parsed, so a bad server
			// configuration fails before the upload is read.
			attServ.connectTest();
			FileItemFactory factory = new DiskFileItemFactory();
			ServletFileUpload upload = new ServletFileUpload(factory);
			// DiskFileItemFactory with default settings keeps small items in memory and writes
			// larger ones to temporary files.
			List<FileItem> fileList =  upload.parseRequest(request);
			Iterator<FileItem> it = fileList.iterator();
			while(it.hasNext()){
				FileItem item = it.next();
				//检查是不是文件元素
				if(!item.isFormField()){
					String attName = item.getName();
					// A missing or blank file name marks an empty file input, which is skipped.
					if(attName!=null&&!attName.trim().equals("")){
						ZipInputStream in = new ZipInputStream(item.getInputStream());
						java.util.zip.ZipEntry z = in.getNextEntry();
						while(z!=null){
							String zipsName = z.getName();
							// Entry names become storage names, so absolute paths, drive prefixes
							// and ".." segments are refused before the entry is stored, and the
							// import stops at the first bad entry.
							if(!isRelativeEntryName(zipsName)){
								throw new RuntimeException("附件名称不合法: " + zipsName);
							}
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							byte[] buf = new byte[1024];
							int len = -1;
							// For a ZipInputStream, read returns -1 at the end of the current
							// entry, so this loop buffers exactly one entry in memory.
							while((len=in.read(buf)) !=-1){
								baos.write(buf,0,len);
							}
							ByteArrayInputStream bis = new ByteArrayInputStream(baos.toByteArray());
							attServ.upload(zipsName, bis);
							baos.reset();
							baos.close();
							bis.reset();
							bis.close();
							// getNextEntry moves to the following entry and returns null after the
							// last one, which ends the loop.
							z = in.getNextEntry();
						}	
						in.close();
					}
				}
			}
			
		} catch (ClassNotFoundException e) {
			logger.error(e);
			throw new RuntimeException("无法获取" + attServer.getServerType() + "类型附件服务器对应适配器实现类");
		} catch (InstantiationException e) {
			logger.error(e);
			throw new RuntimeException("创建复附件服务器适配器实例出错", e);
		} catch (IllegalAccessException e) {
			logger.error(e);
			throw new RuntimeException("创建复附件服务器适配器实例出错", e);
		} catch (IOException e) {
			logger.error(e);
			throw new RuntimeException("读取文件时发生错误", e);
		} catch (Exception e) {
			logger.error(e);
			// A non-empty message is kept, so the illegal-name error thrown above reaches the
			// caller with its own text; a null or empty message gets the generic upload-error
			// text.
			if(!"".equals(e.getMessage()) &&null != e.getMessage()){
				throw new RuntimeException(e.getMessage(), e);
			}else{
				throw new RuntimeException("上传附件时发生错误", e);
			}
		}
	}
	@Override
	public AttCat getAttCatByCode(String catCode) {
		return attMrgDao.getAttCatByCode(catCode);
	}

	/**
	 * Accepts only relative names: null, a leading "/" or "\", a colon as the second character
	 * such as "D:x.png", or any whole ".." segment returns false. For example, "img/a.png" and
	 * "a..b.png" pass, while "a/../b.png" fails.
	 */
	private static boolean isRelativeEntryName(String name) {
		if (name == null || name.startsWith("/") || name.startsWith("\\")
				|| (name.length() > 1 && name.charAt(1) == ':')) {
			return false;
		}
		// The split uses both "/" and "\" so names with Windows separators are checked too.
		for (String part : name.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return false;
			}
		}
		return true;
	}
}
