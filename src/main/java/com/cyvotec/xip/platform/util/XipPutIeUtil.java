/*
 * Copies rows of configured tables between the database and a JSON text file, in both directions.
 * Export runs the xip_pub_ie definitions for the requested codes, then each definition's select
 * SQL, and streams a JSON array whose first element is the definitions table tagged XIP_IE_DEF.
 * Import expects that same layout: it upserts the definitions first, then applies each following
 * table with the update and insert SQL that PlatformDao returns for its IE_CODE. SQL templates use
 * ${name} placeholders, which become positional parameters bound with the column types listed in
 * each table's "fields". The instance's tableList is the shared state: the stream constructor
 * fills it for import, and doExp appends to it.
 */
package com.cyvotec.xip.platform.util;

import com.webbuilder.utils.StringUtil;
import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.framework.util.SpringDBHelp;
import com.cyvotec.xip.platform.dao.PlatformDao;
import com.cyvotec.xip.platform.modal.XipPubIeBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.apache.commons.net.util.Base64;
import org.apache.log4j.Logger;

public class XipPutIeUtil {
	private final Logger log=Logger.getLogger(this.getClass());
	/**
	 * Holds one JSON object per table. Import reads "IE_CODE", "fields" (each with "field" and
	 * "datatype") and "datas" (row objects keyed by column name) from each one.
	 */
	private JSONArray tableList;

	/**
	 * Reads the whole stream as UTF-8 JSON text. A read failure is only logged.
	 */
	public XipPutIeUtil(InputStream in) {
		try {
			byte[] bytes = IOUtils.toByteArray(in);
			String jsonStr = new String(bytes, "utf-8");
			this.tableList = JSONArray.fromObject(jsonStr);
		} catch (IOException e) {
			log.error(e);
		}
	}

	/**
	 * Starts with an empty list, which doExp then fills.
	 */
	public XipPutIeUtil() {
		this.tableList = new JSONArray();
	}

	/**
	 * Delegates with writeResponse set to true, so the JSON result is also written to the
	 * response.
	 */
	public void doImp(HttpServletRequest request, HttpServletResponse response) {
		doImp(request, response, true);
	}

	/**
	 * Imports the tables read at construction. The result (flag, msg, datas) is left in the request
	 * attribute "XipPutIeUtil$Result"; it is written to the response only when writeResponse is true.
	 */
	public void doImp(HttpServletRequest request, HttpServletResponse response, boolean writeResponse) {
		JSONObject result = new JSONObject();
		JSONArray impResults = new JSONArray();
		// Index 0 must be the definitions table; any other leading IE_CODE is reported as an
		// unparsable file.
		if (this.tableList.size() > 0) {
			JSONObject ieDef = this.tableList.getJSONObject(0);
			String code = ieDef.getString("IE_CODE");
			Connection conn = SpringDBHelp.getConnection();
			try {
				// Autocommit is off so that each table is committed separately. If tables 1 and 2
				// commit and table 3 fails, the rollback in the handlers undoes only table 3's
				// partial rows.
				conn.setAutoCommit(false);
				if ("XIP_IE_DEF".equals(code)) {
					// Definitions are matched on IE_CODE; a new definition gets a generated IE_ID
					// through the sys.uuid placeholder.
					String updateSql = "update xip_pub_ie set IE_NAME =${IE_NAME},IE_TYPE=${IE_TYPE},SEQ=${SEQ},SELECT_SQL=${SELECT_SQL},INSERT_SQL=${INSERT_SQL},UPDATE_SQL=${UPDATE_SQL},IE_DESC=${IE_DESC} where IE_CODE=${IE_CODE}";
					String insertSql = "INSERT into xip_pub_ie(IE_ID,IE_CODE,IE_NAME,IE_TYPE,SEQ,SELECT_SQL,INSERT_SQL,UPDATE_SQL,IE_DESC)values(${sys.uuid},${IE_CODE},${IE_NAME},${IE_TYPE},${SEQ},${SELECT_SQL},${INSERT_SQL},${UPDATE_SQL},${IE_DESC})";
					JSONObject ret = execImport(conn, ieDef, updateSql,
							insertSql, code);
					// The definitions are committed before the loop, so they persist even if a
					// later table fails.
					conn.commit();
					impResults.add(ret);
					PlatformDao pd = (PlatformDao) AppContext
							.getApplicationContext().getBean("platformDao");
					// Starts at 1 because element 0 was the definitions table handled above.
					for (int i = 1; i < this.tableList.size(); ++i) {
						JSONObject table = this.tableList.getJSONObject(i);
						code = table.getString("IE_CODE");
						log.info(code);
						XipPubIeBean ieBean = pd.getXipPubIeConfig(code);
						try {
							ret = execImport(conn, table,
									ieBean.getUpdateSql(),
									ieBean.getInsertSql(), code);
							conn.commit();
						} catch (SQLException e) {
							// Records which table failed in the result list, then rethrows so that
							// the outer handler rolls back and reports the failure.
							JSONObject json = new JSONObject();
							json.put("IE_CODE", code);
							json.put("IMP_RESULT", "导入失败。"+e.getMessage());
							impResults.add(json);
							throw e;
						}

						impResults.add(ret);
					}
					conn.commit();
					conn.close();
					result.put("flag", "0");
					result.put("msg", "导入成功！");
					result.put("datas", impResults);
				} else {
					conn.close();
					result.put("flag", "1");
					result.put("msg", "导入文件格式不正确，无法解析！");
				}
			} catch (SQLException e) {
				e.printStackTrace();
				log.error(e);
				try {
					conn.rollback();
					conn.close();
				} catch (SQLException ex) {
					log.error(ex);
				}
				result.put("flag", "1");
				result.put("msg", "导入"+code+"失败，发生数据库错误！".concat(e.getMessage()));
				result.put("datas", impResults);
			} catch (RuntimeException e) {
				log.error(e);
				try {
					conn.rollback();
					conn.close();
				} catch (SQLException ex) {
					log.error(ex);
				}
				result.put("flag", "1");
				result.put("msg", "导入"+code+"失败！"+String.valueOf(e.getMessage()));
				result.put("datas", impResults);
			}
		} else {
			result.put("flag", "1");
			result.put("msg", "导入文件内没有能被识别的有效数据，请确认格式刷是否正确！");
		}

		// The attribute is set on every path, including the empty-file and bad-format cases,
		// before the writeResponse check.
		request.setAttribute("XipPutIeUtil$Result", result);
		if (!writeResponse) {
			return;
		}
		response.setContentType("text/html;charset=utf-8");
		try {
			response.getWriter().write(result.toString());
			response.getWriter().close();
		} catch (IOException e) {
			log.error(e);
		}
	}

