package com.cyvotec.xip.platform.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.mail.internet.MimeMessage;

import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cyvotec.xip.OutsideServers;
import com.cyvotec.xip.XipTestSupport;
import com.icegreen.greenmail.util.GreenMailUtil;

import net.sf.json.JSONObject;
import stubs.server.StandIns;

/** Notices by mail and by WeChat (platformAction.do sendNotice, noteTest). */
public class NoticeTest extends XipTestSupport {

	@BeforeClass
	public static void startOutsideServers() throws Exception {
		OutsideServers.start();
	}

	/** The mails that carry the text, as "recipient: subject". */
	static List<String> mailsWith(String text) throws Exception {
		List<String> found = new ArrayList<String>();
		for (MimeMessage m : OutsideServers.smtp().getReceivedMessages()) {
			if (GreenMailUtil.getBody(m).contains(text)) {
				// Only the first recipient of each matching mail is reported.
				found.add(m.getAllRecipients()[0] + ": " + m.getSubject());
			}
		}
		return found;
	}

	/** The WeChat messages that carry the text, as their touser. */
	static List<String> wxMessagesWith(String text) {
		List<String> found = new ArrayList<String>();
		for (JSONObject m : StandIns.weixin().messages()) {
			if (m.toString().contains(text)) {
				found.add(m.getString("touser"));
			}
		}
		return found;
	}

	@Test
	public void noticeGoesOutByMailAndWeixin() throws Exception {
		CloseableHttpClient client = login();
		String noticeId = "N_" + UUID.randomUUID();
		JSONObject reply = JSONObject.fromObject(post(client, "/platformAction.do", "method", "sendNotice", "notice_id", noticeId,
				"alertType", "WX,EMAIL", "arr", "{\"ID\":\"XIP_USER_ADMIN\",\"TYPE\":\"U\"}"));
		// The flag "0" is expected here, and also later when nothing is sent, so it does not show
		// delivery. The mail and WeChat checks do that.
		assertEquals("0", reply.getString("flag"));
		List<String> mails = mailsWith(noticeId);
		assertEquals(1, mails.size());
		assertTrue(mails.get(0), mails.get(0).startsWith("admin@localhost: XIP"));
		assertEquals("[admin]", wxMessagesWith(noticeId).toString());

		// no SMS gateway is configured: the SMS test answers that nothing was sent
		JSONObject note = JSONObject.fromObject(post(client, "/platformAction.do", "method", "noteTest"));
		assertEquals("1", note.getString("flag"));
		assertEquals("false", note.getString("msg"));
	}

	@Test
	public void receiversNamedTwiceGetOneNoticeAndNoAlertTypeSendsNothing() throws Exception {
		CloseableHttpClient client = login();
		String noticeId = "N_" + UUID.randomUUID();
		post(client, "/platformAction.do", "method", "sendNotice", "notice_id", noticeId, "alertType", "EMAIL,WX",
				"arr", "{\"ID\":[\"XIP_USER_ADMIN\",\"XIP_DEPT_1ORGIDXIP_ORG_1\",\"XIP_ORG_1\"],\"TYPE\":[\"U\",\"D\",\"O\"]}");
		int toAdmin = 0;
		for (String mail : mailsWith(noticeId)) {
			toAdmin += mail.startsWith("admin@localhost:") ? 1 : 0;
		}
		assertEquals(1, toAdmin);
		List<String> wx = wxMessagesWith(noticeId);
		assertEquals(1, wx.size());
		// One WeChat message can carry several users in touser joined by '|'. Although the user,
		// department and organisation receivers overlap, admin must appear only once in it.
		assertEquals(1, Collections.frequency(Arrays.asList(wx.get(0).split("\\|")), "admin"));

		String quiet = "N_" + UUID.randomUUID();
		JSONObject reply = JSONObject.fromObject(post(client, "/platformAction.do", "method", "sendNotice", "notice_id", quiet,
				"alertType", "", "arr", "{\"ID\":\"XIP_USER_ADMIN\",\"TYPE\":\"U\"}"));
		// With an empty alertType the call still answers "0", but neither channel receives the
		// notice id.
		assertEquals("0", reply.getString("flag"));
		assertEquals(0, mailsWith(quiet).size());
		assertEquals(0, wxMessagesWith(quiet).size());
	}
}
