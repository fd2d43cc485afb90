package com.cyvotec.xip.platform;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.apache.http.impl.client.CloseableHttpClient;

import com.cyvotec.xip.XipTestSupport;

import net.sf.json.JSONObject;

/** Set-up and checks of the platform tests: direct reads and writes on the shared database, logins of test users. */
final class Fixture {

	private Fixture() {
	}

	/** Adds a normal user (USER_TYPE U, password stored as MD5 of the given text) with an employee of the same id. */
	static void addUser(String userId, String userName, String password) throws Exception {
		XipTestSupport.update("insert into xip_pub_emps (EMP_ID, EMP_CODE, EMP_NAME, EMAIL) values (?, ?, ?, ?)",
				userId, userName, userName, userName + "@localhost");
		// The database stores MD5(password) and loginAs sends md5(password): the same hex for
		// ASCII text.
		XipTestSupport.update("insert into xip_pub_users (USER_ID, USER_NAME, PASSWORD, USER_TYPE, EMP_ID, HAVE_REST_PWD, LAST_CHG_PWD_DATE)"
				+ " values (?, ?, MD5(?), 'U', ?, 'N', NOW())", userId, userName, password, userId);
	}

	/** Gives a user a role (ISDEFAUT as given). */
	static void addUserRole(String userId, String roleId, String isDefault) throws Exception {
		// UUID() gives each call a new key, so calling twice adds two rows.
		XipTestSupport.update("insert into xip_pub_user_roles (USER_ROLE_ID, USER_ID, ROLE_ID, ISDEFAUT, ENABLE_FLAG) values (UUID(), ?, ?, ?, 'Y')",
				userId, roleId, isDefault);
	}

	/** The MD5 hex that the login pages send in place of the typed password. */
	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		// BigInteger drops leading zero bytes. %032x pads them back, so a digest beginning 0x0f
		// still gives 32 hex digits. Signum 1 keeps the value positive.
		return String.format("%032x", new BigInteger(1, digest));
	}

	/** Logs a user in with the typed password (sent as MD5 hex) and answers the client holding the session. */
	static CloseableHttpClient loginAs(String name, String password) throws Exception {
		CloseableHttpClient client = XipTestSupport.newClient();
		JSONObject json = JSONObject.fromObject(XipTestSupport.post(client, "/platformAction.do", "method", "personalLogin",
				"loginName", name, "password", md5(password)));
		if (!"0".equals(json.getString("flag"))) {
			throw new IllegalStateException("login of " + name + " failed: " + json);
		}
		return client;
	}

	/** Sets the platform-level value of a system parameter; null removes it (the default value applies again). */
	static void setPlatformParam(String code, String value) throws Exception {
		if (value == null) {
			XipTestSupport.update("delete from xip_platform_param_values where PARAM_CODE = ? and VAL_LEVEL = 'P' and TARGET_ID = 'P'", code);
		} else {
			// The upsert depends on a unique key over these columns. On a duplicate only
			// PARAM_VALUE changes, which is why value is bound twice.
			XipTestSupport.update("insert into xip_platform_param_values (PARAM_VAL_ID, PARAM_CODE, VAL_LEVEL, TARGET_ID, PARAM_VALUE)"
					+ " values (UUID(), ?, 'P', 'P', ?) on duplicate key update PARAM_VALUE = ?", code, value, value);
		}
	}
}