	/**
	 * Prepares each template once and reuses it for every row. Each row is updated first and
	 * inserted only when the update affected nothing. For example, with 3 rows where 2 match
	 * existing records, the message reports 2 updated and 1 inserted. With no update SQL, ret
	 * stays 0, so every row goes to the insert.
	 */
	private JSONObject execImport(Connection conn, JSONObject table,
			String updateSql, String insertSql, String ieCode)
			throws SQLException {
		JSONObject result = new JSONObject();
		result.put("IE_CODE", ieCode);
		ArrayList<String> updateParams = new ArrayList<String>();
		ArrayList<String> insertParams = new ArrayList<String>();
		// Types come from the imported table's own field list, not from database metadata.
		HashMap<String, String> colTypeMap = getColTypeMap(table);
		int updateCnt = 0;
		int insertCnt = 0;
		PreparedStatement updatePstmt = null;
		if (updateSql != null && !"".equals(updateSql.trim())) {
			updateSql = replaceParams(updateSql, updateParams);
			updatePstmt = conn.prepareStatement(updateSql);
		}
		PreparedStatement insertPstmt = null;
		if (insertSql != null && !"".equals(insertSql.trim())) {
			insertSql = replaceParams(insertSql, insertParams);
			insertPstmt = conn.prepareStatement(insertSql);
		}
		JSONArray datas = table.getJSONArray("datas");
		for (int idx = 0; idx < datas.size(); ++idx) {
			JSONObject row = datas.getJSONObject(idx);
			int ret = 0;
			if (updatePstmt != null) {
				setStatementParamsVal(updatePstmt, updateParams, colTypeMap,
						row);
				ret = updatePstmt.executeUpdate();
				updateCnt += ret;
			}
			// Insert only when the update touched no row
			if ((ret == 0) && (insertPstmt != null)) {
				setStatementParamsVal(insertPstmt, insertParams, colTypeMap,
						row);
				ret = insertPstmt.executeUpdate();
				insertCnt += ret;
			}
		}

		if (updatePstmt != null) {
			updatePstmt.close();
		}
		if (insertPstmt != null) {
			insertPstmt.close();
		}

		result.put("IMP_RESULT", "更新"
				.concat(Integer.toString(updateCnt)).concat("条记录，插入")
				.concat(Integer.toString(insertCnt)).concat("条记录"));

		return result;
	}

