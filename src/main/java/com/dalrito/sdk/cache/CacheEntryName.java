/*
 * Splits cache file names of the form key.version.extension into key, integer version and
 * extension, and can keep the File the name came from. Parsing runs in both constructors, so an
 * instance exists only if its name parsed. buildFile then gives the same directory with the
 * version dropped; that is where a downloaded file is moved when it is installed.
 */
package com.dalrito.sdk.cache;

import java.io.File;

public class CacheEntryName {
    private String extension;
    private File file;
    private String key;
    private String keyWithVersion;
    private int version;

    /**
     * Carries the exact name that failed to parse so callers can log it.
     */
    public static class NameFormatException extends Exception {
        public final String invalidName;

        public NameFormatException(String name) {
            this.invalidName = name;
        }
    }

    public CacheEntryName(File file) throws NameFormatException {
        this.file = file;
        parse(file.getName());
    }

    public CacheEntryName(String name) throws NameFormatException {
        this.file = null;
        parse(name);
    }

    public File getFile() {
        return this.file;
    }

    public String getKey() {
        return this.key;
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * Drops the version from the name, e.g. dir/face.7.bin becomes dir/face.bin; gives null for
     * instances built from a bare string.
     */
    public File buildFile() {
        if (this.file == null) {
            return null;
        }
        return new File(this.file.getParent(), this.key + "." + this.extension);
    }

    // Expects names of the form "key.version.extension".
    private void parse(String name) throws NameFormatException {
        // Dots are searched from the right, so the key may itself contain dots: "face.7.bin" gives
        // key "face", version 7, extension "bin", and "a.b.3.bin" gives key "a.b". "face.bin" has
        // no second dot and "face.x.bin" has no integer version, so both throw.
        int dot = name.lastIndexOf('.');
        if (dot == -1) {
            throw new NameFormatException(name);
        }
        this.extension = name.substring(dot + 1);
        this.keyWithVersion = name.substring(0, dot);
        int versionDot = name.lastIndexOf('.', dot - 1);
        if (versionDot == -1) {
            throw new NameFormatException(name);
        }
        try {
            this.version = Integer.parseInt(name.substring(versionDot + 1, dot));
        } catch (NumberFormatException e) {
            throw new NameFormatException(name);
        }
        this.key = name.substring(0, versionDot);
    }
}
