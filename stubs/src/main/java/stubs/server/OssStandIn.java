// Stand-in for an outside server: the Aliyun OSS object store that XipAttchmentServerOss reaches with
// the OSS Java SDK on a loopback endpoint. On an IP endpoint the SDK addresses buckets path-style
// (/<bucket>/<key>). Serves the REST calls the adapter makes: bucket ACL read (doesBucketExist), bucket
// create, object put / get / head / delete and the multi-object delete (POST ?delete). Requests must be
// signed by the configured access key (OSS signature version 1). Objects are kept in a temporary folder.
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;

public class OssStandIn extends StandInServer {

	/** The sub-resources that take part in the signature, of the calls served here. */
	private static final List<String> SIGNED = Arrays.asList("acl", "delete", "objectMeta", "bucketInfo", "location");

	private final String accessKeyId;
	private final String accessKeySecret;
	private final File root;

	public OssStandIn(String accessKeyId, String accessKeySecret) throws Exception {
		this.accessKeyId = accessKeyId;
		this.accessKeySecret = accessKeySecret;
		this.root = tempRoot("xip-oss");
	}

	@Override
	protected void handle(HttpExchange ex) throws Exception {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath().substring(1);
		int slash = path.indexOf('/');
		String bucket = slash < 0 ? path : path.substring(0, slash);
		String key = slash < 0 ? "" : path.substring(slash + 1);
		Map<String, String> q = query(ex);
		byte[] body = body(ex);
		if (!signatureMatches(ex, method, bucket, key, q)) {
			error(ex, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match");
			return;
		}
		File dir = file(root, bucket);
		if (dir == null) {
			error(ex, 400, "InvalidBucketName", "The specified bucket is not valid.");
			return;
		}
		if (key.isEmpty() && "PUT".equals(method)) {
			dir.mkdirs();
			reply(ex, 200, null, new byte[0]);
			return;
		}
		if (!dir.isDirectory()) {
			error(ex, 404, "NoSuchBucket", "The specified bucket does not exist.");
			return;
		}
		// The ACL reply is fixed: every bucket is reported private with the access key as owner,
		// while real OSS returns the ACL the bucket was actually given.
		if (key.isEmpty() && "GET".equals(method) && q.containsKey("acl")) {
			xml(ex, "<AccessControlPolicy><Owner><ID>" + accessKeyId + "</ID><DisplayName>" + accessKeyId
					+ "</DisplayName></Owner><AccessControlList><Grant>private</Grant></AccessControlList></AccessControlPolicy>");
		} else if (key.isEmpty() && "POST".equals(method) && q.containsKey("delete")) {
			NodeList keys = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(body)).getElementsByTagName("Key");
			StringBuilder deleted = new StringBuilder();
			for (int i = 0; i < keys.getLength(); i++) {
				String k = keys.item(i).getTextContent();
				File f = file(dir, k);
				if (f != null && f.isFile() && f.delete()) {
					deleted.append("<Deleted><Key>").append(k).append("</Key></Deleted>");
				}
			}
			xml(ex, "<DeleteResult>" + deleted + "</DeleteResult>");
		} else if (key.isEmpty()) {
			// Every other bucket call, such as listing the objects of a bucket, gets this error
			// here, while real OSS serves it.
			error(ex, 400, "NotImplemented", "This bucket operation is not served here.");
		} else {
			File f = file(dir, key);
			if (f == null) {
				error(ex, 400, "InvalidObjectName", "The specified object is not valid.");
			} else if ("PUT".equals(method)) {
				// The body is stored without checking a Content-MD5 header against it, unlike real
				// OSS, which answers InvalidDigest when they differ.
				Files.write(f.toPath(), body);
				ex.getResponseHeaders().set("ETag", etag(body));
				reply(ex, 200, null, new byte[0]);
			} else if ("DELETE".equals(method)) {
				f.delete();
				reply(ex, 204, null, new byte[0]);
			} else if (!f.isFile()) {
				error(ex, 404, "NoSuchKey", "The specified key does not exist.");
			} else {
				byte[] data = Files.readAllBytes(f.toPath());
				ex.getResponseHeaders().set("ETag", etag(data));
				ex.getResponseHeaders().set("Last-Modified", httpDate(new Date(f.lastModified())));
				if ("HEAD".equals(method)) {
					ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
				}
				reply(ex, 200, "application/octet-stream", data);
			}
		}
	}

	/** Authorization: OSS <accessKeyId>:base64(hmac-sha1(secret, verb, md5, type, date, x-oss-headers, resource)). */
	private boolean signatureMatches(HttpExchange ex, String method, String bucket, String key, Map<String, String> q)
			throws Exception {
		// Only the signature is checked here, unlike OSS, which also refuses a request whose Date
		// is too far from its own clock (RequestTimeTooSkewed).
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("OSS " + accessKeyId + ":")) {
			return false;
		}
		StringBuilder s = new StringBuilder(method).append('\n');
		s.append(header(ex, "Content-MD5")).append('\n').append(header(ex, "Content-Type")).append('\n');
		s.append(header(ex, "Date")).append('\n');
		TreeMap<String, String> ossHeaders = new TreeMap<String, String>();
		for (String name : ex.getRequestHeaders().keySet()) {
			if (name.toLowerCase(Locale.ROOT).startsWith("x-oss-")) {
				ossHeaders.put(name.toLowerCase(Locale.ROOT), ex.getRequestHeaders().getFirst(name));
			}
		}
		for (Map.Entry<String, String> h : ossHeaders.entrySet()) {
			s.append(h.getKey()).append(':').append(h.getValue().trim()).append('\n');
		}
		s.append('/').append(bucket).append('/').append(key);
		char sep = '?';
		for (Map.Entry<String, String> p : new TreeMap<String, String>(q).entrySet()) {
			if (SIGNED.contains(p.getKey()) || p.getKey().startsWith("response-")) {
				s.append(sep).append(p.getKey());
				if (!p.getValue().isEmpty()) {
					s.append('=').append(p.getValue());
				}
				sep = '&';
			}
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(accessKeySecret.getBytes("UTF-8"), "HmacSHA1"));
		String signature = Base64.getEncoder().encodeToString(mac.doFinal(s.toString().getBytes("UTF-8")));
		return auth.equals("OSS " + accessKeyId + ":" + signature);
	}

	private static String header(HttpExchange ex, String name) {
		String v = ex.getRequestHeaders().getFirst(name);
		return v == null ? "" : v.trim();
	}

	private static void xml(HttpExchange ex, String xml) throws Exception {
		text(ex, 200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml);
	}

	private static void error(HttpExchange ex, int status, String code, String message) throws Exception {
		String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
		ex.getResponseHeaders().set("x-oss-request-id", requestId);
		text(ex, status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
				+ message + "</Message><RequestId>" + requestId + "</RequestId><HostId>127.0.0.1</HostId></Error>");
	}

	private static String etag(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder("\"");
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			hex.append(String.format("%02X", b));
		}
		return hex.append('"').toString();
	}

	private static String httpDate(Date d) {
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(d);
	}
}
