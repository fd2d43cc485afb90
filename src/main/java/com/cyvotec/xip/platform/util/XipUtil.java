/*
 * Shared helpers for the modules: calling SOAP services through a CXF dynamic client, XML-to-JSON
 * conversion, choosing the user's language, loading localized messages, and checking URL
 * permissions. Several methods choose the language the same way: first the language entry in the
 * XzSessionVars session map, then the XIP_DEFAULT_LANG parameter, then "zh". The getMessage
 * overloads all end in getMessage(language, code, tokens), which reads the xip_pub_messages table
 * and fills ${key} placeholders. getMessageFromFile does the same lookup against a JSON file.
 * throwXipExcption wraps the message it gets in a plain Exception.
 */
package com.cyvotec.xip.platform.util;

import com.wb.common.Base;
import com.wb.util.StringUtil;
import com.cyvotec.xip.framework.common.SessionVariable;
import com.cyvotec.xip.framework.util.SpringDBHelp;
import com.cyvotec.xip.platform.session.CurrentSessionVar;
import com.cyvotec.xip.platform.session.CustomSessionContext;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.xml.XMLSerializer;

import org.apache.commons.io.FileUtils;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;
import org.apache.log4j.Logger;

/**
 * 各模块共用功能类
 */
public class XipUtil {
	/**
	 * Used by getMessage to log database lookup failures.
	 */
	private static Logger log = Logger.getLogger(XipUtil.class);

	/**
	 * webSevice调用工具类
	 * 
	 * @param wsdl
	 *            WS地址
	 * @param methodName
	 *            String webService动作名称
	 * @param args
	 *            Object[] webService参数
	 */
	public static String callWebService(String wsdl, String methodName, Object[] args) {
		// Declared outside the try so that finally can destroy the client whether the call
		// succeeded or threw.
		Client client = null;
		try {
			JaxWsDynamicClientFactory dcf = JaxWsDynamicClientFactory.newInstance();
			client = dcf.createClient(wsdl);
			Object[] objects;
			// With no arguments the operation is invoked with none; otherwise args are passed
			// positionally.
			if ((args==null)||"".equals(args)) {
				objects = client.invoke(methodName);
			}else{
				objects = client.invoke(methodName,args);
			}

			// Only the first return value is used, cast to String; an empty result or a non-String
			// value throws and is handled by the catch.
			return (String)objects[0];
		} catch (Exception e) {
			// Any failure, including building the client from the WSDL, becomes an XML result with
			// flag 1 and the exception message, so callers get a string instead of an exception.
			return new StringBuilder("<result><flag>1</flag><msg>").append(
					e.getMessage()).append("</msg></result>").toString();
		} finally {
			if (client != null) {
				client.destroy();
			}
		}
	}

	/**
	 * xml转换为json
	 * 
	 * @param xmlString
	 * @return String
	 */
	public static String xml2json(String xmlString) {
		XMLSerializer xmlSerializer = new XMLSerializer();
		// json-lib's XMLSerializer parses the XML text, and toString gives the JSON text.
		JSON json = xmlSerializer.read(xmlString);
		return json.toString();
	}

	/**
	 * 去掉字符串里的回车换行制表符
	 * 
	 * @param oldStr
	 * @return String
	 */
	public static String replaceTRN(String oldStr) {
		// Each tab, carriage return or newline is removed and spaces are kept, e.g.
		// "a<CR><LF>b<TAB>c" becomes "abc".
		Pattern p = Pattern.compile("\t|\r|\n");
		Matcher m = p.matcher(oldStr);
		return m.replaceAll("");
	}
	
