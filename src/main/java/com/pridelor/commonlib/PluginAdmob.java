/*
 * Wraps the Google Mobile Ads SDK for a native host that calls the static methods and receives
 * results through the native callbacks. Setup runs in a fixed order: getInstance and
 * initWithActivity store the activity, then init posts consent gathering and MobileAds
 * initialization to the UI thread and builds one rewarded and one interstitial wrapper per
 * comma-separated ad unit id. The load, check and show calls then go through those wrappers, which
 * cache one loaded ad each, retry failed loads with a growing delay and reload after each
 * dismissal. Every paid event is passed to _onPaidEvent, which reports revenue to the native side,
 * Adjust and Firebase and keeps a running total in SharedPreferences.
 */
package com.pridelor.commonlib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginAdmob {
    /**
     * Single shared instance. Every static entry point dereferences it, so getInstance and then
     * initWithActivity must run before init, the load/show/check calls or showDebug.
     */
    private static PluginAdmob _instance;

    private final static String TAG = "PluginAdmob";
    private Activity _appActivity;

    /**
     * Preferences file that holds the running revenue total under "TaichiTroasCache". The editor
     * is created once in initWithActivity and reused by every paid event, which commits after each
     * update.
     */
    private SharedPreferences _taichiPref;
    private SharedPreferences.Editor _taichiSharedPreferencesEditor;

    /**
     * Comma-separated ad unit lists used when init receives an empty string for that format. Each
     * entry becomes one ad instance in the lists below.
     */
    private static String admob_ad_unit_rv = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
    private static String admob_ad_unit_it = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

    /**
     * _isInited records that MobileAds finished initializing, so a later _initSDK skips consent
     * and initialization. _isReady is set in the same callback and gates every public load, check
     * and show call.
     */
    private boolean _isInited = false;
    private boolean _isReady = false;

    /**
     * Order follows the comma-separated list given to init. The show methods pick the first ready
     * entry, so units listed earlier take priority.
     */
    private final List<RewardedAdInstance> _rewardedAds = new ArrayList<RewardedAdInstance>();

    private final List<InterstitialAdInstance> _interstitialAds = new ArrayList<InterstitialAdInstance>();

    public static PluginAdmob getInstance() {
        if (_instance == null) {
            _instance = new PluginAdmob();
        }
        return _instance;
    }

    /**
     * Returns lowercase hex of the MD5 of s in the platform default encoding, padding each byte to
     * two digits (byte 0x0A becomes "0a"), for 32 characters in all. On any exception it logs and
     * returns an empty string.
     */
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (Exception e) {
            Log.w(TAG, e);
        }

        return "";
    }

    /**
     * Stores the activity used for consent, SDK setup, UI-thread posting, and ad loading and
     * showing, and opens the revenue cache. It must run before init.
     */
    public void initWithActivity(Activity activity){
        _appActivity = activity;
        _taichiPref = activity.getSharedPreferences("TaichiTroasCacheAdmob", Context.MODE_PRIVATE);
        _taichiSharedPreferencesEditor = _taichiPref.edit();
    }

    @FunctionalInterface
    public interface GDPRCallback {
        void complete(boolean bSuccess);
    }

    /**
     * Completes with true when no consent form is available or the form closes without error. It
     * completes with false when the info update or the form reports an error. Each path calls the
     * callback once.
     */
    private void requestGDPR(GDPRCallback callback){
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(_appActivity);
        consentInformation.requestConsentInfoUpdate(
                _appActivity,
                params,
                () -> {
                    if (consentInformation.isConsentFormAvailable()){
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                _appActivity,
                                (FormError formError) -> {
                                    if (formError != null){
                                        Log.e(TAG, "Error showing consent form: " + formError.getMessage());
                                        callback.complete(false);
                                    } else {
                                        callback.complete(true);
                                    }
                                }
                        );
                    }
                    else{
                        callback.complete(true);
                    }
                },
                (FormError formError) -> {
                    Log.e(TAG, "Error requesting consent info: " + formError.getMessage());
                    callback.complete(false);
                }
        );
    }

    private interface InitSDKFinish{
        void complete();
    }

    /**
     * Runs consent and then MobileAds.initialize a single time. bSuccess is not checked, so
     * initialization goes ahead even when consent failed. Once _isInited is set, later calls
     * complete at once without asking for consent again.
     */
    private void _initSDK(InitSDKFinish callback){
        if (_isInited){
            callback.complete();
            return;
        }

        requestGDPR((bSuccess) -> {
           MobileAds.initialize(_appActivity, new OnInitializationCompleteListener() {
               @Override
               public void onInitializationComplete(InitializationStatus initializationStatus) {
                   _isInited = true;
                   callback.complete();
               }
           });
        });
    }

    /**
     * Builds one instance per comma-separated unit id, so "a,b" yields two rewarded instances. The
     * isEmpty guards keep a repeated init from adding duplicates. Nothing is loaded here: callers
     * must call loadRewardedAd or loadInterstitialAd once isReady has become true.
     */
    private void _init(String userId, String admob_ad_unit_rv, String admob_ad_unit_it){
        _initSDK(() -> {
            _isReady = true;

            if (_rewardedAds.isEmpty()){
                String[] rvAdUnitIdList = admob_ad_unit_rv.split(",");
                for (String adUnitId : rvAdUnitIdList){

                    RewardedAdInstance ad = new RewardedAdInstance();
                    ad.createAd(adUnitId);
                    _rewardedAds.add(ad);
                }
            }

            if (_interstitialAds.isEmpty()){

                String[] itAdUnitIdList = admob_ad_unit_it.split(",");
                for (String adUnitId : itAdUnitIdList){

                    InterstitialAdInstance ad = new InterstitialAdInstance();
                    ad.createAd(adUnitId);
                    _interstitialAds.add(ad);
                }
            }

        });
    }

    /**
     * Called from each ad's paid-event listener. It sends a JSON summary to the native side, then
     * reports to Adjust and Firebase, then updates the cached revenue total, in that order.
     */
    private void _onPaidEvent(String adUnit, String placementName, AdValue adValue, ResponseInfo responseInfo){
        long valueMicros = adValue.getValueMicros();
        String currencyCode = adValue.getCurrencyCode();
        int precisionType = adValue.getPrecisionType();

        // Converts micros to currency units, for example 12500 micros becomes 0.0125.
        double revenue = valueMicros / 1000000.0;

        /**
         * You can find the credentials of the ad that showed in the responseInfo.getLoadedAdapterResponseInfo()
         */
        String adSourceName = "";
        String adSourceId = "";
        String adSourceInstanceName = "";
        String adSourceInstanceId = "";
        // When no adapter info is present, the four ad-source strings stay empty, and Firebase
        // receives an empty ad_source.
        AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
        if (loadedAdapterResponseInfo != null) {
            adSourceName = loadedAdapterResponseInfo.getAdSourceName();
            adSourceId = loadedAdapterResponseInfo.getAdSourceId();
            adSourceInstanceName = loadedAdapterResponseInfo.getAdSourceInstanceName();
            adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
        }
        // The mediation group name read here is what Adjust receives as the revenue network.
        Bundle extrasBundle = responseInfo.getResponseExtras();
        String mediationGroupName = extrasBundle.getString("mediation_group_name");
        String testSuite = extrasBundle.getString("mediation_ab_test_name");
        String testVariant = extrasBundle.getString("mediation_ab_test_variant");

        // put replaces an existing key, so adapter keys and then bundle keys added later overwrite
        // earlier entries of the same name, including the four base fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("revenue", revenue);
            jsonObject.put("currencyCode", currencyCode);
            jsonObject.put("precision", precisionType);
            jsonObject.put("adUnitId", adUnit);

            //adapter raw data
            if (loadedAdapterResponseInfo != null) {
                JSONObject adResponseInfo = loadedAdapterResponseInfo.zzb();
                Iterator<String> keys = adResponseInfo.keys();
                while(keys.hasNext()) {
                    String key = keys.next();
                    jsonObject.put(key, adResponseInfo.get(key));
                }
            }

            //mediation data
            for(String key: extrasBundle.keySet()) {
                // Any bundle value that JSONObject.wrap cannot convert comes back as null, and put
                // with a null value removes that key instead of storing it.
                jsonObject.put(key, JSONObject.wrap(extrasBundle.get(key)));
            }
        } catch (JSONException jsonException) {
            // Turns the checked JSON error into an unchecked one. It propagates out of the
            // paid-event callback and skips all the reporting below.
            throw new RuntimeException(jsonException);
        }
        onRevenueRefresh(jsonObject.toString());

        // Adjust receives the amount with its currency, the mediation group as network, the unit
        // id, and the placement name passed to showAd.
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
        adRevenue.setRevenue(revenue, currencyCode);
        adRevenue.setAdRevenueNetwork(mediationGroupName);
        adRevenue.setAdRevenueUnit(adUnit);
        adRevenue.setAdRevenuePlacement(placementName);
        Adjust.trackAdRevenue(adRevenue);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(_appActivity);
        Bundle params = new Bundle();
        params.putDouble("value", revenue);
        params.putString("currency", currencyCode);
        params.putString("ad_platform", "admob");
        params.putString("ad_source", adSourceName);
        params.putString("ad_unit_name", adUnit);
        params.putString("ad_format", placementName);
        // The same parameter bundle is logged under two event names.
        mFirebaseAnalytics.logEvent("ad_impression", params);
        mFirebaseAnalytics.logEvent("Ad_Impression_Revenue", params);

        // Running total kept across sessions as a float and added in whatever currency the event
        // used; the threshold event below labels it USD. Example: a stored 0.10 plus revenue 0.07
        // gives 0.17.
        float revenueTotal = _taichiPref.getFloat("TaichiTroasCache", 0);
        revenueTotal += (float) revenue;
        //重置缓存
        if (revenueTotal >= 0.15) {
            params = new Bundle();
            params.putDouble("value", revenueTotal);
            params.putString("currency", "USD");
            mFirebaseAnalytics.logEvent("Total_Ads_Revenue_015", params);
            _taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", 0);
        } else {
            _taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", revenueTotal);
        }
        // commit writes synchronously on the calling thread, so the total survives even if the
        // process ends right after the event.
        _taichiSharedPreferencesEditor.commit();

    }

    /**
     * An empty argument keeps that format's default list. The setup is posted to the UI thread and
     * this method returns before the SDK is ready. isReady stays false until initialization
     * completes, so early load or show calls return false or do nothing.
     */
    public static void init(final String userId,final String rewardedAdUnits,final String interstitialAdUnits){
        if (!rewardedAdUnits.isEmpty()){
            admob_ad_unit_rv = rewardedAdUnits;
        }

        if (!interstitialAdUnits.isEmpty()){
            admob_ad_unit_it = interstitialAdUnits;
        }

        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "init");
                _instance._init(userId, admob_ad_unit_rv, admob_ad_unit_it);
            }
        });
    }

    /**
     * True if any instance holds a loaded ad. Returns false before initialization finishes or when
     * no instances exist.
     */
    public static boolean isRewardedAdReady(){
        if (!_instance._isReady) return false;
        if (_instance._rewardedAds.isEmpty()) return false;

        for (int n=0;n<_instance._rewardedAds.size();++n){
            if (_instance._rewardedAds.get(n).isReady()){
                return true;
            }
        }
        return false;
    }

    /**
     * Requests a load on every instance. Instances that already hold an ad or are loading ignore
     * the request. The result only says that requests were issued, not that any ad loaded;
     * readiness arrives through onRewardedAdReady.
     */
    public static boolean loadRewardedAd(){
        if (!_instance._isReady) return false;
        if (_instance._rewardedAds.isEmpty()) return false;

        for (int n=0;n<_instance._rewardedAds.size();++n){
            _instance._rewardedAds.get(n).loadAd();
        }
        return true;
    }

    /**
     * Chooses the first ready instance on the calling thread and then shows it on the UI thread.
     * When nothing is ready it returns silently, and no native callback fires.
     */
    public static void showRewardedAd(final String placementName){
        if (!_instance._isReady) return;
        if (_instance._rewardedAds.isEmpty()) return;

        RewardedAdInstance adWillShow = null;
        for (int n=0;n<_instance._rewardedAds.size();++n){
            if (_instance._rewardedAds.get(n).isReady()){
                adWillShow = _instance._rewardedAds.get(n);
                break;
            }
        }

        if (adWillShow == null) return;
        Log.d(TAG, "Max revenue Ad unit id = " + adWillShow.adUnit);
        RewardedAdInstance finalAdWillShow = adWillShow;
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "showRewardedAd");
                finalAdWillShow.showAd(placementName);
            }
        });
    }

    /**
     * Same readiness scan as the rewarded check, over the interstitial list.
     */
    public static boolean isInterstitialAdReady(){
        if (!_instance._isReady) return false;
        if (_instance._interstitialAds.isEmpty()) return false;

        for (int n=0;n<_instance._interstitialAds.size();++n){
            if (_instance._interstitialAds.get(n).isReady()){
                return true;
            }
        }
        return false;
    }

    /**
     * Same as loadRewardedAd for interstitial instances. The return value only means requests were
     * issued.
     */
    public static boolean loadInterstitialAd(){
        if (!_instance._isReady) return false;
        if (_instance._interstitialAds.isEmpty()) return false;

        for (int n=0;n<_instance._interstitialAds.size();++n){
            _instance._interstitialAds.get(n).loadAd();
        }
        return true;
    }

    /**
     * Same selection as showRewardedAd: the first ready interstitial in list order is shown on the
     * UI thread, and the method returns silently if none is ready.
     */
    public static void showInterstitialAd(final String placementName){
        if (!_instance._isReady) return;
        if (_instance._interstitialAds.isEmpty()) return;

        InterstitialAdInstance adWillShow = null;
        for (int n=0;n<_instance._interstitialAds.size();++n){
            if (_instance._interstitialAds.get(n).isReady()){
                adWillShow = _instance._interstitialAds.get(n);
                break;
            }
        }

        if (adWillShow == null) return;
        Log.d(TAG, "Max revenue Ad unit id = " + adWillShow.adUnit);
        InterstitialAdInstance finalAdWillShow = adWillShow;
        _instance._appActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "showInterstitialAd");
                finalAdWillShow.showAd(placementName);
            }
        });
    }

    /**
     * Posts _showDebug to the UI thread; its body is empty, so nothing is shown.
     */
    public static void showDebug(){
        _instance._appActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "showDebug");
                _instance._showDebug();
            }
        });
    }
    private void _showDebug(){

    }


    ////////////////////native APIs////////////////////
    public static native void onRewardedAdReady();
    /**
     * Declared native and implemented by a loaded native library; the Java code calls these to
     * report ad events. Load failures carry the unit id and the other events carry the placement
     * name. The ready callbacks take no argument, so the receiver cannot tell which unit loaded.
     */
    public static native void onRewardedAdLoadFailed(String adUnitId, String errorMessage);
    public static native void onRewardedAdShowFailed(String placementName, String errorMessage);
    public static native void onRewardedAdStarted(String placementName);
    public static native void onRewardedAdEnded(String placementName);
    public static native void onRewardedAdOpened(String placementName);
    public static native void onRewardedAdClosed(String placementName);
    public static native void onRewardedAdRewarded(String placementName);
    public static native void onRewardedAdClicked(String placementName);

    public static native void onInterstitialAdReady();
    public static native void onInterstitialAdLoadFailed(String adUnitId, String errorMessage);
    public static native void onInterstitialAdShowFailed(String placementName, String errorMessage);
    public static native void onInterstitialAdOpened(String placementName);
    public static native void onInterstitialAdClosed(String placementName);
    public static native void onInterstitialAdClicked(String placementName);

    /**
     * Receives the JSON string built in _onPaidEvent, once per paid event.
     */
    public static native void onRevenueRefresh(String info);

    public void onPause() {
    }
    public void onResume() {
    }

    /**
     * One rewarded ad unit. adCache holds at most one loaded ad, loading blocks parallel requests,
     * and retryAttempt sets the retry delay.
     */
    class RewardedAdInstance{
        private String adUnit;
        private boolean loading;
        private int retryAttempt;
        private RewardedAd adCache;

        void createAd(String adUnit){
            this.adUnit = adUnit;
            this.adCache = null;
            this.loading = false;
        }

        boolean isReady(){
            return this.adCache != null;
        }

        /**
         * The guard ensures only one request is in flight per unit and that an ad already loaded
         * is not replaced.
         */
        void loadAd(){
            if (this.adCache != null || this.loading) return;
            this.loading = true;

            // The load request is built and started on the UI thread, whatever thread called
            // loadAd.
            _appActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    RewardedAd.load(_appActivity, adUnit, adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error.
                            Log.d(TAG, loadAdError.getMessage());
                            adCache = null;
                            loading = false;

                            retryAttempt++;
                            // The delay grows as 10 s, 20 s, then 30 s for the third and every
                            // later failure, because retryAttempt is capped at 3 before
                            // multiplying by 10.
                            long delayMillis = TimeUnit.SECONDS.toMillis(Math.min(3, retryAttempt) * 10);

                            // Handler() binds to the looper of the thread running this callback.
                            // The retry goes back through loadAd, which checks its guard again, so
                            // retries continue without limit until a load succeeds.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    loadAd();
                                }
                            }, delayMillis);

                            // The native side hears of every failure, including failed retries,
                            // after the next attempt has already been scheduled.
                            onRewardedAdLoadFailed(adUnit, loadAdError.getMessage());
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            Log.d(TAG, "onAdLoaded");
                            adCache = rewardedAd;
                            loading = false;
                            // Resetting the counter makes the next failure wait 10 seconds again.
                            retryAttempt = 0;

                            onRewardedAdReady();
                        }
                    });
                }
            });
        }

        /**
         * The callbacks and paid listener are attached at each show because each load produces a
         * new ad object. Doing nothing when no ad is ready means no native callback fires.
         */
        void showAd(final String placement){
            if (!this.isReady()) return;

            final RewardedAd rewardedAd = adCache;
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d(TAG, "rewardedAd onAdFailedToShowFullScreenContent");
                    // Called when ad fails to show.
                    adCache = null;
                    // This path clears the cache but does not call loadAd, unlike dismissal, so
                    // the instance stays empty until loadAd is called again.
                    onRewardedAdShowFailed(placement, adError.getMessage());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d(TAG, "rewardedAd onAdShowedFullScreenContent");
                    // Called when ad is shown.
                    onRewardedAdOpened(placement);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d(TAG, "rewardedAd onAdDismissedFullScreenContent");
                    // Called when ad is dismissed.
                    // Set the ad reference to null so you don't show the ad a second time.
                    adCache = null;
                    onRewardedAdClosed(placement);
                    // Reloading right after dismissal lets the next show find a ready ad without
                    // another load call from the host.
                    loadAd();
                }

                @Override
                public void onAdImpression() {
                    Log.d(TAG, "rewardedAd onAdImpression");
                    // Called when an impression is recorded for an ad.
                }

                @Override
                public void onAdClicked() {
                    Log.d(TAG, "rewardedAd onAdClicked");
                    // Called when ad is clicked.
                    onRewardedAdClicked(placement);
                }
            });

            rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {

                @Override
                public void onPaidEvent(AdValue adValue) {
                    // Revenue is credited to this instance's unit and to the placement passed to
                    // this show.
                    _onPaidEvent(adUnit, placement, adValue, rewardedAd.getResponseInfo());
                }
            });

            Log.d(TAG, "showRewardedAd real");
            rewardedAd.show(_appActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d(TAG, "rewardedAd The user earned the reward.");
                    // The reward is reported separately from the close event; their relative order
                    // depends on the SDK.
                    onRewardedAdRewarded(placement);
                }
            });
        }

    }

    /**
     * The interstitial counterpart of RewardedAdInstance, with the same caching, loading guard and
     * retry delays.
     */
    class InterstitialAdInstance{
        private String adUnit;
        private boolean loading;
        private int retryAttempt;
        private InterstitialAd adCache;

        void createAd(String adUnit){
            this.adUnit = adUnit;
            this.adCache = null;
            this.loading = false;
        }

        boolean isReady(){
            return this.adCache != null;
        }

        void loadAd(){
            if (this.adCache != null || this.loading) return;
            this.loading = true;

            _appActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(_appActivity,adUnit, adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    Log.d(TAG, "onAdLoaded");
                                    adCache = interstitialAd;
                                    loading = false;
                                    retryAttempt = 0;

                                    onInterstitialAdReady();
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    Log.d(TAG, loadAdError.getMessage());
                                    adCache = null;
                                    loading = false;

                                    retryAttempt++;
                                    // Same capped delay as the rewarded retry: 10, 20, then 30
                                    // seconds.
                                    long delayMillis = TimeUnit.SECONDS.toMillis(Math.min(3, retryAttempt) * 10);

                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            loadAd();
                                        }
                                    }, delayMillis);

                                    onInterstitialAdLoadFailed(adUnit, loadAdError.getMessage());
                                }
                            });
                }
            });
        }

        void showAd(final String placement){
            if (!this.isReady()) return;

            final InterstitialAd interstitialAd = adCache;
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d(TAG, "interstitialAd onAdFailedToShowFullScreenContent");
                    // Called when ad fails to show.
                    adCache = null;
                    // As with rewarded ads, a failed show leaves the instance empty until loadAd
                    // is called again.
                    onInterstitialAdShowFailed(placement, adError.getMessage());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d(TAG, "interstitialAd onAdShowedFullScreenContent");
                    onInterstitialAdOpened(placement);
                    // Called when ad is shown.
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d(TAG, "interstitialAd onAdDismissedFullScreenContent");
                    // Called when ad is dismissed.
                    // Set the ad reference to null so you don't show the ad a second time.
                    adCache = null;
                    onInterstitialAdClosed(placement);
                    // Reloads after dismissal so the unit becomes ready again without a host call.
                    loadAd();
                }

                @Override
                public void onAdClicked() {
                    Log.d(TAG, "interstitialAd onAdClicked");
                    // Called when ad is clicked.
                    onInterstitialAdClicked(placement);
                }
            });

            interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {

                @Override
                public void onPaidEvent(AdValue adValue) {
                    _onPaidEvent(adUnit, placement, adValue, interstitialAd.getResponseInfo());
                }
            });

            Log.d(TAG, "showInterstitialAd real");
            // Shown without a reward listener; the native side learns the outcome through the
            // opened, closed and clicked callbacks.
            interstitialAd.show(_appActivity);
        }

    }
}
