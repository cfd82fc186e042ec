// Stand-in for the gift-code server that GiftCodeActivity posts to (http://giftcode.example/GiftCode/checkGiftCode):
// a small HTTP server that refuses every code. A code unlocks paid items, so none is ever accepted here; each
// request is answered "0", which GiftCodeActivity reads as a refusal. Point giftcode.example at this machine
// (-Djdk.net.hosts.file, see pom.xml) and run it: java -cp target/classes giftcode.GiftCodeServer [port, default 80]
package giftcode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class GiftCodeServer {
	private final HttpServer server;
	private final AtomicInteger asked = new AtomicInteger();

	/** Starts answering on port (all local addresses). */
	public GiftCodeServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/GiftCode/checkGiftCode", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				asked.incrementAndGet();
				byte[] refused = "0".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, refused.length);
				OutputStream out = exchange.getResponseBody();
				out.write(refused);
				out.close();
			}
		});
		server.start();
	}

	/** Number of codes asked so far. */
	public int asked() {
		return asked.get();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new GiftCodeServer(args.length > 0 ? Integer.parseInt(args[0]) : 80);
	}
}
