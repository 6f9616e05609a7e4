/*
 * Tests CacheRegistry with real downloads: setUp writes model files under dyn/ in a temporary
 * folder, serves that folder with LocalServer and builds an HttpLoader with no callback or
 * suppliers. manifest() writes a manifest listing the chosen files with their MD5s and fetches it
 * back. run() creates a registry on the shared baseDir, loads what is on disk, runs every cache
 * against the manifest and activates with a listener that records each add as +cache/key and each
 * removal as -cache/key. baseDir persists across runs within a test, so later runs see what
 * earlier ones activated.
 */
package com.dalrito.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalrito.net.HexEncoder;
import com.dalrito.net.HttpLoader;
import com.dalrito.oca.Frame;
import com.dalrito.sdk.CacheListener;
import com.dalrito.sdk.RemoteConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

/** The model caches: manifest, downloads from the local server stand-in, activation, reload. */
@RunWith(RobolectricTestRunner.class)
public class CacheRegistryTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Listener events in order, e.g. +obj/face when the obj cache adds its face entry.
	 */
	private final List<String> told = new ArrayList<String>();
	private final CacheListener listener = new CacheListener() {
		public void onEntryAdded(String cache, String key) {
			told.add("+" + cache + "/" + key);
		}

		public void onEntryRemoved(String cache, String key) {
			told.add("-" + cache + "/" + key);
		}
	};
	private HttpServer server;
	private HttpLoader loader;
	private File baseDir;

	@Before
	public void setUp() throws Exception {
		RemoteConfig.initialize(context);
		serve("obj/face.2.xml", "<cascade>face</cascade>");
		serve("fid/fp.1.bin", "fingerprint");
		serve("dpm/person.1.xml", "<model><ConfExt sc=\"0.3\" si=\"2\"/></model>");
		server = LocalServer.start(0, folder.getRoot());
		loader = new HttpLoader("http://127.0.0.1:" + server.getAddress().getPort(), MessageDigest.getInstance("MD5"), null, null, null);
		loader.initClient();
		baseDir = folder.newFolder("cache");
	}

	@After
	public void tearDown() {
		loader.close();
		server.stop(0);
	}

	private String serve(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), "dyn/" + name);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		// Returns the hex MD5 of the text's bytes.
		return HexEncoder.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes()));
	}

	/** The manifest as the server lists it, with each file's MD5. */
	private JSONObject manifest(String... files) throws Exception {
		JSONObject manifest = new JSONObject();
		for (String file : files) {
			// A name like obj/face.2.xml splits into the cache obj and the key face.2.xml; only
			// the first two parts are used.
			String[] path = file.split("/");
			String md5 = HexEncoder.toHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(folder.getRoot(), "dyn/" + file).toPath())));
			if (!manifest.has(path[0])) {
				manifest.put(path[0], new JSONObject());
			}
			manifest.getJSONObject(path[0]).put(path[1], md5);
		}
		// The manifest is served as a file and read back through the loader, so it is parsed the
		// same way as a real fetch.
		serve("manifest.json", manifest.toString());
		return loader.getJson("dyn/manifest.json");
	}

	private CacheRegistry run(JSONObject manifest, JSONObject outOfUse) {
		CacheRegistry registry = new CacheRegistry(context, baseDir);
		registry.loadFromDisk();
		// The query string ?k=key is passed as it stands, and the loader is handed over through a
		// supplier.
		registry.runAll(() -> loader, "?k=key", manifest, outOfUse);
		registry.activate(listener);
		return registry;
	}

	@Test
	public void downloadsActivatesDetectsAndReloads() throws Exception {
		CacheRegistry registry = run(manifest("obj/face.2.xml", "fid/fp.1.bin", "dpm/person.1.xml"), null);
		// Keys lose their version: face.2.xml is reported as face and stored as obj/face.xml.
		assertTrue(told.containsAll(List.of("+obj/face", "+fid/fp", "+dpm/person")));
		assertTrue(registry.isReady());
		assertTrue(new File(baseDir, "obj/face.xml").isFile());
		Frame frame = new Frame();
		JSONObject profiling = new JSONObject();
		JSONObject objects = registry.getObjectCache().detectAll(null, false, frame, false, null, profiling);
		// With an empty Frame, detectAll gives each loaded model's versioned name with an empty
		// list.
		assertEquals("{\"face.2\":[]}", objects.toString());
		assertEquals("{\"person.1\":[]}", registry.getDpmCache().detect(frame, profiling).toString());
		assertTrue(profiling.has("face.2") && profiling.has("[283]"));
		registry.releaseAll();

		// After a restart the caches load what was activated, and a newer version replaces it.
		told.clear();
		// The restarted registry finds the same face version on disk, so nothing is added, and the
		// dpm model, which is absent from this manifest, still loads from disk.
		CacheRegistry restarted = run(manifest("obj/face.2.xml"), null);
		assertTrue(told.isEmpty());
		assertTrue(restarted.isReady());
		assertEquals("{\"person.1\":[]}", restarted.getDpmCache().detect(frame, profiling).toString());
		serve("obj/face.3.xml", "<cascade>face 3</cascade>");
		// Version 3 replaces version 2 under the same file name obj/face.xml and is reported as a
		// single add.
		run(manifest("obj/face.3.xml"), null);
		assertEquals(List.of("+obj/face"), told);
		assertEquals("<cascade>face 3</cascade>", Files.readString(new File(baseDir, "obj/face.xml").toPath()));
	}

	@Test
	public void refusesAFileWithAWrongDigest() throws Exception {
		JSONObject manifest = manifest("obj/face.2.xml", "fid/fp.1.bin", "dpm/person.1.xml");
		// Replaces the fp digest so that the downloaded file's MD5 can't match.
		manifest.getJSONObject("fid").put("fp.1.bin", "00112233445566778899aabbccddeeff");
		CacheRegistry registry = run(manifest, null);
		// Only the files with matching digests are added, dpm before obj; the refused fid file is
		// not kept in its directory, so the registry is not ready.
		assertEquals(List.of("+dpm/person", "+obj/face"), told);
		assertFalse(registry.isReady());
		assertEquals(0, new File(baseDir, "fid").list().length);
		// A model the native detector can't read gives no result.
		new File(baseDir, "dpm/person.xml").delete();
		assertEquals("{}", registry.getDpmCache().detect(new Frame(), new JSONObject()).toString());
	}

	@Test
	public void dropsEntriesOutOfUseOnce() throws Exception {
		run(manifest("obj/face.2.xml", "fid/fp.1.bin", "dpm/person.1.xml"), null);
		told.clear();
		// outOfUse names entries per cache by their stored, unversioned file names.
		JSONObject outOfUse = new JSONObject().put("fid", new JSONArray().put("fp.bin")).put("dpm", new JSONArray().put("person.xml"));
		CacheRegistry registry = new CacheRegistry(context, baseDir);
		registry.loadFromDisk();
		registry.runAll(() -> loader, "", manifest("obj/face.2.xml"), outOfUse);
		registry.activate(listener);
		// Both named entries are removed, fid before dpm, and the registry is no longer ready.
		assertEquals(List.of("-fid/fp", "-dpm/person"), told);
		assertFalse(registry.isReady());
		assertEquals("{}", registry.getDpmCache().detect(new Frame(), new JSONObject()).toString());

		// The same registry takes the model back later, and keeps it on the next activation.
		told.clear();
		serve("fid/fp.2.bin", "fingerprint 2");
		registry.runAll(() -> loader, "", manifest("fid/fp.2.bin"), null);
		registry.activate(listener);
		// The second activation must report nothing new, so the listener sees exactly one add.
		registry.activate(listener);
		assertEquals(List.of("+fid/fp"), told);
		assertTrue(registry.isReady());
		assertTrue(new File(baseDir, "fid/fp.bin").isFile());
	}
}
