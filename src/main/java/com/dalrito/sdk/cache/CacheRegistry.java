/*
 * Holds the object, fid and dpm caches under their cache names and passes each lifecycle step to
 * all of them. loadFromDisk registers files already installed, runAll hands each cache its slice
 * of a server manifest so it can download newer files and queue retired ones, and activate
 * installs those changes. Each cache gets this registry back as a reference. Caches are visited in
 * HashMap order, which is not fixed.
 */
package com.dalrito.sdk.cache;

import android.content.Context;

import com.dalrito.sdk.CacheListener;
import com.dalrito.sdk.SdkState;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CacheRegistry {
    private final Map<String, ResourceCache> caches;
    private final DpmCache dpmCache;
    private final FidCache fidCache;
    private final ObjectCache objectCache;

    public CacheRegistry(Context context, File baseDir) {
        this.objectCache = new ObjectCache(context, baseDir, this);
        this.fidCache = new FidCache(context, baseDir, this);
        this.dpmCache = new DpmCache(context, baseDir, this);
        this.caches = new HashMap<String, ResourceCache>();
        this.caches.put("obj", this.objectCache);
        this.caches.put("fid", this.fidCache);
        this.caches.put("dpm", this.dpmCache);
    }

    public void activate(CacheListener listener) {
        for (ResourceCache cache : this.caches.values()) {
            cache.activate(listener);
        }
    }

    public void loadFromDisk() {
        for (ResourceCache cache : this.caches.values()) {
            cache.loadFromDisk();
        }
    }

    public void runAll(SdkState state, String join, JSONObject manifest, JSONObject outOfUse) {
        for (ResourceCache cache : this.caches.values()) {
            runOne(state, join, manifest, outOfUse, cache);
        }
    }

    /**
     * Calls onActivated, which in each cache frees its native models; they are built again on
     * their next use.
     */
    public void releaseAll() {
        for (ResourceCache cache : this.caches.values()) {
            cache.onActivated();
        }
    }

    /**
     * Ready needs at least one object model and one fid file; dpm models are not required.
     */
    public boolean isReady() {
        return this.objectCache.hasEntries() && this.fidCache.hasEntries();
    }

    public ObjectCache getObjectCache() {
        return this.objectCache;
    }

    public FidCache getFidCache() {
        return this.fidCache;
    }

    public DpmCache getDpmCache() {
        return this.dpmCache;
    }

    /**
     * Both JSON objects are keyed by cache name. A missing key or a value of the wrong type leaves
     * null, which applyManifest treats as nothing to download or retire. For example, with
     * manifest {"fid": {...}} only the fid cache gets file data.
     */
    private void runOne(SdkState state, String join, JSONObject manifest, JSONObject outOfUse, ResourceCache cache) {
        JSONObject fileData = null;
        if (manifest != null) {
            try {
                fileData = manifest.getJSONObject(cache.getCacheName());
            } catch (JSONException e) {
            }
        }
        JSONArray unusedEntries = null;
        if (outOfUse != null) {
            try {
                unusedEntries = outOfUse.getJSONArray(cache.getCacheName());
            } catch (JSONException e) {
            }
        }
        cache.applyManifest(fileData, unusedEntries, state.getClient(), join);
    }
}
