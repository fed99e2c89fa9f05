// Stands in for the map engine's licence server (ConfigNavi url, POST /auth on 127.0.0.1:18089):
// it answers every activation ("activatKey") and check ("isReNew") with a refusal in the fields
// Navi.onResponse reads. It never grants a key.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LicenceStandIn {

	public static final int PORT = 18089;

	private static HttpServer server;

	private LicenceStandIn() {
	}

	public static synchronized void start() {
		if (server != null) return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (IOException e) {
			throw new RuntimeException("licence stand-in cannot listen on 127.0.0.1:" + PORT, e);
		}
		server.createContext("/auth", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				InputStream in = ex.getRequestBody();
				while (in.read() != -1) {
					// the body ({method, key, imei}) changes nothing: every key is refused
				}
				in.close();
				long now = System.currentTimeMillis();
				String expired = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - 24L * 3600 * 1000));
				String body = new Gson().toJson(
						BusReplies.m("flag", false, "status", "notexsit", "date", expired, "nowDate", now));
				StandIn.send(ex, 200, "application/json; charset=UTF-8", body);
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}
}
