/*
 * Exercises the attachment action end to end against each storage adapter, with the outside
 * servers started once per class. roundTrip builds category and server ids from a type code and
 * runs a fixed sequence: connection checks, a two-file upload, listing, single and zipped
 * downloads, export, an import that replaces one file, and deletion. The steps after the listing
 * depend on the attachment ids read from it. The package-visible helpers upload, get, zip and
 * unzip wrap the HTTP and zip handling. A separate test checks a size limit, wrong credentials, an
 * unknown category and an archive entry that climbs out of its folder.
 */
package com.cyvotec.xip.platform.att;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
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

/** Attachments through each of the four adapters (FTP, HDFS gateway, HTTP file server, OSS). */
public class AttachmentTest extends XipTestSupport {

	private static final String ATT = "/xipAttMrgAction.do";

	@BeforeClass
	public static void startOutsideServers() throws Exception {
		// Starts the local servers that the configured FTP, HDFS, HTTP and OSS servers point at,
		// before any test in the class runs.
		OutsideServers.start();
	}

	/** POSTs a multipart body with one file part per name/content pair. */
	static String upload(CloseableHttpClient client, String pathAndQuery, Object... files) throws Exception {
		HttpPost post = new HttpPost(BASE + pathAndQuery);
		MultipartEntityBuilder body = MultipartEntityBuilder.create();
		// Reads the arguments as name, content pairs. For ("a.txt", a, "b.bin", b), parts are
		// added at i = 0 and i = 2. A trailing unpaired element is skipped because i + 1 < length
		// fails. Every part uses the form field "file".
		for (int i = 0; i + 1 < files.length; i += 2) {
			body.addBinaryBody("file", (byte[]) files[i + 1], ContentType.APPLICATION_OCTET_STREAM, (String) files[i]);
		}
		post.setEntity(body.build());
		CloseableHttpResponse resp = client.execute(post);
		try {
			// The body is read before the response is closed in finally, so the caller gets the
			// full text even though the connection is released.
			return EntityUtils.toString(resp.getEntity(), "UTF-8");
		} finally {
			resp.close();
		}
	}

	static byte[] get(CloseableHttpClient client, String pathAndQuery) throws Exception {
		CloseableHttpResponse resp = client.execute(new HttpGet(BASE + pathAndQuery));
		try {
			// A reply with no entity becomes an empty array, so assertArrayEquals reports a
			// mismatch instead of failing with a null.
			return resp.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(resp.getEntity());
		} finally {
			resp.close();
		}
	}

