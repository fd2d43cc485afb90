/*
 * Covers two WeChat features against a WeChat-style API at WX that OutsideServers starts before
 * the tests. mediaFilesBecomeAttachments first uploads bytes to that API through uploadMedia. It
 * then has weixinStoreFile.do store that media id as an attachment and downloads it back for a
 * byte comparison. oauthCodeSignsTheMemberIn follows the API's authorize redirect, so that a
 * one-time code signs the admin in. It then checks that a reused code or a missing code is
 * redirected.
 */
package com.cyvotec.xip.weixin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.UUID;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cyvotec.xip.OutsideServers;
import com.cyvotec.xip.XipTestSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** A WeChat media file stored as an attachment; the WeChat OAuth sign-in of LoginValidationFilter. */
public class WeixinTest extends XipTestSupport {

	/**
	 * Base address of the WeChat API, used both for the upload and for the OAuth redirects the
	 * platform must point at.
	 */
	private static final String WX = "http://127.0.0.1:8090";

	/**
	 * Runs once before any test, so the WeChat API is up when the first test needs it.
	 */
	@BeforeClass
	public static void startOutsideServers() throws Exception {
		OutsideServers.start();
	}

	/** Uploads a file to the WeChat API as a WeChat client would, and answers its media_id. */
	private static String uploadMedia(byte[] data) throws Exception {
		// A separate client with no platform session, acting as the WeChat client.
		CloseableHttpClient wx = newClient();
		// The upload needs an access token, obtained from gettoken with the corp id and secret.
		String token = JSONObject.fromObject(get(wx, WX + "/cgi-bin/gettoken?corpid=xipcorp&corpsecret=xipsecret")).getString("access_token");
		HttpPost post = new HttpPost(WX + "/cgi-bin/media/upload?type=image&access_token=" + token);
		// The file goes in the multipart field "media" as image/jpeg named photo.jpg.
		post.setEntity(MultipartEntityBuilder.create().addBinaryBody("media", data, ContentType.create("image/jpeg"), "photo.jpg").build());
		CloseableHttpResponse resp = wx.execute(post);
		try {
			return JSONObject.fromObject(EntityUtils.toString(resp.getEntity())).getString("media_id");
		} finally {
			resp.close();
		}
	}

	/**
	 * Reads the whole body as UTF-8 text and always closes the response.
	 */
	private static String get(CloseableHttpClient client, String url) throws Exception {
		CloseableHttpResponse resp = client.execute(new HttpGet(url));
		try {
			return EntityUtils.toString(resp.getEntity(), "UTF-8");
		} finally {
			resp.close();
		}
	}

	@Test
	public void mediaFilesBecomeAttachments() throws Exception {
		// A random UUID in the content makes the later download comparison prove it is this
		// upload.
		byte[] photo = ("jpeg bytes " + UUID.randomUUID()).getBytes("UTF-8");
		String mediaId = uploadMedia(photo);
		CloseableHttpClient client = login();
		String src = "WX_" + UUID.randomUUID();
		// A unique srcId ties the attachment to this test, so getAttList returns only what this
		// test stored.
		String reply = post(client, "/weixinStoreFile.do", "mediaIds", mediaId,
				"attCatCode", "XIP_ATT_HTTP", "srcId", src);
		// Here flag "1" means success, and the unknown media id below answers "0".
		assertEquals("1", JSONObject.fromObject(reply).getString("flag"));
		assertEquals("文件上传成功！", JSONObject.fromObject(reply).getString("msg"));
		// an unknown media id is reported as a failure
		assertEquals("0", JSONObject.fromObject(post(client, "/weixinStoreFile.do", "mediaIds", "NO_SUCH_MEDIA",
				"attCatCode", "XIP_ATT_HTTP", "srcId", src)).getString("flag"));

		JSONArray list = JSONArray.fromObject(post(client, "/xipAttMrgAction.do", "method", "getAttList", "src_id", src));
		// Exactly one attachment: the failed call with the unknown media id stored nothing.
		assertEquals(1, list.size());
		JSONObject att = list.getJSONObject(0);
		// The stored name ends in .jpeg although the upload was named photo.jpg.
		assertTrue(att.getString("att_file_name").endsWith(".jpeg"));
		CloseableHttpResponse down = client.execute(new HttpGet(BASE + "/xipAttMrgAction.do?method=down&att_id=" + att.getString("att_id")));
		assertArrayEquals(photo, EntityUtils.toByteArray(down.getEntity()));
		down.close();
	}

	@Test
	public void oauthCodeSignsTheMemberIn() throws Exception {
		// WX_TYPE=WX on the target marks a request for WeChat sign-in; for src_id none the
		// signed-in list is empty, "[]".
		String target = BASE + "/xipAttMrgAction.do?method=getAttList&src_id=none&WX_TYPE=WX";
		CloseableHttpClient wxBrowser = newClient();
		// Authorizing as admin redirects to redirect_uri with a code added; that Location is read
		// instead of followed.
		CloseableHttpResponse auth = wxBrowser.execute(new HttpGet(WX + "/connect/oauth2/authorize?appid=xipcorp&state=s&userid=admin"
				+ "&redirect_uri=" + URLEncoder.encode(target, "UTF-8")));
		String withCode = auth.getFirstHeader("Location").getValue();
		auth.close();

		// Following the code signs wxBrowser in, and its session then serves the next request
		// without any code.
		assertEquals("[]", get(wxBrowser, withCode));
		assertEquals("[]", get(wxBrowser, BASE + "/xipAttMrgAction.do?method=getAttList&src_id=none"));

		// a code is good once; without a code the member is sent to the WeChat OAuth page
		CloseableHttpResponse again = newClient().execute(new HttpGet(withCode));
		// A new client reusing the spent code gets a 302 to the login page.
		assertEquals(302, again.getStatusLine().getStatusCode());
		assertTrue(again.getFirstHeader("Location").getValue().contains("/login/login.jsp"));
		again.close();
		// Without a code or a session, the target redirects to the WeChat authorize address for
		// the corp.
		CloseableHttpResponse noCode = newClient().execute(new HttpGet(target));
		assertTrue(noCode.getFirstHeader("Location").getValue().startsWith(WX + "/connect/oauth2/authorize?appid=xipcorp"));
		noCode.close();
	}
}
