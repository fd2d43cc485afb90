package com.cyvotec.xip.platform.tools;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import com.cyvotec.xip.XipTestSupport;
import com.cyvotec.xip.platform.util.PlatformUtil;

/** Direct JDBC on the shared database for test set-up, checks and clean-up. */
final class Db {

	static final String URL = "jdbc:mariadb://127.0.0.1:3306/xip";

	private Db() {
	}

	static Connection open() throws SQLException {
		Connection conn = DriverManager.getConnection(URL, "root", "");
		// a statement that waits for a lock held by the program fails instead of hanging the run
		conn.createStatement().execute("SET SESSION lock_wait_timeout = 30");
		return conn;
	}

	/** Runs one statement with its ? values and answers the row count. */
	static int update(String sql, Object... args) throws SQLException {
		Connection conn = open();
		try {
			PreparedStatement st = conn.prepareStatement(sql);
			for (int i = 0; i < args.length; i++) {
				st.setObject(i + 1, args[i]);
			}
			return st.executeUpdate();
		} finally {
			conn.close();
		}
	}

	/** The first column of the first row, or null when there is no row. */
	static String one(String sql, Object... args) throws SQLException {
		Connection conn = open();
		try {
			PreparedStatement st = conn.prepareStatement(sql);
			for (int i = 0; i < args.length; i++) {
				st.setObject(i + 1, args[i]);
			}
			ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			conn.close();
		}
	}

	/**
	 * Points the platform's own addresses (config.properties cas.casServerUrl, cas.serverName) at the
	 * port this test run serves, where it is not the configured 8080.
	 */
	static void serveOwnPort() throws Exception {
		PlatformUtil.getXipConfigVal("cas.casServerUrl");
		java.lang.reflect.Field field = PlatformUtil.class.getDeclaredField("xipConfig");
		field.setAccessible(true);
		Properties props = (Properties) field.get(null);
		props.setProperty("cas.casServerUrl", XipTestSupport.BASE);
		props.setProperty("cas.serverName", XipTestSupport.BASE.substring(0, XipTestSupport.BASE.lastIndexOf('/')));
	}
}
