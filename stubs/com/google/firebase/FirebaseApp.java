/* Stand-in for Firebase's app registry: initializeApp registers the one default app. */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> _apps = new ArrayList<>();

    private FirebaseApp() {
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(_apps);
    }

    /**
     * Reads no Firebase options; Firebase returns null when resources lack them.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (_apps.isEmpty()) {
            _apps.add(new FirebaseApp());
            Log.d("Firebase", "app initialized for " + context.getPackageName());
        }
        return _apps.get(0);
    }
}
