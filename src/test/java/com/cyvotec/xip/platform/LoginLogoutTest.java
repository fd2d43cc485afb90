/*
 * Exercises the platform's login paths over HTTP against the running server: session login through
 * personalLogin, key-code login through appLogin, one-use secured URLs, ticket lookup and logout,
 * the login QR image, and single sign-on from a second web app guarded by CheckLoginFilter. Most
 * checks open a fresh client, so session cookies do not carry over from one check to the next. The
 * audit table xip_pub_user_logs is read directly to confirm that a login opens a row and a logout
 * closes it.
 */
package com.cyvotec.xip.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;
import com.cyvotec.xip.platform.filter.CheckLoginFilter;
import com.cyvotec.xip.platform.util.PlatformUtil;

import java.io.IOException;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

/** Log in, log out and single-sign-on checks, start. */
public class LoginLogoutTest extends XipTestSupport {

	/**
	 * Counts the user's login log rows whose END_DATE is still null, meaning the logins not yet
	 * ended; the count arrives as text and is parsed.
	 */
	private static int openLogRows(String userId) throws Exception {
		return Integer.parseInt(one("select count(*) from xip_pub_user_logs where USER_ID = ? and END_DATE is null", userId));
	}

	/** Answers where a remote login with the given parameters redirects. */
	private static String remoteLogin(String params) throws Exception {
		// The parameters are appended unchanged, so they must begin with "&", as in
		// "&userName=admin". A fresh client keeps any session cookie from affecting the redirect,
		// and the response is closed in the finally block even when the status check fails.
		CloseableHttpResponse resp = newClient().execute(new HttpGet(BASE + "/platformAction.do?method=remoteLogin" + params));
		try {
			assertEquals(302, resp.getStatusLine().getStatusCode());
			return resp.getFirstHeader("Location").getValue();
		} finally {
			resp.close();
		}
	}

	@Test
	public void personalLoginOpensSessionTicketAndAuditLog() throws Exception {
		CloseableHttpClient client = login();
		// The login above must leave exactly one open audit row for the admin user.
		assertEquals(1, openLogRows("XIP_USER_ADMIN"));
		// Only the session cookie held by this client lets the navigator tree load, and the tree
		// must contain the system menu node.
		String tree = post(client, "/frameAction.do", "method", "loadNavigatTree");
		assertTrue(tree, tree.contains("XIP_FT_SYS"));

		// A wrong password on a new client answers flag "1" in JSON instead of opening a session.
		JSONObject bad = JSONObject.fromObject(post(newClient(), "/platformAction.do",
				"method", "personalLogin", "loginName", "admin", "password", "wrong"));
		assertEquals("1", bad.getString("flag"));
	}

	@Test
	public void filterSendsAnonymousToLoginPageAndLetsAppKeyThrough() throws Exception {
		CloseableHttpClient anonymous = newClient();
		// Without a session, a protected action is answered with a redirect to the login page.
		CloseableHttpResponse resp = anonymous.execute(new HttpGet(BASE + "/frameAction.do?method=getIcons"));
		assertEquals(302, resp.getStatusLine().getStatusCode());
		assertTrue(resp.getFirstHeader("Location").getValue().contains("/login/login.jsp"));
		resp.close();

		JSONObject app = JSONObject.fromObject(post(newClient(), "/platformAction.do",
				"method", "appLogin", "loginName", "admin", "password", ADMIN_PASSWORD_MD5));
		assertEquals("0", app.getString("flag"));
		// On success appLogin puts the key code in msg; sending it as loginKeyCode with the user
		// name lets a cookieless client through.
		String keyCode = app.getString("msg");
		String tree = post(newClient(), "/frameAction.do", "method", "loadNavigatTree",
				"userName", "admin", "loginKeyCode", keyCode);
		assertTrue(tree, tree.contains("XIP_FT_SYS"));

		// getSecUrl builds a secured URL for the admin user id; the first POST is answered and a
		// second POST with the same URL is redirected, so each such URL works only once.
		String secUrl = PlatformUtil.getSecUrl(BASE + "/frameAction.do?method=loadNavigatTree", "XIP_USER_ADMIN");
		CloseableHttpResponse once = newClient().execute(new HttpPost(secUrl));
		assertTrue(EntityUtils.toString(once.getEntity()).contains("XIP_FT_SYS"));
		once.close();
		CloseableHttpResponse twice = newClient().execute(new HttpPost(secUrl));
		assertEquals(302, twice.getStatusLine().getStatusCode());
		twice.close();
	}

