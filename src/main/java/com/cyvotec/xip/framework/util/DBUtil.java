/*
 * Static JDBC helpers that open a connection with auto-commit off, list tables from database
 * metadata, and run a query whose ${name} placeholders become bound parameters, returning one page
 * of rows as JSON. execQuery calls bindParams to rewrite the SQL and collect values, binds them in
 * order with setString, counts rows by scrolling to the end, then reads only the requested page,
 * mapping each column label to a string through nvl. Errors come back as JSON with success false
 * instead of being thrown.
 */
package com.cyvotec.xip.framework.util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class DBUtil {

	private static Logger log = Logger.getLogger(DBUtil.class);

	/**
	 * Matches either a single-quoted SQL literal, where two quotes stand for one, with its body in
	 * group 1, or a bare ${name}, so that placeholders inside a literal are handled together with
	 * the whole literal.
	 */
	private static final Pattern LITERAL_OR_PARAM = Pattern.compile("'((?:[^']|'')*)'|\\$\\{([^}]+)\\}");

	private static final Pattern PARAM = Pattern.compile("\\$\\{([^}]+)\\}");

	/**
	 * SQL中给了值的 ${name} 换成绑定参数 marker(其中的 %d 为该值在 values 中的序号), 值按出现顺序加入 values;
	 * 含 ${name} 的字符串常量(如 '${name}'、'%${name}%')整个换成一个参数, 值为代入后的常量内容. 没给值的 ${name} 原样保留
	 */
	public static String bindParams(String sql, Map params, List values, String marker) {
		Matcher m = LITERAL_OR_PARAM.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			boolean bound = false;
			// For a literal, '' is unescaped before substitution so the bound value holds the
			// literal's real text; for a bare placeholder group 1 is null and the whole match is
			// scanned.
			Matcher p = PARAM.matcher(m.group(1) != null ? m.group(1).replace("''", "'") : m.group());
			StringBuffer text = new StringBuffer();
			while (p.find()) {
				if (params.containsKey(p.group(1))) {
					Object param = params.get(p.group(1));
					bound = true;
					// A key present with a null value still counts as bound and contributes an
					// empty string.
					p.appendReplacement(text, Matcher.quoteReplacement(param == null ? "" : param.toString()));
				} else {
					p.appendReplacement(text, Matcher.quoteReplacement(p.group()));
				}
			}
			p.appendTail(text);
			// Example with marker ?: in like '%${n}%' and id=${id} with params {n=ab}, the literal
			// becomes ? with value %ab% added, and ${id} stays as is; literals with no known
			// placeholder are copied unchanged.
			if (!bound) {
				m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
			} else {
				// values.size() before the add is the new value's zero-based index; a marker
				// without %d, such as ?, ignores it.
				m.appendReplacement(sb, Matcher.quoteReplacement(String.format(marker, values.size())));
				values.add(text.toString());
			}
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public static Connection getConn(String dirverClass, String url,Properties connProperties)
		throws ClassNotFoundException, SQLException {
		try {
			Connection conn = null;
			Class.forName(dirverClass);
			conn = DriverManager.getConnection(url, connProperties);
			// Auto-commit is off, so changes made through this connection take effect only when
			// the caller commits.
			conn.setAutoCommit(false);
			return conn;
		} catch (ClassNotFoundException ex) {
			throw ex;
		} catch (SQLException ex) {
			throw ex;
		}
	}

	public static JSONObject getTables(Connection conn, String dbType, String tableName) {
		JSONObject result = new JSONObject();
		try {
			DatabaseMetaData meta = conn.getMetaData();
			String dbUserName = meta.getUserName();
			ResultSet rs = null;
			// MySQL is queried with no schema pattern; other databases are limited to the schema
			// named like the connected user.
			if("mysql".equalsIgnoreCase(dbType)){
				rs = meta.getTables(null, null, tableName, new String[]{"TABLE"});
			}else{
				rs = meta.getTables(null, dbUserName, tableName, new String[]{"TABLE"});
			}
			JSONObject row = null;
			JSONArray rows = new JSONArray();
			while (rs.next()) {
				row = new JSONObject();
				row.put("TABLE_NAME", rs.getString("TABLE_NAME").toUpperCase());
				row.put("COMMENTS", rs.getString("REMARKS"));
				rows.add(row);
			}
			rs.close();
			// The connection is closed on success, so callers must not use it after this call.
			conn.close();
			result.put("total", Integer.valueOf(rows.size()));
			result.put("success", Boolean.valueOf(true));
			result.put("rows", rows);
		} catch (SQLException e) {
			log.error(e);
			JSONArray rows = new JSONArray();
			result.put("total", Integer.valueOf(0));
			result.put("success", Boolean.valueOf(false));
			result.put("rows", rows);
		}
		return result;
	}

	/**
	 * 执行sql语句
	 * @param conn	数据库链接
	 * @param page	页码
	 * @param limit	limit
	 * @param sql	sql语句
	 * @param paramJson 参数
	 * @return
	 */
    public static JSONObject execQuery(Connection conn, int page, int limit, String sql, JSONObject paramJson) {
        JSONObject result = new JSONObject();
        JSONObject data = null;
        JSONArray dataList = new JSONArray();
        List<String> paramValues = new ArrayList<String>();
        int totalCount = 0;

        String newSql = sql;

        // bind ${name} placeholders to the parameter values; unknown ones stay in the SQL text unchanged
        if(paramJson != null){
        	newSql = bindParams(sql, paramJson, paramValues, "?");
        }

        PreparedStatement stmt = null;
        try {

          stmt = conn.prepareStatement(newSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                              ResultSet.CONCUR_READ_ONLY);
          for (int p = 0; p < paramValues.size(); p++) {
            stmt.setString(p + 1, paramValues.get(p));
          }
          ResultSet rs = stmt.executeQuery();
          // The row count comes from the position of the last row; an empty result leaves
          // totalCount at 0.
          if (rs.last()) {
            totalCount = rs.getRow();
          }

          // A limit of 0 means every row is returned in one page.
          if (limit == 0) {
            limit = totalCount;
          }
          rs.beforeFirst();
          // Pages are 1-based: page 3 with limit 10 gives start 20, relative(20) from before-first
          // lands on row 20, and the first next() reads row 21; a start at or past the end yields
          // no rows.
          int start = (page - 1) * limit;
          if (totalCount > start) {
            rs.relative(start);

            ResultSetMetaData rsmd = rs.getMetaData();
            int colCount = rsmd.getColumnCount();

            for (int i = 0; (i < limit) && (rs.next()); i++) {
              data = new JSONObject();
              for (int colIdx = 1; colIdx <= colCount; colIdx++) {
                String colName = rsmd.getColumnLabel(colIdx);
                data.put(colName, nvl(rs.getString(colIdx), ""));
              }
              dataList.add(data);
            }
          }
          rs.close();
        } catch (SQLException e) {
          result.put("total", Integer.valueOf(0));
          // On failure success is the string false and dataList is the string [] rather than a
          // JSON array.
          result.put("success", "false");
          result.put("dataList", "[]");
          return result;
        } finally {
          // Closing the statement also closes its result set.
          if (stmt != null) {
            try {
              stmt.close();
            } catch (SQLException e) {
              log.error(e);
            }
          }
        }

        result.put("total", Integer.valueOf(totalCount));
        result.put("success", "true");
        if (totalCount == 0)
          result.put("dataList", "[]");
        else {
          result.put("dataList", dataList);
        }
        return result;
    }

	private HashMap<String, String> getTableColTypesMap(Connection conn,
			String tableName) {
		HashMap<String, String> typeMap = new HashMap<String, String>();
		String sql = "select * from ".concat(tableName).concat(" where 1=2");
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			rs.getMetaData();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return typeMap;
	}

  /**
   * Returns the replacement when str is null, empty or only whitespace; otherwise returns str
   * itself, untrimmed.
   */
  public static String nvl(String str, String insteadStr)
  {
    if (str == null) {
      return insteadStr;
    }
    if (("".equals(str.trim())) || (str.trim().length() == 0))
    {
      return insteadStr;
    }
    return str;
  }

  public static String getEtlKeyVal(Connection conn,String key,String value){
	  return "";
  }
}
