/*
 * Registers the push notification channel, then gives each plug-in singleton this activity before
 * any lifecycle callback reaches them. Callbacks are then forwarded selectively: resume goes to
 * the misc, ads and payment plug-ins, pause to misc and ads only, new intents to misc, activity
 * results to Facebook, and destruction to payment. A plug-in that needs a callback it is not given
 * here never hears it.
 */
package org.cocos2dx.cpp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;

import casino.legendary.cash.slots.android.R;

import com.pridelor.commonlib.PluginAdmob;
import com.pridelor.commonlib.PluginAiHelper;
import com.pridelor.commonlib.PluginFacebook;
import com.pridelor.commonlib.PluginMisc;
import com.pridelor.commonlib.PluginPayment;
import com.pridelor.commonlib.payment.PaymentGooglePlay;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: hands every plug-in the activity and forwards the lifecycle to them.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android 8 and later drop notifications posted on a channel that does not exist, and play
        // the channel's sound rather than the notification's.
        NotificationChannel pushChannel = new NotificationChannel(getString(R.string.default_notification_channel_id),
                getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
        // The URI uses the android.resource scheme with this app's package, so it resolves to the
        // raw resource push_message bundled in the app itself.
        pushChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/push_message"),
                new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        // Running this on every launch is allowed, because a channel with an existing id is kept.
        // Android does not apply later changes to its sound or importance.
        getSystemService(NotificationManager.class).createNotificationChannel(pushChannel);
        PluginMisc.getInstance().initWithActivity(this);
        PluginAdmob.getInstance().initWithActivity(this);
        PluginFacebook.getInstance().initWithActivity(this);
        PluginAiHelper.getInstance().initWithActivity(this);
        // Payment is the only plug-in given a second argument: a Google Play backend built on this
        // same activity.
        PluginPayment.getInstance().initWithActivity(this, new PaymentGooglePlay(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginMisc.getInstance().onResume();
        PluginAdmob.getInstance().onResume();
        // Payment hears resume but not pause, while misc and ads hear both.
        PluginPayment.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginMisc.getInstance().onPause();
        PluginAdmob.getInstance().onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginMisc.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the framework first and then to the Facebook plug-in, so its login and
        // share screens report back through this path.
        PluginFacebook.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Payment is told while the activity is still alive, because super.onDestroy runs only
        // afterwards.
        PluginPayment.getInstance().onDestory();
        super.onDestroy();
    }
}
