/*
 * Stand-in for the helper SDK server's file downloads (the model manifest and the model files the
 * caches fetch under /dyn/): answers GET /dyn/<path> with the file dyn/<path> of the data folder,
 * gzipped when the request accepts gzip, and 404 when there is none. Like a web server's redirect
 * rules, each line "<path> <location>" of dyn_redirects.txt in the data folder answers that path
 * with a 302 to the location.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

public class ModelFileHandler implements HttpHandler {
	private final File dataDir;

	public ModelFileHandler(File dataDir) {
		this.dataDir = dataDir;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String location = redirectOf(path);
		File file = new File(dataDir, path.substring(1));
		boolean found = file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator);
		byte[] body;
		if (location != null) {
			exchange.getResponseHeaders().set("Location", location);
			body = ("Found: " + location).getBytes(StandardCharsets.UTF_8);
		}
		else {
			body = found ? Files.readAllBytes(file.toPath()) : "Not found".getBytes(StandardCharsets.UTF_8);
			String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
			if (found && accept != null && accept.contains("gzip")) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				GZIPOutputStream zip = new GZIPOutputStream(bytes);
				zip.write(body);
				zip.close();
				body = bytes.toByteArray();
				exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			}
		}
		exchange.sendResponseHeaders(location != null ? 302 : found ? 200 : 404, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String redirectOf(String path) throws IOException {
		File rules = new File(dataDir, "dyn_redirects.txt");
		if (rules.isFile()) {
			for (String line : Files.readAllLines(rules.toPath(), StandardCharsets.UTF_8)) {
				String[] rule = line.trim().split("\\s+");
				if (rule.length == 2 && rule[0].equals(path)) {
					return rule[1];
				}
			}
		}
		return null;
	}
}
