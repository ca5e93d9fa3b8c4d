/*
 * Connects native game code through a Cocos2dxActivity to a pluggable PaymentBase store backend,
 * and adds a browser-based third-party payment path. Static entry points (init, purchase, consume,
 * restore, refreshPrice, showThirdPaymentView, openURL) move onto the UI thread and call the
 * backend. The backend reports back through the IPaymentListener callbacks, which move onto the GL
 * thread and forward to native methods. All state sits on the single instance: _purchasing
 * serialises purchase and consume, _currencyCode from the last price update gates third-party
 * payment, and _3rdPaymentPending links openURL to the next onResume. getInstance and
 * initWithActivity must run before any static entry point, since those dereference _instance, its
 * activity and its backend without checks.
 */
package com.pridelor.commonlib;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

import com.pridelor.commonlib.payment.IPaymentListener;
import com.pridelor.commonlib.payment.PaymentBase;
import com.pridelor.commonlib.payment.ThirdPaymentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PluginPayment implements IPaymentListener {
    private static final String TAG = "PluginPayment";
    /**
     * Created on the first getInstance call. Every static entry point except
     * supportThirdPartyPayment assumes it already exists.
     */
    private static PluginPayment _instance;

    /**
     * True while a purchase or consume is outstanding. onProductPurchased, onProductConsumed or
     * onRestored clears it, and a purchase or consume requested in between is dropped with an
     * error log.
     */
    private boolean _purchasing = false;
    /**
     * Remembered here because the backend's purchase callback reports only the product id, and
     * native code needs the paymentId echoed back with it.
     */
    private String _curPaymentId = "";
    /**
     * Stays empty until the first onPricesUpdated, so third-party payment is refused until prices
     * have loaded.
     */
    private String _currencyCode = "";
    /**
     * Set once openURL has launched a browser. The next onResume clears it, so native code gets
     * one finish callback per launch.
     */
    private boolean _3rdPaymentPending = false;
    private PaymentBase _payment;

    private Cocos2dxActivity _appActivity;

    public static PluginPayment getInstance(){
        if(_instance == null)
            _instance = new PluginPayment();
        return _instance;
    }

    private void _logDebug(final String m){
        Log.d(TAG, m);
    }

    public void initWithActivity(Cocos2dxActivity a, PaymentBase payment){
        _appActivity = a;
        _payment = payment;
    }

    /**
     * Every field down to milliseconds is overwritten, so the calendar's current time of day does
     * not leak into the fixed UTC instant. Any exception counts as not yet past the cutoff.
     */
    private boolean _isAfterCutoffDate(){
        try{
            java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
            c.set(java.util.Calendar.YEAR, 2027);
            c.set(java.util.Calendar.MONTH, java.util.Calendar.NOVEMBER);
            c.set(java.util.Calendar.DAY_OF_MONTH, 1);
            c.set(java.util.Calendar.HOUR_OF_DAY, 0);
            c.set(java.util.Calendar.MINUTE, 0);
            c.set(java.util.Calendar.SECOND, 0);
            c.set(java.util.Calendar.MILLISECOND, 0);
            return System.currentTimeMillis() >= c.getTimeInMillis();
        }catch(Exception ignored){}
        return false;
    }

    /**
     * Returns null when no Custom Tabs provider is found, and openURL then falls back to a plain
     * ACTION_VIEW intent.
     */
    private String _getCustomTabsPackage(){
        String packageName = CustomTabsClient.getPackageName(_appActivity, Collections.emptyList());
        if(packageName != null) return packageName;
        // Fallback scan when default browser doesn't resolve a package
        Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
        List<ResolveInfo> services = _appActivity.getPackageManager().queryIntentServices(
            serviceIntent,
            0
        );
        if(services.isEmpty()) return null;
        // Takes the first match in the order the package manager returns it.
        return services.get(0).serviceInfo.packageName;
    }

    /**
     * Forwards the resume to the backend, then settles any browser payment that openURL marked
     * pending.
     */
    public void onResume(){
        if (_payment != null) {
            _payment.onResume();
        }
        // Finish a pending third-party payment when returning from the browser
        try{
            Uri data = _appActivity.getIntent().getData();
            // The activity was reopened through the payment return scheme, so the URI's query
            // string becomes the result. The intent data is cleared afterwards so a later resume
            // does not replay it. A URI without a scheme throws here, and the catch below skips
            // the rest.
            if (data != null && data.getScheme().equals("legendaryheroslotswebpay")) {
                if(_instance._3rdPaymentPending){
                    _instance._3rdPaymentPending = false;
                    on3rdPaymentFinish(data.getQuery());
                }
                _appActivity.getIntent().setData(null);
                return;
            }
            // Returning without the scheme still ends the pending flow, with an empty result
            // string.
            if(_instance._3rdPaymentPending){
                _instance._3rdPaymentPending = false;
                on3rdPaymentFinish("");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onDestory(){

    }

    /**
     * Queued onto the GL thread, where every native callback in this class runs.
     * showThirdPaymentView passes 0 when third-party payment is not allowed.
     */
    public void on3rdPaymentMethodSelected(final int method){
        _instance._appActivity.runOnGLThread(new Runnable() {
            public void run() {
                nativeOn3rdPaymentMethodSelected(method);
            }
        });
    }
    public void on3rdPaymentFinish(final String result){
        _instance._appActivity.runOnGLThread(new Runnable() {
            public void run() {
                // A null result becomes an empty string, so native code never receives null.
                nativeOn3rdPaymentFinish(result == null ? "" : result);
            }
        });
    }

    private static native void nativeOn3rdPaymentMethodSelected(int method);
    private static native void nativeOn3rdPaymentFinish(String result);

    public static void init(final String gpPublicKey, final ArrayList<String> inAppProductIds, final boolean restorePurchase) {
        _instance._appActivity.runOnUiThread(new Runnable() {
            public void run(){
                // Prepares a looper only if the running thread lacks one. The UI thread already
                // has one.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                _instance._payment.init(_instance, inAppProductIds);
            }
        });
    }

    public void onProductPurchased(final String inAppProductId, final int _response
            , final String signature, final String receipt, final String errorMsg){
        _logDebug("onProductPurchased: sku = " + inAppProductId + " state = " + _response
                + " signature = " + signature + " receipt = " + receipt + " errorMsg = " + errorMsg);
        // Cleared before forwarding, so native code may start another purchase from inside its
        // callback.
        _purchasing = false;
        _appActivity.runOnGLThread(new Runnable() {
            public void run(){
                nativeOnProductPurchased(_curPaymentId, inAppProductId, _response, signature, receipt, errorMsg);
            }
        });
    }

    public void onProductConsumed(final String inAppProductId, final int _response){
        _logDebug("onProductConsumed: consume sku = " + inAppProductId + " state = " + _response);
        _purchasing = false;
        _appActivity.runOnGLThread(new Runnable() {
            public void run(){
                nativeOnProductConsumed(inAppProductId, _response);
            }
        });
    }

    public void onRestored(final String inAppProductId, final String signature, final String receipt
            , final int currentIdx, final int totalCount) {
        _logDebug("onRestored: sku = " + inAppProductId + " signature = " + signature + " receipt: " + receipt);
        // A restore result also releases the purchase lock.
        _purchasing = false;
        _appActivity.runOnGLThread(new Runnable() {
            public void run(){
                nativeOnRestored(inAppProductId, signature, receipt, currentIdx, totalCount);
            }
        });
    }

    public void onInit(final boolean isSuccess, final String errorMsg){
        _logDebug("onInit: isSuccess = " + isSuccess + " errorMsg = " + errorMsg);
        _appActivity.runOnGLThread(new Runnable() {
            public void run(){
                nativeOnInit(isSuccess, errorMsg);
            }
        });
    }

    public void onPricesUpdated(final Map<String, String> skuMap, final String currencyCode){
        _logDebug("onPricesUpdated: currencyCode = " + currencyCode + " priceMap = " + skuMap);
        // Stored before forwarding because supportThirdPartyPayment later checks this value.
        _currencyCode = currencyCode;
        _appActivity.runOnGLThread(new Runnable() {
            public void run(){
                nativeOnPricesUpdated(skuMap, currencyCode);
            }
        });
    }

    public static void purchase(final String paymentId, final String inAppProductId){
        // The paymentId is recorded at once, but _purchasing is only set when the UI-thread task
        // runs.
        if (_instance._purchasing) {
            Log.e(TAG, "subscribe: last purchasing not finish!");
            return;
        }
        _instance._logDebug("starting buy: " + inAppProductId);
        _instance._curPaymentId = paymentId;

        _instance._appActivity.runOnUiThread(new Runnable() {
            public void run(){
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                _instance._purchasing = true;
                _instance._payment.purchase(inAppProductId, paymentId);
            }
        });
    }

    public static void consume(final String inAppProductId){
        if (_instance._purchasing) {
            Log.e(TAG, "subscribe: last purchasing not finish!");
            return;
        }
        _instance._logDebug("starting consume sku: " + inAppProductId);
        // Unlike purchase, the flag is set on the calling thread before the task is posted.
        _instance._purchasing = true;

        _instance._appActivity.runOnUiThread(new Runnable() {
            public void run(){
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                _instance._payment.consume(inAppProductId);
            }
        });
    }

    public static void restore() {
        _instance._logDebug("starting restore");
        _instance._appActivity.runOnUiThread(new Runnable() {
            public void run(){
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                _instance._payment.restore();
            }
        });
    }

    public static void refreshPrice() {
        _instance._logDebug("starting refreshPrice");
        _instance._appActivity.runOnUiThread(new Runnable() {
            public void run(){
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                _instance._payment.refreshPrice();
            }
        });
    }

    /**
     * Returns true only when the last price update reported "usd" in any letter case and the
     * cutoff has not passed. For example, "USD" before the cutoff gives true and "EUR" gives
     * false. It also returns false before any instance exists.
     */
    public static boolean supportThirdPartyPayment(){
        if(_instance == null) return false;
        _instance._logDebug("gp currency code is " + _instance._currencyCode);
        if(!_instance._currencyCode.toLowerCase().equals("usd")) return false;
        return !_instance._isAfterCutoffDate();
    }

    public static void showThirdPaymentView(final ArrayList<String> assembledInfo, final String price){
        // When blocked, native code still gets a method-selected callback, with 0, instead of a
        // payment screen.
        if(!supportThirdPartyPayment()) {
            _instance._logDebug("showThirdPaymentView blocked by region/time policy");
            _instance.on3rdPaymentMethodSelected(0);
            return;
        }
        _instance._logDebug("showThirdPaymentView environment is OK!!");
        _instance._appActivity.runOnUiThread(new Runnable() {
            public void run(){
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                // The list travels to ThirdPaymentActivity as a String[] extra named "data", with
                // the price as a separate extra.
                String[] dataArray = assembledInfo.toArray(new String[0]);
                Intent intent = new Intent(_instance._appActivity , ThirdPaymentActivity.class);
                intent.putExtra("data",dataArray);
                intent.putExtra("price", price);
                _instance._appActivity .startActivity(intent);
            }
        });
    }

    public static void openURL(final String url){
        _instance._appActivity.runOnUiThread(new Runnable() {
            public void run(){
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                try {
                    // A Custom Tab pinned to the found package is used when available. Otherwise
                    // any activity that handles ACTION_VIEW opens the URL.
                    String packageName = _instance._getCustomTabsPackage();
                    if(packageName != null) {
                        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                        customTabsIntent.intent.setPackage(packageName);
                        Uri uri = Uri.parse(url);
                        if (uri != null) {
                            customTabsIntent.launchUrl(_instance._appActivity, uri);
                        }
                    }else{
                        Intent intent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(url)
                        );
                        _instance._appActivity.startActivity(intent);
                    }
                    // Reached only if launching did not throw, so onResume reports a result only
                    // for a browser that actually opened.
                    _instance._3rdPaymentPending = true;
                } catch (Exception e) {
                    Log.e(TAG, "openURL failed", e);
                    // A failed launch leaves nothing pending, so the next onResume sends no finish
                    // callback.
                    _instance._3rdPaymentPending = false;
                }
            }
        });
    }

    /**
     * Every native method here is called only from a runnable posted with runOnGLThread.
     */
    private static native void nativeOnProductPurchased(String paymentId,String sku, int response
            , String signature, String receipt, String errorMsg);

    private static native void nativeOnProductConsumed(String sku, int response);

    private static native void nativeOnRestored(String sku, String signature, String receipt
            , int currentIdx, int totalCount);

    private static native void nativeOnInit(boolean isSuccess, String errorMsg);

    private static native void nativeOnPricesUpdated(Map<String, String> skuMap, String currencyCode);
}
