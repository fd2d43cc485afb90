/*
 * Drives self-registration end to end over HTTP: field uniqueness checks, the regist call for
 * outsiders and for employees, activation and password-reset links taken from mail caught by the
 * local SMTP server started through OutsideServers, and the logins that show each step took
 * effect. Names and codes carry a random UUID fragment, so repeated runs against the same database
 * do not clash. The mail helpers poll the received messages, so a test only has to trigger a mail
 * before asking for its link.
 */
package com.cyvotec.xip.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cyvotec.xip.OutsideServers;
import com.cyvotec.xip.XipTestSupport;

import net.sf.json.JSONObject;

/** Registration, forgotten password and field checks, with the mail going through GreenMail. */
public class RegistrationTest extends XipTestSupport {

	/**
	 * The mail server must be running before any test triggers a registration or reset mail.
	 */
	@BeforeClass
	public static void startMail() throws Exception {
		OutsideServers.start();
	}

	/**
	 * Walks the MIME tree depth first and concatenates the content of every leaf part, so a body
	 * nested inside a multipart is found as well as a single-part one.
	 */
	private static String text(Part part) throws Exception {
		Object content = part.getContent();
		if (content instanceof Multipart) {
			StringBuilder all = new StringBuilder();
			for (int i = 0; i < ((Multipart) content).getCount(); i++) {
				all.append(text(((Multipart) content).getBodyPart(i)));
			}
			return all.toString();
		}
		return String.valueOf(content);
	}

