/*
 * Stand-in for the helper SDK's own server: /sdk/sync keeps each body posted to it (in posted, as
 * text, gzip bodies decoded) and answers with the targeting config in sdk_config.json of the data
 * folder, the JSON that ConfigDatabase.saveConfig reads; 404 when the file is missing.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class SdkSyncHandler implements HttpHandler {
	/** The bodies posted so far, oldest first. */
	public static final List<String> posted = Collections.synchronizedList(new ArrayList<String>());

	private final File config;

	public SdkSyncHandler(File dataDir) {
		this.config = new File(dataDir, "sdk_config.json");
	}

	public void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")))
			in = new GZIPInputStream(in);
		posted.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		LocalServer.answerWithJson(exchange, config);
	}
}
