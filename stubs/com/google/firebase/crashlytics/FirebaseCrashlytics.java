// Stand-in for Firebase Crashlytics (not served): keys, user id and recorded exceptions are kept
// in memory and written to the app log.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private static final Logger log = Logger.forTag("Crashlytics");
    private final Map<String, String> keys = new HashMap<>();
    private final List<Throwable> recorded = new ArrayList<>();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomKey(String key, String value) {
        keys.put(key, value);
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized void recordException(Throwable t) {
        recorded.add(t);
        log.error(t);
    }
}
