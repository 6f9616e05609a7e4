/*
 * Exercises HttpLoader against an HttpServer that LocalServer starts on a free port, serving the
 * files written into a temporary folder. Every test builds its loader through loader(), which
 * passes an MD5 digest, a callback that records into retries, a supplier for the retry limit and a
 * supplier of 100L, then calls initClient before use and close afterwards. The tests cover posting
 * and reading JSON, downloads through redirects with digest checks, status errors that must not be
 * retried, and connection failures that are retried until a server comes up late.
 */
package com.dalrito.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;
import server.SdkSyncHandler;

/** HttpLoader against the local server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpLoaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private String base;
	/**
	 * Receives every value the loader hands to its callback, so the tests can see whether and how
	 * often it was called.
	 */
	private final List<Integer> retries = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		// The path under the folder is the path in the URL; the manifest's obj entry is what the
		// tests read back.
		write("dyn/manifest.json", "{\"obj\": {\"face.2.xml\": \"x\"}}");
		write("dyn/obj/face.2.xml", "<model>face</model>");
		write("sdk_config.json", "{\"g_a\": 1}");
		// Port 0 lets the system pick a free port, and base is built from the port that was
		// actually bound.
		server = LocalServer.start(0, folder.getRoot());
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		// mkdirs creates nested directories such as dyn/obj first; writeString encodes as UTF-8,
		// which the two-byte character check relies on.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	private HttpLoader loader(String url, int retryCount) throws Exception {
		// retryCount is captured in the lambda, so each loader keeps the limit it was built with.
		HttpLoader loader = new HttpLoader(url, MessageDigest.getInstance("MD5"), retries::add, () -> retryCount, () -> 100L);
		loader.initClient();
		return loader;
	}

	@Test
	public void postsGzippedJsonAndReadsGzippedJson() throws Exception {
		HttpLoader loader = loader(base, 0);
		JSONObject post = new JSONObject().put("r", "x".repeat(300));
		// The reply is the text of sdk_config.json from setUp, and since posted bodies are kept in
		// order, the last entry is this post.
		assertEquals("{\"g_a\": 1}", loader.postJson("/sdk/sync", null, post));
		assertEquals(post.toString(), SdkSyncHandler.posted.get(SdkSyncHandler.posted.size() - 1));
		assertEquals("x", loader.getJson("dyn/manifest.json").getJSONObject("obj").getString("face.2.xml"));
		// A reply longer than one read, with two-byte characters across the reads' ends.
		String text = "a" + "\u00e9".repeat(100000);
		// The value takes 200001 bytes in UTF-8 because each é is two bytes, and the leading a
		// puts every é on an odd offset, so a read that ends on an even byte count splits a
		// character.
		write("dyn/text.json", new JSONObject().put("t", text).toString());
		assertEquals(text, loader.getJson("dyn/text.json").getString("t"));
		loader.close();
	}

	@Test
	public void downloadFollowsRedirectsAndDigestsTheFile() throws Exception {
		// Keeps the colon, as in ":41234", so it can be appended directly to a host name.
		String port = base.substring(base.lastIndexOf(':'));
		write("dyn_redirects.txt", "/dyn/old/face.2.xml /dyn/obj/face.2.xml\n/dyn/cdn/face.2.xml http://localhost" + port + "/dyn/obj/face.2.xml\n");
		HttpLoader loader = loader(base, 0);
		String md5 = HexEncoder.toHex(MessageDigest.getInstance("MD5").digest("<model>face</model>".getBytes()));
		// A direct file, a redirected path carrying a query string, and a path with a leading
		// slash that redirects to an absolute URL must all give the same digest and content.
		for (String path : new String[] {"dyn/obj/face.2.xml", "dyn/old/face.2.xml?k=1", "/dyn/cdn/face.2.xml"}) {
			File out = folder.newFile();
			assertEquals(path, md5, loader.download(path, out));
			assertEquals("<model>face</model>", Files.readString(out.toPath()));
		}
		loader.close();
	}

	@Test
	public void otherStatusesThrow() throws Exception {
		// A limit of 2 would allow retries, so the empty retries list at the end shows that status
		// errors are not retried.
		HttpLoader loader = loader(base, 2);
		try {
			loader.getJson("dyn/missing.json");
			fail();
		} catch (Exception e) {
			// The message has to start with the status code, as in "404 ...".
			assertTrue(e.getMessage(), e instanceof HttpStatusException && e.getMessage().startsWith("404"));
		}
		try {
			loader.download("dyn/missing.xml", folder.newFile());
			fail();
		} catch (Exception e) {
			assertTrue(e instanceof HttpStatusException);
		}
		assertTrue(retries.isEmpty());
		loader.close();
	}

	@Test
	public void retriesTransportFailures() throws Exception {
		// Binding port 0 and closing at once yields a port that is most likely free, so
		// connections to it are refused.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		// With a limit of 1, the refusal reaches the caller as a plain ConnectException and the
		// callback is not called.
		HttpLoader loader = loader("http://127.0.0.1:" + port, 1);
		try {
			loader.getJson("dyn/manifest.json");
			fail();
		} catch (Exception e) {
			assertTrue(e.toString(), e instanceof ConnectException);
		}
		assertTrue(retries.isEmpty());
		// The server comes up while the loader is retrying.
		Thread late = new Thread(() -> {
			try {
				Thread.sleep(300);
				server.stop(0);
				// The first server is stopped before the new one binds the refused port, about 300
				// ms after the thread starts.
				server = LocalServer.start(port, folder.getRoot());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		late.start();
		loader.close();
		// This loader allows 6 attempts and has to keep trying until the server comes up.
		loader = loader("http://127.0.0.1:" + port, 6);
		assertEquals("x", loader.getJson("dyn/manifest.json").getJSONObject("obj").getString("face.2.xml"));
		// Joining ensures server holds the new instance before tearDown stops it.
		late.join();
		// The callback is called once, with a value of at least 1, for the request that succeeded
		// after failing.
		assertEquals(1, retries.size());
		assertTrue(retries.get(0) >= 1);
		loader.close();
	}
}
