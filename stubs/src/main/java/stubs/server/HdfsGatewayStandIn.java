// Stand-in for an outside server: the HDFS attachment gateway that XipAttchmentServerHdfs calls at
// {host}:{port}/hdfs?op=connTest|write|read|rm. Files are kept in a temporary folder as
// <servId>/<attCat>/<name>. Replies: JSON {flag: "0" ok | "1" failed, msg}; a read answers the file's bytes,
// or the JSON error as "text/html".
package stubs.server;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;

import com.sun.net.httpserver.HttpExchange;

public class HdfsGatewayStandIn extends StandInServer {

	private final String user;
	private final String password;
	private final File root;

	public HdfsGatewayStandIn(String user, String password) throws Exception {
		this.user = user;
		this.password = password;
		this.root = tempRoot("xip-hdfs");
	}

	@Override
	protected void handle(HttpExchange ex) throws Exception {
		Map<String, String> q = query(ex);
		String op = q.get("op");
		if (!user.equals(q.get("userName")) || !password.equals(q.get("password"))) {
			result(ex, "1", "user or password is wrong");
			return;
		}
		if ("connTest".equals(op)) {
			result(ex, "0", "connected");
		} else if ("write".equals(op)) {
			int stored = 0;
			for (FileItem item : multipart(ex)) {
				File f = file(root, q.get("servId"), q.get("attCat"), item.getFieldName());
				if (f == null) {
					result(ex, "1", "bad file name");
					return;
				}
				f.getParentFile().mkdirs();
				Files.write(f.toPath(), item.get());
				stored++;
			}
			result(ex, stored > 0 ? "0" : "1", stored > 0 ? "stored" : "no file in the request");
		} else if ("read".equals(op)) {
			File f = file(root, q.get("servId"), q.get("attCat"), q.get("name"));
			if (f == null || !f.isFile()) {
				result(ex, "1", "file not found");
				return;
			}
			reply(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
		} else if ("rm".equals(op)) {
			String path = q.get("path") == null ? "" : q.get("path").replaceFirst("^[/\\\\]", "");
			File f = file(root, path.split("[/\\\\]"));
			if (f == null || !f.isFile() || !f.delete()) {
				result(ex, "1", "file not found");
				return;
			}
			result(ex, "0", "removed");
		} else {
			result(ex, "1", "unknown op " + op);
		}
	}

	private static void result(HttpExchange ex, String flag, String msg) throws Exception {
		text(ex, 200, "text/html", "{\"flag\":\"" + flag + "\",\"msg\":\"" + msg + "\"}");
	}
}
