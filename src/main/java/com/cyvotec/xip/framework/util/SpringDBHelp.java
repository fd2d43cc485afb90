/*
 * Gets and releases JDBC connections through Spring's DataSourceUtils, either from the bean named
 * xipDefaultDS or from a named DataSource bean. Both use the container stored in AppContext.
 * DataSourceUtils hands back the connection already bound to a running Spring transaction, if
 * there is one.
 */
package com.cyvotec.xip.framework.util;

import java.sql.Connection;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.datasource.DataSourceUtils;

public class SpringDBHelp {
	
	public static Connection getConnection(){
		ApplicationContext ctx = AppContext.getApplicationContext();
		DataSource ds = (DataSource) ctx.getBean("xipDefaultDS");
		return DataSourceUtils.getConnection(ds);
	}
	
	public static Connection getConnection(String dsName){
		ApplicationContext ctx = AppContext.getApplicationContext();
		DataSource ds = (DataSource) ctx.getBean(dsName);
		return DataSourceUtils.getConnection(ds);
	}
	
	/**
	 * Release with the same DataSource the connection came from. If the connection belongs to a
	 * transaction, it stays open until that transaction ends.
	 */
	public static void releaseConnection(Connection conn){
		ApplicationContext ctx = AppContext.getApplicationContext();
		DataSource ds = (DataSource) ctx.getBean("xipDefaultDS");
		DataSourceUtils.releaseConnection(conn, ds);
	}
	public static void releaseConnection(String dsName, Connection conn){
		ApplicationContext ctx = AppContext.getApplicationContext();
		DataSource ds = (DataSource) ctx.getBean(dsName);
		DataSourceUtils.releaseConnection(conn, ds);
	}
}
