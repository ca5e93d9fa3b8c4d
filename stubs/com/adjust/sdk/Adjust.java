/*
 * Stand-in for the Adjust SDK (its servers can't be reached). The install's attribution is this
 * stand-in's data (ATTRIBUTION, filled by tests and the start example); the adid and the
 * advertising id are made on the first start and kept in preferences. Until initSdk has run, the
 * id and attribution reads wait; after it they answer on the main looper. Events, revenue and
 * global parameters are logged under the tag "Adjust".
 */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";

    /** The attribution that the Adjust servers hold for this install. */
    public static final AdjustAttribution ATTRIBUTION = new AdjustAttribution();

    private static final Handler _handler = new Handler(Looper.getMainLooper());
    private static final List<Runnable> _waiting = new ArrayList<>();
    private static AdjustConfig _config;
    private static String _adid;

    public static synchronized void initSdk(AdjustConfig config) {
        _config = config;
        _adid = _storedId(config.context, "adid");
        Log.d(TAG, "initSdk token=" + config.appToken + " environment=" + config.environment);
        if (config.attributionChangedListener != null) {
            _handler.post(() -> config.attributionChangedListener.onAttributionChanged(_attribution()));
        }
        for (Runnable runnable : _waiting) {
            _handler.post(runnable);
        }
        _waiting.clear();
    }

    public static void getAdid(OnAdidReadListener listener) {
        _whenStarted(() -> listener.onAdidRead(_adid));
    }

    public static void getGoogleAdId(Context context, OnGoogleAdIdReadListener listener) {
        _handler.post(() -> listener.onGoogleAdIdRead(_storedId(context, "gps_adid")));
    }

    public static void getAttribution(OnAttributionReadListener listener) {
        _whenStarted(() -> listener.onAttributionRead(_attribution()));
    }

    public static void addGlobalCallbackParameter(String key, String value) {
        Log.d(TAG, "global callback parameter " + key + "=" + value);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, event.toString());
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.d(TAG, adRevenue.toString());
    }

    private static synchronized void _whenStarted(Runnable runnable) {
        if (_config == null) {
            _waiting.add(runnable);
        } else {
            _handler.post(runnable);
        }
    }

    private static AdjustAttribution _attribution() {
        AdjustAttribution copy = new AdjustAttribution();
        copy.trackerToken = ATTRIBUTION.trackerToken;
        copy.trackerName = ATTRIBUTION.trackerName;
        copy.network = ATTRIBUTION.network;
        copy.campaign = ATTRIBUTION.campaign;
        return copy;
    }

    private static String _storedId(Context context, String key) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("adjust_stub", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = key.equals("adid") ? UUID.randomUUID().toString().replace("-", "") : UUID.randomUUID().toString();
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }
}
