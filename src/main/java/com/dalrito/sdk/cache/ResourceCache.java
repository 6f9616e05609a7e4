/*
 * Base for the disk-backed model caches. Each subclass gets a directory and a SharedPreferences
 * file named after its cache name; the preferences store the installed version for each key.
 * loadFromDisk registers installed files named key.extension. applyManifest downloads newer files
 * as key.version.extension and queues retired names without touching live entries. activate then
 * checks, renames and registers the downloads, removes retired entries and ends with onActivated.
 * Subclasses check files in loadFile and track them in addEntry and removeEntry.
 */
package com.dalrito.sdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrito.net.HttpLoader;
import com.dalrito.sdk.CacheListener;
import com.dalrito.sdk.ErrorLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResourceCache {
    private final File dir;
    /**
     * Downloads waiting for activate to install them.
     */
    private final List<CacheEntryName> files;
    private final SharedPreferences prefs;
    protected final CacheRegistry registry;
    /**
     * Retired names of the form key.extension, waiting for activate to remove them.
     */
    private final List<String> staleNames;

    public static final class Entry {
        final ResourceCache owner;
        private final String key;
        private final File file;
        private final int version;

        public Entry(ResourceCache owner, String key, File file, int version) {
            this.owner = owner;
            this.key = key;
            this.file = file;
            this.version = version;
        }

        /**
         * Gives key.version without the extension, e.g. "face.7".
         */
        public String getFileName() {
            return this.key + "." + this.version;
        }

        public String getKey() {
            return this.key;
        }

        public File getFile() {
            return this.file;
        }
    }

    protected abstract void addEntry(Entry entry, Object data, boolean commit);

    public abstract String getCacheName();

    protected abstract Object loadFile(File file, boolean report);

    protected abstract void removeEntry(String name);

    protected ResourceCache(Context ctx, File baseDir, CacheRegistry registry) {
        this.files = new ArrayList<CacheEntryName>();
        this.staleNames = new ArrayList<String>();
        // getCacheName is called here, before subclass fields are set, so it must not depend on
        // them.
        this.prefs = ctx.getSharedPreferences("fv" + getCacheName(), Context.MODE_PRIVATE);
        this.dir = new File(baseDir, getCacheName());
        this.dir.mkdirs();
        this.registry = registry;
    }

    public final void applyManifest(JSONObject fileData, JSONArray outOfUse, HttpLoader client, String join) {
        // An out-of-use name must have exactly one dot, e.g. "face.bin". It is queued only if no
        // manifest name starts with "face." and the preferences store a version for "face". A
        // manifest name such as "face.8.bin" keeps it alive.
        if (outOfUse != null) {
            for (int index = 0; index < outOfUse.length(); index++) {
                String name;
                try {
                    name = outOfUse.getString(index);
                } catch (JSONException e) {
                    ErrorLogger.log(12, e, 233, getCacheName());
                    continue;
                }
                int dot = name.indexOf('.');
                if (!(dot == -1 || name.indexOf('.', dot + 1) > -1)) {
                    String prefix = name.substring(0, dot + 1);
                    boolean alive = false;
                    if (fileData != null) {
                        Iterator<String> it = fileData.keys();
                        while (it.hasNext()) {
                            if (it.next().startsWith(prefix)) {
                                alive = true;
                                break;
                            }
                        }
                    }
                    if (!alive) {
                        if (this.prefs.contains(name.substring(0, dot))) {
                            this.staleNames.add(name);
                        }
                    }
                }
            }
        }
        if (fileData != null) {
            Iterator<String> it = fileData.keys();
            while (it.hasNext()) {
                String expectedHash;
                String name = it.next();
                try {
                    expectedHash = fileData.getString(name);
                } catch (JSONException e) {
                    ErrorLogger.log(12, e, 78);
                    continue;
                }
                CacheEntryName entryName;
                try {
                    entryName = new CacheEntryName(name);
                } catch (CacheEntryName.NameFormatException e) {
                    ErrorLogger.log(12, 14, name);
                    continue;
                }
                // Only download when the server has a newer version than the stored one.
                if (this.prefs.getInt(entryName.getKey(), -1) < entryName.getVersion()) {
                    File target = new File(this.dir, name);
                    // Names such as "../x.1.bin" that resolve outside the cache directory are
                    // skipped.
                    if (!isInsideDir(target)) {
                        ErrorLogger.log(12, 14, name);
                        continue;
                    }
                    String path = getCacheName() + "/" + name;
                    // For example, "dyn/fid/x.3.bin" followed by join as given.
                    String url = "dyn/" + path + join;
                    String computedHash;
                    try {
                        computedHash = client.download(url, target);
                    } catch (Exception e) {
                        ErrorLogger.log(12, e, 80, name);
                        target.delete();
                        continue;
                    }
                    // A file is kept only if it is non-empty and its hash matches; a null hash
                    // from the client skips the check. Every failed path deletes the partial file.
                    if (target.length() > 0 && (computedHash == null || computedHash.equals(expectedHash))) {
                        try {
                            // Parsing again with the File lets buildFile find the parent directory
                            // later.
                            entryName = new CacheEntryName(target);
                            this.files.add(entryName);
                            ErrorLogger.log(12, 79, path);
                        } catch (CacheEntryName.NameFormatException e) {
                            target.delete();
                        }
                    } else {
                        target.delete();
                        ErrorLogger.log(12, 249, path);
                    }
                }
            }
        }
    }

    /**
     * Retired names come first. The key is the text before the first dot, and removedName is only
     * for the log; it rebuilds, e.g., "face.<stored version>.bin" with 0 when nothing is stored.
     * Each download is then checked with loadFile, and a failure deletes it. On success the old
     * entry is removed, the old key.extension file is deleted, the download is renamed over it,
     * and the version is saved before addEntry. Both lists are cleared, so a second call only
     * reruns onActivated.
     */
    public final void activate(CacheListener listener) {
        for (String name : this.staleNames) {
            int end = name.indexOf('.');
            String key = name.substring(0, end);
            removeEntry(key);
            new File(this.dir, name).delete();
            String removedName = key + "." + this.prefs.getInt(key, 0) + name.substring(end);
            this.prefs.edit().remove(key).commit();
            listener.onEntryRemoved(getCacheName(), key);
            ErrorLogger.log(12, 234, getCacheName(), removedName);
        }
        for (CacheEntryName entryName : this.files) {
            String key = entryName.getKey();
            Object data = loadFile(entryName.getFile(), true);
            if (data == null) {
                entryName.getFile().delete();
            } else {
                removeEntry(key);
                File target = entryName.buildFile();
                target.delete();
                entryName.getFile().renameTo(target);
                int version = entryName.getVersion();
                this.prefs.edit().putInt(key, version).commit();
                addEntry(new Entry(this, key, target, version), data, true);
                listener.onEntryAdded(getCacheName(), key);
            }
        }
        this.files.clear();
        this.staleNames.clear();
        onActivated();
    }

    /**
     * Only files named key.extension with exactly one dot count as installed. Any other name, such
     * as a download never activated, is deleted. The version comes from the preferences, with 0
     * when nothing is stored. onActivated runs only if the directory exists.
     */
    public final void loadFromDisk() {
        if (this.dir.isDirectory()) {
            for (File cachedFile : this.dir.listFiles()) {
                String name = cachedFile.getName();
                int end = name.indexOf('.');
                if (end == -1 || name.indexOf('.', end + 1) > -1) {
                    cachedFile.delete();
                } else {
                    String key = name.substring(0, end);
                    int version = this.prefs.getInt(key, 0);
                    Object data = loadFile(cachedFile, false);
                    if (data == null) {
                        cachedFile.delete();
                    } else {
                        addEntry(new Entry(this, key, cachedFile, version), data, false);
                    }
                }
            }
            onActivated();
        }
    }

    public void onActivated() {
    }

    /**
     * Adding the separator rejects the directory itself and siblings such as "obj2". An
     * IOException counts as outside.
     */
    private boolean isInsideDir(File file) {
        try {
            String base = this.dir.getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
