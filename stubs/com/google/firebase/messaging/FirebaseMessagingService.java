/*
 * Stand-in for Firebase's messaging service: an incoming com.google.firebase.MESSAGING_EVENT
 * intent becomes a RemoteMessage that onMessageReceived gets on a background thread; the service
 * stops itself after each message. "Firebase messaging: message handled" is logged when one is done.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    private static final ExecutorService _executor = Executors.newSingleThreadExecutor();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !"com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        final RemoteMessage message = new RemoteMessage(extras);
        _executor.execute(() -> {
            try {
                onMessageReceived(message);
            } finally {
                Log.d("FirebaseMessaging", "Firebase messaging: message handled");
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
