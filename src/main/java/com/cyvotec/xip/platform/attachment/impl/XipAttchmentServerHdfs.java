/*
 * Implements the attachment adapter for a file service reached over HTTP. init builds the base URL
 * from the AttServer bean, and each operation then POSTs to that URL's /hdfs path with an op query
 * parameter, the server credentials and the attachment's category and id. A non-200 status is
 * treated as a connection failure. A JSON reply whose flag is "1", or a text/html reply to a read,
 * carries an error msg that is thrown. init must run before any other call, since the URL and
 * server bean start empty; one HTTP client is reused for all calls on this adapter.
 */
package com.cyvotec.xip.platform.attachment.impl;

import com.cyvotec.xip.platform.attachment.XipAttchmentServerAdapter;
import com.cyvotec.xip.platform.modal.AttServer;
import com.cyvotec.xip.platform.util.XipUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * <p>Title: XipAttchmentServerHdfs.java </p>
 * <p>Description:Hdfs附件系统实现类 </p>
 */
public class XipAttchmentServerHdfs implements XipAttchmentServerAdapter{
	private static final Logger log = Logger.getLogger(XipAttchmentServerHdfs.class);
	private AttServer attServ;
	CloseableHttpClient httpclient = new DefaultHttpClient();
	String url = "";

	/**
	 * <P>Description: 初始化Hdfs附件服务器接口</P>
	 */
	@Override
	public void init(AttServer attServ) {
		this.attServ = attServ;
		String port = "";
		if(attServ.getPort()!=null){
			port =":"+attServ.getPort();
		}
		String ctx = "";
		if(attServ.getWebProject()!=null){
			ctx = "/"+attServ.getWebProject();
		}
		url = attServ.getHost()+port+ctx;
	}

	/**
	 * 下载附件，返回附件内容的输入流(内容先读入内存)
	 */
	@Override
	public InputStream download(String attId) throws RuntimeException {
		// Buffers the whole attachment in memory through the stream overload, then returns a
		// stream over those bytes. Checked exceptions are wrapped in RuntimeException to fit the
		// signature.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			download(attId, out);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return new ByteArrayInputStream(out.toByteArray());
	}
	