	@Test
	public void ticketIsKnownUntilLogout() throws Exception {
		CloseableHttpClient client = newClient();
		JSONObject json = JSONObject.fromObject(post(client, "/platformAction.do",
				"method", "personalLogin", "loginName", "admin", "password", ADMIN_PASSWORD_MD5));
		String url = json.getString("url");
		// The ticket is everything after "ticket=", whose 7 characters are skipped; for a url
		// ending in "ticket=abc" this gives "abc".
		String ticket = url.substring(url.indexOf("ticket=") + 7);

		// hasLogined answers the login name in msg for a live ticket and an empty msg for an
		// unknown one.
		JSONObject logined = JSONObject.fromObject(post(newClient(), "/platform.do", "method", "hasLogined", "ticket", ticket));
		assertEquals("admin", logined.getString("msg"));
		JSONObject unknown = JSONObject.fromObject(post(newClient(), "/platform.do", "method", "hasLogined", "ticket", "no-such-ticket"));
		assertEquals("", unknown.getString("msg"));

		// Logout on the same client must answer flag "1" with a login-page URL and close the open
		// audit row; the 302 on the next request shows the old session cookie no longer gets in.
		JSONObject out = JSONObject.fromObject(post(client, "/frameAction.do", "method", "logout"));
		assertEquals("1", out.getString("flag"));
		assertTrue(out.getString("logoutUrl").contains("login"));
		assertEquals(0, openLogRows("XIP_USER_ADMIN"));
		CloseableHttpResponse resp = client.execute(new HttpGet(BASE + "/frameAction.do?method=getIcons"));
		assertEquals(302, resp.getStatusLine().getStatusCode());
		resp.close();
	}

	@Test
	public void loginQrImageIsJpeg() throws Exception {
		CloseableHttpResponse resp = newClient().execute(new HttpGet(BASE + "/xipAction.do?method=getLoginQRImg"));
		assertTrue(resp.getEntity().getContentType().getValue().startsWith("image/jpeg"));
		// The body is read as an image and decoded with ZXing; the QR text must equal the CAS
		// client value from PlatformUtil.
		BufferedImage img = ImageIO.read(resp.getEntity().getContent());
		Result qr = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(img))));
		assertEquals(PlatformUtil.getCasClient(), qr.getText());
	}

	@Test
	public void clientAppLetsInUsersTheServerKnowsUntilTheirLoginLogIsDeleted() throws Exception {
		// A second Jetty server on PORT + 1 hosts a client web app where every request first
		// passes CheckLoginFilter; behind it a servlet answers "page" to any GET, so a 200 means
		// the filter let the request through.
		Server clientApp = new Server(PORT + 1);
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ctx.setContextPath("/client");
		ctx.addFilter(new FilterHolder(new CheckLoginFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
		ctx.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				resp.getWriter().write("page");
			}
		}), "/*");
		clientApp.setHandler(ctx);
		// Started before the try, so the finally block only stops a server that did start.
		clientApp.start();
		try {
			String url = JSONObject.fromObject(post(newClient(), "/platformAction.do",
					"method", "personalLogin", "loginName", "admin", "password", ADMIN_PASSWORD_MD5)).getString("url");
			String page = "http://localhost:" + (PORT + 1) + "/client/page?userName=admin";
			// the name alone is no proof of a login
			CloseableHttpResponse named = newClient().execute(new HttpGet(page));
			assertEquals(302, named.getStatusLine().getStatusCode());
			named.close();
			// Adding the platform ticket from the login response turns the same request into a
			// 200.
			String ticket = url.substring(url.indexOf("ticket=") + 7);
			CloseableHttpResponse in = newClient().execute(new HttpGet(page + "&ticket=" + ticket));
			assertEquals(200, in.getStatusLine().getStatusCode());
			in.close();
			// so does a remote login to the platform
			assertTrue(remoteLogin("&userName=admin").contains("/login/login.jsp"));
			// With the ticket as keyCode, the platform's remote login lands on the navigator frame
			// instead.
			assertTrue(remoteLogin("&userName=admin&keyCode=" + ticket).endsWith("/frame/navigator.jsp"));

			// delLoginLog for the name answers "Y"; afterwards the filter sends the client request
			// to the platform's login page under BASE.
			JSONObject del = JSONObject.fromObject(post(newClient(), "/platform.do", "method", "delLoginLog", "userName", "admin"));
			assertEquals("Y", del.getString("msg"));
			CloseableHttpResponse out = newClient().execute(new HttpGet(page));
			assertEquals(302, out.getStatusLine().getStatusCode());
			assertTrue(out.getFirstHeader("Location").getValue().startsWith(BASE + "/login/login.jsp"));
			out.close();
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			clientApp.stop();
		}
	}
}