	static Map<String, byte[]> unzip(byte[] zip) throws Exception {
		Map<String, byte[]> entries = new HashMap<String, byte[]>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
			// IOUtils reads the stream only to the end of the current entry, because
			// ZipInputStream signals the end of each entry. An entry with a repeated name replaces
			// the earlier one in the map.
			entries.put(e.getName(), IOUtils.toByteArray(in));
		}
		return entries;
	}

	static byte[] zip(String name, byte[] data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		// Closing writes the entry's end and the central directory. Taking the bytes before this
		// would give an unreadable archive.
		zip.close();
		return out.toByteArray();
	}

	/** Checks, uploads, lists, downloads (one, two as a zip, both controllers), exports, imports and deletes on one server. */
	private void roundTrip(String type) throws Exception {
		CloseableHttpClient client = login();
		String cat = "XIP_ATT_" + type;
		String server = "XIP_ATT_SERVER_" + type;
		// A random source id keeps this run's attachments apart from those of other tests and
		// adapters.
		String src = "SRC_" + UUID.randomUUID();
		byte[] a = ("first file via " + type + " 附件").getBytes("UTF-8");
		// Pairs a random binary payload of 70000 bytes (above 65536) with the short UTF-8 text
		// above, which contains non-ASCII characters.
		byte[] b = new byte[70000];
		new java.util.Random().nextBytes(b);

		// The flag arrives as the string "true", so it is compared as text.
		assertEquals("true", JSONObject.fromObject(post(client, ATT, "method", "connectionTest", "serverId", server)).getString("flag"));
		assertEquals("true", JSONObject.fromObject(post(client, ATT, "method", "serverTest", "attCatCode", cat)).getString("flag"));

		String up = upload(client, ATT + "?method=upload&src_id=" + src + "&attCatCode=" + cat, "a.txt", a, "b.bin", b);
		assertTrue(up, JSONObject.fromObject(up).getBoolean("success"));

		JSONObject store = JSONObject.fromObject(post(client, ATT, "method", "initAtt", "src_id", src));
		assertEquals(2, store.getJSONArray("dataList").size());
		JSONArray list = JSONArray.fromObject(post(client, ATT, "method", "getAttList", "src_id", src));
		assertEquals(2, list.size());
		// The listing's order is not relied on: ids are mapped by file name.
		Map<String, String> ids = new HashMap<String, String>();
		for (int i = 0; i < list.size(); i++) {
			ids.put(list.getJSONObject(i).getString("att_file_name"), list.getJSONObject(i).getString("att_id"));
		}
		String idA = ids.get("a.txt");
		String idB = ids.get("b.bin");

		assertArrayEquals(a, get(client, ATT + "?method=down&att_id=" + idA));
		// The same stored file must also be downloadable through platformAction.do.
		assertArrayEquals(b, get(client, "/platformAction.do?method=down&att_id=" + idB));
		// A comma-joined selectedIds gives a zip whose entries carry the original file names.
		Map<String, byte[]> both = unzip(get(client, ATT + "?method=down&selectedIds=" + idA + "," + idB));
		assertArrayEquals(a, both.get("a.txt"));
		assertArrayEquals(b, both.get("b.bin"));

		// The export names its entries by attachment id, unlike the download zip, and that is why
		// the import below can target idA.
		Map<String, byte[]> exported = unzip(get(client, ATT + "?method=expZip&serverId=" + server + "&attCatCode=" + cat));
		assertArrayEquals(a, exported.get(idA));
		assertArrayEquals(b, exported.get(idB));

		byte[] replaced = ("replaced via impZip " + type).getBytes("UTF-8");
		// An archive entry named after idA replaces that attachment's content. The download that
		// follows proves the replacement.
		String imp = upload(client, ATT + "?method=impZip&serverId=" + server + "&attCatCode=" + cat, "atts.zip", zip(idA, replaced));
		assertTrue(imp, imp.contains("true"));
		assertArrayEquals(replaced, get(client, ATT + "?method=down&att_id=" + idA));

		JSONObject del = JSONObject.fromObject(post(client, ATT, "method", "del", "ids", idA + "," + idB));
		// Deletion reports its flag as the number 1, unlike the string flags of the checks.
		assertEquals(1, del.getInt("flag"));
		assertEquals(0, JSONArray.fromObject(post(client, ATT, "method", "getAttList", "src_id", src)).size());
	}

	@Test
	public void ftpServer() throws Exception {
		roundTrip("FTP");
	}

	@Test
	public void hdfsGateway() throws Exception {
		roundTrip("HDFS");
	}

	@Test
	public void httpFileServer() throws Exception {
		roundTrip("HTTP");
	}

	@Test
	public void ossObjectStore() throws Exception {
		roundTrip("OSS");
	}

	@Test
	public void limitsAccountsAndArchiveNamesAreChecked() throws Exception {
		CloseableHttpClient client = login();
		String src = "SRC_" + UUID.randomUUID();
		// 1024 × 1024 + 1 bytes is one byte past 1 MB, so with fileSizeLimit=1 the upload must
		// fail with a reply naming the file. The empty listing after it shows nothing was stored.
		String big = upload(client, ATT + "?method=upload&fileSizeLimit=1&src_id=" + src + "&attCatCode=XIP_ATT_HTTP",
				"big.bin", new byte[1024 * 1024 + 1]);
		assertTrue(big, !JSONObject.fromObject(big).getBoolean("success") && big.contains("big.bin"));
		assertEquals(0, JSONArray.fromObject(post(client, ATT, "method", "getAttList", "src_id", src)).size());

		JSONObject wrongFtp = JSONObject.fromObject(post(client, ATT, "method", "connectionTest", "type", "FTP",
				"host", "127.0.0.1", "port", "2121", "userName", "xip", "password", "wrong"));
		assertEquals("false", wrongFtp.getString("flag"));
		JSONObject wrongHttp = JSONObject.fromObject(post(client, ATT, "method", "connectionTest", "type", "HTTP",
				"host", "http://127.0.0.1", "port", "8092", "userName", "xip", "password", "wrong"));
		assertEquals("false", wrongHttp.getString("flag"));
		JSONObject noServer = JSONObject.fromObject(post(client, ATT, "method", "serverTest", "attCatCode", "NO_SUCH_CAT"));
		assertEquals("false", noServer.getString("flag"));

		// The import must refuse an entry named ../outside.txt and name it in its reply.
		String evil = upload(client, ATT + "?method=impZip&serverId=XIP_ATT_SERVER_HTTP&attCatCode=XIP_ATT_HTTP",
				"evil.zip", zip("../outside.txt", new byte[] { 1 }));
		assertTrue(evil, evil.contains("false") && evil.contains("../outside.txt"));
	}
}
