/*
 * Runs a tenant through its whole life against a running platform. It creates an empty MariaDB
 * database, registers it as a data source at runtime, adds a tenant row that points at it, and
 * checks that the tenant list reaches Redis. It then writes an install model and seed files under
 * the webapp's xip folder and calls tenantSetUp, reading the tenant database over JDBC to see the
 * copied and seeded rows. Next it runs a 1.0 to 1.1 upgrade package through TenantUpdate, after
 * which the platform database must be unchanged and ordinary requests must still reach it. The
 * finally block undoes the setup in reverse.
 */
package com.cyvotec.xip.platform.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;

import net.sf.json.JSONObject;
import redis.clients.jedis.Jedis;

/**
 * Tenants: a second MariaDB database as a tenant with its own data source, installed by tenantSetUp from the
 * install model and upgraded by TenantUpdate, while the platform's own database stays as it was.
 */
public class TenantTest extends XipTestSupport {

	/**
	 * Its bytes are read before the test and written back in finally, so whatever saveDataSource
	 * adds to this file does not outlive the test.
	 */
	static final File JDBC = new File("src/main/webapp/WEB-INF/spring/spring-jdbc.xml");
	/**
	 * Relative path, resolved against the working directory; install/, upgrade/ and temp/ below it
	 * are created and removed by the test.
	 */
	static final File XIP_DIR = new File("src/main/webapp/xip");

	/** Install model of tables given as "name|COLUMN TYPE [LENGTH]|..."; the first column is the primary key. */
	static String model(String... tables) {
		JSONObject model = new JSONObject();
		// All three arrays must exist before the loop, because each table appends to them through
		// getJSONArray.
		model.put("tableInfo", new net.sf.json.JSONArray());
		model.put("columnInfo", new net.sf.json.JSONArray());
		model.put("constrainInfo", new net.sf.json.JSONArray());
		for (String spec : tables) {
			// split takes a regex, so the pipe is escaped; "t|A VARCHAR 64|B INT" gives parts t,
			// "A VARCHAR 64" and "B INT". A spec with no column fails at parts[1] below.
			String[] parts = spec.split("\\|");
			JSONObject table = new JSONObject();
			table.put("TAB_NAME", parts[0]);
			model.getJSONArray("tableInfo").add(table);
			for (int i = 1; i < parts.length; i++) {
				// "A VARCHAR 64" gives name A, type VARCHAR and length 64; "B INT" has no third
				// token, so its DATA_LENGTH is the empty string.
				String[] col = parts[i].split(" ");
				JSONObject column = new JSONObject();
				column.put("TAB_NAME", parts[0]);
				column.put("COL_NAME", col[0]);
				// The sequence is the column's position in the spec, counted from 1 and stored as
				// text.
				column.put("COL_SEQ", String.valueOf(i));
				column.put("DATA_TYPE", col[1]);
				column.put("DATA_LENGTH", col.length > 2 ? col[2] : "");
				// Only the first column is NOT NULL, since it is the one made primary key below.
				column.put("IS_NULL", i == 1 ? "N" : "Y");
				model.getJSONArray("columnInfo").add(column);
			}
			JSONObject pk = new JSONObject();
			pk.put("TAB_NAME", parts[0]);
			pk.put("CONS_NAME", "PK_" + parts[0]);
			pk.put("CONS_TYPE", "PKEY");
			// The key column is the name before the first space of the first column spec, and the
			// constraint is named PK_ plus the table name.
			pk.put("COL_NAME", parts[1].split(" ")[0]);
			model.getJSONArray("constrainInfo").add(pk);
		}
		return model.toString();
	}

