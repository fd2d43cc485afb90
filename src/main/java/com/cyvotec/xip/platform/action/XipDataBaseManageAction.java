/*
 * Answers a POST that carries an application as JSON in appInfo by finding its database name and
 * writing back the table information that XipDataBaseHandler builds for it. For an inner
 * application the JDBC URL comes from the web application's WEB-INF/spring/spring-jdbc.xml through
 * getAppDbName. For any other application the URL comes from the dbUrl field of the JSON. In both
 * cases the database name is the text after the last slash of that URL, and a blank appInfo skips
 * all lookup so an empty string is encoded and written.
 */
package com.cyvotec.xip.platform.action;

import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.platform.util.PlatformUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value="/xipDataBaseManageAction")
public class XipDataBaseManageAction {
	
	@RequestMapping(params = "method=getAppDBObj", method = RequestMethod.POST)
	public static void getAppDBObj(HttpServletRequest request,HttpServletResponse response){
		
		
		
		String appInfo = request.getParameter("appInfo"); //获取应用信息
		String returnJson ="";
		if(StringUtils.isNotBlank(appInfo)&&StringUtils.isNotEmpty(appInfo)){
			//appObject 应用对象
			JSONObject appObject = JSONObject.fromObject(appInfo);
			String dbName;
			// The JSON must contain isInner, and only the value Y, in any letter case, selects the
			// inner path.
			if("Y".equalsIgnoreCase(appObject.getString("isInner"))){ //是否是内部系统
				//读取数据库url
				 HttpSession session = request.getSession();
				 String filepath = session.getServletContext().getRealPath(File.separator + "WEB-INF" + File.separator + "spring"+ File.separator +"spring-jdbc.xml");
				 // If the file has no xipDefaultDS bean with a url property, get returns null and
				 // toString throws NullPointerException.
				 String dbUrl =getAppDbName(filepath).get("url").toString();
				 appObject.put("dbUrl", dbUrl.substring(dbUrl.lastIndexOf("//")+2, dbUrl.length()));
				 dbName = dbUrl.substring(dbUrl.lastIndexOf("/")+1, dbUrl.length());
				 XipDataBaseHandler handler = new XipDataBaseHandler(appObject,dbName);
				 returnJson = handler.getDBTablesInfo();
			}else{ //非内部系统
				String dbUrl = appObject.getString("dbUrl");
				 dbName = dbUrl.substring(dbUrl.lastIndexOf("/")+1, dbUrl.length());
				 XipDataBaseHandler handler = new XipDataBaseHandler(appObject,dbName);
				 returnJson = handler.getDBTablesInfo();
			}
			 
		}
		PlatformUtil.outPrint(response,JSONUtil.Encode(returnJson));
	}
	
	/**
	 * Parses the Spring XML with dom4j and walks only the root's direct children. For each child
	 * whose id equals xipDefaultDS ignoring case, it puts the name and value attributes of every
	 * child element into the map, with null for a property whose value is a nested element. If the
	 * file cannot be read or parsed, it prints the trace and returns an empty map.
	 */
	public static HashMap getAppDbName(String filePath){
		 HashMap map = new HashMap();
	     SAXReader reader = new SAXReader();
	     Document doc;
		try {
			doc = reader.read(new File(filePath));
			Element root = doc.getRootElement();
	        Iterator beans = root.elementIterator();
	        Element bean, property;
		    Iterator properties;
		    map = new HashMap();
		    String name;
		    String value;
		    while (beans.hasNext()) {
		      bean = (Element)beans.next();
				if ("xipDefaultDS".equalsIgnoreCase(bean.attributeValue("id"))) {
					properties = (Iterator)bean.elementIterator();
					while (properties.hasNext()) {
						property = (Element)properties.next();
						name = property.attributeValue("name");
						value = property.attributeValue("value");
						map.put(name,value);
					}
				}
		    }
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	   
	    return map;
	}
	
}
