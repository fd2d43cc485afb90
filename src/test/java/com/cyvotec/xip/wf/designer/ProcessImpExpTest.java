/*
 * Round-trips process definitions through export and import. The remoting export must match the
 * stored document exactly. A file export is read back from the path the server reports, and the
 * definition is then changed and the file imported again to show that the import restores the
 * exported state. Hand-edited import files, built by wrap in the same form expProc writes, show
 * that a refused import leaves the rows it had already written rolled back.
 */
package com.cyvotec.xip.wf.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import flex.messaging.io.amf.client.AMFConnection;
import net.sf.json.JSONObject;

/** Import and export of definitions: procImpAndExpAction.do and the designer's remoting export. */
@SuppressWarnings("unchecked")
public class ProcessImpExpTest extends DesignerTestSupport {

	/**
	 * Sends the bytes as the multipart part "file" with coverBiz=N and parses the reply as UTF-8
	 * JSON; the response is closed even when parsing throws.
	 */
	private static JSONObject upload(CloseableHttpClient client, byte[] file) throws Exception {
		HttpPost post = new HttpPost(BASE + "/procImpAndExpAction.do?method=impProc&coverBiz=N");
		post.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", file, ContentType.TEXT_XML, "data.xml").build());
		CloseableHttpResponse resp = client.execute(post);
		try {
			return JSONObject.fromObject(EntityUtils.toString(resp.getEntity(), "UTF-8"));
		} finally {
			resp.close();
		}
	}

	/** Exports the processes through expProc and answers the file's bytes (the file is removed). */
	private static byte[] export(CloseableHttpClient client, String procList) throws Exception {
		// The server writes the export file itself and answers its path, which the test reads
		// directly, so both must see the same file system.
		JSONObject exp = JSONObject.fromObject(post(client, "/procImpAndExpAction.do", "method", "expProc", "procList", procList));
		assertEquals(exp.toString(), "0", exp.getString("flag"));
		File file = new File(exp.getString("filepath"));
		byte[] bytes = Files.readAllBytes(file.toPath());
		// Asserting the delete makes a leftover export file fail the test.
		assertTrue(file.delete());
		return bytes;
	}

	@Test
	public void exportedFileImportsBackAndRemotingExportsTheDocument() throws Exception {
		CookieStore cookies = new BasicCookieStore();
		CloseableHttpClient client = login(cookies);
		AMFConnection amf = amf(cookies);
		String code = unique("WFX_");
		String id = designProcess(amf, code, "导出" + code);
		String xml = (String) amf.call("processQueryServiceInter.getProcessById", id);

		// This call reports success with flag "1", unlike the "0" checked elsewhere, and returns
		// the document as Base64 bytes in fj; the MIME decoder accepts line breaks in them.
		Map<String, Object> remote = (Map<String, Object>) amf.call("processServiceInter.expProcess", id);
		assertEquals("1", remote.get("flag"));
		assertEquals(xml, new String(Base64.getMimeDecoder().decode((byte[]) remote.get("fj")), StandardCharsets.UTF_8));

		byte[] file = export(client, id);
		// the definition changes after the export; importing the file puts the exported one back
		rows("update xip_wf_processes set PROCESS_NAME = 'changed' where PROCESS_ID = ?", id);
		// Saving with CHANGED_END renames the End activity, so the END check below proves that the
		// import rewrote the activities as well as the name.
		amf.call("processServiceInter.saveProcess", id, designerXml(code, "changed", "CHANGED_END"));
		JSONObject imported = upload(client, file);
		assertTrue(imported.toString(), imported.getBoolean("success"));
		assertEquals("导出" + code, one("select PROCESS_NAME from xip_wf_processes where PROCESS_ID = ?", id));
		// Exactly one row per code shows that the import updated the existing process rather than
		// adding a second one.
		assertEquals(1, rows("select 1 from xip_wf_processes where PROCESS_CODE = ?", code).size());
		assertEquals(xml, amf.call("processQueryServiceInter.getProcessById", id));
		assertEquals("END", one("select ACT_CODE from xip_wf_activities where PROCESS_ID = ? and ACT_TYPE = 'End'", id));
		// The End's bound condition e_amount < 1000 and (e_reason = 'X' or e_reason like 'A%') has
		// three comparisons, which after import must be three condition rows under the groups of
		// END.
		assertEquals(3, rows("select 1 from xip_wf_conditions c join xip_wf_condition_groups g on g.GROUP_ID = c.GROUP_ID"
				+ " where g.PARENT_ID = ?", actId(id, "END")).size());
		amf.close();
	}

	@Test
	public void importWithAnUnknownOrgOrAppWritesNothing() throws Exception {
		CookieStore cookies = new BasicCookieStore();
		CloseableHttpClient client = login(cookies);
		AMFConnection amf = amf(cookies);
		String code = unique("WFO_");
		String id = designProcess(amf, code, "组织" + code);
		byte[] file = export(client, id);
		String data = new String(file, StandardCharsets.UTF_8);
		// The offset 6 is the length of "<data>", so the payload is the text between the opening
		// and closing tags.
		String payload = data.substring(data.indexOf("<data>") + 6, data.indexOf("</data>"));
		String result = new String(Base64.getMimeDecoder().decode(payload), StandardCharsets.UTF_8);

		// a process of an org this system lacks is refused, and the rows the import wrote before are rolled back
		String newCode = unique("WFN_");
		// The known process is renamed in the file and a second process with an unknown org is
		// appended. If the import's earlier writes survived the refusal, the stored name would
		// read 被回滚.
		String twoProcesses = result.replace("<procName>组织" + code + "</procName>", "<procName>被回滚</procName>")
				.replace("</processes>", "<process><procCode>" + newCode + "</procCode><procName>新</procName><procVersion>1</procVersion>"
						+ "<orgCode>NO_SUCH_ORG</orgCode><orgName>无此组织</orgName><xmlStr>x</xmlStr></process></processes>");
		JSONObject refused = upload(client, wrap(twoProcesses));
		assertFalse(refused.toString(), refused.getBoolean("success"));
		assertTrue(refused.getString("msg"), refused.getString("msg").contains("无此组织"));
		assertEquals("组织" + code, one("select PROCESS_NAME from xip_wf_processes where PROCESS_ID = ?", id));

		// This case fails only if the exported document contains exactly <appcode>XIP</appcode>;
		// otherwise the replace changes nothing.
		JSONObject noApp = upload(client, wrap(result.replace("<appcode>XIP</appcode>", "<appcode>NO_SUCH_APP</appcode>")));
		assertFalse(noApp.getBoolean("success"));
		assertTrue(noApp.getString("msg"), noApp.getString("msg").contains("不存在"));
		amf.close();
	}

	/** An import file as expProc writes it: the XStream document, Base64, as the text of a data root. */
	private static byte[] wrap(String result) {
		// The Base64 text is MIME-encoded, as the decoder above expects, and placed inside a data
		// root after a UTF-8 XML declaration.
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>"
				+ Base64.getMimeEncoder().encodeToString(result.getBytes(StandardCharsets.UTF_8)) + "</data>").getBytes(StandardCharsets.UTF_8);
	}
}