	/** Waits for the mail to the address and answers the link in it that calls the given method. */
	private static String mailedLink(String address, String method) throws Exception {
		// Polls up to 100 times with 100 ms pauses, about ten seconds in all, and re-reads every
		// received message each round.
		for (int i = 0; i < 100; i++) {
			for (MimeMessage mail : OutsideServers.smtp().getReceivedMessages()) {
				String body = text(mail);
				// Only the first TO recipient is compared, and the body must mention the method,
				// so an activation mail is not taken for a reset mail to the same address.
				if (address.equals(mail.getRecipients(Message.RecipientType.TO)[0].toString()) && body.contains(method)) {
					// The link is the text between "<a href=" (8 characters, hence the + 8) and
					// the next '>'.
					int start = body.indexOf("<a href=") + 8;
					return body.substring(start, body.indexOf('>', start));
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no mail with " + method + " to " + address);
	}

	/** Follows a mailed link without a session and answers where it redirects. */
	private static String follow(String link) throws Exception {
		return follow(newClient(), link);
	}

	private static String follow(CloseableHttpClient browser, String link) throws Exception {
		CloseableHttpResponse resp = browser.execute(new HttpGet(link));
		try {
			// Mailed links answer a redirect; its Location is the result, and the response is
			// closed whatever happens.
			assertEquals(302, resp.getStatusLine().getStatusCode());
			return resp.getFirstHeader("Location").getValue();
		} finally {
			resp.close();
		}
	}

	/**
	 * Posts the name/value pairs to platformAction.do on a fresh client and returns only the flag
	 * field of the JSON reply.
	 */
	private static String flag(String... fields) throws Exception {
		return JSONObject.fromObject(post(newClient(), "/platformAction.do", fields)).getString("flag");
	}

	private static String loginFlag(String name, String password) throws Exception {
		return flag("method", "personalLogin", "loginName", name, "password", Fixture.md5(password));
	}

	@Test
	public void newcomerRegistersActivatesByMailAndResetsForgottenPassword() throws Exception {
		String name = "t_reg_" + UUID.randomUUID().toString().substring(0, 8);
		String email = name + "@localhost";
		// Before registration each of the three checks answers "0", the value is free; after it
		// the same checks answer "1".
		assertEquals("0", flag("method", "userNameValidation", "userName", name));
		assertEquals("0", flag("method", "emailValidation", "email", email));
		assertEquals("0", flag("method", "outEmpCodeValidation", "outEmpCode", name));

		JSONObject reg = JSONObject.fromObject(post(newClient(), "/platformAction.do", "method", "regist", "checkType", "0",
				"userName", name, "passWord", "secret1", "myName", "新人", "TelPhone", "13900000000", "e_mail", email,
				"outEmpCode", name));
		assertEquals("0", reg.getString("flag"));
		String userId = reg.getString("userId");
		assertEquals("1", flag("method", "userNameValidation", "userName", name));
		assertEquals("1", flag("method", "emailValidation", "email", email));
		assertEquals("1", flag("method", "outEmpCodeValidation", "outEmpCode", name));
		// Registered but not yet activated, the account's login answers flag "1".
		assertEquals("1", loginFlag(name, "secret1"));

		assertEquals("0", flag("method", "sendUserMail", "userName", name, "userId", userId, "email", email));
		String activate = mailedLink(email, "method=updateStatus");
		assertTrue(activate, activate.endsWith("USER_ID=" + userId));
		// The first use of the activation link redirects to the login page, while a later use
		// redirects to the target carrying xwl=23XSVUS9VH4U.
		assertTrue(follow(activate).endsWith("/login/login.jsp"));
		assertTrue(follow(activate).contains("xwl=23XSVUS9VH4U"));
		// Once active the user logs in and sees the variable menu node but not the user list.
		String tree = post(Fixture.loginAs(name, "secret1"), "/frameAction.do", "method", "loadNavigatTree");
		assertTrue(tree, tree.contains("XIP_FT_SYS_VAR") && !tree.contains("XIP_FT_USER_LIST"));

		assertEquals("0", flag("method", "resetPassword", "userName", name));
		String reset = mailedLink(email, "method=emailUpdatePss");
		CloseableHttpClient browser = newClient();
		// The browser that follows the reset link is sent to a page carrying the user id; a second
		// follow from another client gets the same redirect as a reused activation link.
		assertTrue(follow(browser, reset).contains("xwl=23XNWM94045J&USER_ID=" + userId));
		assertTrue(follow(reset).contains("xwl=23XSVUS9VH4U"));
		// only the browser that followed the link may set the new password
		assertEquals("1", flag("method", "updateUserPassword", "user_id", userId, "newPassWord", "secret3"));
		assertEquals("0", JSONObject.fromObject(post(browser, "/platformAction.do",
				"method", "updateUserPassword", "user_id", userId, "newPassWord", "secret2")).getString("flag"));
		// The password set through that browser session is the one that now logs in.
		assertEquals("0", loginFlag(name, "secret2"));
	}

	@Test
	public void employeeRegistersWithHisCodeAndUnknownAccountsGetNoMail() throws Exception {
		String code = "T_EMP_" + UUID.randomUUID().toString().substring(0, 8);
		String email = code.toLowerCase() + "@localhost";
		// The employee row uses the code as both EMP_ID and EMP_CODE, with a lowercase mail
		// address.
		update("insert into xip_pub_emps (EMP_ID, EMP_CODE, EMP_NAME, EMAIL) values (?, ?, '员工', ?)", code, code, email);
		// empCodeValidation answers "1" for a known, unregistered code, "0" for an unknown one and
		// "2" once the code is registered.
		assertEquals("1", flag("method", "empCodeValidation", "empCode", code));
		assertEquals("0", flag("method", "empCodeValidation", "empCode", code + "_NONE"));

		JSONObject reg = JSONObject.fromObject(post(newClient(), "/platformAction.do", "method", "regist", "checkType", "1",
				"userName", code.toLowerCase(), "passWord", "secret1", "inEmpCode", code));
		String inUserId = reg.getString("inUserId");
		// Registering with checkType "1" ties the new user to the employee row through EMP_ID.
		assertEquals(code, one("select EMP_ID from xip_pub_users where USER_ID = ?", inUserId));
		assertEquals("2", flag("method", "empCodeValidation", "empCode", code));
		// The activation mail goes to the address stored on the employee row, since the
		// registration passed none; following it activates the account before the login below.
		follow(mailedLink(email, "method=updateStatus"));
		Fixture.loginAs(code.toLowerCase(), "secret1");

		// An unknown user name gets flag "1", and an unknown address gets a message saying the
		// mailbox was not found.
		assertEquals("1", flag("method", "resetPassword", "userName", code + "_NONE"));
		JSONObject byMail = JSONObject.fromObject(post(newClient(), "/platformAction.do",
				"method", "resetPassword", "userName", "none_" + email));
		assertTrue(byMail.getString("msg"), byMail.getString("msg").contains("找不到该邮箱"));
	}
}
