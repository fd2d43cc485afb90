/*
 * Calls LoginUtil's static checks directly, without an HTTP client, and reads the flag or msg of
 * the JSON object each returns. checkUser is tried with a plain password marked N and an already
 * hashed one marked Y, and answers flag 1 for a wrong password or an unknown user. ADConnect binds
 * against an in-memory LDAP server started for the test, then against a port with no listener to
 * get the connection-failure message.
 */
package com.cyvotec.xip.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;
import com.cyvotec.xip.platform.util.LoginUtil;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

/** The public log-in checks that other programs call: the user check against the platform and the AD (LDAP) bind. */
public class LoginUtilTest extends XipTestSupport {

	@Test
	public void checkUserAcceptsTheRightPasswordOnly() throws Exception {
		// The third argument tells whether the password is already hashed: N goes with plain text,
		// Y with ADMIN_PASSWORD_MD5.
		assertEquals("0", LoginUtil.checkUser("admin", "admin", "N").getString("flag"));
		assertEquals("0", LoginUtil.checkUser("admin", ADMIN_PASSWORD_MD5, "Y").getString("flag"));
		assertEquals("1", LoginUtil.checkUser("admin", "wrong", "N").getString("flag"));
		assertEquals("1", LoginUtil.checkUser("nobody-here", "admin", "N").getString("flag"));
	}

	@Test
	public void adConnectBindsWithTheDirectoryAccount() throws Exception {
		// The directory accepts this extra bind DN and password. Without a listener config it
		// listens on a free port, which getListenPort reports.
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=xip,dc=local");
		config.addAdditionalBindCredentials("cn=admin,dc=xip,dc=local", "secret");
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		ldap.startListening();
		try {
			String port = String.valueOf(ldap.getListenPort());
			assertEquals("0", LoginUtil.ADConnect("127.0.0.1", port, "cn=admin,dc=xip,dc=local", "secret").getString("flag"));
			// A wrong password does not throw. It answers a msg starting with the
			// authentication-failure text.
			assertTrue(LoginUtil.ADConnect("127.0.0.1", port, "cn=admin,dc=xip,dc=local", "bad").getString("msg").startsWith("身份验证失败"));
		} finally {
			ldap.shutDown(true);
		}
		// This runs after shutdown against port 1, where nothing is expected to listen, so
		// ADConnect answers the connection-failure message.
		assertTrue(LoginUtil.ADConnect("127.0.0.1", "1", "cn=admin,dc=xip,dc=local", "secret").getString("msg").startsWith("AD域连接失败"));
	}
}
