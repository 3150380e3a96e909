/*
 * Serves a fixed body from a local HttpServer on a port the system picks, then builds a
 * DownloadManager with that URL, a temporary folder and a callback that puts the saved path into a
 * queue. The test waits up to 20 seconds for the path, then checks the file's location and its
 * bytes.
 */
package de.valmevel.tools.downloadmanager;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class DownloadManagerTest {

	@Test
	public void downloadsTheFileAndHandsItOn() throws Exception {
		final byte[] body = "setup data".getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system choose a free port, which is read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/setup.exe", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String dir = Files.createTempDirectory("download").toString();
			BlockingQueue<String> received = new ArrayBlockingQueue<String>(1);
			new DownloadManager("http://127.0.0.1:" + server.getAddress().getPort() + "/setup.exe", received::add, dir);
			// poll returns null after 20 seconds without a callback, which makes the next
			// assertion fail.
			String path = received.poll(20, TimeUnit.SECONDS);
			assertEquals(Paths.get(dir, "setup.exe").toString(), path);
			assertEquals("setup data", new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		} finally {
			// Stops the server whether or not the assertions pass.
			server.stop(0);
		}
	}
}
