/*
 * Checks the game activity's start-up and PluginMisc's entry points for device ids, deep links,
 * email login, push fields, Adjust and Firebase, using JUnit on Robolectric. Tests that need
 * seeded input put values into the shared static holders (FirebaseRemoteConfig.CONSOLE,
 * Adjust.ATTRIBUTION) before launch(), because the assertions expect start-up to have read them.
 * Results are then read back in three ways: from PluginMisc's static getters, from the lines
 * logged under a tag through logged(), or from the recorded native calls returned by takeCalls().
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pridelor.commonlib.PluginMisc;

import org.junit.Test;
import org.openudid.OpenUDID_manager;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MiscTrackingTest extends GameTestBase {

    @Test
    public void startUpRunsEveryStep() {
        FirebaseRemoteConfig.CONSOLE.put("lobby_theme", "winter");
        Adjust.ATTRIBUTION.network = "Organic";
        launch();

        assertTrue(PluginMisc.HasTopLayer);
        // Start-up is expected to yield a 16-character UDID and a 36-character app set id.
        assertEquals(16, PluginMisc.getUDID().length());
        assertEquals(36, PluginMisc.getAppSetId().length());
        assertTrue(logged("Adjust").contains("initSdk token=YOUR_ADJUST_APP_TOKEN environment=production"));
        assertTrue(PluginMisc.getAdjustAttribution().contains("\"network\":\"Organic\""));
        assertFalse(FirebaseApp.getApps(activity).isEmpty());
        assertEquals("winter", PluginMisc.firebaseGetString("lobby_theme"));
    }

    @Test
    public void theUdidStaysTheSameAcrossCallsAndRestarts() {
        launch();
        String udid = PluginMisc.getUDID();
        assertEquals(udid, PluginMisc.getUDID());

        // Clearing OpenUDID_manager's cached _openUDID before resetProcess() means the second
        // launch cannot reuse the in-memory value, so the equal result shows the id survives a
        // restart.
        ReflectionHelpers.setStaticField(OpenUDID_manager.class, "_openUDID", null);
        resetProcess();
        launch();
        assertEquals(udid, PluginMisc.getUDID());
    }

    @Test
    public void theAndroidIdIsTheDevicesOne() {
        launch();
        // The id is written only after launch, and getAndroidId() still returns it, so the test
        // expects the value to be read from secure settings on each call rather than cached at
        // start-up.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", PluginMisc.getAndroidId());
    }

    @Test
    public void aDeepLinkAtLaunchOrOnReturnIsKeptUntilCleared() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("legendaryheroslotsdl://open?page=shop&id=7"));
        // Building the activity with a VIEW intent covers the launch path. Only the query after
        // '?' is kept, and the intent's data is expected to be cleared so the link is not handled
        // twice.
        controller = Robolectric.buildActivity(AppActivity.class, link).setup();
        activity = controller.get();
        assertEquals("page=shop&id=7", PluginMisc.getDeepLinkInfo());
        assertNull(activity.getIntent().getData());
        PluginMisc.clearDeepLinkInfo();
        assertEquals("", PluginMisc.getDeepLinkInfo());

        // Pausing before newIntent and resuming after it matches how a new intent reaches a
        // running activity; this covers the return path.
        controller.pause();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("legendaryheroslotsdl://open?page=bonus")));
        controller.resume();
        assertEquals("page=bonus", PluginMisc.getDeepLinkInfo());
        assertNull(activity.getIntent().getData());
    }

    @Test
    public void emailLoginOpensTheUrlAndReportsTheReturnOnce() {
        launch();
        // emailLogin is expected to start an ACTION_VIEW for the URL. The reply arrives as a new
        // intent, and the extra pause/resume checks that it is reported exactly once, e.g.
        // nativeEmailLoginFinish(token=abc).
        PluginMisc.emailLogin("https://login.example/start");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://login.example/start"), view.getData());

        controller.pause();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("legendaryheroslots://login?token=abc")));
        controller.resume();
        controller.pause().resume();
        idle();
        assertEquals(Collections.singletonList("nativeEmailLoginFinish(token=abc)"), takeCalls());

        // A second login with no returning link is expected to report an empty result on the next
        // resume, i.e. nativeEmailLoginFinish().
        PluginMisc.emailLogin("https://login.example/start");
        controller.pause().resume();
        idle();
        assertEquals(Collections.singletonList("nativeEmailLoginFinish()"), takeCalls());
    }

    @Test
    public void pushTypeComesFromTheTappedNotificationAndNullsAreIgnored() {
        // The launch intent's "type" extra becomes the push type. Null passed to setPushType or
        // setPushUserID keeps the earlier value, while clearPushType() resets it to "".
        controller = Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("type", "daily_gift")).setup();
        assertEquals("daily_gift", PluginMisc.getPushType());
        PluginMisc.setPushType(null);
        assertEquals("daily_gift", PluginMisc.getPushType());
        PluginMisc.clearPushType();
        assertEquals("", PluginMisc.getPushType());

        PluginMisc.setPushUserID("u-42");
        PluginMisc.setPushUserID(null);
        assertEquals("u-42", PluginMisc.getPushUserID());
    }

    @Test
    public void adjustIdsAreEmptyAndFetchedAgainUntilKnown() {
        Adjust.ATTRIBUTION.network = "Organic";
        launch();
        // Blanking the three cached fields makes each getter return "" at once. After idle(), the
        // test expects them filled in, with the adid matching the value saved in the adjust_stub
        // preferences.
        for (String unknown : new String[] {"_adjustAdid", "_adjustGpsAdid", "_adjustAttr"}) {
            ReflectionHelpers.setField(PluginMisc.getInstance(), unknown, "");
        }
        assertEquals("", PluginMisc.getAdjustAdid());
        assertEquals("", PluginMisc.getAdjustGpsAdid());
        assertEquals("", PluginMisc.getAdjustAttribution());
        idle();

        String adid = activity.getSharedPreferences("adjust_stub", Context.MODE_PRIVATE).getString("adid", null);
        assertEquals(adid, PluginMisc.getAdjustAdid());
        assertEquals(36, PluginMisc.getAdjustGpsAdid().length());
        assertTrue(PluginMisc.getAdjustAttribution().contains("\"network\":\"Organic\""));
    }

    @Test
    public void adjustEventsAndTheUserIdReachAdjust() {
        launch();
        PluginMisc.setAdjustAdditionUserId("u-42");
        PluginMisc.adjustEvent("abc123");
        PluginMisc.adjustEventRevenue("rev456", "4.99");

        // Only the last three Adjust lines are compared, because launch() logs its own lines
        // first. Revenue is sent with the USD currency.
        List<String> log = logged("Adjust");
        assertEquals(Arrays.asList("global callback parameter legendaryheroslots_user_id=u-42", "event abc123",
                "event rev456 revenue 4.99 USD"), log.subList(log.size() - 3, log.size()));
    }

    @Test
    public void firebaseEventsAndUserPropertiesAreLogged() {
        launch();
        PluginMisc.firebaseSetUserProperties("vip_level", "3");
        PluginMisc.firebaseLogLevelUp("hero", "5");
        PluginMisc.firebaseLogEarnVirtualCurrency("coins", "100");
        PluginMisc.firebaseLogSpendVirtualCurrency("spin", "coins", "50");
        PluginMisc.firebaseLogEvent("buy", "item,price,value", "sword,4.99,2");
        // Keys and values are comma-separated and paired by position. "broken" has two keys but
        // one value and is expected to log nothing. The value parameter is expected as a double (2
        // logs as 2.0), while price stays as given.
        PluginMisc.firebaseLogEvent("broken", "a,b", "1");

        assertEquals(Arrays.asList("user property vip_level=3", "event level_up {character=hero, level=5}",
                "event earn_virtual_currency {value=100.0, virtual_currency_name=coins}",
                "event spend_virtual_currency {item_name=spin, value=50.0, virtual_currency_name=coins}",
                "event buy {item=sword, price=4.99, value=2.0}"), logged("FirebaseAnalytics"));
    }

    @Test
    public void remoteConfigGivesActivatedValuesOrZeroAndEmpty() {
        FirebaseRemoteConfig.CONSOLE.put("max_bet", "500");
        FirebaseRemoteConfig.CONSOLE.put("title", "Winter");
        FirebaseRemoteConfig.CONSOLE.put("broken", "lots");
        launch();

        // A value that is not a number ("lots") and a missing key both give 0 from
        // firebaseGetLong, and a missing key gives "" from firebaseGetString.
        assertEquals(500, PluginMisc.firebaseGetLong("max_bet"));
        assertEquals("Winter", PluginMisc.firebaseGetString("title"));
        assertEquals(0, PluginMisc.firebaseGetLong("broken"));
        assertEquals(0, PluginMisc.firebaseGetLong("missing"));
        assertEquals("", PluginMisc.firebaseGetString("missing"));
    }
}
