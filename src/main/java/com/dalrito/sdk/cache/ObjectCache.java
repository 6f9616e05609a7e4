/*
 * Holds one object-detection model per key; the key is the detection type, such as "face". Each
 * DetectorEntry keeps the model path and loads its native ObjectDetector on first use. onActivated
 * releases those detectors but keeps the entries, so the models load again on demand. detect runs
 * one type and detectAll runs every type, each writing the detections and the time spent under the
 * entry's key.version name.
 */
package com.dalrito.sdk.cache;

import android.content.Context;
import android.os.SystemClock;

import com.dalrito.oca.Detection;
import com.dalrito.oca.Frame;
import com.dalrito.sdk.FaceCallback;
import com.dalrito.sdk.JniException;
import com.dalrito.sdk.ObjectDetector;
import com.dalrito.sdk.SdkException;
import com.dalrito.sdk.connectivity.PendingReceiver;
import com.dalrito.sdk.ErrorLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectCache extends ResourceCache {
    private Map<String, DetectorEntry> detectors = new HashMap<String, DetectorEntry>();

    /**
     * name is key.version and is the property name in the result and profiling objects; detector
     * stays null until getDetector is first called.
     */
    static class DetectorEntry {
        private ObjectDetector detector;
        private String name;
        private String path;

        public DetectorEntry(String name, File file) {
            this.name = name;
            this.path = file.getAbsolutePath();
            this.detector = null;
        }

        public ObjectDetector getDetector() {
            if (this.detector == null) {
                this.detector = new ObjectDetector(this.path);
            }
            return this.detector;
        }

        public String getName() {
            return this.name;
        }

        public void release() {
            if (this.detector != null) {
                this.detector.release();
                this.detector = null;
            }
        }
    }

    public ObjectCache(Context ctx, File baseDir, CacheRegistry registry) {
        super(ctx, baseDir, registry);
    }

    /**
     * An unknown type does nothing and leaves result untouched; the null callback is safe because
     * fireCallback is false.
     */
    public void detect(Frame frame, String type, JSONObject result, JSONObject profiling) {
        DetectorEntry entry = this.detectors.get(type);
        if (entry != null) {
            runDetector(type, entry, null, false, frame, result, profiling);
        }
    }

    /**
     * After each model runs, if abortable is set and the receiver is no longer pending,
     * SdkException is thrown and the partial report is lost; at least one model runs first.
     * pendingReceiver is read only when abortable is true.
     */
    public JSONObject detectAll(FaceCallback callback, boolean fireCallback, Frame frame, boolean abortable, PendingReceiver pendingReceiver, JSONObject profilingInfo) throws SdkException {
        JSONObject report = new JSONObject();
        if (this.detectors.size() != 0) {
            for (Map.Entry<String, DetectorEntry> item : this.detectors.entrySet()) {
                runDetector(item.getKey(), item.getValue(), callback, fireCallback, frame, report, profilingInfo);
                if (abortable && !pendingReceiver.isPending()) {
                    throw new SdkException();
                }
            }
        }
        return report;
    }

    public boolean hasEntries() {
        return !this.detectors.isEmpty();
    }

    /**
     * Entries stay registered; only their native detectors are freed.
     */
    public void onActivated() {
        for (DetectorEntry entry : this.detectors.values()) {
            entry.release();
        }
    }

    public String getCacheName() {
        return "obj";
    }

    // Loads the model once to check that it is usable, then frees it again.
    protected Object loadFile(File file, boolean report) {
        ObjectDetector detector = null;
        try {
            detector = new ObjectDetector(file.getAbsolutePath());
            if (report) {
                ErrorLogger.log(12, 263, file.getName());
            }
            // Boolean.TRUE is only a non-null success marker; null tells ResourceCache to delete
            // the file, and the finally block frees the test detector either way.
            return Boolean.TRUE;
        } catch (Exception e) {
            ErrorLogger.log(12, e, 264, file.getName());
            return null;
        } finally {
            if (detector != null) {
                detector.release();
            }
        }
    }

    protected void removeEntry(String name) {
        // A replaced or stale entry's native detector is released with it.
        DetectorEntry removed = this.detectors.remove(name);
        if (removed != null) {
            removed.release();
        }
    }

    /**
     * activate calls removeEntry first, which releases any detector already held under this key.
     */
    protected void addEntry(Entry entry, Object data, boolean commit) {
        this.detectors.put(entry.getKey(), new DetectorEntry(entry.getFileName(), entry.getFile()));
    }

    /**
     * A JniException from the model is logged and returns without writing to result or profiling.
     * Only the detect call is timed. The callback fires only for type "face" with fireCallback
     * set.
     */
    private void runDetector(String type, DetectorEntry entry, FaceCallback callback, boolean fireCallback, Frame frame, JSONObject result, JSONObject profilingInfo) {
        long start = SystemClock.elapsedRealtime();
        Detection[] detections;
        try {
            detections = entry.getDetector().detect(frame);
        } catch (JniException e) {
            ErrorLogger.log(12, e, 262, type);
            return;
        }
        long spent = SystemClock.elapsedRealtime() - start;
        try {
            profilingInfo.put(entry.getName(), spent);
        } catch (JSONException e) {
            ErrorLogger.log(12, e, 246, type);
        }
        if (fireCallback && type.equals("face")) {
            callback.onFacesDetected(detections);
        }
        JSONArray detectionList = new JSONArray();
        // Each detection is stored as its toString() text.
        for (Detection detection : detections) {
            detectionList.put(detection.toString());
        }
        try {
            result.put(entry.getName(), detectionList);
        } catch (JSONException e) {
            ErrorLogger.log(12, e, 68, type);
        }
    }
}
