/*
 * Exercises the platform's configuration admin over HTTP as the seeded admin. The first test edits
 * a property and data sources, which rewrites files in the web root, and checks the results
 * through reads, a sent mail and the data source file. The second test covers system parameters, a
 * redirect, connection testing and the god-mode toggles. Touched files are snapshotted as bytes
 * and written back, and inserted database rows are deleted afterwards.
 */
package com.cyvotec.xip.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import javax.mail.internet.MimeMessage;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.Test;

import com.cyvotec.xip.OutsideServers;
import com.cyvotec.xip.XipTestSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** Configuration admin: config.properties and spring-jdbc.xml in the web root (bytes restored afterwards), system parameters. */
public class ConfigAdminTest extends XipTestSupport {

	/**
	 * The files the admin actions may rewrite; their bytes are read before the first test and
	 * restored after it.
	 */
	private static final File CONFIG = new File("src/main/webapp/WEB-INF/config.properties");
	private static final File JDBC = new File("src/main/webapp/WEB-INF/spring/spring-jdbc.xml");
	private static final File BUILT_IN = new File("src/main/webapp/WEB-INF/resources/datasource.xml");
	private static final File WB_CONFIG = new File("src/main/webapp/webbuilder/data/config.txt");

	/**
	 * Returns the first entry of the store's rows array whose field equals value, or null when
	 * none matches.
	 */
	private static JSONObject row(JSONObject store, String key, String value) {
		for (Object row : store.getJSONArray("rows")) {
			if (value.equals(((JSONObject) row).optString(key))) {
				return (JSONObject) row;
			}
		}
		return null;
	}

	private static JSONObject dataSources(CloseableHttpClient admin) throws Exception {
		return JSONObject.fromObject(post(admin, "/platformAction.do", "method", "getDataSources"));
	}