	/**
	 * Connects straight to the tenant database, bypassing the server, so the checks see what setup
	 * really wrote there; answers the first column of the first row, or null when there is no row.
	 */
	private static String tenantOne(String db, String sql) throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + db, "root", "");
		try {
			ResultSet rs = conn.createStatement().executeQuery(sql);
			return rs.next() ? rs.getString(1) : null;
		} finally {
			conn.close();
		}
	}

	/**
	 * The steps depend on their order: the data source must be reloaded before the name checks,
	 * the tenant row must exist before the Redis refresh and tenantSetUp, and setup must finish
	 * before the upgrade.
	 */
	@Test
	public void tenantDatabaseIsInstalledAndUpgradedOnItsOwnDataSource() throws Exception {
		CloseableHttpClient admin = login();
		// Ten hex characters keep names apart on a shared server, e.g. 3f9a0c1b2d gives tenant
		// T3f9a0c1b2d, database xip_tenant_3f9a0c1b2d and data source xipTenantDS3f9a0c1b2d.
		String s = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
		String tenant = "T" + s;
		String db = "xip_tenant_" + s;
		String ds = "xipTenantDS" + s;
		byte[] jdbc = Files.readAllBytes(JDBC.toPath());
		String platformVersion = one("SELECT APP_VERSION FROM xip_pub_apps WHERE APP_ID = 'XIP_APP'");
		// The database starts empty; tenantSetUp creates its tables from the model.
		update("CREATE DATABASE " + db);
		try {
			// the tenant's data source, saved and loaded while running
			assertEquals("0", JSONObject.fromObject(post(admin, "/platformAction.do", "method", "saveDataSource", "dataSourceId", ds,
					"opType", "_added", "modifyJson", "{\"driverClassName\":\"org.mariadb.jdbc.Driver\",\"url\":\"jdbc:mariadb://127.0.0.1:3306/"
							+ db + "\",\"username\":\"root\",\"password\":\"\",\"maxActive\":\"5\"}")).getString("flag"));
			// The saved data source is only known to the server after this reload, which the two
			// checks below depend on.
			post(admin, "/platformAction.do", "method", "reloadXipConfig");
			assertEquals("1", JSONObject.fromObject(post(admin, "/TenantAction.do", "method", "getDNameValid", "dsname", ds, "type", "true")).getString("flag"));
			assertEquals("1", JSONObject.fromObject(post(admin, "/TenantAction.do", "method", "getDsNameForDbName", "dsname", ds)).getString("flag"));

			update("INSERT INTO xip_pub_tenants (TENANT_ID, TENANT_NAME, DOMAIN, DS_NAME, ENABLE_FLAG, STATUS) VALUES (?, 'test tenant', ?, ?, 'Y', 'N')",
					tenant, tenant.toLowerCase() + ".tenant.test", ds);
			post(admin, "/TenantAction.do", "method", "CommonRedisHashMap");
			Jedis redis = new Jedis("127.0.0.1", 6379);
			try {
				// ISO-8859-1 maps each byte to one character, so the ASCII data source name can be
				// found whatever encoding the rest of the value uses.
				assertTrue(new String(redis.hget("xip.vars".getBytes("UTF-8"), "XIP_TENANTS".getBytes("UTF-8")), "ISO-8859-1").contains(ds));
			} finally {
				redis.close();
			}

			// install: the model's tables, rows copied from the platform (sqls/) and data files (tables/)
			FileUtils.writeStringToFile(DbModelTest.INSTALL_FILE, model(
					"xip_pub_apps|APP_ID VARCHAR 64|APP_CODE VARCHAR 100|APP_NAME VARCHAR 200|APP_VERSION VARCHAR 50|LAST_UPDATE_DATE DATETIME",
					"xip_upgrade_logs|LOG_ID VARCHAR 64|APP_CODE VARCHAR 100|UPD_VER VARCHAR 50|UPD_OPT VARCHAR 10|START_DATE DATETIME|END_DATE DATETIME"
							+ "|UPD_FLAG VARCHAR 1|UPD_DESC TEXT|CREATION_DATE DATETIME|CREATED_BY VARCHAR 64",
					"xip_pub_db_tables|TAB_ID VARCHAR 64|APP_ID VARCHAR 64|TAB_NAME VARCHAR 100|TAB_COMMENT VARCHAR 500|IS_INSTALL VARCHAR 1",
					"xip_pub_db_columns|COL_ID VARCHAR 64|TAB_NAME VARCHAR 100|COL_NAME VARCHAR 100|COL_SEQ INT|DATA_TYPE VARCHAR 50|DATA_LENGTH VARCHAR 20"
							+ "|IS_NULL VARCHAR 1|DEFAULT_VALUE VARCHAR 200|COL_COMMENT VARCHAR 500",
					"xip_pub_db_constrains|CONS_ID VARCHAR 64|TAB_NAME VARCHAR 100|CONS_NAME VARCHAR 100|CONS_TYPE VARCHAR 10|COL_NAME VARCHAR 500"
							+ "|REF_TAB_NAME VARCHAR 100|REF_TAB_COL VARCHAR 500",
					"xip_platform_parameters|PARAM_CODE VARCHAR 100|PARAM_NAME VARCHAR 200|PARAM_TYPE VARCHAR 1|DEFAULT_VALUE TEXT",
					"xip_platform_param_values|PARAM_VAL_ID VARCHAR 64|PARAM_CODE VARCHAR 100|VAL_LEVEL VARCHAR 1|TARGET_ID VARCHAR 64|PARAM_VALUE TEXT",
					"xip_tenant_bus|BUS_ID VARCHAR 64|NAME VARCHAR 100"), "UTF-8");
			FileUtils.writeStringToFile(new File(XIP_DIR, "install/sqls/xip_platform_parameters.sql"),
					"SELECT PARAM_CODE, PARAM_NAME, PARAM_TYPE, DEFAULT_VALUE FROM xip_platform_parameters", "UTF-8");
			FileUtils.writeStringToFile(new File(XIP_DIR, "install/sqls/xip_pub_apps.sql"),
					"SELECT APP_ID, '${TENANT_ID}' AS APP_CODE, APP_NAME, '1.0' AS APP_VERSION FROM xip_pub_apps WHERE APP_ID = 'XIP_APP'", "UTF-8");
			FileUtils.writeStringToFile(new File(XIP_DIR, "install/tables/xip_tenant_bus.json"), "[{\"BUS_ID\":\"b1\",\"NAME\":\"seed\"}]", "UTF-8");
			JSONObject setUp = JSONObject.fromObject(post(admin, "/TenantAction.do", "method", "tenantSetUp", "tenantId", tenant));
			assertEquals(setUp.toString(), "0", setUp.getString("flag"));
			assertEquals("Y", one("SELECT STATUS FROM xip_pub_tenants WHERE TENANT_ID = ?", tenant));
			assertEquals(tenant + "|1.0", tenantOne(db, "SELECT CONCAT(APP_CODE, '|', APP_VERSION) FROM xip_pub_apps WHERE APP_ID = 'XIP_APP'"));
			assertEquals("seed", tenantOne(db, "SELECT NAME FROM xip_tenant_bus WHERE BUS_ID = 'b1'"));
			assertEquals("0", JSONObject.fromObject(post(admin, "/TenantAction.do", "method", "getDsNameForDbName", "dsname", ds)).getString("flag"));

			// upgrade of the tenant's application 1.0 -> 1.1
			File upgrade = new File(XIP_DIR, "upgrade/" + tenant);
			// Version-serial pairs; 1.1 follows 1.0, so a run from 1.0 to 1.1 applies only the 1.1
			// folder.
			FileUtils.writeStringToFile(new File(upgrade, "verConfig.properties"), "verSerialNumber=1.0-1;1.1-2\n", "UTF-8");
			// The CRUD script sets C2, so the DDL that adds C2 has to run before it.
			FileUtils.writeStringToFile(new File(upgrade, "1.1/ddlObj/mysql.txt"), "ALTER TABLE xip_tenant_bus ADD COLUMN C2 VARCHAR(20);", "UTF-8");
			FileUtils.writeStringToFile(new File(upgrade, "1.1/crudObj/mysql.txt"), "UPDATE xip_tenant_bus SET C2 = 'v11';", "UTF-8");
			String updated = post(admin, "/TenantAction.do", "method", "TenantUpdate", "dsname", ds, "tenantid", tenant, "currentVer", "1.0",
					"lastedVer", "1.1", "appId", "XIP_APP", "appCode", tenant, "chkDDL", "1", "chkCRUD", "1");
			// The reply is compared by its text prefix, and the whole reply serves as the failure
			// message.
			assertTrue(updated, updated.startsWith("{'flag':'0'"));
			assertEquals("v11", tenantOne(db, "SELECT C2 FROM xip_tenant_bus WHERE BUS_ID = 'b1'"));
			assertEquals("1.1", tenantOne(db, "SELECT APP_VERSION FROM xip_pub_apps WHERE APP_ID = 'XIP_APP'"));
			// Ordered by UPD_OPT, each log row gives version, step number and flag; two S entries
			// mean the DDL and CRUD steps were each logged once as succeeded.
			assertEquals("1.1:1S,1.1:2S", tenantOne(db, "SELECT GROUP_CONCAT(CONCAT(UPD_VER, ':', UPD_OPT, UPD_FLAG) ORDER BY UPD_OPT) FROM xip_upgrade_logs"));
			// the platform's own database is untouched, and later requests are the platform's again
			assertEquals(platformVersion, one("SELECT APP_VERSION FROM xip_pub_apps WHERE APP_ID = 'XIP_APP'"));
			// HAVING drops the row when the count is zero, so one() answers null only if no tenant
			// log row reached the platform database.
			assertEquals(null, one("SELECT COUNT(*) FROM xip_upgrade_logs WHERE APP_CODE = ? HAVING COUNT(*) > 0", tenant));
			// The model gives the tenant database no user table, so each of these twenty requests
			// finding the admin user was served by the platform's data source.
			for (int i = 0; i < 20; i++) {
				assertTrue(post(admin, "/platformAction.do", "method", "getUserList").contains("XIP_USER_ADMIN"));
			}
		} finally {
			// The tenant row goes before the Redis refresh so the cache loses it, the config file
			// is restored before the reload, and the database is dropped last.
			update("DELETE FROM xip_pub_tenants WHERE TENANT_ID = ?", tenant);
			post(admin, "/TenantAction.do", "method", "CommonRedisHashMap");
			Files.write(JDBC.toPath(), jdbc);
			post(admin, "/platformAction.do", "method", "reloadXipConfig");
			FileUtils.deleteDirectory(new File(XIP_DIR, "install/sqls"));
			FileUtils.deleteDirectory(new File(XIP_DIR, "install/tables"));
			FileUtils.deleteDirectory(new File(XIP_DIR, "upgrade/" + tenant));
			FileUtils.deleteDirectory(new File(XIP_DIR, "temp"));
			DbModelTest.removeInstallFile();
			// File.delete removes only empty directories, so upgrade and xip stay if anything else
			// is left in them.
			new File(XIP_DIR, "upgrade").delete();
			XIP_DIR.delete();
			update("DROP DATABASE IF EXISTS " + db);
		}
	}
}
