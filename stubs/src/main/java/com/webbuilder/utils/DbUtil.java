// Stand-in for outside code: the database utility of the WebBuilder 5 engine (com.webbuilder),
// used to export tables to data files and import them again. A data file is a UTF-8 JSON array
// of row objects keyed by column name; values are text (binary columns in Base64, dates in JDBC
// escape form) or null. Values are read and set by the rules of com.wb.util.DbUtil.
package com.webbuilder.utils;

import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

import com.webbuilder.common.Var;

public class DbUtil {

	private static final String REQUEST_CONNECTION = DbUtil.class.getName() + ".connection";

	/** Rows sent to the database in one batch by importData. */
	private static final int BATCH_SIZE = 1000;

	/**
	 * A connection to the default data source (the bean named by the setting "server.jndi"),
	 * with auto-commit off: the caller commits and closes it.
	 */
	public static Connection getConnection() throws SQLException {
		Connection conn = com.wb.util.DbUtil.getConnection(Var.getString("server.jndi"));
		conn.setAutoCommit(false);
		return conn;
	}

	/**
	 * The connection of the request to the default data source. It is opened on the first call
	 * and closed when the request completes, so the caller does not close it.
	 */
	public static Connection getConnection(HttpServletRequest request) throws SQLException {
		Connection conn = (Connection) request.getAttribute(REQUEST_CONNECTION);
		if (conn == null) {
			final Connection opened = com.wb.util.DbUtil.getConnection(Var.getString("server.jndi"));
			request.setAttribute(REQUEST_CONNECTION, opened);
			RequestContextHolder.currentRequestAttributes().registerDestructionCallback(REQUEST_CONNECTION,
					new Runnable() {
						public void run() {
							try {
								opened.close();
							} catch (SQLException e) {
								throw new IllegalStateException(e);
							}
						}
					}, RequestAttributes.SCOPE_REQUEST);
			conn = opened;
		}
		return conn;
	}

	/**
	 * Runs the query; closeResultSet closes the result set with its statement.
	 */
	public static ResultSet getResultSet(Connection conn, String sql) throws SQLException {
		Statement st = conn.createStatement();
		return st.executeQuery(sql);
	}

	public static void closeResultSet(ResultSet rs) {
		if (rs == null) {
			return;
		}
		try {
			Statement st = rs.getStatement();
			rs.close();
			if (st != null) {
				st.close();
			}
		} catch (SQLException e) {
			// closing only; nothing left to do with the result set
		}
	}

	/**
	 * Writes every row of the result set to the writer as a JSON array of row objects.
	 */
	public static void exportData(Writer writer, ResultSet rs) throws Exception {
		ResultSetMetaData meta = rs.getMetaData();
		int count = meta.getColumnCount();
		boolean first = true;
		writer.write("[");
		while (rs.next()) {
			JSONObject row = new JSONObject();
			for (int i = 1; i <= count; i++) {
				int type = meta.getColumnType(i);
				String value;
				if (com.wb.util.DbUtil.isBlobField(type)) {
					value = com.wb.util.StringUtil.encode(rs.getBinaryStream(i));
				} else {
					value = com.wb.util.StringUtil.encode(com.wb.util.DbUtil.getObject(rs, i, type));
				}
				row.put(meta.getColumnLabel(i), value == null ? JSONObject.NULL : value);
			}
			writer.write(first ? "\n" : ",\n");
			writer.write(row.toString());
			first = false;
		}
		writer.write("\n]\n");
		writer.flush();
	}

	/**
	 * Inserts the rows (JSON objects keyed by column name) into the table. The columns are the
	 * keys of the first row that name columns of the table (case ignored); a row without one of
	 * them gets NULL there.
	 */
	public static void importData(Connection conn, String tableName, JSONArray rows) throws Exception {
		if (rows.length() == 0) {
			return;
		}
		Map<String, Integer> types = new HashMap<String, Integer>();
		Map<String, String> names = new HashMap<String, String>();
		ResultSet rs = getResultSet(conn, "select * from " + tableName + " where 1=0");
		try {
			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				String name = meta.getColumnName(i);
				names.put(name.toUpperCase(), name);
				types.put(name.toUpperCase(), meta.getColumnType(i));
			}
		} finally {
			closeResultSet(rs);
		}
		List<String> keys = new ArrayList<String>();
		List<String> columns = new ArrayList<String>();
		for (Iterator<String> it = rows.getJSONObject(0).keys(); it.hasNext();) {
			String key = it.next();
			String column = names.get(key.toUpperCase());
			if (column != null) {
				keys.add(key);
				columns.add(column);
			}
		}
		StringBuilder sql = new StringBuilder("insert into ").append(tableName).append(" (");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) {
				sql.append(',');
				marks.append(',');
			}
			sql.append(columns.get(i));
			marks.append('?');
		}
		sql.append(") values (").append(marks).append(')');
		PreparedStatement st = conn.prepareStatement(sql.toString());
		try {
			for (int r = 0; r < rows.length(); r++) {
				JSONObject row = rows.getJSONObject(r);
				for (int i = 0; i < keys.size(); i++) {
					Object value = row.opt(keys.get(i));
					if (value == JSONObject.NULL) {
						value = null;
					}
					com.wb.util.DbUtil.setObject(st, i + 1, types.get(columns.get(i).toUpperCase()), value);
				}
				st.addBatch();
				if ((r + 1) % BATCH_SIZE == 0) {
					st.executeBatch();
				}
			}
			st.executeBatch();
		} finally {
			st.close();
		}
	}
}
