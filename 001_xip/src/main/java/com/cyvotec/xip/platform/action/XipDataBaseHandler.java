package com.cyvotec.xip.platform.action;

import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.platform.modal.XipPubAppBean;
import com.cyvotec.xip.platform.util.PlatformUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * 扫描应用程序数据库，获取相关DB信息
 */
public class XipDataBaseHandler {
	
	private XipPubAppBean xipPubAppBean;
	
	private String dbName;
	
	public XipDataBaseHandler(JSONObject jsonObj, String dataBaseName){
		if(jsonObj != null){
			xipPubAppBean = new XipPubAppBean();
			String dbType = jsonObj.getString("dbType");
			if("MYSQL".equalsIgnoreCase(dbType)){
				xipPubAppBean.setDbType("MYSQL");
			}
			else{
				xipPubAppBean.setDbType("ORA");
			}
			xipPubAppBean.setAppId(jsonObj.getString("appId"));
			xipPubAppBean.setAppName(jsonObj.getString("appName"));
			xipPubAppBean.setDbUrl(jsonObj.getString("dbUrl"));
			xipPubAppBean.setDbUser(jsonObj.getString("dbUserName"));
			xipPubAppBean.setDbPassword(jsonObj.getString("dbPassword"));
			
			dbName = dataBaseName;
		}
	}

	public String getDBTablesInfo(){
		
		String json = "[]";
		String fields = null;
		
		Connection connection = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		int size = 0;
		
		try{
			connection = PlatformUtil.getConn(xipPubAppBean);
			String sql = "";
			if("MYSQL".equalsIgnoreCase(xipPubAppBean.getDbType())){
				sql = "SELECT a.TABLE_NAME , a.CREATE_TIME , a.TABLE_COMMENT  "+
				 "FROM information_schema.tables a "+ 
				 " WHERE a.TABLE_SCHEMA=? ";
			}
			else if("ORA".equalsIgnoreCase(xipPubAppBean.getDbType())){
				sql = "select a.TABLE_NAME, (select b.CREATED from user_objects b where b.OBJECT_NAME = upper(a.TABLE_NAME)) as \"CREATE_TIME\", (select c.COMMENTS from user_tab_comments c where c.table_name = upper(a.TABLE_NAME)) as \"TABLE_COMMENT\" from user_tables a";
			}
			pst = connection.prepareStatement(sql);
			if("MYSQL".equalsIgnoreCase(xipPubAppBean.getDbType())){
				pst.setString(1, this.dbName);
			}
			rs = pst.executeQuery();
			fields = "{'fields':["+ getFieldByResultSet(rs) +"]}";
			
			StringBuffer rows = new StringBuffer();
			while(rs.next()){
				size++;
				rows.append("{'APP_NAME':").append("'").append(xipPubAppBean.getAppName()).append("',");
				rows.append("'TABLE_NAME':").append("'").append( rs.getString("TABLE_NAME")).append("',");
				rows.append("'CREATE_TIME':").append("'").append(rs.getDate("CREATE_TIME")).append("',");
				rows.append("'TABLE_COMMENT':").append("'").append(rs.getString("TABLE_COMMENT")).append("',");
				rows.append("'CREATED_BY':").append("'").append(xipPubAppBean.getDbUser()).append("'},");
			}
			
			json = rows.substring(0, rows.length() - 1).toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				if (pst != null) {
					pst.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return JSONUtil.parseStoreJsonForExt4(size,"true",fields,json);
	}
	
	public String getFieldByResultSet(ResultSet rs) throws SQLException{
		String category = "string";
		int type = 12;
		ResultSetMetaData metaData = rs.getMetaData();
		int columnCount = metaData.getColumnCount();
		StringBuffer buffer = new StringBuffer();
		for(int i=0;i<columnCount;i++){
			if(i>0){
				buffer.append(",");
			}
			buffer.append("{");
			buffer.append("'name':");
			String fieldName = metaData.getColumnLabel(i+1);
			if (StringUtils.isEmpty(fieldName)) {
				fieldName = "FIELD" + Integer.toString(i + 1);
			}
			buffer.append("'").append(fieldName).append("'");
			buffer.append(",'type':'");
			type =metaData.getColumnType(i+1);
			switch(type) {
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				category = "string";
				break;
			default:
				category = "string";
			}

			buffer.append(category);
			buffer.append("'}");
		}
		buffer.append(",{'name':'APP_NAME','type':'string'},{'name':'CREATED_BY','type':'string'}");
		return buffer.toString();
	}

}
