// Stand-in for Firebase Analytics (not served): keeps user id/properties in memory and answers the
// app instance id with an id made once per install and kept in the app's SharedPreferences.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final SharedPreferences prefs;
    private String userId;
    private final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics(Context context) {
        prefs = context.getSharedPreferences("firebase_analytics_standin", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics(context.getApplicationContext());
        return instance;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Kept only in memory with no name checks; Firebase validates names and sends properties with
     * its events.
     */
    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    /**
     * Events are dropped here; Firebase Analytics records and uploads them.
     */
    public void logEvent(String name, Bundle params) {
    }

    public Task<String> getAppInstanceId() {
        String id = prefs.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("app_instance_id", id).apply();
        }
        return Tasks.forResult(id);
    }
}
