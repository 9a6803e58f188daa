/*
 * Stand-in for Unity Ads (an ad service that no registry here serves): values set here count once
 * they are committed, and stay for the process, that is, the Application that committed them.
 */
package com.unity3d.ads.metadata;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private static final Map<String, Object> COMMITTED = new HashMap<>();
    private static Application committedIn;
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        committed().putAll(values);
    }

    /** The committed value of key, or null. */
    public static Object committed(String key) {
        return committed().get(key);
    }

    private static Map<String, Object> committed() {
        if (committedIn != ActivityThread.currentApplication()) {
            committedIn = ActivityThread.currentApplication();
            COMMITTED.clear();
        }
        return COMMITTED;
    }
}
