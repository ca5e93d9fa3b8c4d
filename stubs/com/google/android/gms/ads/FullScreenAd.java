/*
 * Stand-in core of a full-screen ad (the ad network can't be reached): a load succeeds only for
 * an ad unit id of the form ca-app-pub-<digits>/<digits>; a show plays the ad through the
 * callbacks set on it: shown, impression, the paid event, the reward (rewarded ads), then
 * dismissal. The paid value and the serving adapter are the stand-in's data (MobileAds.SERVED).
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.regex.Pattern;

public abstract class FullScreenAd {
    private static final Pattern AD_UNIT = Pattern.compile("ca-app-pub-\\d+/\\d+");
    protected static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final String _adUnitId;
    private final ResponseInfo _responseInfo;
    private FullScreenContentCallback _fullScreenContentCallback;
    private OnPaidEventListener _onPaidEventListener;
    private boolean _shown;

    protected FullScreenAd(String adUnitId) {
        _adUnitId = adUnitId;
        MobileAds.Served served = MobileAds.SERVED;
        Bundle extras = new Bundle();
        extras.putString("mediation_group_name", served.mediationGroupName);
        extras.putString("mediation_ab_test_name", served.mediationAbTestName);
        extras.putString("mediation_ab_test_variant", served.mediationAbTestVariant);
        _responseInfo = new ResponseInfo(new AdapterResponseInfo(served.adSourceName, served.adSourceId,
                served.adSourceInstanceName, served.adSourceInstanceId), extras);
    }

    /** The load error for an ad unit id the network would refuse, or null when it serves one. */
    protected static LoadAdError loadError(String adUnitId) {
        if (adUnitId != null && AD_UNIT.matcher(adUnitId).matches()) {
            return null;
        }
        Log.d("MobileAds", "load refused for ad unit " + adUnitId);
        return new LoadAdError("Invalid ad unit id: " + adUnitId);
    }

    public ResponseInfo getResponseInfo() {
        return _responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        _fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        _onPaidEventListener = listener;
    }

    protected void play(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback callback = _fullScreenContentCallback != null ? _fullScreenContentCallback
                : new FullScreenContentCallback() { };
        if (_shown) {
            HANDLER.post(() -> callback.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown.")));
            return;
        }
        _shown = true;
        Log.d("MobileAds", "showing ad of " + _adUnitId + " in " + activity.getLocalClassName());
        HANDLER.post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            if (_onPaidEventListener != null) {
                MobileAds.Served served = MobileAds.SERVED;
                _onPaidEventListener.onPaidEvent(new AdValue(served.valueMicros, served.currencyCode, served.precisionType));
            }
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(new RewardItem());
            }
            callback.onAdDismissedFullScreenContent();
        });
    }
}
