// Stand-in for an outside server: the HR API of another XIP's web-builder side that the HR sync program
// (ConcSyncHr) reads at {url}/m?xwl=xip/api/getOrgs|getDepts|getPosts|getEmps|getEmpAsgs|getUsers
// &userName&password=<md5>&isEncryption=Y&lastEtlDate=yyyyMMddHHmmss. It answers from the HR tables
// (xip_pub_orgs, xip_pub_depts, xip_pub_posts, xip_pub_emps, xip_pub_emp_asg, xip_pub_users) of its own
// database (JDBC URL given, default jdbc:mariadb://127.0.0.1:3306/xip_hr, account root and empty password):
// {"success":true,"rows":[...]} with the rows changed since lastEtlDate, named as the beans' properties
// (ORG_ID -> orgId); {"success":false} when the account is not one of its xip_pub_users.
package stubs.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

public class HrApiStandIn extends StandInServer {

	public static final String DEFAULT_URL = "jdbc:mariadb://127.0.0.1:3306/xip_hr";

	/** api name -> "table:columns"; dates are left out, the copy gets its own */
	private static final Map<String, String> APIS = new HashMap<String, String>();
	static {
		APIS.put("xip/api/getOrgs", "xip_pub_orgs:ORG_ID, ORG_CODE, ORG_NAME");
		APIS.put("xip/api/getDepts", "xip_pub_depts:DEPT_ID, DEPT_CODE, DEPT_NAME, ORG_ID, UP_DEPT_ID, SEQ_UPDEPT");
		APIS.put("xip/api/getPosts", "xip_pub_posts:POST_ID, POST_CODE, POST_NAME, DEPT_ID");
		APIS.put("xip/api/getEmps", "xip_pub_emps:EMP_ID, EMP_CODE, EMP_NAME, EMP_SEX, EMAIL");
		APIS.put("xip/api/getEmpAsgs", "xip_pub_emp_asg:ASG_ID, EMP_ID, ORG_ID, DEPT_ID, POST_ID, ENABLED, POST_SEQ");
		APIS.put("xip/api/getUsers", "xip_pub_users:USER_ID, USER_NAME, PASSWORD, USER_TYPE, EMP_ID, HAVE_REST_PWD");
	}

	private final String jdbcUrl;

	public HrApiStandIn(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	@Override
	protected void handle(HttpExchange ex) throws Exception {
		Map<String, String> q = query(ex);
		String api = APIS.get(q.get("xwl"));
		JSONObject r = new JSONObject();
		Connection conn = DriverManager.getConnection(jdbcUrl, "root", "");
		try {
			PreparedStatement st = conn.prepareStatement("SELECT 1 FROM xip_pub_users WHERE USER_NAME = ? AND PASSWORD = ?");
			st.setString(1, q.get("userName"));
			st.setString(2, q.get("password"));
			r.put("success", api != null && "Y".equals(q.get("isEncryption")) && st.executeQuery().next());
			if (r.getBoolean("success")) {
				int colon = api.indexOf(':');
				st = conn.prepareStatement("SELECT " + api.substring(colon + 1) + ", CREATED_BY, LAST_UPDATED_BY, LAST_UPDATE_LOGIN FROM "
						+ api.substring(0, colon) + " WHERE IFNULL(COALESCE(LAST_UPDATE_DATE, CREATION_DATE) >= ?, 1)");
				st.setTimestamp(1, new Timestamp(new SimpleDateFormat("yyyyMMddHHmmss").parse(q.get("lastEtlDate")).getTime()));
				ResultSet rs = st.executeQuery();
				ResultSetMetaData md = rs.getMetaData();
				JSONArray rows = new JSONArray();
				while (rs.next()) {
					JSONObject row = new JSONObject();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						if (rs.getObject(i) != null) {
							row.put(property(md.getColumnLabel(i)), rs.getObject(i));
						}
					}
					rows.add(row);
				}
				r.put("rows", rows);
			}
		} finally {
			conn.close();
		}
		text(ex, 200, "application/json; charset=UTF-8", r.toString());
	}

	/** Makes the default database with empty HR tables shaped as the platform's, when it is missing. */
	public static void createDefaultDatabase() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/xip", "root", "");
		try {
			conn.createStatement().execute("CREATE DATABASE IF NOT EXISTS xip_hr");
			for (String api : APIS.values()) {
				String table = api.substring(0, api.indexOf(':'));
				conn.createStatement().execute("CREATE TABLE IF NOT EXISTS xip_hr." + table + " LIKE xip." + table);
			}
		} finally {
			conn.close();
		}
	}

	/** ORG_ID -> orgId */
	private static String property(String column) {
		StringBuilder sb = new StringBuilder();
		for (String part : column.toLowerCase().split("_")) {
			sb.append(sb.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
		}
		return sb.toString();
	}
}
