// Stand-in for Tencent MMKV (native, can't load under Robolectric): a multi-instance key-value
// store, one file per id under <filesDir>/mmkv, written through on every change and re-read when
// another instance or process changed the file. The crypt key is kept but not used to encrypt.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;
    /** Save count per file in this process, so every instance on a file sees the others' writes. */
    private static final Map<String, Integer> versions = new HashMap<>();

    private final String mmapID;
    private final String rootPath;
    /**
     * Kept but never used, unlike MMKV, which encrypts the file with this key, so values are
     * stored in plain form.
     */
    private final String cryptKey;
    private HashMap<String, Object> values = new HashMap<>();
    private long loadedStamp = -1;
    private int loadedVersion = -1;
    private File loadedFile;

    private MMKV(String mmapID, String rootPath, String cryptKey) {
        this.mmapID = mmapID;
        this.rootPath = rootPath;
        this.cryptKey = cryptKey;
    }

    /** Without its own root path a store follows the current MMKV root. */
    private File file() {
        return new File(rootPath != null ? rootPath : rootDir, mmapID);
    }

    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        return rootDir;
    }

    /**
     * Does nothing here; MMKV sets its native logging level.
     */
    public static void setLogLevel(MMKVLogLevel level) {
    }

    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        return mmkvWithID(mmapID, mode, cryptKey, null);
    }

    /**
     * The mode is ignored: there is no inter-process lock as in MMKV's multi-process mode, and
     * other processes' writes show only through the file's modification time and length.
     */
    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey, String rootPath) {
        if (rootPath == null && rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(mmapID, rootPath, cryptKey);
    }

    public static MMKV mmkvWithID(String mmapID) {
        return mmkvWithID(mmapID, SINGLE_PROCESS_MODE, null, null);
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    @SuppressWarnings("unchecked")
    private void reloadIfChanged() {
        File file = file();
        if (!file.equals(loadedFile)) {
            loadedFile = file;
            loadedStamp = -1;
        }
        long stamp = file.exists() ? file.lastModified() * 31 + file.length() : 0;
        int version = version();
        if (stamp == loadedStamp && version == loadedVersion) return;
        loadedStamp = stamp;
        loadedVersion = version;
        values = new HashMap<>();
        if (!file.exists()) return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            values = (HashMap<String, Object>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int version() {
        synchronized (versions) {
            Integer v = versions.get(file().getAbsolutePath());
            return v == null ? 0 : v;
        }
    }

    private Object get(String key) {
        synchronized (MMKV.class) {
            reloadIfChanged();
            return values.get(key);
        }
    }

    private boolean put(String key, Object value) {
        synchronized (MMKV.class) {
            reloadIfChanged();
            if (value == null) values.remove(key); else values.put(key, value);
            return save();
        }
    }

    private boolean save() {
        File file = file();
        try {
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            File tmp = new File(file.getPath() + ".tmp");
            // The whole map is Java-serialized and rewritten on each change, so these files are
            // not in MMKV's own format and neither side can read the other's.
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
                out.writeObject(values);
            }
            if (!tmp.renameTo(file)) return false;
            synchronized (versions) {
                loadedVersion = version() + 1;
                versions.put(file.getAbsolutePath(), loadedVersion);
            }
            loadedStamp = file.lastModified() * 31 + file.length();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean encode(String key, boolean value) { return put(key, value); }
    public boolean encode(String key, int value) { return put(key, value); }
    public boolean encode(String key, long value) { return put(key, value); }
    public boolean encode(String key, float value) { return put(key, value); }
    public boolean encode(String key, double value) { return put(key, value); }
    public boolean encode(String key, String value) { return put(key, value); }
    public boolean encode(String key, byte[] value) { return put(key, value == null ? null : value.clone()); }
    public boolean encode(String key, Set<String> value) {
        return put(key, value == null ? null : new HashSet<>(value));
    }

    private <T> T typed(String key, Class<T> type, T defaultValue) {
        Object v = get(key);
        return type.isInstance(v) ? type.cast(v) : defaultValue;
    }

    public boolean decodeBool(String key) { return decodeBool(key, false); }
    public boolean decodeBool(String key, boolean defaultValue) { return typed(key, Boolean.class, defaultValue); }
    public int decodeInt(String key) { return decodeInt(key, 0); }
    public int decodeInt(String key, int defaultValue) { return typed(key, Integer.class, defaultValue); }
    public long decodeLong(String key) { return decodeLong(key, 0L); }
    public long decodeLong(String key, long defaultValue) { return typed(key, Long.class, defaultValue); }
    public float decodeFloat(String key) { return decodeFloat(key, 0f); }
    public float decodeFloat(String key, float defaultValue) { return typed(key, Float.class, defaultValue); }
    public String decodeString(String key) { return decodeString(key, null); }
    public String decodeString(String key, String defaultValue) { return typed(key, String.class, defaultValue); }

    public Set<String> decodeStringSet(String key) { return decodeStringSet(key, null); }

    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Object v = get(key);
        return v instanceof Set ? new HashSet<>((Set<String>) v) : defaultValue;
    }

    public boolean containsKey(String key) { return get(key) != null; }

    public void removeValueForKey(String key) { put(key, null); }
}
