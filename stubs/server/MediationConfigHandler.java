/*
 * Stand-in for the ad SDK's mediation config server: answers /app_conf/ (whatever the query) with
 * the mediation config in app_conf.json of the data folder, the JSON that
 * MediationManager.parseConfig reads; 404 when the file is missing.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;

public class MediationConfigHandler implements HttpHandler {
	private final File config;

	public MediationConfigHandler(File dataDir) {
		this.config = new File(dataDir, "app_conf.json");
	}

	public void handle(HttpExchange exchange) throws IOException {
		LocalServer.answerWithJson(exchange, config);
	}
}
