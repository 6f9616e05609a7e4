/*
 * Keeps fid files by key and hands out one DPlugin, built lazily from one of them. onActivated
 * releases the plugin so that the next getPlugin builds it from the current files.
 */
package com.dalrito.sdk.cache;

import android.content.Context;

import com.dalrito.sdk.DPlugin;
import com.dalrito.sdk.JniException;
import com.dalrito.sdk.ErrorLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FidCache extends ResourceCache {
    private DPlugin plugin = null;
    private Map<String, File> files = new HashMap<String, File>();

    public FidCache(Context ctx, File baseDir, CacheRegistry registry) {
        super(ctx, baseDir, registry);
    }

    public boolean hasEntries() {
        return !this.files.isEmpty();
    }

    /**
     * Precondition: hasEntries() must be true, since next() on an empty map throws
     * NoSuchElementException, which is not caught. With several files, the one the iterator yields
     * first is used. A JniException leaves the plugin null, and the next call tries again.
     */
    public DPlugin getPlugin() {
        if (this.plugin == null) {
            try {
                this.plugin = new DPlugin(this.files.values().iterator().next());
            } catch (JniException e) {
            }
        }
        return this.plugin;
    }

    public String getCacheName() {
        return "fid";
    }

    public void onActivated() {
        if (this.plugin != null) {
            this.plugin.release();
            this.plugin = null;
        }
    }

    /**
     * Opens and at once releases a plugin to check that the file is usable; this serves only as a
     * non-null success marker.
     */
    protected Object loadFile(File file, boolean report) {
        try {
            new DPlugin(file).release();
            return this;
        } catch (JniException e) {
            ErrorLogger.log(12, e, 252, file.getName());
            return null;
        }
    }

    protected void removeEntry(String name) {
        this.files.remove(name);
    }

    protected void addEntry(Entry entry, Object data, boolean commit) {
        this.files.put(entry.getKey(), entry.getFile());
    }
}