	/**
	 * Polls the test SMTP server up to 100 times, 100 ms apart (about ten seconds), matching only
	 * each mail's first recipient.
	 */
	private static String subjectOfMailTo(String address) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (MimeMessage mail : OutsideServers.smtp().getReceivedMessages()) {
				if (address.equals(mail.getAllRecipients()[0].toString())) {
					return mail.getSubject();
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no mail to " + address);
	}

	@Test
	public void configurationFilesAreRewrittenAndReloaded() throws Exception {
		// The mail check needs the outside servers; start returns at once if they are already
		// running.
		OutsideServers.start();
		CloseableHttpClient admin = login();
		// A random suffix keeps the data source ID and the mail address unique across runs.
		String ds = "testDS" + UUID.randomUUID().toString().substring(0, 8);
		String to = ds.toLowerCase() + "@localhost";
		byte[] config = Files.readAllBytes(CONFIG.toPath());
		byte[] jdbc = Files.readAllBytes(JDBC.toPath());
		byte[] builtIn = Files.readAllBytes(BUILT_IN.toPath());
		byte[] wbConfig = Files.readAllBytes(WB_CONFIG.toPath());
		try {
			// The save is checked by its flag, then a fresh read confirms that the property
			// changed.
			JSONObject props = JSONObject.fromObject(post(admin, "/platformAction.do", "method", "getProperties"));
			assertEquals("XIP", row(props, "name", "loginPage.appName").getString("value"));
			assertEquals("0", JSONObject.fromObject(post(admin, "/platformAction.do", "method", "saveProperties",
					"modifyJson", "{\"loginPage.appName\":\"XIP%E6%B5%8B%E8%AF%95\"}")).getString("flag"));
			props = JSONObject.fromObject(post(admin, "/platformAction.do", "method", "getProperties"));
			assertEquals("XIP测试", row(props, "name", "loginPage.appName").getString("value"));
			assertEquals("http://localhost:8080/xip", row(props, "name", "cas.casServerUrl").getString("value"));
			// After the reload, the mail subject must begin with the new application name, so the
			// reload has to reach the mail sending.
			post(admin, "/platformAction.do", "method", "reloadXipConfig");
			post(admin, "/platformAction.do", "method", "sendUserMail", "userName", ds, "userId", ds, "email", to);
			assertTrue(subjectOfMailTo(to).startsWith("XIP测试 , "));

			// Only the built-in data source exists at the start, so the count is 1.
			assertEquals("1", dataSources(admin).getString("total"));
			assertEquals("0", JSONObject.fromObject(post(admin, "/platformAction.do", "method", "saveDataSource",
					"dataSourceId", ds, "opType", "_added", "modifyJson", "{\"driverClassName\":\"org.mariadb.jdbc.Driver\","
					+ "\"url\":\"jdbc:mariadb://127.0.0.1:3306/xip\",\"username\":\"root\",\"password\":\"\",\"maxActive\":\"10\"}"))
					.getString("flag"));
			assertEquals("10", row(dataSources(admin), "dataSourceId", ds).getString("maxActive"));
			// The edit sends only the changed fields; the checks that follow confirm that an
			// unsent field such as the URL is kept.
			post(admin, "/platformAction.do", "method", "saveDataSource", "dataSourceId", ds,
					"modifyJson", "{\"maxActive\":\"5\",\"initialSize\":\"2\"}");
			JSONObject edited = row(dataSources(admin), "dataSourceId", ds);
			assertEquals("5", edited.getString("maxActive"));
			assertEquals("2", edited.getString("initialSize"));
			assertEquals("jdbc:mariadb://127.0.0.1:3306/xip", edited.getString("url"));
			// Deleting the added source brings the count back to 1.
			post(admin, "/platformAction.do", "method", "delDataSourceById", "dataSourceId", ds);
			assertEquals("1", dataSources(admin).getString("total"));

			// Saving the built-in data source must rewrite its own file; the check looks for the
			// new URL attribute in the raw text.
			String url = "jdbc:mariadb://127.0.0.1:3306/xip?connectTimeout=5000";
			assertEquals("0", JSONObject.fromObject(post(admin, "/platformAction.do", "method", "saveDataSource",
					"dataSourceId", "xipDefaultDS", "modifyJson", "{\"driverClassName\":\"org.mariadb.jdbc.Driver\","
					+ "\"url\":\"" + url + "\",\"username\":\"root\",\"password\":\"\"}")).getString("flag"));
			assertTrue(new String(Files.readAllBytes(BUILT_IN.toPath()), "UTF-8").contains("url=\"" + url + "\""));
		} finally {
			// Restores all four files whatever failed, then reloads so later tests see the
			// original configuration.
			Files.write(CONFIG.toPath(), config);
			Files.write(JDBC.toPath(), jdbc);
			Files.write(BUILT_IN.toPath(), builtIn);
			Files.write(WB_CONFIG.toPath(), wbConfig);
			post(admin, "/platformAction.do", "method", "reloadXipConfig");
		}
	}

	@Test
	public void parametersReloadConnectionsAreCheckedAndGodModeToggles() throws Exception {
		CloseableHttpClient admin = login();
		String code = "T_PARAM_" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
		// The parameter is inserted directly in the database, so the running program does not see
		// it until reloadSysParams runs.
		update("insert into xip_platform_parameters (PARAM_CODE, PARAM_NAME, PARAM_TYPE, DEFAULT_VALUE) values (?, '测试', 'S', 'on')", code);
		try {
			assertFalse(post(admin, "/frameAction.do", "method", "getSysVariable").contains(code));
			post(admin, "/platformAction.do", "method", "reloadSysParams");
			assertEquals("on", JSONObject.fromObject(post(admin, "/frameAction.do", "method", "getSysVariable")).getString(code));
		} finally {
			// Cleanup deletes the row and reloads again so the cached parameters match the
			// database.
			update("delete from xip_platform_parameters where PARAM_CODE = ?", code);
			post(admin, "/platformAction.do", "method", "reloadSysParams");
		}
		// With op=ghost the request is answered with a redirect to the login page instead of a
		// reload.
		CloseableHttpResponse ghost = admin.execute(new HttpGet(BASE + "/platformAction.do?method=reloadSysParams&op=ghost"));
		assertEquals(302, ghost.getStatusLine().getStatusCode());
		assertEquals("http://localhost:8080/xip/login/login.jsp", ghost.getFirstHeader("Location").getValue());
		ghost.close();

		String[] mariadb = { "method", "DateSourceConnectionTest", "driverClassName", "org.mariadb.jdbc.Driver",
				"url", "jdbc:mariadb://127.0.0.1:3306/xip", "username", "root", "password", "" };
		assertEquals("true", JSONObject.fromObject(post(admin, "/platformAction.do", mariadb)).getString("flag"));
		// Index 7 holds the username value; replacing it makes the connection fail, which is
		// reported as flag "false" with a failure message.
		mariadb[7] = "t_nobody";
		JSONObject refused = JSONObject.fromObject(post(admin, "/platformAction.do", mariadb));
		assertEquals("false", refused.getString("flag"));
		assertTrue(refused.getString("msg"), refused.getString("msg").startsWith("连接失败"));

		// Both god-mode actions are checked only for a 200 status.
		for (String method : new String[] { "openGodModal", "closeGodModal" }) {
			CloseableHttpResponse resp = admin.execute(new HttpGet(BASE + "/platformAction.do?method=" + method));
			assertEquals(200, resp.getStatusLine().getStatusCode());
			resp.close();
		}
	}
}