	/**
	 * 确定当前的语言并写入session, 再把模块对应语言文件中的内容设置为request属性
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param moduleUrl
	 *            模块路径
	 */
	public static void getCurrentLang(HttpServletRequest request, String moduleUrl) throws Exception {
		// If the session map or its language is missing, the default language is chosen and
		// written back to the session so later requests reuse it.
		HashMap<String, String> ses_var_store = (HashMap<String, String>) request.getSession().getAttribute("XzSessionVars");
		String language = "";
		if (ses_var_store != null) {
			language = ses_var_store.get(SessionVariable.language);
			// The map exists but has no language: the default is stored in the existing map and
			// also copied to the sys.lang session attribute.
			if (language == null || "".equals(language)) {
				language = PlatformUtil.getParamVal("XIP_DEFAULT_LANG", "P", "P");
				if (language == null || "".equals(language)) {
					language = "zh";
				}
				HttpSession session = request.getSession();
				ses_var_store.put(SessionVariable.language, language);
				session.setAttribute(SessionVariable.XZ_SESSION_VARS, ses_var_store);
				session.setAttribute("sys.lang", language);
			}
		} else {
			language = PlatformUtil.getParamVal("XIP_DEFAULT_LANG", "P", "P");
			if (language == null || "".equals(language)) {
				language = "zh";
			}
			HttpSession session = request.getSession();
			// No map yet: a new map holding only the language is created and stored.
			ses_var_store = new HashMap<String, String>();
			ses_var_store.put(SessionVariable.language, language);
			session.setAttribute(SessionVariable.XZ_SESSION_VARS, ses_var_store);
			session.setAttribute("sys.lang", language);
		}
		// Module resource file, e.g. moduleUrl "xip/demo" with language "en" gives
		// wb/modules/xip/demo_en.json under Base.path.
		File file = new File(Base.path,StringUtil.concat("wb/modules/",moduleUrl,"_",language,".json"));
		if(file.exists()){
			String fileContent = FileUtils.readFileToString(file, "utf-8");
			// Every top-level key becomes a request attribute holding its value as a string; if
			// the file is missing the request is left unchanged.
			JSONObject JSON = JSONObject.fromObject(fileContent);
			Iterator it = JSON.keys();
			while(it.hasNext()){
				String key = (String) it.next();
				String value = JSON.getString(key);
				request.setAttribute(key, value);
			}
		}else{
			return;
		}
	}
	
	/**
	 * 获取消息
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param messageCode
	 * 			  消息的编码
	 * @param tokens
	 *            替换参数
	 * @return String
	 */
	public static String getMessage(HttpServletRequest request, String messageCode, Map<String, String> tokens) throws Exception {
		// Chooses the language the same way as getCurrentLang but only reads the session and never
		// writes to it.
		HashMap<String, String> ses_var_store = (HashMap<String, String>) request.getSession().getAttribute("XzSessionVars");
		String language = "";
		if (ses_var_store != null) {
			language = ses_var_store.get(SessionVariable.language);
			if (language == null || "".equals(language)) {
				language = PlatformUtil.getParamVal("XIP_DEFAULT_LANG", "P", "P");
				if (language == null || "".equals(language)) {
					language = "zh";
				}
			}
		} else {
			language = PlatformUtil.getParamVal("XIP_DEFAULT_LANG", "P", "P");
			if (language == null || "".equals(language)) {
				language = "zh";
			}
		}
		return getMessage(language, messageCode, tokens);
	}
	
