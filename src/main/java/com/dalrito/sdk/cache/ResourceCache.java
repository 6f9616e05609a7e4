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
    private final List<CacheEntryName> files;
    private final SharedPreferences prefs;
    protected final CacheRegistry registry;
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

        public String getFileName() {
            return new StringBuilder(String.valueOf(this.key)).append('.').append(Integer.toString(this.version)).toString();
        }

        public String getKey() {
            return this.key;
        }

        public File getFile() {
            return this.file;
        }
    }

    protected abstract void addEntry(Entry entry, Object obj, boolean z);

    public abstract String getCacheName();

    protected abstract Object loadFile(File file, boolean z);

    protected abstract void removeEntry(String str);

    protected ResourceCache(Context ctx, File baseDir, CacheRegistry registry) {
        this.files = new ArrayList();
        this.staleNames = new ArrayList();
        this.prefs = ctx.getSharedPreferences(new StringBuilder("fv").append(getCacheName()).toString(), Context.MODE_PRIVATE);
        this.dir = new File(baseDir, getCacheName());
        this.dir.mkdirs();
        this.registry = registry;
    }

    public final void applyManifest(JSONObject fileData, JSONArray outOfUse, HttpLoader client, String join) {
        if (outOfUse != null) {
            for (int index = 0; index < outOfUse.length(); index++) {
                String name;
                try {
                    name = outOfUse.getString(index);
                } catch (JSONException e) {
                    ErrorLogger.log(12, e, 233, new Object[]{getCacheName()});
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
            Iterator<String> it2 = fileData.keys();
            while (it2.hasNext()) {
                String actualHash;
                String name2 = it2.next();
                try {
                    actualHash = fileData.getString(name2);
                } catch (JSONException e2) {
                    ErrorLogger.log(12, e2, 78, new Object[0]);
                    continue;
                }
                CacheEntryName cen;
                try {
                    cen = new CacheEntryName(name2);
                } catch (CacheEntryName.NameFormatException e5) {
                    ErrorLogger.log(12, 14, name2);
                    continue;
                }
                // Only download when the server has a newer version than the stored one.
                if (this.prefs.getInt(cen.getKey(), -1) < cen.getVersion()) {
                    File target = new File(this.dir, name2);
                    if (!isInsideDir(target)) {
                        ErrorLogger.log(12, 14, name2);
                        continue;
                    }
                    String path = new StringBuilder(String.valueOf(getCacheName())).append('/').append(name2).toString();
                    StringBuilder stringBuilder = new StringBuilder("dyn/");
                    stringBuilder.append(path).append(join);
                    String url = stringBuilder.toString();
                    String computedHash;
                    try {
                        computedHash = client.download(url, target);
                    } catch (Exception e3) {
                        ErrorLogger.log(12, e3, 80, new Object[]{name2});
                        target.delete();
                        continue;
                    }
                    if (target.length() > 0 && (computedHash == null || computedHash.equals(actualHash))) {
                        try {
                            cen = new CacheEntryName(target);
                            this.files.add(cen);
                            ErrorLogger.log(12, 79, new Object[]{path});
                        } catch (CacheEntryName.NameFormatException e4) {
                            target.delete();
                        }
                    } else {
                        target.delete();
                        ErrorLogger.log(12, 249, new Object[]{path});
                    }
                }
            }
        }
    }

    public final void activate(CacheListener listener) {
        for (String name : this.staleNames) {
            int end = name.indexOf('.');
            String key = name.substring(0, end);
            removeEntry(key);
            new File(this.dir, name).delete();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(key).append('.').append(this.prefs.getInt(key, 0)).append(name.substring(end));
            this.prefs.edit().remove(key).commit();
            listener.onEntryRemoved(getCacheName(), key);
            ErrorLogger.log(12, 234, new Object[]{getCacheName(), stringBuilder.toString()});
        }
        for (CacheEntryName cen : this.files) {
            String key2 = cen.getKey();
            Object data = loadFile(cen.getFile(), true);
            if (data == null) {
                cen.getFile().delete();
            } else {
                removeEntry(key2);
                File target = cen.buildFile();
                target.delete();
                cen.getFile().renameTo(target);
                int ver = cen.getVersion();
                this.prefs.edit().putInt(key2, ver).commit();
                addEntry(new Entry(this, key2, target, ver), data, true);
                listener.onEntryAdded(getCacheName(), key2);
            }
        }
        this.files.clear();
        this.staleNames.clear();
        onActivated();
    }

    public final void loadFromDisk() {
        if (this.dir.isDirectory()) {
            for (File cachedFile : this.dir.listFiles()) {
                String name = cachedFile.getName();
                int end = name.indexOf('.');
                if (end == -1 || name.indexOf('.', end + 1) > -1) {
                    cachedFile.delete();
                } else {
                    String key = name.substring(0, end);
                    int ver = this.prefs.getInt(key, 0);
                    Object data = loadFile(cachedFile, false);
                    if (data == null) {
                        cachedFile.delete();
                    } else {
                        addEntry(new Entry(this, key, cachedFile, ver), data, false);
                    }
                }
            }
            onActivated();
        }
    }

    public void onActivated() {
    }

    private boolean isInsideDir(File file) {
        try {
            String base = this.dir.getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
