/*
 * Stand-in for the project's ad server (http://adserver.example) and the ad trackers
 * (http://tracker.example): a small HTTP server on 127.0.0.1 serving the data folder
 * stubs/adserver/data. start() makes the JVM reach both hosts through it as an HTTP proxy
 * (http.proxyHost / http.proxyPort).
 *
 * adserver.example:
 *   /AdsApiServer/apiconfig.do?pkg=P        ad config: data/config/P.json (404 when none)
 *   /AdsApiServer/api.do?pos=T&adsid=A...   one ad: {"result":"success","ad":data/ads/T/A.json}
 *                                           or {"result":"failure","msg":..} when there is none
 *   /AdsApiServer/appupdate.do?pkg=P        update info: data/update/P.json (404 when none)
 *   /AdsApiServer/gdtclick.do?apk=F         GDT click answer for data/apk/F, with a fresh clickid:
 *                                           {"ret":0,"data":{"dstlink":..,"clickid":..}}
 *   /AdsApiServer/track.do?...              tracking: 200
 *   /img/F, /apk/F, /land/F                 files of data/img, data/apk, data/land
 * tracker.example: any path is tracking: 200.
 * Every URL asked for is kept, in order: requests().
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AdServer {
	private static final String ADSERVER = "http://adserver.example";

	private final HttpServer server;
	private final ExecutorService executor;
	private final File dataDir;
	private final List<String> requests = new ArrayList<String>();

	private AdServer(File dataDir) throws IOException {
		this.dataDir = dataDir.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "adserver");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
	}

	/** Starts on a free port of 127.0.0.1 and sends the JVM's http traffic through it. */
	public static AdServer start() {
		try {
			AdServer adServer = new AdServer(new File("stubs/adserver/data"));
			adServer.server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(adServer.port()));
			return adServer;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		if (Integer.toString(port()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** Every URL asked for, in order, absolute (e.g. "http://tracker.example/show?x=1"). */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		// Through a proxy the request line holds the absolute URL; asked directly, the Host header names the host.
		URI uri = exchange.getRequestURI();
		String authority = uri.getRawAuthority();
		if (authority == null) authority = exchange.getRequestHeaders().getFirst("Host");
		String host = authority == null ? "" : authority.replaceFirst(":\\d+$", "");
		String path = uri.getRawPath();
		String query = uri.getRawQuery();
		synchronized (requests) {
			requests.add("http://" + authority + path + (query == null ? "" : "?" + query));
		}
		Map<String, String> params = params(query);

		if ("tracker.example".equals(host) || "/AdsApiServer/track.do".equals(path)) {
			send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
		} else if ("/AdsApiServer/apiconfig.do".equals(path)) {
			sendFile(exchange, file("config", params.get("pkg") + ".json"));
		} else if ("/AdsApiServer/api.do".equals(path)) {
			File ad = file("ads", params.get("pos"), params.get("adsid") + ".json");
			String json;
			if (ad == null) {
				json = "{\"result\":\"failure\",\"msg\":\"no ad for " + params.get("pos") + "/" + params.get("adsid") + "\"}";
			} else {
				json = "{\"result\":\"success\",\"ad\":" + new String(Files.readAllBytes(ad.toPath()), StandardCharsets.UTF_8) + "}";
			}
			sendJson(exchange, json);
		} else if ("/AdsApiServer/appupdate.do".equals(path)) {
			sendFile(exchange, file("update", params.get("pkg") + ".json"));
		} else if ("/AdsApiServer/gdtclick.do".equals(path)) {
			String apk = params.get("apk");
			if (file("apk", apk) == null) {
				sendJson(exchange, "{\"ret\":1,\"msg\":\"no apk " + apk + "\"}");
			} else {
				String clickid = UUID.randomUUID().toString().replace("-", "");
				sendJson(exchange, "{\"ret\":0,\"data\":{\"dstlink\":\"" + ADSERVER + "/apk/" + apk
						+ "\",\"clickid\":\"" + clickid + "\"}}");
			}
		} else if (path.startsWith("/img/") || path.startsWith("/apk/") || path.startsWith("/land/")) {
			int slash = path.indexOf('/', 1);
			sendFile(exchange, file(path.substring(1, slash), URLDecoder.decode(path.substring(slash + 1), StandardCharsets.UTF_8)));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The file dir/parts.. of the data folder, or null when there is none (or the path leaves dir). */
	private File file(String dir, String... parts) throws IOException {
		File base = new File(dataDir, dir);
		File f = base;
		for (String part : parts) {
			if (part == null) return null;
			f = new File(f, part);
		}
		f = f.getCanonicalFile();
		if (!f.getPath().startsWith(base.getPath() + File.separator) || !f.isFile()) return null;
		return f;
	}

	private void sendFile(HttpExchange exchange, File f) throws IOException {
		if (f == null) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = f.getName();
		String type = name.endsWith(".json") ? "application/json; charset=utf-8"
				: name.endsWith(".png") ? "image/png"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive"
				: name.endsWith(".html") ? "text/html; charset=utf-8"
				: "application/octet-stream";
		send(exchange, 200, type, Files.readAllBytes(f.toPath()));
	}

	private void sendJson(HttpExchange exchange, String json) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> params(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null) return params;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}
}
