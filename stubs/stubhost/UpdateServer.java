// Stand-in for the update server that utils/AutoUpdate asks (www.update-server.example), reached through the JVM's HTTP proxy settings.
package stubhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/** Serves a folder over HTTP on 127.0.0.1: the request path (absolute URL or not) names a file under it; GET and POST alike, 404 when missing. */
public class UpdateServer {
	private final HttpServer server;
	private final Path root;

	public UpdateServer(File folder, int port) throws IOException {
		root = folder.toPath().toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			try (InputStream in = ex.getRequestBody()) { in.readAllBytes(); } // a POST body (AutoUpdate writes "?check") is read and ignored
			String path = ex.getRequestURI().getPath(); // a proxied request carries the absolute URL; only its path counts
			Path file = root.resolve(path == null ? "" : path.replaceFirst("^/+", "")).normalize();
			if (!file.startsWith(root) || !Files.isRegularFile(file)) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = Files.readAllBytes(file);
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) { out.write(body); }
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Usage: java stubhost.UpdateServer <folder> [port]; then run with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>. */
	public static void main(String[] args) throws IOException {
		UpdateServer s = new UpdateServer(new File(args.length > 0 ? args[0] : "."), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Update server serving " + s.root + " on 127.0.0.1:" + s.port());
	}
}
