/*
 * Exposes a web service that runs statements stored under a key, answers lookup queries as XML,
 * updates a status column in a business table, and checks whether a user is logged in. execSQL
 * loads the stored statement and its owning application, binds JSON parameters, then either calls
 * a Java method by reflection or runs a query, update or database function on that application's
 * connection. The lookup methods pass DAO rows through parseListToXmlString. Most outcomes are
 * wrapped as a result element whose flag is 0 on success and 1 on failure.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.framework.util.DBUtil;
import com.cyvotec.xip.platform.dao.PlatformDao;
import com.cyvotec.xip.platform.dao.RedisDao;
import com.cyvotec.xip.platform.dao.XipPubAppDao;
import com.cyvotec.xip.platform.modal.XipPubAppBean;
import com.cyvotec.xip.platform.modal.XipPubWSSqlBean;
import com.cyvotec.xip.platform.service.PlatformWS;
import com.cyvotec.xip.platform.service.XipPubAppService;
import com.cyvotec.xip.platform.service.XipPubWSSqlService;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.platform.util.ResultSetUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.jws.WebService;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.context.ApplicationContext;

@WebService(endpointInterface="com.cyvotec.xip.platform.service.PlatformWS",
targetNamespace = "http://ws.cyvotec.com",
serviceName="PlatformWS")
public class PlatformWSImpl implements PlatformWS {
	
	/**
	 * Injected by the container and used by the lookup methods; updateBusTableStatus fetches its
	 * own platformDao bean from the application context instead.
	 */
	@Resource
    private PlatformDao platformDao;
	
	public Logger log = Logger.getLogger(this.getClass());

    /**
     * Beans are fetched from the application context on each call. If no statement exists for
     * sqlKey, the null sqlBean fails inside the outer try and comes back as a flag-1 result
     * carrying only the exception message.
     */
    @Override
	public String execSQL(String sqlKey,String paramList) {
    	ApplicationContext context = AppContext.getApplicationContext();
    	XipPubWSSqlService sqlService = (XipPubWSSqlService) context.getBean("xipPubWSSqlService");
    	XipPubAppService appService = (XipPubAppService) context.getBean("xipPubAppService");
    	XipPubWSSqlBean sqlBean = sqlService.getSqlBySqlKey(sqlKey);
		try {
			String sql = sqlBean.getSqlStr();
			String[] paramArray = null;
			List<String> paramValues = new ArrayList<String>();
			// paramArray keeps the JSON values in key order for the Java-method case, while
			// paramValues is handed to DBUtil.bindParams and later bound in order to the ? markers
			// of the rewritten SQL.
			if(paramList!=null && !"".equals(paramList) && paramList.length()>0){
				JSONObject params = JSONObject.fromObject(paramList);
				JSONArray paramNameArray = params.names();
				paramArray = new String[paramNameArray.size()];
				for(int i=0;i<paramNameArray.size();i++){
					String paramName = paramNameArray.getString(i);
					String paramVal = params.getString(paramName);
					paramArray[i] = paramVal;
				}
				sql = DBUtil.bindParams(sql, params, paramValues, "?");
			}
			log.info(sql);
			
			// J: Java method, Q: query, U: update, P: stored function
			if("J".equals(sqlBean.getSqlType())){
				// The stored text is a qualified method call, so "com.a.Foo.run(x)" gives op
				// "com.a.Foo.run", className "com.a.Foo" and opName "run". Text with no "(" makes
				// substring throw, which the outer catch turns into a flag-1 result.
				String op = sql.substring(0,sql.indexOf("("));
				int pos = op.lastIndexOf(".");
				String className = op.substring(0,pos);
				String opName = op.substring(pos+1);
				try {
					@SuppressWarnings("rawtypes")
					Class c = Class.forName(className);
					// The class needs a public no-argument constructor, or InstantiationException
					// or IllegalAccessException is returned as an error result.
					Object obj = c.newInstance();
					
					// Every argument is passed as a String, so the target method must take exactly
					// one String per JSON key, in key order. With no parameters both arrays stay
					// null, which getMethod and invoke treat as a zero-argument call.
					Class[] argsType=null;
					Object[] args=null;
					if(paramArray!=null){
						int len = paramArray.length;
						argsType = new Class[len];
						args = new Object[len];
						for(int i=0;i<len;i++){
							argsType[i]=String.class;
							args[i] = paramArray[i];
						}
					}

					@SuppressWarnings("unchecked")
					Method m = c.getMethod(opName,argsType);
					// The method's own return value is returned unwrapped; a non-String result
					// fails the cast and reaches the outer catch.
					return (String)m.invoke(obj,args);
				} catch (SecurityException e) {
					log.error(e);
					return "<result><flag>1</flag><msg>执行Java方法："+sql+"出错。"+e.getMessage()+"</msg></result>";
				} catch (NoSuchMethodException e) {
					log.error(e);
					return "<result><flag>1</flag><msg>执行Java方法："+sql+"出错。"+e.getMessage()+"</msg></result>";
				} catch (IllegalArgumentException e) {
					log.error(e);
					return "<result><flag>1</flag><msg>执行Java方法："+sql+"出错。"+e.getMessage()+"</msg></result>";
				} catch (IllegalAccessException e) {
					log.error(e);
					return "<result><flag>1</flag><msg>执行Java方法："+sql+"出错。"+e.getMessage()+"</msg></result>";
				} catch (InvocationTargetException e) {
					log.error(e);
					return "<result><flag>1</flag><msg>执行Java方法："+sql+"出错。"+e.getMessage()+"</msg></result>";
				} catch (ClassNotFoundException e) {
					log.error(e);
					return "<result><flag>1</flag><msg>执行Java方法："+sql+"出错。"+e.getMessage()+"</msg></result>";
				} catch (InstantiationException e) {
					log.error(e);
					return "<result><flag>1</flag><msg>执行Java方法："+sql+"出错。"+e.getMessage()+"</msg></result>";
				}
			}else{
				// Q, U and P statements run against the database of the application the statement
				// belongs to, not the platform's own.
				XipPubAppBean appBean = appService.getAppById(sqlBean.getAppId());
				Connection conn = PlatformUtil.getConn(appBean);

				if("Q".equals(sqlBean.getSqlType())){
					try {
						PreparedStatement st = conn.prepareStatement(sql);
						for(int i=0;i<paramValues.size();i++){
							st.setString(i+1, paramValues.get(i));
						}
						ResultSet rs = st.executeQuery();
						String datas = "";
						// DatasFormat is compared ignoring case; any value other than XML,
						// including null, produces JSON.
						if("XML".equalsIgnoreCase(sqlBean.getDatasFormat())){
							datas = ResultSetUtil.resultSetToXml(rs);
						}else{
							datas = ResultSetUtil.resultSetToJson(rs);
						}
						rs.close();
						st.close();
						conn.close();
						
						return "<result><flag>0</flag><msg>成功</msg><data>"+datas+"</data></result>";
					} catch (SQLException ex) {
						// Only the connection is closed here; if that close throws, the outer
						// catch builds the reply instead.
						conn.close();
						log.info(ex);
						return "<result><flag>1</flag><msg>执行SQL："+sql+"出错。"+ex.getMessage()+"</msg></result>";
					}
				}else if("U".equals(sqlBean.getSqlType())){
					try {
						PreparedStatement st = conn.prepareStatement(sql);
						for(int i=0;i<paramValues.size();i++){
							st.setString(i+1, paramValues.get(i));
						}
						int count = st.executeUpdate();
						st.close();
						// The update is committed explicitly before closing, and the catch below
						// rolls back on failure.
						conn.commit();
						conn.close();
						return "<result><flag>0</flag><msg>更新记录"+count+"条</msg></result>";
					} catch (SQLException ex) {
						conn.rollback();
						conn.close();
						return "<result><flag>1</flag><msg>执行SQL："+sql+"出错。"+ex.getMessage()+"</msg></result>";
					}
				}else if("P".equals(sqlBean.getSqlType())){
					try {
						// Example: a stored "pkg.fn(?,?)" becomes "{?=call pkg.fn(?,?)}". Slot 1
						// is the CHAR return value, so bound inputs start at index 2, and the
						// function's string is returned as is, without the result wrapper.
						String funSql = "{?=call "+sql+"}";
						CallableStatement cstmt = conn.prepareCall(funSql);
						cstmt.registerOutParameter(1,java.sql.Types.CHAR); 
						for(int i=0;i<paramValues.size();i++){
							cstmt.setString(i+2, paramValues.get(i));
						}
						Boolean flag = cstmt.execute();
						
						String rsStr = "";
						rsStr = cstmt.getString(1);
						cstmt.close();
						conn.close();
						return rsStr;
					} catch (SQLException ex) {
						conn.close();
						return "<result><flag>1</flag><msg>执行SQL："+sql+"出错。"+ex.getMessage()+"</msg></result>";
					}
				}
			}
		} catch (Exception e) {
			return "<result><flag>1</flag><msg>"+e.getMessage()+"</msg></result>";
		}
		// Reached only when the stored type is none of J, Q, U or P.
		return "";
	}

	@Override
	public String getValueSetDtlList(String valueSetCode) {
		List<HashMap> result=platformDao.getValueSetDtlList(valueSetCode);
		String xmlString = parseListToXmlString(result);		
		if(xmlString==null){
			xmlString ="";
		}
		return xmlString;
	}

	@Override
	public String getParamList(String paramCode,String targetId) {
		List<HashMap> result=platformDao.getParamList(paramCode,targetId);
		String xmlString = parseListToXmlString(result);
		if(xmlString==null){
			xmlString ="";
		}
		return xmlString;
	}

	@Override
	public String getSecOrgList(String targetId) {
		List<HashMap> result=platformDao.getSecOrgList(targetId);
		String xmlString = parseListToXmlString(result);
		if(xmlString==null){
			xmlString ="";
		}
		return xmlString;
	}
	
	@Override
	public String getUserList(){
		List<HashMap> result=platformDao.getUserList();
		String xmlString = parseListToXmlString(result);		
		if(xmlString==null){
			xmlString ="";
		}
		return xmlString;
	}

	@Override
	public String getDeptList(String orgId) {
		List<HashMap> result=platformDao.getDeptList(orgId);
		String xmlString = parseListToXmlString(result);	
		if(xmlString==null){
			xmlString ="";
		}
		return xmlString;
	}

	@Override
	public String getPostList(String orgId, String deptId) {
		// The DAO takes both filters as one map under the keys orgId and deptId.
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("orgId", orgId);
		params.put("deptId", deptId);
		
		List<HashMap> result=platformDao.getPostList(params);
		String xmlString = parseListToXmlString(result);
		if(xmlString==null){
			xmlString ="";
		}
		return xmlString;
	
	}

	@Override
	public String getEmpList() {
		List<HashMap> result=platformDao.getEmpList();
		String xmlString = parseListToXmlString(result);
		if(xmlString==null){
			xmlString ="";
		}
		return xmlString;
	}
	
	
	@Override
	public String getAttrList(String businessCode){
		List<HashMap> result=platformDao.getAttrList(businessCode);
		String xmlString = parseListToXmlString(result);
		if(xmlString==null){
			xmlString ="";
		}
		return xmlString;
	}

	
    /**
     * Each row map becomes one element, with one attribute per key and null values written as
     * empty strings; {ID=1, NAME=null} gives an element with ID="1" NAME="". Attribute order
     * follows the map's iteration order, and an empty list yields only the root elements node.
     */
    protected String parseListToXmlString(List<HashMap> list) {
    	Document document = DocumentHelper.createDocument();
    	Element root = document.addElement("elements");
    	for(HashMap bean: list){
    		Element element = root.addElement("element");
    		Iterator iter = bean.entrySet().iterator();
    		while(iter.hasNext()){
    			Map.Entry entry = (Map.Entry)iter.next();
    			String key = entry.getKey().toString();
    			String val = entry.getValue()==null ? "" :entry.getValue().toString();
    			element.addAttribute(key, val);
    		}
    	}
    	
		return document.asXML();
    }


	/**
	 * Required arguments are checked in order and the first blank one decides the returned
	 * message. The status category column is set only when both its name and value are non-blank.
	 */
	@Override
	public String updateBusTableStatus(String instCode, String tableName, String primaryKeyCol, String primaryKeyVal,
			String statusCol, String statusVal,String statusCatCol, String statusCatVal) {
		String updateSql = "";
		if(instCode==null || instCode.trim().length()==0){
			return "<result><flag>1</flag><msg>流程实例编码不能为空</msg><data></data></result>";
		}
		if(tableName==null || tableName.trim().length()==0){
			return "<result><flag>1</flag><msg>要更新状态的表名不能为空</msg><data></data></result>";
		}
		if(primaryKeyCol==null || primaryKeyCol.trim().length()==0){
			return "<result><flag>1</flag><msg>要更新状态表的主键列名不能为空</msg><data></data></result>";
		}
		if(primaryKeyVal==null || primaryKeyVal.trim().length()==0){
			return "<result><flag>1</flag><msg>要更新状态表的主键值不能为空</msg><data></data></result>";
		}
		if(statusCol==null || statusCol.trim().length()==0){
			return "<result><flag>1</flag><msg>要更新状态表的状态列不能为空</msg><data></data></result>";
		}
		if(statusVal==null || statusVal.trim().length()==0){
			return "<result><flag>1</flag><msg>要更新状态值不能为空</msg><data></data></result>";
		}
		
		// With table T, status column S, category column C and key column ID this builds "update T
		// set S=?,C=? where ID=?"; table and column names go into the text, while the values are
		// bound below.
		updateSql = updateSql.concat("update ").concat(tableName).concat(" set ").concat(statusCol).concat("=?");
		boolean hasStatusCat = false;
		if(statusCatCol!=null && statusCatVal!=null && statusCatCol.trim().length()>0 && statusCatVal.trim().length()>0){
			updateSql = updateSql.concat(",").concat(statusCatCol).concat("=?");
			hasStatusCat = true;
		}
		updateSql = updateSql.concat(" where ").concat(primaryKeyCol).concat("=?");
		
		ApplicationContext context = AppContext.getApplicationContext();
		XipPubAppDao appDao = (XipPubAppDao) context.getBean("xipPubAppDao");
		PlatformDao platoformDao = (PlatformDao) context.getBean("platformDao");
		// The target database is that of the application linked to the process instance code.
		XipPubAppBean app = appDao.getAppById(platoformDao.getAppIdWithInstCode(instCode));
		
		Connection conn = null;
		try {
			conn = PlatformUtil.getConn(app);
		} catch (Exception e) {
			return "<result><flag>1</flag><msg>无法获取数据库连接。"+e.getMessage()+"</msg><data></data></result>";
		}
		try {
			if(conn !=null){
				PreparedStatement ps = conn.prepareStatement(updateSql);
				// Bind positions follow the built SQL: status at 1, then category at 2 when
				// present, so the key value lands at 3 or 2.
				int index = 1;
				ps.setString(index++, statusVal);
				if(hasStatusCat){
					ps.setString(index++, statusCatVal);
				}
				ps.setString(index, primaryKeyVal);
				ps.executeUpdate();
				conn.commit();
				conn.close();
			}
			return "<result><flag>0</flag><msg>更新状态成功。</msg><data></data></result>";
		} catch (SQLException e) {
			// Errors from rollback or close are only logged; the caller still gets the original
			// update error.
			try {
				if(conn != null){
					conn.rollback();
					conn.close();
				}
			} catch (SQLException e1) {
				log.error(e1);
			}
			return "<result><flag>1</flag><msg>更新状态发生异常。"+e.getMessage()+"</msg><data></data></result>";
		}
	}

	/**
	 * Returns "Y" or "N". When Redis is enabled the check is for the key "xip.user." plus the
	 * login name; otherwise it is the in-memory PlatformUtil.loginLog map.
	 */
	@Override
	public String hasLogined(String loginName){
		if(loginName == null){
			return "N";
		}
		
		if("true".equalsIgnoreCase(PlatformUtil.getUseRedis())){
			RedisDao redisDao = (RedisDao) AppContext.getApplicationContext().getBean("redisDaoImpl");
			if(redisDao.hasKey("xip.user."+loginName)){
				return "Y";
			}else{
				return "N";
			}
		}else{
			if(PlatformUtil.loginLog.containsKey(loginName)){
				return "Y";
			}else{
				return "N";
			}
		}
	}
}
