// Stand-in for outside code: the database utility of the WebBuilder engine (com.wb), used to
// open a data source by name and to copy table rows into a new tenant schema or from the data
// files of an install or upgrade package.
package com.wb.util;

import java.io.BufferedReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Base64;

import javax.sql.DataSource;

import org.json.JSONArray;
import org.json.JSONTokener;

import com.cyvotec.xip.framework.util.AppContext;

public class DbUtil {

	/**
	 * A new connection from the data source bean of that name; the caller closes it.
	 */
	public static Connection getConnection(String jndi) throws SQLException {
		DataSource ds = (DataSource) AppContext.getApplicationContext().getBean(jndi);
		return ds.getConnection();
	}

	public static boolean isBlobField(int type) {
		switch (type) {
		case Types.BLOB:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return true;
		default:
			return false;
		}
	}

	/**
	 * The column value as the Java object for its type; long text comes as a String.
	 */
	public static Object getObject(ResultSet rs, int index, int type) throws SQLException {
		switch (type) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
		case Types.NCLOB:
			return rs.getString(index);
		case Types.DATE:
			return rs.getDate(index);
		case Types.TIME:
			return rs.getTime(index);
		case Types.TIMESTAMP:
			return rs.getTimestamp(index);
		default:
			return rs.getObject(index);
		}
	}

	/**
	 * Sets a parameter from the text form made by StringUtil.encode (or read from a data file),
	 * parsed by the column type: Base64 for binary columns, numbers, dates and times in JDBC
	 * escape form. Null sets SQL NULL.
	 */
	public static void setObject(PreparedStatement st, int index, int type, Object value) throws SQLException {
		if (value == null) {
			st.setNull(index, type);
			return;
		}
		String s = value.toString();
		if (isBlobField(type)) {
			st.setBytes(index, Base64.getDecoder().decode(s));
			return;
		}
		switch (type) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.DECIMAL:
		case Types.NUMERIC:
			st.setBigDecimal(index, new BigDecimal(s.trim()));
			break;
		case Types.BIT:
		case Types.BOOLEAN:
			st.setBoolean(index, "true".equalsIgnoreCase(s) || "1".equals(s));
			break;
		case Types.DATE:
			if (s.length() > 10) {
				st.setTimestamp(index, Timestamp.valueOf(s));
			} else {
				st.setDate(index, Date.valueOf(s));
			}
			break;
		case Types.TIME:
			st.setTime(index, Time.valueOf(s));
			break;
		case Types.TIMESTAMP:
			st.setTimestamp(index, Timestamp.valueOf(s.length() > 10 ? s : s + " 00:00:00"));
			break;
		default:
			st.setString(index, s);
		}
	}

	public static void addBatch(PreparedStatement st) throws SQLException {
		st.addBatch();
	}

	public static void executeBatch(PreparedStatement st) throws SQLException {
		st.executeBatch();
	}

	/**
	 * Inserts the rows of a table data file into the table. The file holds the format written by
	 * com.webbuilder.utils.DbUtil.exportData: a JSON array of row objects keyed by column name.
	 */
	public static void importData(Connection conn, String tableName, BufferedReader reader) throws Exception {
		JSONArray rows;
		try {
			rows = new JSONArray(new JSONTokener(reader));
		} finally {
			reader.close();
		}
		com.webbuilder.utils.DbUtil.importData(conn, tableName, rows);
	}
}
