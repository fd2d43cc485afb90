/*
 * Turns a JDBC ResultSet into text: XML rows, a JSON array of string-valued rows, or a JSON object
 * that pairs column metadata with type-aware values. All three read column labels from the
 * metadata and call next() until the cursor ends, so the set is consumed and a second call on the
 * same cursor yields no rows. nvl supplies the blank-to-default rule that the first two apply to
 * every value, while resultSetToJsonObj keeps SQL NULL as null.
 */
package com.cyvotec.xip.platform.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.util.Base64;

public class ResultSetUtil {

	private static final Log log = LogFactory.getLog(ResultSetUtil.class);

	/**
	 * Returns insteadStr for null or whitespace-only input and otherwise returns str untouched, so
	 * "  " becomes insteadStr while " a " keeps its spaces.
	 */
	public static String nvl(String str, String insteadStr) {
		if (str == null) {
			return insteadStr;
		} else {
			if ("".equals(str.trim()) || str.trim().length() == 0) {
				return insteadStr;
			} else {
				return str;
			}
		}
	}

	/**
	 * Consumes the cursor from its current position to the end; column labels become tag names,
	 * values are inserted with {@code &}, {@code <} and {@code >} escaped (other text as it is), and
	 * a NULL value becomes an empty element.
	 */
	public static String resultSetToXml(ResultSet rs) throws SQLException {
		ResultSetMetaData rsmd = rs.getMetaData();
		int colCount = rsmd.getColumnCount();
		// Each row is built as a separate string and then appended; rows have no separators and no
		// enclosing root element is added.
		StringBuffer sb = new StringBuffer();
		while (rs.next()) {
			String rowStr = "<row>";
			for (int colIdx = 1; colIdx <= colCount; colIdx++) {
				String colName = rsmd.getColumnLabel(colIdx);
				rowStr = rowStr.concat("<").concat(colName).concat(">");
				// The ampersand is replaced first; replacing it later would turn the ampersands of
				// entities already inserted into &amp;lt; and similar.
				rowStr = rowStr.concat(nvl(rs.getString(colIdx), "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
				rowStr = rowStr.concat("</").concat(colName).concat(">");
			}
			rowStr = rowStr.concat("</row>");
			sb.append(rowStr);
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	public static String resultSetToJson(ResultSet rs) throws SQLException {
		ResultSetMetaData rsmd = rs.getMetaData();
		int colCount = rsmd.getColumnCount();
		JSONArray sb = new JSONArray();
		while (rs.next()) {
			JSONObject row = new JSONObject();
			for (int colIdx = 1; colIdx <= colCount; colIdx++) {
				String colName = rsmd.getColumnLabel(colIdx);
				row.put(colName, nvl(rs.getString(colIdx), ""));
			}
			sb.add(row);
		}
		return sb.toString();
	}

	/**
	 * Builds {"fields":[{"field":LABEL,"datatype":jdbcType}],"datas":[{LABEL:value}]}, keeping SQL
	 * NULL as null and choosing the getter by each column's java.sql.Types code.
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject resultSetToJsonObj(ResultSet rs) throws SQLException {
		if (rs == null) {
			return null;
		}
		ResultSetMetaData rsmd = rs.getMetaData();
		int colCount = rsmd.getColumnCount();
		JSONArray fields = new JSONArray();
		int[] types = new int[colCount];
		String[] colNames = new String[colCount];
		for (int colIdx = 1; colIdx <= colCount; colIdx++) {
			JSONObject field = new JSONObject();
			// Labels are upper-cased, so two columns whose labels differ only in case share one
			// key and the later column's value replaces the earlier one in each row.
			colNames[colIdx - 1] = rsmd.getColumnLabel(colIdx).toUpperCase();
			field.put("field", colNames[colIdx - 1]);
			// The type codes are cached once here so the row loop switches on an array instead of
			// querying metadata for every cell.
			types[colIdx - 1] = rsmd.getColumnType(colIdx);
			field.put("datatype", types[colIdx - 1]);
			fields.add(field);
		}
		JSONArray datas = new JSONArray();
		while (rs.next()) {
			JSONObject row = new JSONObject();
			String colVal = null;
			for (int colIdx = 1; colIdx <= colCount; colIdx++) {
				switch (types[colIdx - 1]) {
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.NCHAR:
				case Types.NVARCHAR:
					colVal = rs.getString(colIdx);
					break;
				case Types.BINARY:
				case Types.VARBINARY:
				case Types.LONGVARBINARY:
				case Types.BLOB:
					InputStream is = rs.getBinaryStream(colIdx);
					if (is != null) {
						byte[] bytes = null;
						try {
							// The stream is read to its end.
							bytes = IOUtils.toByteArray(is);
							// Binary data is sent as Base64 text; a read failure yields null
							// rather than aborting the row.
							colVal = Base64.encodeBase64String(bytes);
						} catch (IOException e) {
							colVal = null;
						}
					} else {
						colVal = null;
					}
					break;
				case Types.NUMERIC:
				case Types.DECIMAL:
					BigDecimal bigDecVal = rs.getBigDecimal(colIdx);
					if (bigDecVal != null) {
						// toString rather than toPlainString, so a value with negative scale such
						// as 1E+3 keeps its exponent form.
						colVal = bigDecVal.toString();
					} else {
						colVal = null;
					}
					break;
				// Primitive getters return false or 0 for SQL NULL, so wasNull() is checked to
				// report NULL columns of these types as null.
				case Types.BIT:
				case Types.BOOLEAN:
					colVal = Boolean.toString(rs.getBoolean(colIdx));
					if (rs.wasNull()) {
						colVal = null;
					}
					break;
				case Types.TINYINT:
					byte byteVal = rs.getByte(colIdx);
					colVal = Byte.toString(byteVal);
					if (rs.wasNull()) {
						colVal = null;
					}
					break;
				case Types.SMALLINT:
					short shortVal = rs.getShort(colIdx);
					colVal = Short.toString(shortVal);
					if (rs.wasNull()) {
						colVal = null;
					}
					break;
				case Types.INTEGER:
					colVal = Integer.toString(rs.getInt(colIdx));
					if (rs.wasNull()) {
						colVal = null;
					}
					break;
				case Types.BIGINT:
					colVal = Long.toString(rs.getLong(colIdx));
					if (rs.wasNull()) {
						colVal = null;
					}
					break;
				case Types.REAL:
				case Types.FLOAT:
					colVal = Float.toString(rs.getFloat(colIdx));
					if (rs.wasNull()) {
						colVal = null;
					}
					break;
				case Types.DOUBLE:
					colVal = Double.toString(rs.getDouble(colIdx));
					if (rs.wasNull()) {
						colVal = null;
					}
					break;
				// DATE columns are read through getTimestamp, so they print in Timestamp form with
				// a time part, yyyy-mm-dd hh:mm:ss.fffffffff.
				case Types.DATE:
				case Types.TIMESTAMP:
					Timestamp timeStampVal = rs.getTimestamp(colIdx);
					if (timeStampVal != null) {
						colVal = timeStampVal.toString();
					} else {
						colVal = null;
					}
					break;
				case Types.TIME:
					Time timeVal = rs.getTime(colIdx);
					if (timeVal != null) {
						colVal = timeVal.toString();
					} else {
						colVal = null;
					}
					break;
				case Types.CLOB:
				case Types.NCLOB:
				case Types.LONGVARCHAR:
				case Types.LONGNVARCHAR:
					Reader rd = rs.getCharacterStream(colIdx);
					if (rd != null) {
						// Text is copied in 8192-char chunks until read returns -1; after an
						// IOException the characters already read are kept and the error is only
						// logged.
						char[] buf = new char[8192];
						StringBuilder sb = new StringBuilder();
						try {
							int len;
							while ((len = rd.read(buf)) > 0) {
								sb.append(buf, 0, len);
							}
						} catch (IOException e) {
							log.error(e);
						}
						colVal = sb.toString();
					} else {
						colVal = null;
					}
					break;
				default:
					// Any other type falls back to getObject and its toString, whose form depends
					// on the driver's object class.
					Object objVal = rs.getObject(colIdx);
					if (objVal != null) {
						colVal = objVal.toString();
					} else {
						colVal = null;
					}
					break;
				}
				// colVal is assigned in every case above, so no value carries over from the
				// previous column.
				row.put(colNames[colIdx - 1], colVal);
			}
			datas.add(row);
		}
		JSONObject result = new JSONObject();
		result.put("fields", fields);
		result.put("datas", datas);

		return result;
	}
}
