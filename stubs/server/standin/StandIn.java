// Stands in for the outside servers the app talks to over HTTP: the city bus service
// (BusService/...), the transit planning server (bus/getBusBigCity.jsp) and the taxi server's
// agreement page, all on one HTTP server on 127.0.0.1. start() points LocalUrl's three hosts and
// AgreementActivity's at it through system properties.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class StandIn {

	private static final String SERVICE = "/BusService/";
	private static final String PLANNER = "/bus/getBusBigCity.jsp";
	private static final String AGREEMENT = "/TaxiService/User_RegistrationAgreement";

	private static HttpServer server;
	/** 0 until the first start; later starts bind the same port again */
	private static int port;
	private static volatile BusReplies replies;

	private StandIn() {
	}

	/** starts the server (once), sets localurl.baseUrl, mapServerUrl, routeServerUrl and callcar.taxiServerUrl; returns the port */
	public static synchronized int start() {
		if (server != null) return port;
		if (replies == null) replies = new BusReplies(BusData.load());
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new RuntimeException("stand-in cannot listen on 127.0.0.1:" + port, e);
		}
		port = server.getAddress().getPort();
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				answer(ex);
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + port + "/";
		System.setProperty("localurl.baseUrl", url);
		System.setProperty("localurl.mapServerUrl", url);
		System.setProperty("localurl.routeServerUrl", url);
		System.setProperty("callcar.taxiServerUrl", url);
		return port;
	}

	/** stops the server: the app then gets connection errors */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** reads the data file again and forgets the feedback sent so far */
	public static synchronized void reset() {
		replies = new BusReplies(BusData.load());
	}

	private static void answer(HttpExchange ex) throws IOException {
		BusReplies r = replies;
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String body = null;
		String type = "application/json; charset=UTF-8";
		try {
			if (path.equals(PLANNER)) {
				body = RoutePlanner.plan(r.d, q);
				type = "text/xml; charset=UTF-8";
			} else if (path.equals(AGREEMENT)) {
				body = r.d.agreement;
				type = "text/html; charset=UTF-8";
			} else if (path.startsWith(SERVICE)) {
				String name = path.substring(SERVICE.length());
				if (name.endsWith("/")) name = name.substring(0, name.length() - 1);
				body = r.reply(name, q);
				if (name.equals("user_legalnotices")) type = "text/plain; charset=UTF-8";
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
			return;
		}
		if (body == null) {
			send(ex, 404, "text/plain; charset=UTF-8", "no such path: " + path);
		} else {
			send(ex, 200, type, body);
		}
	}

	static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** name=value pairs of a raw query, values decoded as UTF-8 */
	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			if (pair.equals("")) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(decode(k), decode(v));
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
