/*
 * Stand-in for the update server www.institut.example, which cannot be reached here.
 * A small HTTP server that answers every request with the file of the same name from a folder,
 * so that the program's update check (UpdateManager) can be pointed at it through Java's proxy
 * settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 *
 * Start: java stubs/UpdateServer.java stubs/update/newer 8089   (or stubs/update/current)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class UpdateServer {

	public static void main(String[] args) throws Exception {
		final Path folder = Paths.get(args[0]);
		int port = Integer.parseInt(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Path file = folder.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
				byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
				exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
				OutputStream out = exchange.getResponseBody();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
		});
		server.start();
		System.out.println("UpdateServer: " + folder + " on 127.0.0.1:" + port);
	}
}
