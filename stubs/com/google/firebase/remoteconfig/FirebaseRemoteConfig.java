// Stand-in for Firebase Remote Config (not served): fetchAndActivate reads a JSON object of
// key -> value from serverUrl (a setting; nothing is fetched while it is unset, the fetch fails)
// on a background thread; activated values win over the defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    /** Where the config is fetched from; unset means no server, so fetches fail. */
    public static volatile String serverUrl;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The settings are kept but nothing reads them, so fetches are never held back by the minimum
     * fetch interval as Firebase holds them.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        synchronized (this) {
            defaults.clear();
            for (Map.Entry<String, Object> e : values.entrySet()) {
                defaults.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> task = new TaskCompletionSource<>();
        final String url = serverUrl;
        new Thread(() -> {
            if (url == null) {
                task.setException(new IllegalStateException("no remote config server"));
                return;
            }
            // Each call builds a new client and fetches anew; Firebase would answer from its cache
            // within the interval.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) throw new IllegalStateException("fetch failed: " + response.code());
                JSONObject json = new JSONObject(response.body().string());
                Map<String, String> fetched = new HashMap<>();
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    fetched.put(key, json.get(key).toString());
                }
                boolean changed;
                synchronized (FirebaseRemoteConfig.this) {
                    changed = !fetched.equals(activated);
                    activated = fetched;
                }
                task.setResult(changed);
            } catch (Exception e) {
                task.setException(e);
            }
        }).start();
        return task.getTask();
    }

    private synchronized String value(String key) {
        String v = activated.get(key);
        return v != null ? v : defaults.get(key);
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> e : defaults.entrySet()) all.put(e.getKey(), new FirebaseRemoteConfigValue(e.getValue()));
        for (Map.Entry<String, String> e : activated.entrySet()) all.put(e.getKey(), new FirebaseRemoteConfigValue(e.getValue()));
        return all;
    }

    public boolean getBoolean(String key) {
        String v = value(key);
        return v != null && new FirebaseRemoteConfigValue(v).asBoolean();
    }

    public long getLong(String key) {
        String v = value(key);
        return v == null ? 0L : new FirebaseRemoteConfigValue(v).asLong();
    }

    public String getString(String key) {
        String v = value(key);
        return v == null ? "" : v;
    }
}
