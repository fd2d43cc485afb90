// Stand-in for an outside server: the enterprise WeChat (WeCom) API that the weixin utilities call under
// the wx.apiBase setting: /cgi-bin/gettoken, get_jsapi_ticket, user/getuserinfo, media/upload, media/get and
// message/send, with the public JSON replies (errcode, errmsg, ...). It also serves the OAuth page
// /connect/oauth2/authorize?appid&redirect_uri&state, where the WeChat client names its member with
// userid: it redirects to redirect_uri with a one-time code that user/getuserinfo turns into that UserId.
// Sent messages are kept in memory (messages()).
package stubs.server;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sf.json.JSONObject;

import org.apache.commons.fileupload.FileItem;

import com.sun.net.httpserver.HttpExchange;

public class WeixinApiStandIn extends StandInServer {

	private static final long TOKEN_SECONDS = 7200;

	private final String corpId;
	private final String corpSecret;
	private final String agentId;
	/** access token or jsapi ticket -> expiry time (ms) */
	private final Map<String, Long> tokens = new ConcurrentHashMap<String, Long>();
	/** one-time OAuth code -> UserId */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Map<String, FileItem> media = new ConcurrentHashMap<String, FileItem>();
	private final List<JSONObject> messages = new CopyOnWriteArrayList<JSONObject>();

	public WeixinApiStandIn(String corpId, String corpSecret, String agentId) {
		this.corpId = corpId;
		this.corpSecret = corpSecret;
		this.agentId = agentId;
	}

	/** The messages accepted by message/send, oldest first. */
	public List<JSONObject> messages() {
		return messages;
	}

	@Override
	protected void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex);
		JSONObject r = new JSONObject();
		if (path.equals("/connect/oauth2/authorize")) {
			if (!corpId.equals(q.get("appid")) || q.get("userid") == null || q.get("redirect_uri") == null) {
				text(ex, 400, "text/plain", "invalid appid, redirect_uri or userid");
				return;
			}
			String code = UUID.randomUUID().toString().replace("-", "");
			codes.put(code, q.get("userid"));
			String to = q.get("redirect_uri");
			to += (to.contains("?") ? "&" : "?") + "code=" + code + "&state=" + URLEncoder.encode(String.valueOf(q.get("state")), "UTF-8");
			ex.getResponseHeaders().set("Location", to);
			reply(ex, 302, null, new byte[0]);
			return;
		}
		if (path.equals("/cgi-bin/gettoken")) {
			if (!corpId.equals(q.get("corpid"))) {
				error(r, 40013, "invalid corpid");
			} else if (!corpSecret.equals(q.get("corpsecret"))) {
				error(r, 40001, "invalid credential");
			} else {
				r.put("errcode", 0);
				r.put("errmsg", "ok");
				r.put("access_token", issue());
				r.put("expires_in", TOKEN_SECONDS);
			}
		} else if (!valid(q.get("access_token"))) {
			error(r, 40014, "invalid access_token");
		} else if (path.equals("/cgi-bin/get_jsapi_ticket")) {
			r.put("errcode", 0);
			r.put("errmsg", "ok");
			r.put("ticket", issue());
			r.put("expires_in", TOKEN_SECONDS);
		} else if (path.equals("/cgi-bin/user/getuserinfo")) {
			String userId = q.get("code") == null ? null : codes.remove(q.get("code"));
			if (userId == null) {
				error(r, 40029, "invalid code");
			} else {
				r.put("errcode", 0);
				r.put("errmsg", "ok");
				r.put("UserId", userId);
				r.put("DeviceId", "");
			}
		} else if (path.equals("/cgi-bin/media/upload")) {
			FileItem item = null;
			for (FileItem part : multipart(ex)) {
				if ("media".equals(part.getFieldName())) {
					item = part;
				}
			}
			if (item == null) {
				error(r, 41005, "media data missing");
			} else {
				String mediaId = UUID.randomUUID().toString().replace("-", "");
				media.put(mediaId, item);
				r.put("errcode", 0);
				r.put("errmsg", "ok");
				r.put("type", q.get("type"));
				r.put("media_id", mediaId);
				r.put("created_at", String.valueOf(System.currentTimeMillis() / 1000));
			}
		} else if (path.equals("/cgi-bin/media/get")) {
			FileItem item = q.get("media_id") == null ? null : media.get(q.get("media_id"));
			if (item == null) {
				error(r, 40007, "invalid media_id");
			} else {
				ex.getResponseHeaders().set("Content-disposition", "attachment; filename=\"" + item.getName() + "\"");
				reply(ex, 200, item.getContentType() == null ? "application/octet-stream" : item.getContentType(), item.get());
				return;
			}
		} else if (path.equals("/cgi-bin/message/send")) {
			JSONObject msg = JSONObject.fromObject(new String(body(ex), "UTF-8"));
			if (!agentId.equals(msg.optString("agentid"))) {
				error(r, 40056, "invalid agentid");
			} else if (msg.optString("touser").isEmpty() && msg.optString("toparty").isEmpty() && msg.optString("totag").isEmpty()) {
				error(r, 40035, "invalid recipients");
			} else if (!msg.has(msg.optString("msgtype"))) {
				error(r, 40008, "invalid message type");
			} else {
				messages.add(msg);
				r.put("errcode", 0);
				r.put("errmsg", "ok");
				r.put("invaliduser", "");
			}
		} else {
			error(r, 40058, "unknown api " + path);
		}
		text(ex, 200, "application/json; charset=UTF-8", r.toString());
	}

	private String issue() {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, System.currentTimeMillis() + TOKEN_SECONDS * 1000);
		return token;
	}

	private boolean valid(String token) {
		Long expires = token == null ? null : tokens.get(token);
		return expires != null && expires > System.currentTimeMillis();
	}

	private static void error(JSONObject r, int code, String msg) {
		r.put("errcode", code);
		r.put("errmsg", msg);
	}
}