	/* (non-Javadoc)
	 * @see com.cyvotec.xip.platform.attachment.XipAttchmentServerAdapter#download(java.lang.String, java.io.OutputStream)
	 */
	@Override
	public void download(String attId, OutputStream out) throws Exception {
		HttpPost post = new HttpPost(url + "/hdfs" + "?op=read&userName=" + this.attServ.getName() + "&password=" + this.attServ.getPassword() +
				"&attCat=" + this.attServ.getCat_code() + "&name=" + attId + "&servId=" + this.attServ.getServerId());
		InputStream bis = null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("serverName", "HDFS");
		try {
			CloseableHttpResponse response = this.httpclient.execute(post);
			if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
				HttpEntity entitys = response.getEntity();
				if(entitys!=null){
						// A text/html reply to a read means the service sent a JSON error instead
						// of file bytes, so its msg is thrown.
						if(entitys.getContentType()!=null && "text/html".equals(entitys.getContentType().getValue())){
							String result = EntityUtils.toString(entitys);
							JSONObject json = JSONObject.fromObject(result);
							log.info(XipUtil.getMessage("XIP_SERVER_DOWNLOAD_FILE",map));
							post.releaseConnection();
							throw new Exception(XipUtil.getMessage("XIP_SERVER_DOWNLOAD_FILE",map) + json.getString("msg"));
						}
						bis = entitys.getContent();
						// Streams the body into out in 1024-byte chunks; a 200 reply with no
						// entity writes nothing and returns normally.
						byte[] b = new byte[1024];  
						int j=0;  
						while((j =bis.read(b))>0) {  
							out.write(b, 0, j);  
						}
						bis.close();
						post.releaseConnection();
				}
			}else{
				log.info(XipUtil.getMessage("XIP_SERVER_CONNECT",map));
				post.releaseConnection();
				throw new Exception(XipUtil.getMessage("XIP_SERVER_CONNECT",map));
			}
		} catch (ClientProtocolException e) {
			log.error(e);
			post.releaseConnection();
			throw e;
		} catch (IOException e) {
			log.error(e);
			post.releaseConnection();
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see com.cyvotec.xip.platform.attachment.XipAttchmentServerAdapter#upload(java.lang.String, java.io.InputStream)
	 */
	@Override
	public boolean upload(String attId, InputStream is) throws RuntimeException {
		HttpPost post = new HttpPost(url + "/hdfs" + "?op=write&userName=" + this.attServ.getName() + "&password=" + this.attServ.getPassword()
				+ "&attCat=" + this.attServ.getCat_code()+ "&servId=" + this.attServ.getServerId());
		MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
		// The stream is sent as a multipart binary part whose field name is the attachment id.
		entityBuilder.addBinaryBody(attId, is);
		post.setEntity(entityBuilder.build());
		Map<String, String> map = new HashMap<>();
		map.put("serverName", "HDFS");
		try {
			CloseableHttpResponse response = this.httpclient.execute(post);
			if(HttpStatus.SC_OK != response.getStatusLine().getStatusCode()){
				log.info(XipUtil.getMessage("XIP_SERVER_CONNECT",map));
				post.releaseConnection();
				throw new RuntimeException(XipUtil.getMessage("XIP_SERVER_CONNECT",map));
			}
			
			HttpEntity entitys = response.getEntity();
			if(entitys!=null){
				String result = EntityUtils.toString(entitys);
				JSONObject json = JSONObject.fromObject(result);
				// flag "1" marks a failed write; any other flag, or no body, counts as success, so
				// the method either returns true or throws.
				if("1".equals(json.getString("flag"))){
					log.info(XipUtil.getMessage("XIP_SERVER_UPLOAD_FILE",map));
					post.releaseConnection();
					throw new RuntimeException(XipUtil.getMessage("XIP_SERVER_UPLOAD_FILE",map) + json.getString("msg"));
				}
			}
		} catch (ClientProtocolException e) {
			log.error(e);
			post.releaseConnection();
			throw new RuntimeException(e);
		} catch (IOException e) {
			log.error(e);
			post.releaseConnection();
			throw new RuntimeException(e);
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.cyvotec.xip.platform.attachment.XipAttchmentServerAdapter#delete(java.lang.String)
	 */
	@Override
	public boolean delete(String attId) throws RuntimeException {
		// Delete addresses the file by the path /serverId/catCode/attId rather than the attCat and
		// name parameters used by read and write.
		HttpPost post = new HttpPost(url + "/hdfs" + "?op=rm&userName=" + this.attServ.getName() + "&password=" + this.attServ.getPassword() 
				+ "&path=" + "/" + this.attServ.getServerId() + "/" + this.attServ.getCat_code() + "/" + attId);
		Map<String, String> map = new HashMap<>();
		map.put("serverName", "HDFS");
		try {
			HttpResponse response = this.httpclient.execute(post);
			if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
				HttpEntity entitys = response.getEntity();
				// On a 200 reply an empty body is treated as a connection failure, unlike upload,
				// where it counts as success.
				if(entitys==null){
					log.info(XipUtil.getMessage("XIP_SERVER_CONNECT",map));
					post.releaseConnection();
					throw new RuntimeException(XipUtil.getMessage("XIP_SERVER_CONNECT",map));
				}
				String result = EntityUtils.toString(entitys);
				JSONObject json = JSONObject.fromObject(result);
				if("1".equals(json.getString("flag"))){
					log.info(XipUtil.getMessage("XIP_SERVER_DELETE_FILE",map) + json.getString("msg"));
					post.releaseConnection();
					throw new RuntimeException(XipUtil.getMessage("XIP_SERVER_DELETE_FILE",map) + json.getString("msg"));
				}
			}else{
				log.info(XipUtil.getMessage("XIP_SERVER_CONNECT",map));
				throw new RuntimeException(XipUtil.getMessage("XIP_SERVER_CONNECT",map));
			}
		} catch (ClientProtocolException e) {
			log.error(e);
			post.releaseConnection();
			throw new RuntimeException(XipUtil.getMessage("XIP_SERVER_EXCEPTION",map), e);
		} catch (IOException e) {
			log.error(e);
			post.releaseConnection();
			throw new RuntimeException(XipUtil.getMessage("XIP_SERVER_EXCEPTION",map), e);
		} finally {
			// Releases the connection on every exit path, success or failure.
			post.releaseConnection();
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.cyvotec.xip.platform.attachment.XipAttchmentServerAdapter#connectTest()
	 */
	@Override
	public boolean connectTest() throws RuntimeException {
		// Only credentials are sent; flag "1" in the reply means authentication failed.
		HttpPost post = new HttpPost(url + "/hdfs" + "?op=connTest&userName=" + this.attServ.getName() + "&password=" + this.attServ.getPassword());
		Map<String, String> map = new HashMap<>();
		map.put("serverName", "HDFS");
		try {
			CloseableHttpResponse resp = this.httpclient.execute(post);
			if(HttpStatus.SC_OK != resp.getStatusLine().getStatusCode()){
				log.info(XipUtil.getMessage("XIP_SERVER_CONNECT",map));
				post.releaseConnection();
				throw new RuntimeException(XipUtil.getMessage("XIP_SERVER_CONNECT",map));
			}
			HttpEntity entitys = resp.getEntity();
			if(entitys!=null){
				String result = EntityUtils.toString(entitys);
				JSONObject json = JSONObject.fromObject(result);
				if("1".equals(json.getString("flag"))){
					log.info(XipUtil.getMessage("XIP_SERVER_AUTHENTICATION",map));
					post.releaseConnection();
					throw new RuntimeException(XipUtil.getMessage("XIP_SERVER_AUTHENTICATION",map) + json.getString("msg"));
				}
			}
		} catch (ClientProtocolException e) {
			log.error(e);
			post.releaseConnection();
			throw new RuntimeException(e);
		} catch (IOException e) {
			log.error(e);
			post.releaseConnection();
			throw new RuntimeException(e);
		} finally {
			post.releaseConnection();
		}
		return true;
	}
	
	/**
	 * <P>Description: 下载Hdfs服务器的附件并直接上传到另外一个附件系统上去(用于附件转移）</P>
	 *
	 * @param attId 附件ID
	 * @param targetAttServerAdapter 附件转移的目标附件服务器
	 */
	@Override
	public void downloadAndUpload(String attId, XipAttchmentServerAdapter targetAttServerAdapter) throws Exception {
		// Sends the same read request as download, but hands the response stream straight to the
		// target adapter's upload, so the file is not buffered here.
		HttpPost post = new HttpPost(url + "/hdfs" + "?op=read&userName=" + this.attServ.getName() + "&password=" + this.attServ.getPassword() +
				"&attCat=" + this.attServ.getCat_code() + "&name=" + attId + "&servId=" + this.attServ.getServerId());
		InputStream bis = null;
		Map<String, String> map = new HashMap<>();
		map.put("serverName", "HDFS");
		try {
			CloseableHttpResponse response = this.httpclient.execute(post);
			if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
				HttpEntity entitys = response.getEntity();
				if(entitys!=null){
						if(entitys.getContentType()!=null && "text/html".equals(entitys.getContentType().getValue())){
							String result = EntityUtils.toString(entitys);
							JSONObject json = JSONObject.fromObject(result);
							log.info(XipUtil.getMessage("XIP_SERVER_UPLOAD_FILE",map));
							post.releaseConnection();
							throw new Exception(XipUtil.getMessage("XIP_SERVER_UPLOAD_FILE",map) + json.getString("msg"));
						}else{
							bis = entitys.getContent();
							// The connection stays open until the target upload has consumed the
							// stream; releasing it earlier would cut off the body.
							targetAttServerAdapter.upload(attId, bis);
							bis.close();
							post.releaseConnection();
						}
				}else{
					// A 200 reply with no entity is an error here, whereas download treats it as
					// an empty file.
					log.info(XipUtil.getMessage("XIP_SERVER_CONNECT",map));
					post.releaseConnection();
					throw new Exception(XipUtil.getMessage("XIP_SERVER_CONNECT",map));
				}
			}else{
				log.info(XipUtil.getMessage("XIP_SERVER_CONNECT",map));
				post.releaseConnection();
				throw new Exception(XipUtil.getMessage("XIP_SERVER_CONNECT",map));
			}
		} catch (ClientProtocolException e) {
			log.error(e);
			post.releaseConnection();
			throw e;
		} catch (IOException e) {
			log.error(e);
			post.releaseConnection();
			throw e;
		}
	}

}
