/*
 * Stores, reads and deletes attachment files on an FTP server with Apache Commons Net. Every
 * operation opens a fresh connection to the host and port of the AttServer given to init, logs in
 * with its name and password, checks for a 2xx reply, works on the file named by the id inside the
 * directory named by getCat_code, and disconnects. All operations share the one FTPClient field,
 * so calls on one instance run one after another. Failures are logged and rethrown as
 * RuntimeException wrapping the cause.
 */
package com.cyvotec.xip.platform.attachment.impl;

import com.cyvotec.xip.platform.attachment.XipAttchmentServerAdapter;
import com.cyvotec.xip.platform.modal.AttServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

public class XipAttchmentServerFtp implements XipAttchmentServerAdapter{

	private final static Logger log=Logger.getLogger(XipAttchmentServerFtp.class);
	private AttServer attServ;
	/**
	 * Every method reuses this client and connects and disconnects it on each call, so init must
	 * set attServ before any call.
	 */
	private FTPClient ftpClient = new FTPClient();
	@Override
	public void init(AttServer attServer) {
		attServ =attServer;
	}
	@Override
	public InputStream download(String attId) throws RuntimeException{
		int reply = 0;
		InputStream bis;
		try{
			// A port that is not a number throws NumberFormatException here, and the catch wraps
			// it as a download failure.
			ftpClient.connect(attServ.getHost(), Integer.parseInt(attServ.getPort()));
			ftpClient.login(attServ.getName(), attServ.getPassword());
			reply = ftpClient.getReplyCode();
			// Positive completion means a 2xx code, so a 230 login reply passes and a 530 reply
			// fails.
			boolean flag = FTPReply.isPositiveCompletion(reply);
			if(!flag){
				log.info("登陆FTP服务器失败!");
				ftpClient.disconnect();
				throw new RuntimeException("登陆FTP服务器失败!");
			}
			ftpClient.setBufferSize(1024);
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			// retrieveFileStream returns null when the server will not send the file, and the
			// method then returns null instead of throwing.
			bis = ftpClient.retrieveFileStream(attServ.getCat_code()+"/"+attId);
			if (bis != null) {
				InputStream raw = bis;
				// The whole file is read into memory so the data stream can be closed and
				// completePendingCommand run before logout, as Commons Net requires after a
				// retrieve; the caller gets a stream that needs no open connection.
				bis = new ByteArrayInputStream(IOUtils.toByteArray(raw));
				raw.close();
				ftpClient.completePendingCommand();
			}
			ftpClient.logout();
			ftpClient.disconnect();
			return bis;
		}catch(Exception e){
			log.error(e);
			try {
				ftpClient.disconnect();
			} catch (IOException e1) {
				log.error(e);
				throw new RuntimeException("关闭FTP连接发生异常！",e1);
			}
			throw new RuntimeException("从FTP服务器下载附件失败!",e);
		}
	}