	/**
	 * Binds parameters in the order replaceParams collected them: position i+1 gets the value for
	 * name i. sys.uuid and sys.date are generated fresh for each row instead of being read from
	 * it.
	 */
	private void setStatementParamsVal(PreparedStatement pstmt,
			ArrayList<String> paramList, HashMap<String, String> colTypeMap,
			JSONObject row) throws SQLException {
		// Clears the previous row's values before this row's values are bound.
		pstmt.clearParameters();
		for (int i = 0; i < paramList.size(); ++i) {
			String paramName = paramList.get(i);
			int index = i + 1;
			if ("sys.uuid".equalsIgnoreCase(paramName)) {
				String uuid = UUID.randomUUID().toString();
				pstmt.setString(index, uuid);
			} else if ("sys.date".equalsIgnoreCase(paramName)) {
				pstmt.setTimestamp(index, new Timestamp(
						new Date().getTime()));
			} else {
				// Row keys and type map keys are looked up in upper case, so a template name like
				// ${ie_code} matches the column IE_CODE. If a name has no entry in fields,
				// parseInt(null) throws a NumberFormatException.
				paramName = paramName.toUpperCase();
				int dataType = Integer.parseInt((String) colTypeMap
						.get(paramName));
				String data = null;
				// A column missing from the row becomes SQL NULL of the declared type.
				try {
					data = row.getString(paramName);
				} catch (JSONException e) {
					data = null;
				}
				if (data == null)
					pstmt.setNull(index, dataType);
				else
					// dataType holds java.sql.Types values
					switch (dataType) {
					case Types.BIT:
					case Types.BOOLEAN:
						pstmt.setBoolean(index, data == null ? null : Boolean
								.parseBoolean(data));
						break;
					case Types.TINYINT:
						pstmt.setByte(index, data == null ? null : Byte
								.parseByte(data));
						break;
					case Types.SMALLINT:
						pstmt.setShort(index, data == null ? null : Short
								.parseShort(data));
						break;
					case Types.INTEGER:
						pstmt.setInt(index, data == null ? null : Integer
								.parseInt(data));
						break;
					case Types.BIGINT:
						pstmt.setLong(index, data == null ? null : Long
								.parseLong(data));
						break;
					case Types.FLOAT:
					case Types.REAL:
						pstmt.setFloat(index, data == null ? null : Float
								.parseFloat(data));
						break;
					case Types.DOUBLE:
						pstmt.setDouble(index, data == null ? null : Double
								.parseDouble(data));
						break;
					case Types.NUMERIC:
					case Types.DECIMAL:
						pstmt.setBigDecimal(index,
								data == null ? null : new BigDecimal(data));
						break;
					case Types.CHAR:
					case Types.NCHAR:
					case Types.VARCHAR:
					case Types.NVARCHAR:
						pstmt.setString(index, data.toString());
						break;
					case Types.LONGVARCHAR:
					case Types.LONGNVARCHAR:
					case Types.CLOB:
					case Types.NCLOB:
						// Large text is passed as a character stream, with its length given in
						// chars.
						StringReader reader = new StringReader(data);
						pstmt.setCharacterStream(index, reader, data.length());
						break;
					case Types.LONGVARBINARY:
					case Types.VARBINARY:
					case Types.BINARY:
					case Types.BLOB:
						// Binary values are carried as Base64 text
						byte[] bytes = Base64.decodeBase64(data);
						ByteArrayInputStream is = new ByteArrayInputStream(bytes);
						// available() on a fresh ByteArrayInputStream is the full decoded length.
						pstmt.setBinaryStream(index, is, is.available());
						break;
					// Time.valueOf expects hh:mm:ss text.
					case Types.TIME:
						pstmt.setTime(index, data == null ? null : Time
								.valueOf(data));
						break;
					// DATE is parsed like TIMESTAMP, so its text must be in yyyy-mm-dd
					// hh:mm:ss[.f] form; a bare date throws IllegalArgumentException.
					case Types.DATE:
					case Types.TIMESTAMP:
						pstmt.setTimestamp(index, data == null ? null
								: Timestamp.valueOf(data));
						break;
					// Other type codes are passed as the raw string, leaving conversion to the
					// driver.
					default:
						pstmt.setObject(index, data == null ? null : data);
					}
			}
		}
	}

	/**
	 * Maps each field name to its java.sql.Types code as decimal text. If a name repeats, the last
	 * entry wins.
	 */
	private HashMap<String, String> getColTypeMap(JSONObject table) {
		HashMap<String, String> colTypeMap = new HashMap<String, String>();
		JSONArray fields = table.getJSONArray("fields");
		for (int i = 0; i < fields.size(); ++i) {
			JSONObject field = fields.getJSONObject(i);
			String colName = field.getString("field");
			int dataType = field.getInt("datatype");
			colTypeMap.put(colName, Integer.toString(dataType));
		}
		return colTypeMap;
	}

