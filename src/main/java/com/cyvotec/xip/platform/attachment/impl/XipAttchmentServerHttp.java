/*
 * Stores, reads and deletes attachment files through an HTTP attachment service using Apache
 * HttpClient. init builds a base URL from the AttServer. Each operation posts to that base plus
 * /AttServer, with op, user, password, attCat and attName in the query string, reusing the one
 * client of this instance. The server reports failure by a status other than 200, by a response
 * body of exactly false for upload, delete and check, or by a text/html content type for
 * downloads.
 */
package com.cyvotec.xip.platform.attachment.impl;

import com.cyvotec.xip.platform.attachment.XipAttchmentServerAdapter;
import com.cyvotec.xip.platform.modal.AttServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class XipAttchmentServerHttp implements XipAttchmentServerAdapter{
	
	private final static Logger log=Logger.getLogger(XipAttchmentServerHttp.class);
	private AttServer attServ;
    /**
     * Every request made by this instance shares this client.
     */
    CloseableHttpClient httpclient = new DefaultHttpClient();
    /**
     * init builds this base address, and every request uses it as its prefix.
     */
    String url="";
	@Override
	public void init(AttServer attServer) {
		this.attServ =attServer;
		String port="";
		if(attServ.getPort()!=null){
			port=":"+attServ.getPort();
		}
		String ctx="";
		if(attServ.getWebProject()!=null){
			ctx="/"+attServ.getWebProject();
		}
		url=attServ.getHost()+port+ctx;
	}

	@Override
	public InputStream download(String attId) throws RuntimeException{
     
        HttpPost httppost = new HttpPost(url+
        		"/AttServer?op=download&user="+attServ.getName()+
        		"&password="+attServ.getPassword()+
        		"&attCat="+attServ.getCat_code()+
        		"&attName="+attId);
        InputStream bis;
        try{
        	CloseableHttpResponse response = httpclient.execute(httppost);
        	// A status other than 200, or a response with no entity, returns null rather than
        	// throwing, so callers must check for null.
        	if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
        		HttpEntity entitys = response.getEntity();
        		if(null!=entitys){
            		// Only an exact text/html value is taken as an error page from the server; any
            		// other type, or none, is treated as file data.
            		if(entitys.getContentType()!=null&&"text/html".equals(entitys.getContentType().getValue())){
            			log.info("HTTP服务器端下载文件失败!");
            			httppost.releaseConnection();
            			throw new RuntimeException("HTTP服务器端下载附件失败");
            		}else{
            			// The entity is read fully into memory so the connection can be released
            			// before the stream is returned.
            			bis = new ByteArrayInputStream(EntityUtils.toByteArray(entitys));
            			httppost.releaseConnection();
            			return bis;
            		}
            	}else{
            		httppost.releaseConnection();
            		return null;
            	}
        	}else{
        		httppost.releaseConnection();
        		return null;
        	}
        }catch(ClientProtocolException e){
        	httppost.releaseConnection();
        	log.error(e);
        	throw new RuntimeException(e);
        } catch (IOException e) {
        	httppost.releaseConnection();
        	log.error(e);
        	throw new RuntimeException(e);
        }
	}

	@Override
	public boolean upload(String dbId,InputStream is) throws RuntimeException{
 
        HttpPost httppost = new HttpPost(url+
        		"/AttServer?op=upload&user="+attServ.getName()+
        		"&password="+attServ.getPassword()+
        		"&attCat="+attServ.getCat_code()+
        		"&attName="+dbId);
        MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
        // The file is sent as one multipart binary part named by dbId.
        entityBuilder.addBinaryBody(dbId, is);
        httppost.setEntity(entityBuilder.build());
        try{
        	CloseableHttpResponse response = httpclient.execute(httppost);
	        if(HttpStatus.SC_OK != response.getStatusLine().getStatusCode()){
	        	 log.info("HTTP服务器端连接失败");
	        	 httppost.releaseConnection();
	        	 throw new RuntimeException("HTTP服务器端连接失败");
	        }
	        HttpEntity entitys = response.getEntity();
	        if(null!=entitys){
	        	// Only a body of exactly false counts as a failed upload; any other body, or no
	        	// entity, is success, so the method returns true or throws.
	        	if("false".equals(EntityUtils.toString(entitys))){
	        		log.info("HTTP服务器端上传附件失败");
	        		throw new RuntimeException("HTTP服务器端上传附件失败");
	        	}
	        }
        }catch(ClientProtocolException e){
        	log.error(e);
        	throw new RuntimeException(e);
        }catch (IOException e) {
        	log.error(e);
        	throw new RuntimeException(e);
        }
	        return true;
	}

	@Override
	public boolean delete(String dbId) throws RuntimeException{
		HttpPost httppost = new HttpPost(url+
        		"/AttServer?op=delete&user="+attServ.getName()+
        		"&password="+attServ.getPassword()+
        		"&attCat="+attServ.getCat_code()+
        		"&attName="+dbId);
		try{
			HttpResponse response = httpclient.execute(httppost);
			if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
        		HttpEntity entitys = response.getEntity();
        		// Unlike upload, a 200 reply without an entity is a failure here, as is a body of
        		// false.
        		if(null==entitys){
        			log.info("HTTP服务器连接失败");
        			httppost.releaseConnection();
        			throw new RuntimeException("HTTP服务器连接失败");
        		}
        		if("false".equals(EntityUtils.toString(entitys))){
        			log.info("HTTP服务器端删除附件失败");
        			httppost.releaseConnection();
        			throw new RuntimeException("HTTP服务器端删除附件失败");
        		}
        	}else{
        		log.info("HTTP服务器连接失败");
        		// The handlers below catch only protocol and I/O errors, so they do not catch this
        		// RuntimeException, but the finally block still releases the connection.
        		throw new RuntimeException("HTTP服务器连接失败");
        	}
		}catch(ClientProtocolException e){
        	log.error(e);
        	httppost.releaseConnection();
        	throw new RuntimeException("HTTP客户端发生异常！", e);
        } catch (IOException e) {
        	log.error(e);
        	httppost.releaseConnection();
        	throw new RuntimeException("HTTP客户端发生异常！", e);
        } finally {
			httppost.releaseConnection();
		}
		return true;
	}

	@Override
	public boolean connectTest() throws RuntimeException {
		// The op and attName values are sent with the single quotes included, exactly as written.
		HttpPost httppost = new HttpPost(url+
        		"/AttServer?op='check'&user="+attServ.getName()+
        		"&password="+attServ.getPassword()+
        		"&attCat="+attServ.getCat_code()+
        		"&attName=''");
        try {
        	CloseableHttpResponse  resp  = httpclient.execute(httppost);
        	if(HttpStatus.SC_OK != resp.getStatusLine().getStatusCode()){
	        	 log.info("HTTP服务器连接失败");
	        	 httppost.releaseConnection();
	        	 throw new RuntimeException("HTTP服务器连接失败");
	        }
	        HttpEntity entitys = resp.getEntity();
	        // A body of false means the server rejected the user; any other body, or none, passes,
	        // and the method returns true or throws.
	        if(null!=entitys&&"false".equals(EntityUtils.toString(entitys))){
       			log.info("HTTP服务器用户验证失败");
       			httppost.releaseConnection();
       			throw new RuntimeException("HTTP服务器用户验证失败");
	        }
		} catch (ClientProtocolException e) {
			log.error(e);
			httppost.releaseConnection();
			throw new RuntimeException(e);
			
		} catch (IOException e) {
			log.error(e);
			httppost.releaseConnection();
			throw new RuntimeException(e);
		}finally{
			httppost.releaseConnection();
		}
        return true;
	}

	@Override
	public void download(String attId, OutputStream out) throws Exception {
		 HttpPost httppost = new HttpPost(url+
		        		"/AttServer?op=download&user="+attServ.getName()+
		        		"&password="+attServ.getPassword()+
		        		"&attCat="+attServ.getCat_code()+
		        		"&attName="+attId);
		 InputStream bis=null;
		try{
        	CloseableHttpResponse response = httpclient.execute(httppost);
        	if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
        		HttpEntity entitys = response.getEntity();
        		if(null!=entitys){
            		if(entitys.getContentType()!=null&&"text/html".equals(entitys.getContentType().getValue())){
            			log.info("HTTP服务器端下载文件失败!");
            			httppost.releaseConnection();
            			throw new Exception("HTTP服务器端下载附件失败");
            		}else{
            			// Unlike the other download, this one streams the content straight from
            			// the connection into out in 1024-byte chunks without holding the file in
            			// memory, and it does not close out.
            			bis = entitys.getContent();
            			byte[] b = new byte[1024];
						int j=0;
						while((j=bis.read(b))>0){
							out.write(b, 0, j);
						}
            		}
        		}else{
        			// A 200 reply without an entity, or any non-200 status, ends in a checked
        			// Exception rather than a null result.
        			throw new Exception("HTTP服务器端下载附件失败");
        		}
        	}else{
        		throw new Exception("HTTP服务器端下载附件失败");
        	}
        }catch(ClientProtocolException e){
        	log.error(e);
        	throw e;
        } catch (IOException e) {
        	log.error(e);
        	throw e;
        }finally{
        	// the stream is only opened when the server returned content
        	if(bis!=null){
        		bis.close();
        	}
        	httppost.releaseConnection();
        }
		
	}
}
