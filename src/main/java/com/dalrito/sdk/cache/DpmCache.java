/*
 * Runs all installed dpm models together through one DpmDetector. Entries are kept by key, and the
 * combined detector is built lazily on the first detect from every current entry. onActivated
 * drops that detector, so after activate changes the entries the next detect rebuilds it over the
 * new set. Each run is timed and the milliseconds are written into the caller's profiling object.
 */
package com.dalrito.sdk.cache;

import android.content.Context;
import android.os.SystemClock;

import com.dalrito.oca.Frame;
import com.dalrito.sdk.DpmDetector;
import com.dalrito.sdk.JniException;
import com.dalrito.sdk.RemoteConfig;
import com.dalrito.sdk.ErrorLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DpmCache extends ResourceCache {

    private final Map<String, Entry> entries;
    private DpmDetector detector;
    private final Map<String, DpmDetector> detectors;

    public DpmCache(Context context, File baseDir, CacheRegistry registry) {
        super(context, baseDir, registry);
        this.entries = new HashMap<String, Entry>();
        this.detector = null;
        this.detectors = new HashMap<String, DpmDetector>();
    }

    /**
     * Returns an empty object when no models are installed or when the native layer throws
     * JniException, which is logged. Paths and names are filled from one iterator in step, so
     * index i of both arrays refers to the same entry; names have the form key.version.
     */
    public JSONObject detect(Frame frame, JSONObject profiling) {
        if (this.entries.size() == 0) {
            return new JSONObject();
        } else {
            JSONObject result;
            try {
                if (this.detector == null) {
                    String[] paths = new String[this.entries.size()];
                    String[] names = new String[this.entries.size()];
                    Iterator<Entry> it = this.entries.values().iterator();
                    for (int index = 0; index < paths.length; index++) {
                        Entry entry = it.next();
                        paths[index] = entry.getFile().getAbsolutePath();
                        names[index] = entry.getFileName();
                    }
                    this.detector = new DpmDetector(paths, names);
                }
                result = new JSONObject();
                runDetector(this.detector, frame, result, profiling, "[283]");
            } catch (JniException e) {
                ErrorLogger.log(12, e, 284);
                return new JSONObject();
            }
            return result;
        }
    }

    /**
     * Also releases and clears the per-name detector map.
     */
    public void onActivated() {
        if (this.detector != null) {
            this.detector.release();
            this.detector = null;
        }
        for (DpmDetector d : this.detectors.values()) {
            d.release();
        }
        this.detectors.clear();
    }

    public String getCacheName() {
        return "dpm";
    }

    // Loads the model once to check that it is usable, then frees it again.
    protected Object loadFile(File file, boolean report) {
        DpmDetector detector = null;
        try {
            detector = new DpmDetector(new String[]{file.getAbsolutePath()}, new String[]{""});
            if (report) {
                ErrorLogger.log(12, 281, file.getName());
            }
            // No per-file data is kept, so Boolean.TRUE is only a non-null marker of success; null
            // makes ResourceCache delete the file. Any exception counts as failure, and the
            // finally block frees the test model in both cases.
            return Boolean.TRUE;
        } catch (Exception e) {
            ErrorLogger.log(12, e, 282, file.getName());
            return null;
        } finally {
            if (detector != null) {
                detector.release();
            }
        }
    }

    protected void removeEntry(String name) {
        this.entries.remove(name);
    }

    /**
     * The data and commit arguments are ignored, and a matching key replaces the old entry. The
     * combined detector is not reset here; the onActivated call that ends activate does that.
     */
    protected void addEntry(Entry entry, Object data, boolean commit) {
        this.entries.put(entry.getKey(), entry);
    }

    /**
     * Sample rate and maximum size are read from RemoteConfig on every call. Only the native
     * report call is timed, and its time is stored under the given property name; a failed put is
     * ignored.
     */
    private void runDetector(DpmDetector detector, Frame frame, JSONObject result, JSONObject profiling, String property) {
        RemoteConfig cfg = RemoteConfig.getInstance();
        float sampleRate = cfg.sampleRate.get();
        int maxImageSize = cfg.maxSettingsSize.get();
        long start = SystemClock.elapsedRealtime();
        detector.report(frame, result, sampleRate, maxImageSize);
        long spent = SystemClock.elapsedRealtime() - start;
        try {
            profiling.put(property, spent);
        } catch (JSONException e) {
        }
    }
}