	// Replaces each ${name} with ? and collects the names in order
	private String replaceParams(String sql, ArrayList<String> paramList) {
		// For example, "set A=${X} where B=${Y}" becomes "set A=? where B=?" and the list is [X,
		// Y].
		paramList.clear();
		int startPos;
		int endPos;
		// Stops at the first "${" that has no closing brace; that text is left as it is.
		while ((startPos = sql.indexOf("${")) > -1
				&& (endPos = sql.indexOf("}", startPos)) > -1) {
			String param = sql.substring(startPos + 2, endPos);
			// Replaces only the first occurrence, so a name used twice is collected twice and each
			// ? keeps its own position.
			sql = StringUtil.replaceFirst(sql, "${" + param + "}", "?");
			paramList.add(param);
		}
		return sql;
	}

	/**
	 * Expects a comma-separated list in the "expcodes" parameter. A missing or empty value writes
	 * nothing to the response.
	 */
	public void doExp(HttpServletRequest request, HttpServletResponse response) {
		String codeList = request.getParameter("expcodes");
		if ((codeList != null) && (!"".equals(codeList))) {
			String ieDefSql = "select IE_ID,IE_CODE,IE_NAME,IE_TYPE,SEQ,SELECT_SQL,INSERT_SQL,UPDATE_SQL,IE_DESC from xip_pub_ie";
			String[] codes = codeList.split(",");
			String whereStr = " where IE_CODE in(";
			// Builds one placeholder per code, so three codes give " where IE_CODE in(?,?,?)".
			for (int i = 0; i < codes.length; ++i) {
				if (i == 0)
					whereStr = whereStr.concat("?");
				else {
					whereStr = whereStr.concat(",?");
				}
			}

			whereStr = whereStr.concat(")");

			Connection conn = SpringDBHelp.getConnection();
			try {
				Statement stmt = conn.createStatement();
				PreparedStatement ieDefPstmt = conn
						.prepareStatement(ieDefSql.concat(whereStr));
				for (int i = 0; i < codes.length; ++i) {
					ieDefPstmt.setString(i + 1, codes[i]);
				}
				ResultSet rs = ieDefPstmt.executeQuery();
				JSONObject table = ResultSetUtil.resultSetToJsonObj(rs);
				// This tag is what doImp checks on the first element to accept the file.
				table.put("IE_CODE", "XIP_IE_DEF");
				this.tableList.add(table);
				rs.close();
				ieDefPstmt.close();
				PlatformDao pd = (PlatformDao) AppContext
						.getApplicationContext().getBean("platformDao");
				for (int i = 0; i < codes.length; ++i) {
					String ieCode = codes[i];
					XipPubIeBean ieBean = pd.getXipPubIeConfig(ieCode);
					// Each code's select SQL runs as stored, through the plain Statement created
					// above.
					rs = stmt.executeQuery(ieBean.getSelectSql());
					table = ResultSetUtil.resultSetToJsonObj(rs);
					table.put("IE_CODE", ieCode);
					this.tableList.add(table);
					rs.close();
				}

				stmt.close();
				conn.close();
				String jsonStr = this.tableList.toString();
				byte[] bytes = jsonStr.getBytes("utf-8");
				// The file name is XIPIE, a 14-digit local timestamp, then .txt.
				DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				String fileName = "XIPIE".concat(format.format(new Date()))
						.concat(".txt");
				// URL-encoded for the Content-Disposition header.
				fileName = URLEncoder.encode(fileName, "utf-8");
				response.setContentType("application/x-msdownload;charset=UTF-8");
				response.setHeader("Content-Disposition",
						"attachment; filename=" + fileName);
				ServletOutputStream out = response.getOutputStream();
				out.write(bytes);
				out.flush();
				out.close();
			} catch (SQLException e) {
				log.error(e);
				sendExpError(response);
			} catch (UnsupportedEncodingException e) {
				log.error(e);
				sendExpError(response);
			} catch (IOException e) {
				log.error(e);
				sendExpError(response);
			} finally {
				// The connection is closed here on every exit path, including after an error.
				try {
					conn.close();
				} catch (SQLException ex) {
					log.error(ex);
				}
			}
		}
	}

	/**
	 * Sends a 500 status only while the response is uncommitted, since the Servlet API forbids
	 * sendError after commit.
	 */
	private void sendExpError(HttpServletResponse response) {
		if (response.isCommitted()) {
			return;
		}
		try {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (IOException ex) {
			log.error(ex);
		}
	}
}
