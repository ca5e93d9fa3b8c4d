/*
 * Drives PluginAdmob through launch, consent, initialization, loading, showing and revenue
 * reporting, and reads the outcome from recorded game callbacks, log tags and shared preferences.
 * MobileAds.SERVED and UserMessagingPlatform.FORM set what the ads SDK and the consent form do for
 * a test before init runs. The main looper is idled or advanced by hand, so asynchronous loads,
 * callbacks and timed retries happen only at those points.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.UserMessagingPlatform;
import com.pridelor.commonlib.PluginAdmob;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdsTest extends GameTestBase {
    /**
     * One unit id that loads, used for both the rewarded and interstitial lists.
     */
    private static final String UNIT = "ca-app-pub-3940256099942544/5224354917";

    /**
     * Unit lists are comma-separated strings, and an empty string keeps the default id. Idling
     * lets consent and SDK initialization finish before the test loads anything.
     */
    private void initAds(String rewarded, String interstitial) {
        launch();
        PluginAdmob.init("player-1", rewarded, interstitial);
        idle();
    }

    @Test
    public void initAsksConsentThenInitializesAndKeepsTheDefaultsForAnEmptyList() {
        UserMessagingPlatform.FORM.available = true;
        UserMessagingPlatform.FORM.errorMessage = "form closed";
        launch();
        // The rewarded list has two ids, the second invalid. The empty interstitial list leaves
        // the default id that GameTestBase restored, which then fails as an invalid unit.
        PluginAdmob.init("player-1", UNIT + ",bad", "");
        assertFalse(PluginAdmob.isRewardedAdReady());
        // Before the looper runs, initialization has not finished, so load refuses and returns
        // false.
        assertFalse(PluginAdmob.loadRewardedAd());
        idle();

        assertEquals(Collections.singletonList("consent form shown"), logged("UMP"));
        assertTrue(PluginAdmob.loadRewardedAd());
        assertTrue(PluginAdmob.loadInterstitialAd());
        idle();
        List<String> calls = takeCalls();
        assertTrue(calls.contains("onRewardedAdReady()"));
        assertTrue(calls.contains("onRewardedAdLoadFailed(bad, Invalid ad unit id: bad)"));
        assertTrue(calls.contains("onInterstitialAdLoadFailed(YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID, Invalid ad unit id: YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID)"));
        // There are exactly three calls: one ready for the valid rewarded unit, and one failure
        // each for the invalid rewarded and default interstitial ids.
        assertEquals(3, calls.size());
    }

    @Test
    public void aRewardedAdLoadsShowsRewardsClosesAndReloads() {
        initAds(UNIT, UNIT);
        PluginAdmob.loadRewardedAd();
        idle();
        assertEquals(Collections.singletonList("onRewardedAdReady()"), takeCalls());
        assertTrue(PluginAdmob.isRewardedAdReady());

        PluginAdmob.showRewardedAd("daily_bonus");
        idle();
        List<String> calls = takeCalls();
        // Revenue callbacks are removed because their position among the lifecycle calls is not
        // checked here. Their content is checked in the paid-event test.
        calls.removeIf(call -> call.startsWith("onRevenueRefresh"));
        // Closing triggers a new load, which is why a fresh ready call ends the sequence.
        assertEquals(Arrays.asList("onRewardedAdOpened(daily_bonus)", "onRewardedAdRewarded(daily_bonus)",
                "onRewardedAdClosed(daily_bonus)", "onRewardedAdReady()"), calls);
        assertTrue(PluginAdmob.isRewardedAdReady());
    }

    @Test
    public void anInterstitialAdLoadsShowsClosesAndReloads() {
        initAds(UNIT, UNIT);
        assertFalse(PluginAdmob.isInterstitialAdReady());
        PluginAdmob.loadInterstitialAd();
        idle();
        assertTrue(PluginAdmob.isInterstitialAdReady());

        PluginAdmob.showInterstitialAd("level_end");
        idle();
        List<String> calls = takeCalls();
        calls.removeIf(call -> call.startsWith("onRevenueRefresh"));
        // The first ready call comes from the explicit load, because no takeCalls ran between it
        // and the show.
        assertEquals(Arrays.asList("onInterstitialAdReady()", "onInterstitialAdOpened(level_end)",
                "onInterstitialAdClosed(level_end)", "onInterstitialAdReady()"), calls);
    }

    @Test
    public void eachPaidEventReportsRevenueToTheGameAdjustAndFirebase() throws Exception {
        // Set before init so that it appears in the revenue JSON as mediation_ab_test_name.
        MobileAds.SERVED.mediationAbTestName = "test-a";
        initAds(UNIT, UNIT);
        PluginAdmob.loadRewardedAd();
        idle();
        takeCalls();
        PluginAdmob.showRewardedAd("daily_bonus");
        idle();

        String revenue = takeCalls().stream().filter(c -> c.startsWith("onRevenueRefresh(")).findFirst().get();
        // The callback text is the prefix, a JSON object and a closing parenthesis. The substring
        // strips both ends.
        JSONObject json = new JSONObject(revenue.substring("onRevenueRefresh(".length(), revenue.length() - 1));
        assertEquals("0.0125", json.get("revenue").toString());
        assertEquals("USD", json.getString("currencyCode"));
        assertEquals(3, json.getInt("precision"));
        assertEquals(UNIT, json.getString("adUnitId"));
        assertEquals("AdMob Network", json.getString("Ad Source Name"));
        assertEquals("Default group", json.getString("mediation_group_name"));
        assertEquals("test-a", json.getString("mediation_ab_test_name"));

        assertEquals(Collections.singletonList("ad revenue admob_sdk 0.0125 USD network=Default group unit=" + UNIT
                + " placement=daily_bonus"), logged("Adjust").subList(logged("Adjust").size() - 1, logged("Adjust").size()));
        String params = "{ad_format=daily_bonus, ad_platform=admob, ad_source=AdMob Network, ad_unit_name=" + UNIT
                + ", currency=USD, value=0.0125}";
        assertTrue(logged("FirebaseAnalytics").contains("event ad_impression " + params));
        assertTrue(logged("FirebaseAnalytics").contains("event Ad_Impression_Revenue " + params));
        // One impression leaves the running revenue total stored under this preferences file and
        // key.
        assertEquals(0.0125f, activity.getSharedPreferences("TaichiTroasCacheAdmob", Context.MODE_PRIVATE)
                .getFloat("TaichiTroasCache", -1), 1e-6);
    }

    @Test
    public void theRunningTotalFiresItsEventAtFifteenCentsAndRestarts() {
        // 100000 micros is 0.1 per impression. After two impressions the total goes 0.1, then 0.2.
        // The second reaches the 0.15 threshold, so the event fires once with value 0.2 and the
        // stored total is reset to zero.
        MobileAds.SERVED.valueMicros = 100000;
        initAds(UNIT, UNIT);
        for (int i = 0; i < 2; i++) {
            PluginAdmob.loadInterstitialAd();
            idle();
            PluginAdmob.showInterstitialAd("p");
            idle();
        }

        // Only the start of the value is matched, so float formatting of 0.2 may add further
        // digits.
        assertEquals(1, logged("FirebaseAnalytics").stream().filter(m -> m.startsWith("event Total_Ads_Revenue_015 {currency=USD, value=0.2")).count());
        assertEquals(0f, activity.getSharedPreferences("TaichiTroasCacheAdmob", Context.MODE_PRIVATE)
                .getFloat("TaichiTroasCache", -1), 0);
    }

    @Test
    public void aFailedLoadRetriesAfterTenTwentyThenEveryThirtySeconds() {
        initAds("bad", UNIT);
        PluginAdmob.loadRewardedAd();
        idle();
        // The first failure comes at time zero and retries follow at 10, 30, 60 and 90 seconds.
        // Each loop pass checks that one failure is waiting, that nothing arrives a second early,
        // and then advances to the due time.
        int[] waits = {10, 20, 30, 30};
        for (int wait : waits) {
            assertEquals(1, takeCalls().size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(wait - 1));
            assertEquals(Collections.emptyList(), takeCalls());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // This is the fifth failure, produced by the fourth retry.
        assertEquals(Collections.singletonList("onRewardedAdLoadFailed(bad, Invalid ad unit id: bad)"), takeCalls());
    }

    @Test
    public void showPicksTheFirstReadyUnit() {
        // The invalid first rewarded unit fails, so only the second can become ready.
        initAds("bad," + UNIT, UNIT);
        PluginAdmob.loadRewardedAd();
        idle();
        PluginAdmob.showRewardedAd("p");
        idle();

        // org.json escapes slashes as \/ when it writes a string, so the expected unit id is
        // escaped the same way.
        assertTrue(takeCalls().stream().anyMatch(c -> c.startsWith("onRevenueRefresh(") && c.contains("\"adUnitId\":\"" + UNIT.replace("/", "\\/") + "\"")));
    }

    @Test
    public void md5IsLowercaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PluginAdmob.md5("abc"));
    }
}
