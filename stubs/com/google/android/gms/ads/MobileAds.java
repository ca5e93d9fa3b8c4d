/*
 * Stand-in for the Mobile Ads SDK entry point: initialize completes through its listener.
 * SERVED is the stand-in's data: what the network serves with each ad (its paid value and the
 * adapter and mediation group that served it), which tests and the start example may change.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static class Served {
        public long valueMicros = 12500;
        public String currencyCode = "USD";
        public int precisionType = 3;
        public String adSourceName = "AdMob Network";
        public String adSourceId = "5450213213286189855";
        public String adSourceInstanceName = "AdMob (default)";
        public String adSourceInstanceId = "0";
        public String mediationGroupName = "Default group";
        public String mediationAbTestName = "";
        public String mediationAbTestVariant = "";
    }

    public static Served SERVED = new Served();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.d("MobileAds", "initialize for " + context.getPackageName());
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }
}
