/*
 * Provides the shared Robolectric harness for the game's tests. Before each test, it resets the
 * static state of the plug-ins and of the SDK classes they call. Tests then launch AppActivity and
 * run posted work with idle. They inspect outcomes through takeCalls, which drains the recorded
 * native callbacks, and logged, which reads messages by log tag.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pridelor.commonlib.PluginAdmob;
import com.pridelor.commonlib.PluginAiHelper;
import com.pridelor.commonlib.PluginFacebook;
import com.pridelor.commonlib.PluginMisc;
import com.pridelor.commonlib.PluginPayment;

import net.aihelp.init.AIHelpSupport;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Starts each test from a fresh process state: plug-ins, stand-ins' data and the game's calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Kept so tests can drive later lifecycle steps such as pause, newIntent and resume. Both
     * fields stay null until launch runs.
     */
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void resetProcess() {
        // Sets Robolectric's clock, which decides when delayed main-looper tasks such as ad
        // retries run, to the current wall-clock time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        for (Class<?> plugin : new Class<?>[] {PluginMisc.class, PluginAdmob.class, PluginFacebook.class, PluginAiHelper.class, PluginPayment.class}) {
            // Statics survive between tests run in the same sandbox. Clearing the singleton makes
            // getInstance build a fresh plug-in, which launch then wires to the new activity.
            ReflectionHelpers.setStaticField(plugin, "_instance", null);
        }
        // Restores the default unit ids, because init can replace them. An empty unit list then
        // falls back to these.
        ReflectionHelpers.setStaticField(PluginAdmob.class, "admob_ad_unit_rv", "YOUR_ADMOB_REWARDED_AD_UNIT_ID");
        ReflectionHelpers.setStaticField(PluginAdmob.class, "admob_ad_unit_it", "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        ReflectionHelpers.setStaticField(PluginAiHelper.class, "AIHelpUnreadMsgCnt", 0);
        for (String field : new String[] {"_initializedCallback", "_countCallback", "_user"}) {
            ReflectionHelpers.setStaticField(AIHelpSupport.class, field, null);
        }
        ReflectionHelpers.setStaticField(AIHelpSupport.class, "_initialized", false);
        ReflectionHelpers.setStaticField(AIHelpSupport.class, "_unreadCount", 0);
        // Recorded game callbacks are kept as strings, such as "onRewardedAdReady()".
        NativeCalls.CALLS.clear();
        BillingClient.HELD.clear();
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        MobileAds.SERVED = new MobileAds.Served();
        UserMessagingPlatform.FORM.available = false;
        UserMessagingPlatform.FORM.errorMessage = null;
        FirebaseRemoteConfig.CONSOLE.clear();
    }

    /** Launches the game's activity, as the system does at the start. */
    protected AppActivity launch() {
        // setup() runs create, start and resume and makes the activity visible. The idle call
        // afterwards runs the work those callbacks posted.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Installs the store app (com.android.vending) on the device. */
    protected void installStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Makes the package manager report the store app as installed, which decides which path
        // rateUs takes.
        shadowOf(activity.getPackageManager()).installPackage(store);
    }

    protected static void idle() {
        // Runs only the tasks due now. Delayed tasks need idleFor to move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's calls so far, which are then forgotten. */
    protected static List<String> takeCalls() {
        // Copying and clearing happen as one step under the list's lock.
        synchronized (NativeCalls.CALLS) {
            List<String> calls = new ArrayList<>(NativeCalls.CALLS);
            NativeCalls.CALLS.clear();
            return calls;
        }
    }

    /** The messages logged under a tag. */
    protected static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages are collected since the test began, so repeated calls return the whole history
        // for the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
