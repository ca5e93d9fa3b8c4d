/*
 * Robolectric shadows take the place of the native methods of the payment, misc, Facebook and
 * AdMob plug-ins, so calls bound for the game's C++ side are added to one shared list instead.
 * Every shadow method goes through record(), which turns the call into a string. Tests compare
 * those strings exactly against expected values, so the string format is part of what they assert.
 * Because CALLS is static, entries stay in it until something removes them.
 */
package org.cocos2dx.cpp;

import com.pridelor.commonlib.PluginAdmob;
import com.pridelor.commonlib.PluginFacebook;
import com.pridelor.commonlib.PluginMisc;
import com.pridelor.commonlib.PluginPayment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The game's C++ side: each shadow stands for a plug-in's native methods and records every call
 * that reaches the game, as "name(arg, arg)".
 */
public class NativeCalls {
    /**
     * The synchronized wrapper keeps concurrent add calls from other threads from corrupting the
     * list. Iterating over it still needs a synchronized block on the list itself.
     */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    static void record(String name, Object... args) {
        // The format is the name followed by the arguments joined by ", " inside parentheses. Null
        // prints as "null", and an empty string prints as nothing, e.g. record("nativeOnInit",
        // true, "") gives nativeOnInit(true, ).
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            // Maps are copied into a TreeMap so they print in key order, e.g. {coins.pack1=$0.99,
            // vipcard.month=$9.99}. This makes the string comparison independent of the source
            // map's iteration order.
            Object arg = args[i] instanceof Map ? new TreeMap<>((Map<?, ?>) args[i]) : args[i];
            sb.append(i == 0 ? "" : ", ").append(arg);
        }
        CALLS.add(sb.append(')').toString());
    }

    @Implements(PluginPayment.class)
    public static class Payment {
        @Implementation protected static void nativeOn3rdPaymentMethodSelected(int method) { record("nativeOn3rdPaymentMethodSelected", method); }
        @Implementation protected static void nativeOn3rdPaymentFinish(String result) { record("nativeOn3rdPaymentFinish", result); }
        @Implementation protected static void nativeOnProductPurchased(String paymentId, String sku, int response, String signature, String receipt, String errorMsg) {
            record("nativeOnProductPurchased", paymentId, sku, response, signature, receipt, errorMsg);
        }
        @Implementation protected static void nativeOnProductConsumed(String sku, int response) { record("nativeOnProductConsumed", sku, response); }
        @Implementation protected static void nativeOnRestored(String sku, String signature, String receipt, int currentIdx, int totalCount) {
            record("nativeOnRestored", sku, signature, receipt, currentIdx, totalCount);
        }
        @Implementation protected static void nativeOnInit(boolean isSuccess, String errorMsg) { record("nativeOnInit", isSuccess, errorMsg); }
        @Implementation protected static void nativeOnPricesUpdated(Map<String, String> skuMap, String currencyCode) { record("nativeOnPricesUpdated", skuMap, currencyCode); }
    }

    @Implements(PluginMisc.class)
    public static class Misc {
        /**
         * MiscTrackingTest checks this call, e.g. nativeEmailLoginFinish(token=abc) after a
         * returning link, or nativeEmailLoginFinish() without one.
         */
        @Implementation protected static void nativeEmailLoginFinish(String result) { record("nativeEmailLoginFinish", result); }
        @Implementation protected static void nativeRateUsFinish(boolean succeed) { record("nativeRateUsFinish", succeed); }
    }

    @Implements(PluginFacebook.class)
    public static class Facebook {
        @Implementation protected static void nativeOnLogin(int state, String msg) { record("nativeOnLogin", state, msg); }
        @Implementation protected static void nativeOnPermission(int state, String msg) { record("nativeOnPermission", state, msg); }
        @Implementation protected static void nativeOnAPI(String key, String jsonData) { record("nativeOnAPI", key, jsonData); }
        @Implementation protected static void nativeOnShared(int state, String msg) { record("nativeOnShared", state, msg); }
    }

    @Implements(PluginAdmob.class)
    public static class Admob {
        /**
         * Callbacks with no arguments print with empty parentheses, e.g. onRewardedAdReady().
         */
        @Implementation protected static void onRewardedAdReady() { record("onRewardedAdReady"); }
        @Implementation protected static void onRewardedAdLoadFailed(String adUnitId, String errorMessage) { record("onRewardedAdLoadFailed", adUnitId, errorMessage); }
        @Implementation protected static void onRewardedAdShowFailed(String placementName, String errorMessage) { record("onRewardedAdShowFailed", placementName, errorMessage); }
        @Implementation protected static void onRewardedAdStarted(String placementName) { record("onRewardedAdStarted", placementName); }
        @Implementation protected static void onRewardedAdEnded(String placementName) { record("onRewardedAdEnded", placementName); }
        @Implementation protected static void onRewardedAdOpened(String placementName) { record("onRewardedAdOpened", placementName); }
        @Implementation protected static void onRewardedAdClosed(String placementName) { record("onRewardedAdClosed", placementName); }
        @Implementation protected static void onRewardedAdRewarded(String placementName) { record("onRewardedAdRewarded", placementName); }
        @Implementation protected static void onRewardedAdClicked(String placementName) { record("onRewardedAdClicked", placementName); }
        @Implementation protected static void onInterstitialAdReady() { record("onInterstitialAdReady"); }
        @Implementation protected static void onInterstitialAdLoadFailed(String adUnitId, String errorMessage) { record("onInterstitialAdLoadFailed", adUnitId, errorMessage); }
        @Implementation protected static void onInterstitialAdShowFailed(String placementName, String errorMessage) { record("onInterstitialAdShowFailed", placementName, errorMessage); }
        @Implementation protected static void onInterstitialAdOpened(String placementName) { record("onInterstitialAdOpened", placementName); }
        @Implementation protected static void onInterstitialAdClosed(String placementName) { record("onInterstitialAdClosed", placementName); }
        @Implementation protected static void onInterstitialAdClicked(String placementName) { record("onInterstitialAdClicked", placementName); }
        @Implementation protected static void onRevenueRefresh(String info) { record("onRevenueRefresh", info); }
    }
}
