package com.cyvotec.xip;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.BeforeClass;

import net.sf.json.JSONObject;

/**
 * Starts the application once per test run from its real web root (web.xml, Spring XML, MariaDB, Redis)
 * on the address that config.properties names (http://localhost:8080/xip; -Dxip.test.port moves it), and calls it over HTTP.
 */
public abstract class XipTestSupport {

	public static final int PORT = Integer.getInteger("xip.test.port", 8080);
	public static final String BASE = "http://localhost:" + PORT + "/xip";
	public static final String ADMIN_PASSWORD_MD5 = "21116c86a1014b6bfdd29734201ca434";

	private static Server server;
	/** The web application that the test run serves. */
	protected static WebAppContext webapp;

	/**
	 * JUnit runs this once per test class. The null check makes it once per JVM, so every subclass
	 * and RunWithOutsideServers share one server.
	 */
	@BeforeClass
	public static synchronized void startServer() throws Exception {
		if (server != null) {
			return;
		}
		server = new Server(PORT);
		webapp = new WebAppContext("src/main/webapp", "/xip");
		// Parent-first loading uses the test classpath's copy of a class, so the classes that
		// tests call directly are not loaded a second time by the webapp loader.
		webapp.setParentLoaderPriority(true);
		// A context that fails to start makes server.start() throw, instead of the tests running
		// against an unavailable webapp.
		webapp.setThrowUnavailableOnStartupException(true);
		server.setHandler(webapp);
		server.start();
	}

	/** POSTs form fields (name, value, name, value …) and answers the body. */
	public static String post(CloseableHttpClient client, String path, String... fields) throws Exception {
		HttpPost post = new HttpPost(BASE + path);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Fields are taken in pairs, so an odd trailing name without a value is dropped. No fields
		// gives an empty body.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			pairs.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		CloseableHttpResponse resp = client.execute(post);
		try {
			return EntityUtils.toString(resp.getEntity(), "UTF-8");
		} finally {
			// Closing the response frees the connection, so the same client can send the next
			// request.
			resp.close();
		}
	}

	/** A client without redirects that holds the session cookie. */
	public static CloseableHttpClient newClient() {
		// The default cookie store keeps the session cookie. With redirects off, tests see the 302
		// and its Location header themselves.
		return HttpClients.custom().disableRedirectHandling().build();
	}

	/** Logs in as the seeded admin and answers the client that holds the session. */
	public static CloseableHttpClient login() throws Exception {
		CloseableHttpClient client = newClient();
		// loginName is URL-encoded here and form-encoded again by post. For "admin" both give the
		// same text.
		String body = post(client, "/platformAction.do", "method", "personalLogin",
				"loginName", URLEncoder.encode("admin", "UTF-8"), "password", ADMIN_PASSWORD_MD5);
		if (!"0".equals(JSONObject.fromObject(body).getString("flag"))) {
			throw new IllegalStateException("admin login failed: " + body);
		}
		return client;
	}

	/** Direct JDBC on the program's database, for set-up and checks. */
	public static Connection open() throws SQLException {
		Connection conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/xip", "root", "");
		// a statement that waits for a lock held by the program fails instead of hanging the run
		conn.createStatement().execute("SET SESSION lock_wait_timeout = 30");
		return conn;
	}

	/**
	 * JDBC parameters are 1-based, so args[0] binds the first ?.
	 */
	private static PreparedStatement prepare(Connection conn, String sql, Object... args) throws SQLException {
		PreparedStatement st = conn.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			st.setObject(i + 1, args[i]);
		}
		return st;
	}

	/** Runs an insert, update or delete with its ? values and answers the row count. */
	public static int update(String sql, Object... args) throws SQLException {
		// Each call uses its own connection in autocommit, so the change is visible to the
		// application as soon as this returns.
		Connection conn = open();
		try {
			return prepare(conn, sql, args).executeUpdate();
		} finally {
			conn.close();
		}
	}

	/** The first column of the first row as text, or null when there is no row. */
	public static String one(String sql, Object... args) throws SQLException {
		Connection conn = open();
		try {
			ResultSet rs = prepare(conn, sql, args).executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			conn.close();
		}
	}
}
