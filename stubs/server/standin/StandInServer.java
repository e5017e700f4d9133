// A stand-in for the app's web service (and the sign-in services), written for this project: the HTTP side.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves POST /&lt;Service&gt;.asmx (SOAP 1.1), GET /img/&lt;id&gt;.jpg, GET /Contents/... (a generated JPEG), GET /notice/&lt;id&gt;,
 * Twitter's OAuth 1.0a (/oauth/request_token, /oauth/authorize, /oauth/access_token) and Facebook's login and Graph "me"
 * (/facebook/login?name=&amp;email=, /facebook/me?access_token=).
 */
public class StandInServer {
	public final Store store = new Store();
	private final Soap soap = new Soap(store);
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stand-in-server");
		t.setDaemon(true);
		return t;
	});

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		store.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** A running server on the port (0: a free one). */
	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer(port);
		s.http.start();
		return s;
	}

	/** "http://127.0.0.1:PORT/": the app's WS_Url; the SOAP endpoint is url() + Service + ".asmx". */
	public String url() {
		return store.base;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	// ---- seed

	/** A signed-up e-mail user; returns the UserID. */
	public int addUser(String email, String encryptedPassword, String userName, String fullName, String gender) {
		return store.newUser(email, encryptedPassword, userName, fullName, gender).id;
	}

	/** A HOW look with its photo (null: the generated JPEG) and position; returns the ContentID. */
	public int addLook(int userId, String title, byte[] jpeg, double lat, double lng) {
		synchronized (store) {
			Store.Content c = store.addContent(userId, "HOW", title, "", List.of(jpeg == null ? Jpeg.generated() : jpeg));
			if (lat != 0 || lng != 0) {
				c.items.get(0).lat = lat;
				c.items.get(0).lng = lng;
			}
			return c.id;
		}
	}

	public void follow(int userId, int targetId) {
		store.follow(userId, targetId, true);
	}

	public void lovely(int userId, int contentId) {
		store.mark(store.lovelies, userId, contentId, true);
	}

	/** A valid AuthKey for the user, as a sign-in would issue. */
	public String authKey(int userId) {
		return store.newAuthKey(userId);
	}

	/** Args: [port (default 8700)]. Runs until killed. */
	public static void main(String[] args) throws Exception {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8700);
		System.out.println("Stand-in server at " + s.url());
		Thread.currentThread().join();
	}

	// ---- HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if (path.endsWith(".asmx") && method.equals("POST")) {
				byte[] body = ex.getRequestBody().readAllBytes();
				String service = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
				try {
					send(ex, 200, "text/xml; charset=utf-8", soap.handle(service, body));
				} catch (Soap.Fault f) {
					send(ex, 500, "text/xml; charset=utf-8", Soap.fault(f));
				} catch (RuntimeException e) {
					send(ex, 500, "text/xml; charset=utf-8", Soap.fault(new Soap.Fault("Server", e.toString())));
				}
			} else if (path.matches("/img/\\d+\\.jpg")) {
				byte[] img = store.image(Integer.parseInt(path.substring(5, path.length() - 4)));
				send(ex, img == null ? 404 : 200, "image/jpeg", img == null ? new byte[0] : img);
			} else if (path.startsWith("/Contents/")) {
				send(ex, 200, "image/jpeg", store.image(0));
			} else if (path.startsWith("/notice/")) {
				send(ex, 200, "text/html; charset=utf-8", "<html><head><title>Notice</title></head><body><h1>Notice " + Soap.esc(path.substring(8))
						+ "</h1><p>" + Soap.esc(store.noticeText) + "</p></body></html>");
			} else if (path.startsWith("/oauth/")) {
				oauth(ex, path.substring(7), q);
			} else if (path.startsWith("/facebook/")) {
				facebook(ex, path.substring(10), q);
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "Not found: " + path);
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=utf-8", e.toString());
		} finally {
			ex.close();
		}
	}

	/** Twitter OAuth 1.0a; signatures are not checked. */
	private void oauth(HttpExchange ex, String step, Map<String, String> q) throws IOException {
		Map<String, String> p = new HashMap<>(q);
		p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String header = ex.getRequestHeaders().getFirst("Authorization");
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header == null ? "" : header);
		while (m.find()) {
			p.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
		String text = "text/plain; charset=utf-8";
		synchronized (store) {
			Store.TwRequest t = store.twRequests.get(p.getOrDefault("oauth_token", ""));
			if (step.equals("request_token")) {
				t = new Store.TwRequest();
				t.token = "rq" + random();
				t.secret = random();
				// A missing oauth_callback is taken as empty here, while OAuth 1.0a requires the
				// parameter; with an empty callback the authorize step redirects to a bare
				// "?oauth_token=…" query.
				t.callback = p.getOrDefault("oauth_callback", "");
				store.twRequests.put(t.token, t);
				send(ex, 200, text, "oauth_token=" + t.token + "&oauth_token_secret=" + t.secret + "&oauth_callback_confirmed=true");
			} else if (t == null) {
				send(ex, 401, text, "Invalid or expired token");
			} else if (step.equals("authorize") && p.getOrDefault("screen_name", "").trim().isEmpty()) {
				// The form asks only for a screen name and no password, and any non-empty screen
				// name is then authorized, unlike Twitter's real sign-in.
				send(ex, 200, "text/html; charset=utf-8", "<html><head><title>Authorize</title></head><body><h1>Sign in to Twitter</h1>"
						+ "<form method=\"get\" action=\"/oauth/authorize\"><input type=\"hidden\" name=\"oauth_token\" value=\"" + t.token + "\"/>"
						+ "<p>Screen name: <input type=\"text\" name=\"screen_name\" id=\"screen_name\"/></p><input type=\"submit\" id=\"allow\" value=\"Authorize app\"/>"
						+ "</form></body></html>");
			} else if (step.equals("authorize")) {
				t.screenName = p.get("screen_name").trim();
				t.verifier = random().substring(0, 10);
				ex.getResponseHeaders().set("Location", t.callback + (t.callback.contains("?") ? "&" : "?") + "oauth_token=" + t.token + "&oauth_verifier=" + t.verifier);
				send(ex, 302, text, "");
			} else if (step.equals("access_token") && t.verifier != null && t.verifier.equals(p.getOrDefault("oauth_verifier", t.verifier))) {
				store.twRequests.remove(t.token);
				// The user_id comes from a hash of the lower-cased screen name, so the same name
				// always gets the same id in the range 100000000 to 999999999; Twitter assigns ids
				// itself.
				long id = 100_000_000L + Math.floorMod(t.screenName.toLowerCase().hashCode(), 900_000_000);
				send(ex, 200, text, "oauth_token=" + id + "-" + random() + "&oauth_token_secret=" + random() + "&user_id=" + id + "&screen_name="
						+ URLEncoder.encode(t.screenName, StandardCharsets.UTF_8));
			} else {
				send(ex, 401, text, "Not authorized");
			}
		}
	}

	private void facebook(HttpExchange ex, String step, Map<String, String> q) throws IOException {
		String json = "application/json; charset=utf-8";
		synchronized (store) {
			if (step.equals("login")) {
				String email = q.getOrDefault("email", "").trim();
				if (email.isEmpty()) {
					send(ex, 200, json, error("An e-mail is required"));
					return;
				}
				Store.FbAccount a = store.fbAccounts.get(email.toLowerCase());
				if (a == null) {
					a = new Store.FbAccount();
					a.id = 100_000_000_000_000L + Math.floorMod(email.toLowerCase().hashCode(), 1_000_000_000);
					a.email = email;
					a.name = q.getOrDefault("name", "").trim().isEmpty() ? email.substring(0, Math.max(0, email.indexOf('@'))) : q.get("name").trim();
					store.fbAccounts.put(email.toLowerCase(), a);
				}
				String token = "fb" + random();
				store.fbTokens.put(token, a);
				send(ex, 200, json, "{\"access_token\":\"" + token + "\",\"expires_in\":0}");
			} else if (step.equals("me")) {
				Store.FbAccount a = store.fbTokens.get(q.getOrDefault("access_token", ""));
				// An unknown token still gets status 200, with the error in the JSON body, whereas
				// the Graph API answers an invalid access token with an HTTP error status.
				send(ex, 200, json, a == null ? error("Invalid OAuth access token.")
						: "{\"id\":\"" + a.id + "\",\"name\":\"" + js(a.name) + "\",\"email\":\"" + js(a.email) + "\"}");
			} else {
				send(ex, 404, json, error("Unknown path " + step));
			}
		}
	}

	private static String error(String message) {
		return "{\"error\":{\"message\":\"" + js(message) + "\",\"type\":\"OAuthException\"}}";
	}

	private static String js(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static String random() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (!kv.isEmpty()) {
					m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
