/*
 * Serves files from a local folder over HTTP on the loopback interface, choosing the subfolder by
 * the request's host. A path outside that folder, or a missing file, gets an empty 404.
 */
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * Stand-in for the servers that can't be had here: the tips host (www.batterytips.example) and
 * the widget catalog and image host (www.widgets.example). It serves the files under stubs/, at
 * stubs/HOST/PATH, to clients whose http.proxyHost and http.proxyPort point at it, so the app's
 * URLs stay as they are.
 *
 * Standalone: java stubs/hosts/StubHosts.java [port] (from the project's root).
 */
public class StubHosts implements HttpHandler {

	private final File root;
	private final HttpServer server;

	public StubHosts(File root, int port) throws IOException {
		this.root = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		File file = new File(new File(root, String.valueOf(host)), uri.getPath()).getCanonicalFile();
		boolean found = file.getPath().startsWith(root.getPath() + File.separator) && file.isFile();
		byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
		exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubHosts stub = new StubHosts(new File("stubs"), port);
		System.out.println("Serving stubs/ on 127.0.0.1:" + stub.getPort()
				+ "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + stub.getPort());
	}
}
