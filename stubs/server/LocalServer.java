/*
 * Stand-in for the servers the ad SDK and the helper SDK talk to (the mediation config server and
 * the SDK's own server), which can't be had here. A JDK HttpServer on 127.0.0.1 that answers from
 * the data files in the folder it is given.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class LocalServer {

	/** Starts the server on 127.0.0.1 (port 0 picks a free one) over the files in dataDir. */
	public static HttpServer start(int port, File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// endpoints
		server.createContext("/app_conf/", new MediationConfigHandler(dataDir));
		server.createContext("/sdk/sync", new SdkSyncHandler(dataDir));
		server.createContext("/dyn/", new ModelFileHandler(dataDir));
		server.start();
		return server;
	}

	/** Answers with the JSON file, or 404 when it is missing or empty. */
	static void answerWithJson(HttpExchange exchange, File json) throws IOException {
		byte[] body = json.isFile() ? Files.readAllBytes(json.toPath()) : new byte[0];
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** java server.LocalServer PORT DATA_DIR */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort());
	}
}