	/**
	 * 获取消息
	 * 
	 * @param language
	 *            指定语言
	 * @param messageCode
	 * 			  消息的编码
	 * @param tokens
	 *            替换参数
	 * @return String
	 */
	public static String getMessage(String language, String messageCode, Map<String, String> tokens) {
		Connection conn = null;
		String content = null;
		// If no connection is obtained, content stays null and null is returned.
		conn = SpringDBHelp.getConnection();
		if (conn != null) {
			String sql = "select mes_content from xip_pub_messages where MES_CODE=? AND mes_lang=?";
			try {
				PreparedStatement stmt = conn.prepareStatement(sql);
				stmt.setString(1, messageCode);
				stmt.setString(2, language);
				ResultSet rs = stmt.executeQuery();
				// If several rows match, the last one read wins; if no row matches, content stays
				// null.
				while (rs.next()) {
					content = rs.getString(1);
				}
				rs.close();
				stmt.close();
			} catch (Exception e) {
				log.error(e);
				// On a database error the exception text becomes the content, so tokens are still
				// substituted into it and it is returned like a found message.
				content = e.getMessage();
			} finally {
				// Runs whenever a connection was obtained, whether the query succeeded or failed.
				SpringDBHelp.releaseConnection(conn);
			}
		}
		// 替换参数
		if (content != null && tokens != null) {
			Iterator<Map.Entry<String, String>> entries = tokens.entrySet()
					.iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> entry = entries.next();
				// Each ${key} is replaced. The key goes into a regex unescaped, and the value is
				// inserted literally.
				content = content.replaceAll(new StringBuilder("\\$\\{").append(entry.getKey()).append("\\}").toString(),
						Matcher.quoteReplacement(entry.getValue()));
			}
			
			return content;
		} else {
			return content;
		}
	}
	
	/**
	 * 获取消息(从session中取语言，若session中没有语言，则取系统默认语言)
	 * 
	 * @param messageCode
	 *            消息编码
	 * @param tokens
	 *            替换参数
	 * @return String
	 */
	public static String getMessage(String messageCode,Map<String, String> tokens){
		// Takes the session from CustomSessionContext instead of from a request; a null session or
		// map goes straight to the default-language fallback.
		HttpSession session = CustomSessionContext.getCurrentSession();
		String langCode=null;
		if(session!=null){
			HashMap<String, String> ses_var_store = (HashMap<String, String>) session.getAttribute("XzSessionVars");
			if(ses_var_store!=null){
				langCode=ses_var_store.get(SessionVariable.language);
			}
		}
		if(langCode==null||"".equals(langCode)){
			langCode = PlatformUtil.getParamVal("XIP_DEFAULT_LANG", "P", "P");
		}
		if(langCode==null||"".equals(langCode)){
			langCode="zh";
		}
		
		return getMessage(langCode, messageCode, tokens);
	}
	
	/**
	 * 获取消息(从json文件中取)
	 * 
	 * @param messageCode
	 *            消息编码
	 * @param tokens
	 *            替换参数
	 * @return String
	 */
	public static String getMessageFromFile(String messageCode,Map<String, String> tokens){
		HttpSession session = CustomSessionContext.getCurrentSession();
		String langCode=null;
		if(session!=null){
			HashMap<String, String> ses_var_store = (HashMap<String, String>) session.getAttribute("XzSessionVars");
			if(ses_var_store!=null){
				langCode=ses_var_store.get(SessionVariable.language);
			}
		}
		if(langCode==null||"".equals(langCode)){
			langCode = PlatformUtil.getParamVal("XIP_DEFAULT_LANG", "P", "P");
		}
		if(langCode==null||"".equals(langCode)){
			langCode="zh";
		}
		JSONArray jsonArray =null;
		String allJsonStr = "";
		try {
			// Messages for every language sit in one JSON array file under WEB-INF, which is read
			// on every call; a read failure only prints the stack trace.
			allJsonStr = PlatformUtil.getFileString(new StringBuilder(Base.path.getPath())
			.append(File.separator)
			.append("WEB-INF")
			.append(File.separator)
			.append("xipLanguage.json")
			.toString());
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		jsonArray = JSONArray.fromObject(allJsonStr);
		String returnContent = "";
		if(jsonArray!=null){
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject jSONObject = (JSONObject)jsonArray.get(i);
				
				// Entries are matched on LANG and CODE and the first match is returned; if none
				// matches, an empty string is returned, not null.
				if(langCode.equals(jSONObject.get("LANG").toString())
    					&&messageCode.equals(jSONObject.get("CODE").toString())){
					String content = jSONObject.get("CONTENT").toString();
					// 替换参数
					if (content != null && tokens != null) {
						Iterator<Map.Entry<String, String>> entries = tokens.entrySet()
								.iterator();
						// Placeholders are replaced one token after another on the running result,
						// as in getMessage.
						returnContent = content;
						while (entries.hasNext()) {
							Map.Entry<String, String> entry = entries.next();
							returnContent = returnContent.replaceAll(new StringBuilder("\\$\\{").append(entry.getKey()).append("\\}").toString(),
									Matcher.quoteReplacement(entry.getValue()));
						}
						
						return returnContent;
					} else {
						returnContent = content;
						return returnContent;
					}
				}
			}
		}
		return returnContent;
	}
	
	/**
	 * 按消息编码取消息(语言取自session或系统默认语言)并抛出异常
	 * 
	 * @param messageCode
	 *            消息编码
	 * @param tokens
	 *            替换参数
	 * @throws Exception 
	 */
	public static void throwXipExcption(String messageCode,Map<String, String> tokens) throws Exception{
		String language = PlatformUtil.getParamVal("XIP_DEFAULT_LANG", "P", "P");
		if (language == null || "".equals(language)) {
			language = "zh";
		}
		// The message language is chosen inside getMessage(code, tokens), from the session or else
		// the default.
		String message=getMessage(messageCode,tokens);
		// The checked Exception carries only the localized text, so callers such as
		// XipTransaction.beginTransaction show it as the error message.
		throw new Exception(message);
	}
	
	/**
	 * 按指定语言和消息编码取消息并抛出异常
	 * 
	 * @param language
	 *            指定语言
	 * @param messageCode
	 *            消息编码
	 * @param tokens
	 *            替换参数
	 * @throws Exception 
	 */
	public static void throwXipExcption(String language,String messageCode,Map<String, String> tokens) throws Exception{
		// The caller chooses the language; no session lookup takes place.
		String message=getMessage(language,messageCode,tokens);
		throw new Exception(message);
	}
	
	/**
	 * 获取系统语言(从session中取语言，若session中没有语言，则取系统默认语言)
	 * 
	 * @return String
	 */
	public static String getSystemLanguage(){
		String langCode=null;
		// Unlike the getMessage overloads, any exception here, such as from the parameter lookup,
		// falls back to "zh", so callers get a language instead of an exception.
		try {
			HttpSession session = CustomSessionContext.getCurrentSession();
			if(session!=null){
				HashMap<String, String> ses_var_store = (HashMap<String, String>) session.getAttribute("XzSessionVars");
				if(ses_var_store!=null){
					langCode=ses_var_store.get(SessionVariable.language);
				}
			}
			if(langCode==null||"".equals(langCode)){
				langCode = PlatformUtil.getParamVal("XIP_DEFAULT_LANG", "P", "P");
			}
			if(langCode==null||"".equals(langCode)){
				langCode="zh";
			}
		} catch (Exception e) {
			langCode="zh";
		}		
		return langCode;
	}
	
	/**
	 * 校验当前用户是否有权访问请求的URL，无权时跳转到权限错误界面
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 */
	public static void checkUserFunSec(HttpServletRequest request,HttpServletResponse response){
		String requestUrl = request.getRequestURL().toString();
		String queryStr=request.getQueryString();
		if(queryStr!=null){
			requestUrl=requestUrl.concat("?").concat(queryStr);
		}
		/*userID是否有权访问url*/
		if(!PlatformUtil.secFuncConstainUrl(CurrentSessionVar.getUserId(),requestUrl)){
			/*不允许时，跳转权限错误界面*/
			try {
				// Denied users are redirected inside the current context path; a failure to
				// redirect only prints the stack trace.
				response.sendRedirect(new StringBuilder(request.getContextPath()).append("/m?xwl=xip/pub/permission/permission").toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
