/*
 * Stand-in for Firebase Remote Config. The values set on the console are this stand-in's data
 * (CONSOLE, which tests and the start example fill); fetch copies them, activate makes the
 * fetched values the ones that the getters read. A missing value reads as 0 or "", and a value
 * that is not a number reads as 0 from getLong.
 */
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    /** The values on the console. */
    public static final Map<String, String> CONSOLE = new HashMap<>();

    private static FirebaseRemoteConfig _instance;
    private Map<String, String> _fetched = new HashMap<>();
    private Map<String, String> _active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (_instance == null) {
            _instance = new FirebaseRemoteConfig();
        }
        return _instance;
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        synchronized (CONSOLE) {
            _fetched = new HashMap<>(CONSOLE);
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public Task<Boolean> activate() {
        boolean changed = !_fetched.equals(_active);
        _active = _fetched;
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        source.setResult(changed);
        return source.getTask();
    }

    public long getLong(String key) {
        String value = _active.get(key);
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            Log.w("FirebaseRemoteConfig", "value of " + key + " is not a long: " + value);
            return 0;
        }
    }

    public String getString(String key) {
        String value = _active.get(key);
        return value == null ? "" : value;
    }
}
