// Stand-in for an outside server: the HTTP attachment file server that XipAttchmentServerHttp calls at
// {host}:{port}/AttServer?op=check|upload|download|delete&user&password&attCat&attName. Files are kept in a
// temporary folder as <attCat>/<attName>. Replies "true" or "false"; a download answers the file's bytes
// (403 for a wrong account, 404 for a missing file).
package stubs.server;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;

import com.sun.net.httpserver.HttpExchange;

public class HttpFileServerStandIn extends StandInServer {

	private final String user;
	private final String password;
	private final File root;

	public HttpFileServerStandIn(String user, String password) throws Exception {
		this.user = user;
		this.password = password;
		this.root = tempRoot("xip-attserver");
	}

	@Override
	protected void handle(HttpExchange ex) throws Exception {
		Map<String, String> q = query(ex);
		// the adapter sends the check as op='check'
		String op = q.get("op") == null ? "" : q.get("op").replace("'", "");
		boolean account = user.equals(q.get("user")) && password.equals(q.get("password"));
		File f = file(root, q.get("attCat"), q.get("attName"));
		if ("download".equals(op)) {
			if (!account || f == null || !f.isFile()) {
				text(ex, account ? 404 : 403, "text/html", "false");
			} else {
				reply(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
			}
			return;
		}
		boolean ok = account;
		if (ok && "upload".equals(op)) {
			ok = f != null;
			if (ok) {
				f.getParentFile().mkdirs();
				for (FileItem item : multipart(ex)) {
					Files.write(f.toPath(), item.get());
				}
				ok = f.isFile();
			}
		} else if (ok && "delete".equals(op)) {
			ok = f != null && f.isFile() && f.delete();
		} else if (!"check".equals(op)) {
			ok = false;
		}
		text(ex, 200, "text/plain", String.valueOf(ok));
	}
}