	@Override
	public boolean upload(String dbId,InputStream fis) throws RuntimeException{
		int reply = 0;
		try{
			ftpClient.connect(attServ.getHost(), Integer.parseInt(attServ.getPort()));
			ftpClient.login(attServ.getName(), attServ.getPassword());
			reply = ftpClient.getReplyCode();
			boolean flag = FTPReply.isPositiveCompletion(reply);
			if(!flag){
				log.info("登陆FTP服务器失败!");
				ftpClient.disconnect();
				throw new RuntimeException("登陆FTP服务器失败!");
			}
			reply = ftpClient.cwd(attServ.getCat_code());
			if (!FTPReply.isPositiveCompletion(reply)) {
				// Only a single directory level is created, and a failure to create it aborts the
				// upload.
				flag = ftpClient.makeDirectory(attServ.getCat_code());
				if(!flag){
					log.info("FTP服务器创建目录失败。");
					ftpClient.disconnect();
					throw new RuntimeException("FTP服务器创建目录失败。");
				}
			}
			// The transfer buffer is 10 MB, that is 10,485,760 bytes.
			ftpClient.setBufferSize(1024*1024*10);
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		    ftpClient.changeWorkingDirectory(attServ.getCat_code()+"/");
			flag= ftpClient.storeFile(dbId, fis);
			if(!flag){
				log.info("ftp服务器中流未处理完成异常");
				// storeFile returned false, so any partly written file is removed before the error
				// is raised.
				ftpClient.deleteFile(dbId);
				ftpClient.logout();
				try {
					ftpClient.disconnect();
				} catch (IOException ex) {
					ex.printStackTrace();
					throw new RuntimeException("关闭FTP连接发生异常！",ex);
				}
				fis.close();
				IOUtils.closeQuietly(fis);
				throw new RuntimeException("ftp服务器中流未处理完成异常");
			}
			fis.close();
			ftpClient.logout();		
		} catch (Exception e) {
			log.error(e);
			try {
				ftpClient.disconnect();
			} catch (IOException ex) {
				e.printStackTrace();
				throw new RuntimeException("关闭FTP连接发生异常！",ex);
			}
			IOUtils.closeQuietly(fis);
			throw new RuntimeException("FTP客户端出错！", e);
		}finally {
			// This runs on every path, so the caller's stream is always closed, and the method
			// returns true only when nothing threw.
			IOUtils.closeQuietly(fis);
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("关闭FTP连接发生异常！",e);
			}
		}
		return true;
	}

	@Override
	public boolean delete(String dbId) throws RuntimeException{
		int reply = 0;
		boolean flag ;
		try{
			ftpClient.connect(attServ.getHost(), Integer.parseInt(attServ.getPort()));
			ftpClient.login(attServ.getName(), attServ.getPassword());
			reply = ftpClient.getReplyCode();
			flag = FTPReply.isPositiveCompletion(reply);
			if(!flag){
				log.info("登陆FTP服务器失败!");
				ftpClient.disconnect();
				throw new RuntimeException("登陆FTP服务器失败!");
			}
			ftpClient.changeWorkingDirectory(attServ.getCat_code()+"/");
			// A missing file makes deleteFile return false, which counts as a failure and is
			// rethrown below as a client error; the method therefore returns true or throws.
			flag= ftpClient.deleteFile(dbId);
			if(!flag){
				log.info("ftp服务器中"+attServ.getCat_code() +"文件下的"+
						dbId+"文件删除失败!");
				ftpClient.logout();
				throw new RuntimeException("附件删除不成功！");
			}
		} catch (Exception e) {
			log.error(e);
			try {
				ftpClient.disconnect();
			} catch (IOException ex) {
				log.error(e);
				throw new RuntimeException("关闭FTP连接发生异常！",ex);
			}
			throw new RuntimeException("FTP客户端出错！", e);
		}finally {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				log.error(e);
				throw new RuntimeException("关闭FTP连接发生异常！",e);
			}
		}
		return flag;
	}
	@Override
	public boolean connectTest() throws RuntimeException {
		boolean flag = true;
		int reply = 0;
		try{
			ftpClient.connect(attServ.getHost(), Integer.parseInt(attServ.getPort()));
			ftpClient.login(attServ.getName(), attServ.getPassword());
			reply = ftpClient.getReplyCode();
			// The test only logs in and never logs out or touches files; a failed login is thrown
			// rather than returned, so any value this method returns is true.
			flag = FTPReply.isPositiveCompletion(reply);
			if(!flag){
				throw new RuntimeException("登陆FTP服务器失败!");
			}
		} catch (Exception e) {
			log.error(e);
			flag=false;
			throw new RuntimeException(e);
		}finally {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				log.error(e);
				throw new RuntimeException(e);
			}
		}
		return flag;
	}
	@Override
	public void download(String attId,OutputStream out) throws Exception {
		int reply = 0;
		InputStream bis;
		try{
			ftpClient.connect(attServ.getHost(), Integer.parseInt(attServ.getPort()));
			ftpClient.login(attServ.getName(), attServ.getPassword());
			reply = ftpClient.getReplyCode();
			boolean flag = FTPReply.isPositiveCompletion(reply);
			if(!flag){
				log.info("登陆FTP服务器失败!");
				ftpClient.disconnect();
				throw new RuntimeException("登陆FTP服务器失败!");
			}
			ftpClient.setBufferSize(1024);
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			bis = ftpClient.retrieveFileStream(attServ.getCat_code()+"/"+attId);
			byte[] b = new byte[1024];
			int j=0;
			// Copies in 1024-byte chunks until read returns -1 and leaves out open for the caller.
			// A missing file leaves bis null, so read throws NullPointerException, which is
			// wrapped as a download failure.
			while((j=bis.read(b))>0){
				out.write(b, 0, j);
			}
			ftpClient.logout();
			ftpClient.disconnect();
		}catch(Exception e){
			log.error(e);
			try {
				ftpClient.disconnect();
			} catch (IOException ex) {
				log.error(e);
				throw new RuntimeException("关闭FTP连接发生异常！",ex);
			}
			throw new RuntimeException("从FTP服务器下载附件失败!",e);
		}
	}
}
