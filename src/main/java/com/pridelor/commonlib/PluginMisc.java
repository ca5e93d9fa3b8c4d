/*
 * Bridges the game engine's Android activity to platform services. initWithActivity must run
 * first: it stores the activity that most static methods dereference, shows the splash overlay,
 * then requests device and app-set ids, starts Adjust and Firebase, reads the launch intent and
 * sends a one-time install postback. Ids, attribution and remote config values reach instance
 * fields through asynchronous callbacks, so getters return empty or default values until those
 * callbacks have run. UI work is posted to the UI thread, while email-login and rating results go
 * back to native code on the GL thread. onResume re-reads the activity's intent each time.
 */
package com.pridelor.commonlib;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import app.cocos.android.R;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnGoogleAdIdReadListener;
import com.alibaba.fastjson.JSON;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.openudid.OpenUDID_manager;

/**
 * Static entry points reach per-instance state through _instance, which only getInstance assigns,
 * so getInstance must create the object that initWithActivity is then called on.
 */
public class PluginMisc {
    /**
     * Each id and attribution string is set to an empty string by the constructor and later
     * overwritten, mostly from asynchronous listeners. Getters return whatever is stored at the
     * moment of the call.
     */
    private String _udidStr;
    private String _appSetId;
    private String _pushUserId;
    private String _pushType;
    private String _deepLinkInfo;
    private String _adjustAdid;
    /**
     * Package-private so that PluginMiscAmazonAdIdListener can write it too; both the Google and
     * the other ad-id listener store into this same field.
     */
    String _adjustGpsAdid;
    private String _adjustAttr;

    /**
     * Null until _initFirebase runs. If it is still null, the remote-config getters catch the
     * resulting exception and return 0 or an empty string.
     */
    private FirebaseRemoteConfig _firebaseRemoteConfig;

    /**
     * The preferences file holds two values: a flag set once the postback server has answered with
     * a state, and the install channel it may have reported.
     */
    public static final String DL_PREFS_NAME = "deeplink_prefs";
    public static final String DL_KEY_State = "deeplink_state";
    public static final String DL_KEY_InstallChannel = "deeplink_installchannel";

    public static final String MAIL_TO = "support@mail.example";

    /**
     * Set in _initFirebase; every firebase logging method uses it inside a UI-thread runnable.
     */
    private FirebaseAnalytics _firebaseAnalytics;

    private void _initGA() {
    }

    public static void gaAddBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
            String cartType, String receipt, String store, String signature) {
    }

    public static void gaAddDesignEventWithEventId(String eventId) {
    }

    public static void gaAddErrorEventWithSeverity(int severity, String message) {
    }

    public static void gameStartRunning() {
    }

    static PluginMisc _instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PluginMisc getInstance() {
        if (_instance == null) {
            _instance = new PluginMisc();
        }
        return _instance;
    }

    /**
     * Stored by initWithActivity. Nearly every static method goes through it, so none of those may
     * run before initialization.
     */
    private Cocos2dxActivity _appActivity;

    private static String TAG = "PluginMisc";

    /**
     * Starting every string at "" rather than null lets the getters hand an empty value to the
     * caller before any callback has filled it.
     */
    public PluginMisc() {
        _udidStr = "";
        _appSetId = "";
        _pushUserId = "";
        _pushType = "";
        _deepLinkInfo = "";
        _adjustAdid = "";
        _adjustGpsAdid = "";
        _adjustAttr = "";

        _emailLogining = false;
    }

    /**
     * The activity is stored first because every following step uses it. The splash runs outside
     * the try so it still covers the screen if a later step fails; the rest share one try, so an
     * exception in one step skips all the steps after it, for example a failure in Adjust setup
     * also skips Firebase, intent handling and the postback.
     */
    public void initWithActivity(Cocos2dxActivity activity) {
        _appActivity = activity;
        _showSplash();
        try {
            _initUDID();
            _initAppSetId();
            _initGA();
            _initAdjust();
            _initFirebase();
            _handleIntent();
            _doPostBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void _initUDID() {
        // Starts the OpenUDID manager's sync; getUDID reads the resulting id later and returns ""
        // while it is not yet available.
        OpenUDID_manager.sync(_appActivity);
    }

    private void _initAppSetId() {
        // The app set id is requested asynchronously. Only a success listener is attached, so on
        // failure _appSetId stays "" and getAppSetId keeps returning the empty string.
        AppSetIdClient client = AppSet.getClient(_appActivity);
        Task<AppSetIdInfo> task = client.getAppSetIdInfo();
        task.addOnSuccessListener(new OnSuccessListener<AppSetIdInfo>() {
            @Override
            public void onSuccess(AppSetIdInfo appSetIdInfo) {
                _instance._appSetId = appSetIdInfo.getId();
            }
        });
    }

    private void _initAdjust() {
        Log.d(TAG, "_initAdjust");
        AdjustConfig adjustConfig = new AdjustConfig(_appActivity.getApplicationContext(), "YOUR_ADJUST_APP_TOKEN",
                AdjustConfig.ENVIRONMENT_PRODUCTION);
        // Keeps the latest attribution as a fastjson string. A null attribution is ignored, so the
        // previously stored value is kept.
        adjustConfig.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                if (attribution != null) {
                    _instance._adjustAttr = JSON.toJSONString(attribution);
                    Log.d(TAG, "Adjust.onAttributionChanged");
                    Log.d(TAG, _instance._adjustAttr);
                }
            }
        });

        // The SDK is started before the three reads below, which each fill a field later from
        // their own listener.
        Adjust.initSdk(adjustConfig);

        _fetchAdjustAdid();

        _fetchAdjustGpsAdid();

        _fetchAdjustAttribution();
    }

    private void _initFirebase() {
        Log.d(TAG, "_initFirebase");
        // The default Firebase app is initialized only when no app exists yet for this context.
        if(FirebaseApp.getApps(_appActivity).isEmpty())  {
            FirebaseApp.initializeApp(_appActivity);
        }
        _firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        _firebaseAnalytics = FirebaseAnalytics.getInstance(_appActivity);

        // Fetch with a cache expiration of 3600 seconds, so values fetched within the last hour
        // are reused instead of being requested again. Only on success does activate make the
        // fetched values visible to getLong and getString; a failed fetch leaves the previously
        // active values in place.
        _firebaseRemoteConfig.fetch(3600).
                addOnCompleteListener(_appActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            _firebaseRemoteConfig.activate();
                        }
                    }
                });
    }

    /**
     * Paired with _keepScreenOff: the keep-screen-on window flag is set on every resume and
     * cleared on every pause.
     */
    private void _keepScreenOn() {
        if (_appActivity != null) {
            _appActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void _keepScreenOff() {
        if (_appActivity != null) {
            _appActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        _keepScreenOff();
    }

    /**
     * Only replaces the stored intent; its data and extras are processed by _handleIntent when
     * onResume runs next.
     */
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        _appActivity.setIntent(intent);
    }

    /**
     * Re-handling the intent here picks up deep links and login callbacks delivered through
     * onNewIntent, and also reports an abandoned email login.
     */
    public void onResume() {
        Log.d(TAG, "onResume");
        _keepScreenOn();
        _handleIntent();
    }

    /**
     * True from the moment the splash or hot-update overlay is shown until its fade-out animation
     * ends; only the end listener in _hideSplash sets it back to false.
     */
    public static boolean HasTopLayer = false;
    /**
     * Posted to the UI thread because the splash view may only be touched there.
     */
    public static void showSplash() {
        Log.d(TAG, "showSplash");
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _instance._showSplash();
            }
        });
    }

    protected ImageView _splashImageView = null;

    /**
     * Reuses a single ImageView. A second show cancels a running fade and makes the view visible
     * again instead of adding another view; for example, a show 100 ms into the 300 ms fade keeps
     * the overlay up and HasTopLayer true.
     */
    private void _showSplash(){
        HasTopLayer = true;
        if(_splashImageView != null){
            if(_splashImageView.getAnimation() != null){
                // Else clearing a running fade-out fires its end listener, which hides the splash and clears the flag.
                _splashImageView.getAnimation().setAnimationListener(null);
            }
            _splashImageView.clearAnimation();
            _splashImageView.setVisibility(View.VISIBLE);
            return;
        }
        // The first call creates the overlay: FIT_XY stretches the image to the full window
        // whatever its aspect ratio, and addContentView places it above the existing content.
        _splashImageView = new ImageView(_appActivity);
        _splashImageView.setImageResource(R.drawable.splash);
        _splashImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        _appActivity.addContentView(_splashImageView, new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hideSplash() {
        Log.d(TAG, "hideSplash");
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _instance._hideSplash();
            }
        });
    }

    private void _hideSplash(){
        // Returns early when there is no overlay or it is already GONE, so repeated hide calls do
        // not restart the fade.
        if(_splashImageView == null || _splashImageView.getVisibility()!=View.VISIBLE){
            return;
        }
        // Fades from opaque to transparent over 300 ms. fillAfter keeps the view transparent until
        // the end listener sets it GONE and clears HasTopLayer.
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(300);
        alpha.setFillAfter(true);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _splashImageView.setVisibility(View.GONE);
                HasTopLayer = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        _splashImageView.startAnimation(alpha);
    }

    //////////////////////////////////////////////////////
    /// Application

    public static String getPackageName() {
        try {
            // Any exception, for example when no activity has been stored, is printed and "" is
            // returned instead.
            return _instance._appActivity.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName() {
        try {
            // Concatenating with "" turns the name into a String, so a null versionName comes back
            // as the text "null" rather than as null.
            return "" + _instance._appActivity.getPackageManager().getPackageInfo(
                    _instance._appActivity.getPackageName(), 0
            ).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionCode() {
        try {
            // The int version code becomes its decimal text, for example 42 gives "42"; on any
            // failure the result is "".
            return "" + _instance._appActivity.getPackageManager().getPackageInfo(
                    _instance._appActivity.getPackageName(), 0
            ).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getCountry() {
        try {
            // Country code of the configuration's primary locale, such as "US", which may itself
            // be empty; exceptions are swallowed without logging and give "".
            return _instance._appActivity.getResources().getConfiguration().locale.getCountry();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getStoreChannel() {
        return "GooglePlay";
    }

    public static String getDeviceBrand() {
        // Brand and model are joined with a single space.
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    //////////////////////////////////////////////////////
    /// UDID

    public static String getUDID() {
        // The id is cached only once it is non-null. A null from the manager returns "" without
        // caching, so a later call asks the manager again.
        if (_instance._udidStr == null || _instance._udidStr.equals("")) {
            String openUDID = OpenUDID_manager.getOpenUDID();
            if (openUDID == null) {
                return "";
            }
            Log.i(TAG, "User UDID is " + openUDID);
            _instance._udidStr = openUDID;
        }
        return _instance._udidStr;
    }

    public static String getAndroidId() {
        // Read from secure settings on every call; nothing is cached.
        return Settings.Secure.getString(_instance._appActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getAppSetId() {
        // Stays "" until the app set id task in _initAppSetId succeeds.
        return _instance._appSetId;
    }

    //////////////////////////////////////////////////////
    /// Email Login

    private boolean _emailLogining;
    /**
     * The first custom scheme carries an email-login result and finishes the login with the URI's
     * query string; the second stores its query as deep-link info. Setting the data to null
     * afterwards stops the same URI from being handled again on the next resume.
     */
    private void _handleIntent() {
        try {
            Uri data = _appActivity.getIntent().getData();
            if(data != null) {
                String scheme = data.getScheme();
                String query = data.getQuery();
                if(scheme.equals("legendaryheroslots")) {
                    _emailLoginFinish(query);
                    _appActivity.getIntent().setData(null);
                }
                else if(scheme.equals("legendaryheroslotsdl")) {
                    _deepLinkInfo = query;
                    _appActivity.getIntent().setData(null);
                }
            }

            // A "type" extra overwrites _pushType; a missing one keeps the previous value. All
            // extras are then removed, so the same push payload is not read again on later
            // resumes.
            Bundle bundle = _appActivity.getIntent().getExtras();
            if (bundle != null) {
                String type = bundle.getString("type");
                if (type != null) {
                    _pushType = type;
                }
                _appActivity.getIntent().replaceExtras((Bundle) null);
            }

            // The login branch above already cleared the flag through _emailLoginFinish, so this
            // fires only when a login was started and the app resumed without a result URI, for
            // example after the user closed the browser tab, and then reports an empty result.
            if (_emailLogining) {
                _emailLoginFinish("");
            }
        } catch (Exception e) {
            Log.e(TAG, "_handleIntent: ", e);
        }
    }

    /**
     * Opens the login page in a custom tab when a provider is found, otherwise through a plain
     * VIEW intent. The pending flag is set only after the launch call returned; a launch exception
     * reports an empty result at once.
     */
    public static void emailLogin(final String url) {
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String pkg = _instance._getCustomTabsPackage();
                    if(pkg != null) {
                        CustomTabsIntent tabsIntent = new CustomTabsIntent.Builder().build();
                        // Pins the tab to the provider package chosen by _getCustomTabsPackage.
                        tabsIntent.intent.setPackage(pkg);
                        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/browser/customtabs/CustomTabsIntent;->launchUrl(Landroid/content/Context;Landroid/net/Uri;)V");
                        tabsIntent.launchUrl(_instance._appActivity, Uri.parse(url));
                    }
                    else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        safedkStartActivity(_instance._appActivity, intent);
                    }
                    _instance._emailLogining = true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    _instance._emailLoginFinish("");
                }
            }
        });
    }

    /**
     * The flag is cleared before the result is posted, so a following resume does not report the
     * same login a second time; the native callback is run on the GL thread.
     */
    private void _emailLoginFinish(final String result) {
        _instance._emailLogining = false;
        _instance._appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeEmailLoginFinish(result);
            }
        });
    }

    /**
     * First lets the library choose a custom-tabs package, passing no preferred packages.
     * Otherwise it queries services that handle the custom tabs action and takes the first match;
     * null when none exists, which makes emailLogin fall back to a plain VIEW intent.
     */
    private String _getCustomTabsPackage() {
        String pkg = CustomTabsClient.getPackageName(_appActivity, Collections.<String>emptyList());
        if(pkg != null) {
            return pkg;
        }
        Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
        List<ResolveInfo> resInfo = _appActivity.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (resInfo.isEmpty()) {
            return null;
        }
        return resInfo.get(0).serviceInfo.packageName;
    }

    //////////////////////////////////////////////////////
    /// Remote Notification

    public static String getPushUserID() {
        return _instance._pushUserId;
    }
    /**
     * Setters ignore null so the push fields are always strings; clearPushType resets the type to
     * "" once the caller has consumed it.
     */
    public static void setPushUserID(String uid) {
        if (uid != null) {
            PluginMisc.getInstance()._pushUserId = uid;
        }
    }
    public static String getPushType() {
        return _instance._pushType;
    }
    public static void setPushType(String type) {
        if (type != null) {
            PluginMisc.getInstance()._pushType = type;
        }
    }
    public static void clearPushType() {
        _instance._pushType = "";
    }

    //////////////////////////////////////////////////////
    /// Deep Link

    public static String getDeepLinkInfo() {
        // Holds the query of the last URI with the second custom scheme; clearDeepLinkInfo resets
        // it to "" after use.
        return _instance._deepLinkInfo;
    }

    public static void clearDeepLinkInfo() {
        _instance._deepLinkInfo = "";
    }

    /**
     * Sends the postback only while the stored flag is false. The query carries the app name,
     * package name, the device type "Android" and the OS release.
     */
    private void _doPostBack() {
        SharedPreferences dlPrefer = _appActivity.getSharedPreferences(DL_PREFS_NAME, Context.MODE_PRIVATE );
        boolean stateOn = dlPrefer.getBoolean(DL_KEY_State, false);
        if(stateOn == false) {
            String url = "https://dl.deeplink.example/verifydeeplink.php?appname=";
            url += "legendaryheroslots";
            url += "&packagename=";
            url += getPackageName();
            url += "&device=";
            url += "Android";
            url += "&version=";
            url += getOSVersion();

            // Only the MODERN_TLS and COMPATIBLE_TLS specs are allowed, so this client makes TLS
            // connections only and a cleartext connection would be refused.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            OkHttpClient client = builder
                    .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .get()//默认就是GET请求，可以不写
                    .build();

            // OkHttp invokes these methods on a background thread. A failure only prints the
            // message, leaving the flag false so the next launch sends the postback again.
            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    System.out.println(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        System.out.println("impression_url get finish");
                        String data = response.body().string();
                        JSONObject jsonObject = new JSONObject(data);
                        // Any reply with a "state" marks the postback done; only state 1 with a
                        // "channel" also stores the channel. For example {"state":0} sets the flag
                        // with no channel, {"state":1,"channel":"x"} stores "x", and a body that
                        // is not JSON throws, is caught, and leaves the flag false.
                        if(jsonObject.has("state")) {
                            SharedPreferences.Editor editor = dlPrefer.edit();
                            int state = jsonObject.getInt("state");
                            if(state == 1) {
                                if(jsonObject.has("channel")) {
                                    String channel = jsonObject.getString("channel");
                                    editor.putString(DL_KEY_InstallChannel, channel);
                                    editor.commit();
                                }
                            }
                            editor.putBoolean(DL_KEY_State, true);
                            editor.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            // Enqueued through the Firebase performance wrapper so the call runs asynchronously
            // and is recorded by performance monitoring.
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
        }
    }

    public static String getDeepLinkInstallChannel() {
        // Returns "" until a postback answer with state 1 has stored a channel.
        SharedPreferences dlPrefer = _instance._appActivity.getSharedPreferences(DL_PREFS_NAME, Context.MODE_PRIVATE );
        return dlPrefer.getString(DL_KEY_InstallChannel, "");
    }

    //////////////////////////////////////////////////////
    /// Adjust

    public static String getAdjustAdid() {
        // Returns the cached adid, or, when it is empty, starts an asynchronous read and returns
        // "" at once; a later call returns the value once the listener has stored it.
        String adid = _instance._adjustAdid;
        if (adid == null || adid.equals(""))
        {
            _instance._fetchAdjustAdid();
            adid = "";
        }
        Log.d(TAG, "getAdjustAdid: " + adid);
        return adid;
    }

    public static String getAdjustGpsAdid() {
        // Same pattern as getAdjustAdid: an empty cache triggers a new asynchronous read and this
        // call returns "".
        String gpsAdid = _instance._adjustGpsAdid;
        if (gpsAdid == null || gpsAdid.equals(""))
        {
            _instance._fetchAdjustGpsAdid();
            gpsAdid = "";
        }
        Log.d(TAG, "getAdjustGpsAdid: " + gpsAdid);
        return gpsAdid;
    }

    public static String getAdjustAttribution() {
        // Same pattern: an empty attribution triggers _fetchAdjustAttribution and "" is returned
        // for this call.
        String adjust_attr = _instance._adjustAttr;
        if (adjust_attr == null || adjust_attr.equals(""))
        {
            _instance._fetchAdjustAttribution();
            adjust_attr = "";
        }
        Log.d(TAG, "getAdjustAttribution: " + adjust_attr);
        return adjust_attr;
    }

    private void _fetchAdjustAdid() {
        try {
            // The listener may deliver null; getAdjustAdid treats null like empty and requests the
            // value again on its next call.
            Adjust.getAdid(new OnAdidReadListener() {
                @Override
                public void onAdidRead(String adid) {
                    _instance._adjustAdid = adid;

                }
            });
        }
        catch  (Exception e){
            e.printStackTrace();
        }

    }

    private void _fetchAdjustGpsAdid() {
        try {
            // Writes the same field that PluginMiscAmazonAdIdListener writes, so whichever
            // listener runs last decides the stored value.
            Adjust.getGoogleAdId(_appActivity.getApplicationContext(),
                    new OnGoogleAdIdReadListener() {
                        @Override
                        public void onGoogleAdIdRead(String gpsAdid) {
                            _instance._adjustGpsAdid = gpsAdid;
                        }
                    });
        } catch  (Exception e){
            e.printStackTrace();
        }
    }

    private void _fetchAdjustAttribution() {
        try {
            // Unlike the listener set in _initAdjust, this one stores the serialized attribution
            // without checking it for null first.
            Adjust.getAttribution(new OnAttributionReadListener() {
                @Override
                public void onAttributionRead(AdjustAttribution attribution) {
                    _instance._adjustAttr = JSON.toJSONString(attribution);
                    Log.d(TAG, "Adjust.getAttribution");
                    Log.d(TAG, _instance._adjustAttr);
                }
            });
        } catch  (Exception e){
            e.printStackTrace();
        }

    }

    public static void setAdjustAdditionUserId(final String fUserId) {
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adds the user id as a global callback parameter, attached to Adjust events
                // tracked after this call.
                Adjust.addGlobalCallbackParameter("legendaryheroslots_user_id", fUserId);
            }
        });
    }

    public static void adjustEvent(final String eventStr){
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdjustEvent event = new AdjustEvent(eventStr);
                Adjust.trackEvent(event);
            }
        });
    }

    public static void adjustEventRevenue(final String eventStr, final String fPrice) {
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdjustEvent event = new AdjustEvent(eventStr);
                // The price string is parsed as a double and always reported in USD, for example
                // "4.99" becomes revenue 4.99 USD.
                event.setRevenue(Double.parseDouble(fPrice), "USD");
                Adjust.trackEvent(event);
            }
        });
    }

    ////////////////////////////////////////////////
    //////////Firebase/////////////////
    public static void firebaseSetUserProperties(final String dimension,final String val)
    {
        Log.d("FireBase","firebaseSetUserProperties: "+dimension+" "+val);
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every firebase helper posts its work to the UI thread and relies on
                // _firebaseAnalytics already being set by _initFirebase.
                _instance._firebaseAnalytics.setUserProperty(dimension,val);
            }
        });
    }
    public static void firebaseLogLevelUp(final String character, final String level)
    {
        Log.d("FireBase","firebaseLogLevelUp: "+character+" "+level);
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CHARACTER, character);
                // The level arrives as text and is parsed to an int, for example "12" becomes 12.
                bundle.putInt(FirebaseAnalytics.Param.LEVEL, Integer.parseInt(level));
                _instance._firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP,bundle);
            }
        });
    }
    public static void firebaseLogEarnVirtualCurrency(final String currencyName,final String value)
    {
        Log.d("FireBase","firebaseLogEarnVirtualCurrency: "+currencyName+" "+value);
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, currencyName);
                // The value string is parsed as a double for the VALUE parameter, for example
                // "150" becomes 150.0.
                bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(value));
                _instance._firebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY,bundle);
            }
        });
    }

    public static void firebaseLogSpendVirtualCurrency(final String itemName,final String currencyName,final String value)
    {
        Log.d("FireBase","firebaseLogSpendVirtualCurrency: "+itemName+" "+currencyName+" "+value);
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
                bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, currencyName);
                bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(value));
                _instance._firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY,bundle);
            }
        });
    }

    public static void firebaseLogEvent(final String feventName,final String fpKeys,final String fpValues) {
        Log.d("FireBase","firebaseLogEvent: "+feventName);
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keys and values are parallel comma-separated lists. String.split drops trailing
                // empty entries, so keys "a,b" with values "x," give lengths 2 and 1 and the event
                // is dropped unlogged.
                String[] pKeys = fpKeys.split(",");
                String[] pValues = fpValues.split(",");
                if(pKeys.length!=pValues.length)
                    return;
                Bundle bundle = new Bundle();
                for (int i =0;i<pKeys.length;i++){
                    String k = pKeys[i];
                    String v = pValues[i];
                    // Only the keys "value" and "price" are sent as doubles; every other value
                    // stays a string. Keys "item,price" with values "sword,2.5" give item="sword"
                    // and price=2.5.
                    if(k.equals("value") || k.equals("price")) {
                        bundle.putDouble(k, Double.parseDouble(v));
                    }
                    else {
                        bundle.putString(k, v);
                    }
                }

                _instance._firebaseAnalytics.logEvent(feventName,bundle);
            }
        });
    }

    public static int firebaseGetLong(final String key) {
        long value;
        try {
            // A key with no value gives remote config's default of 0. The cast to int keeps only
            // the low 32 bits, so 4294967297 returns 1.
            value = _instance._firebaseRemoteConfig.getLong(key);
        } catch (Exception e) {
            Log.d("firebaseGetLong", e.toString());
            return 0;
        }
        return (int)value;
    }

    public static String firebaseGetString(String key) {
        String value;
        try {
            // A key with no value gives remote config's default empty string; an exception is
            // logged and also returns "".
            value = _instance._firebaseRemoteConfig.getString(key);
        } catch (Exception e) {
            Log.d("firebaseGetString", e.toString());
            return "";
        }
        return value;
    }

    //////////////////////////////////////////////////////
    //// System Function

    public static boolean isMailServiceReady() {
        return true;
    }

    public static boolean canShareToMessenger() {
        // The subject and text are placeholders; the intent is built only to list which activities
        // accept a plain-text share.
        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "content");

        PackageManager pm = _instance._appActivity.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo info : resInfo) {
            final ActivityInfo activityInfo = info.activityInfo;
            String appPackageName = activityInfo.packageName;
            // True when either of the two listed packages appears among the resolved share
            // activities.
            if (appPackageName.equals("com.facebook.orca") || appPackageName.equals("com.facebook.mlite")) {
                return true;
            }
        }
        return false;
    }

    public static void sysShare(String subject,String content,String images) {
        Intent intent = new Intent();
        ComponentName comp;
        intent.setAction(Intent.ACTION_SEND);

        // Null arguments become "" so that string concatenation and the empty-image test below
        // work on non-null values.
        if (subject == null) {
            subject = "";
        }
        if (content == null) {
            content = "";
        }
        if (images == null) {
            images = "";
        }

        Context context = _instance._appActivity;
        // Without an image URL a text share is sent, with the subject prepended to the content as
        // the shared text.
        if (images.equals("")) {
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, subject + content);
        } else {
            // On API 23 and above a missing storage permission is requested, but the request is
            // asynchronous, so the share continues at once without waiting for the user's answer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(_instance._appActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (showRationale) {
                        Toast.makeText(context, "Please open relevant permissions, otherwise the application cannot be used normally!", Toast.LENGTH_SHORT).show();
                    }
                    ActivityCompat.requestPermissions(_instance._appActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
            }
            try {
                intent.setType("image/*");
                // Downloads the image, inserts it into the media store and shares the returned
                // content URI. Any exception on this path falls back to a text-only share.
                Bitmap bitmap = _getImage(images);

                intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null,null)));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, subject + content);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            } catch (Exception ex) {
                Log.d("sysShare",ex.toString());
                // No image to share: share the text alone.
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, subject + content);
            }
        }
        PackageManager pm = _instance._appActivity.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        // With no activity able to handle the share, the method returns without showing anything.
        if (resInfo.isEmpty())
        {
            Log.d("sysShare","resInfo.isEmpty");
            return;
        }
        List<Intent> targetedShareIntents = new ArrayList<Intent>();

        List<Intent> facebookIntents = new ArrayList<Intent>();
        List<Intent> messengerIntents = new ArrayList<Intent>();
        List<Intent> otherIntents = new ArrayList<Intent>();
        // Every resolved activity gets its own explicit copy of the intent, sorted into three
        // groups: packages containing the first tested substring, then the listed messaging
        // packages, then all others.
        for(ResolveInfo info: resInfo) {
            final ActivityInfo activityInfo = info.activityInfo;
            String packageName = activityInfo.packageName;
            String className = activityInfo.name;

            Intent targeted = new Intent(intent);
            comp = new ComponentName(packageName, className);
            targeted.setComponent(comp);
            targeted.setPackage(packageName);

            if(packageName.contains("com.facebook"))
            {
                facebookIntents.add(targeted);
            }
            else if(packageName.contains("com.twitter.android") // Twitter
                    || packageName.contains("com.whatsapp") // Whatsapp
                    || packageName.contains("jp.naver.line.android")
                    || packageName.contains("com.skype.raider")
                    || packageName.contains("com.tencent.mobileqq")
                    || packageName.contains("com.tencent.mm")
                    || packageName.contains("com.sina.weibo"))
            {
                messengerIntents.add(targeted);
            }
            else {
                otherIntents.add(targeted);
            }
        }
        targetedShareIntents.addAll(facebookIntents);
        targetedShareIntents.addAll(messengerIntents);
        targetedShareIntents.addAll(otherIntents);

        // The chooser still lists every handler of the base intent; EXTRA_INITIAL_INTENTS adds the
        // explicit intents in the group order built above, so those groups appear first.
        Intent chooserIntent = Intent.createChooser(intent, "Share via");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));

        safedkStartActivity(_instance._appActivity, chooserIntent);
    }

    public static void sysShareToMessenger(String subject,String text) {
        if (subject == null) {
            subject = "";
        }
        if (text == null) {
            text = "";
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);

        PackageManager pm = _instance._appActivity.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        // The intent is pinned to the first of the two listed packages found among the resolved
        // activities. If neither is installed it stays unpinned and the system resolves it
        // normally.
        for (ResolveInfo info: resInfo) {
            String appPackageName = info.activityInfo.packageName;
            if (appPackageName.equals("com.facebook.orca")) {
                intent.setPackage("com.facebook.orca");
                break;
            } else if (appPackageName.equals("com.facebook.mlite")) {
                intent.setPackage("com.facebook.mlite");
                break;
            }
        }
        safedkStartActivity(_instance._appActivity, intent);
    }

    /**
     * Issues a GET with a 5 second connect timeout; no read timeout is set. Only HTTP 200 is
     * decoded, any other status returns null, and decodeStream itself returns null for data it
     * cannot decode.
     */
    private static Bitmap _getImage(String imagePth) throws Exception{

        URL url = new URL(imagePth);
        HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(
                url.openConnection());
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5000);
        if(conn.getResponseCode()==200){
            InputStream inputStream = conn.getInputStream();

            Bitmap decodeStream = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            conn.disconnect();
            return decodeStream;
        }
        conn.disconnect();
        return null;
    }

    public static String readClipboard() {
        try {
            // Gives a calling thread that has no Looper one before the clipboard service is used.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            ClipboardManager clipboard = (ClipboardManager) _instance._appActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // getText is null for items that are not text; the resulting exception is caught
                // below, so such a clip reads as "".
                CharSequence clipText = clip.getItemAt(0).getText();
                return clipText.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "readClipboard error : " + e);
        }
        return "";
    }

    public static void writeClipboard(String writeString) {
        try {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            ClipboardManager cm = (ClipboardManager) _instance._appActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Stores the string as a plain-text clip with no label, replacing the current primary
            // clip.
            ClipData myClip = ClipData.newPlainText(null, writeString);
            cm.setPrimaryClip(myClip);
        } catch (Exception e) {
            Log.e(TAG, "writeClipboard error : " + e);
        }
    }

    /**
     * The hot-update background reuses the splash overlay, so it also sets and clears HasTopLayer.
     */
    public static void showHotUpdateBG() {
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _instance._showSplash();
            }
        });
    }

    public static void hideHotUpdateBG() {
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _instance._hideSplash();
            }
        });
    }

    public static boolean isNotificationEnabled() {
        try {
            NotificationManagerCompat compat = NotificationManagerCompat.from(_instance._appActivity);
            // Reports whether notifications are enabled for this app; any exception gives false.
            return compat.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public static void requestNotificationAuth() {

    }

    public static void gotoSetNotification() {
        try {
            Intent intent = new Intent();
            String packageName = _instance._appActivity.getPackageName();
            // API 26 and above use the platform's package extra; older releases get the same
            // action with "app_package" and "app_uid" extras instead. Any exception, such as
            // having no matching settings screen, is printed and ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
            }
            else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", packageName);
                intent.putExtra("app_uid", _instance._appActivity.getApplicationInfo().uid);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedkStartActivity(_instance._appActivity, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void rateUs() {
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Requests in-app review information first and launches the review flow only when
                // that request succeeds.
                ReviewManager manager = ReviewManagerFactory.create(_instance._appActivity);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = manager.launchReviewFlow(_instance._appActivity, reviewInfo);
                        flow.addOnCompleteListener(task2 -> {
                            // true only means the review flow finished; the review API does not
                            // tell whether the user actually left a rating.
                            rateUsFinish(true);
                        });
                    } else {
                        // There was some problem, continue regardless of the result.
                        rateUsFinish(false);
                    }
                });
            }
        });
    }

    public static void rateUsFinish(final boolean succeed) {
        // Returns the outcome to native code on the GL thread, where nativeRateUsFinish runs.
        _instance._appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeRateUsFinish(succeed);
            }
        });
    }

    //////////////////////////////////////////////////////
    /// Send Mail Or Message

    public static void sendMail(String subject, String body) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);

            // The SENDTO selector with a bare "mailto:" limits matching to email apps, while the
            // SEND intent carries the recipient, subject and body.
            intent.setData(Uri.parse("mailto:"));
            Intent data=new Intent(Intent.ACTION_SEND);
            data.putExtra(Intent.EXTRA_EMAIL, new String[]{MAIL_TO});
            data.putExtra(Intent.EXTRA_SUBJECT, subject);
            data.putExtra(Intent.EXTRA_TEXT, body);
            data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            data.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            data.setSelector(intent);

            try {
                safedkStartActivity(_instance._appActivity, data);
            } catch (ActivityNotFoundException e) {
                _instance._appActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        new AlertDialog.Builder(_instance._appActivity)
                                .setTitle("Attention")
                                .setMessage("Make sure to contact us when your mail service is running normally please.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int whichButton)
                                            {
                                                Log.i(TAG, "AlertDialog mail click ok");
                                            }
                                        }
                                ).create().show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getFreeSpace() {
        // Free bytes on the primary external storage volume, returned as decimal text.
        return "" + Environment.getExternalStorageDirectory().getFreeSpace();
    }

    public static String getAvailMemory() {
        long freeSize = 0;
        try {
            ActivityManager am = (ActivityManager) _instance._appActivity.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            // availMem is in bytes; "0" is returned when the lookup fails.
            freeSize = memoryInfo.availMem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "" + freeSize;
    }

    public static String getTotalMemory() {
        final String file = "/proc/meminfo";
        FileReader fr = null;
        BufferedReader br = null;
        String memoryLine = null;
        Long mTotal = 0L;
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr, 8192);
            // Only the first line of /proc/meminfo is read, for example "MemTotal: 3842132 kB";
            // splitting on whitespace puts the number at index 1.
            memoryLine = br.readLine();

            for (String num : memoryLine.split("\\s+")) {
                Log.i(memoryLine, num + "\t");
            }

            // 将KB转为B
            mTotal = 1024L * Integer.valueOf(memoryLine.split("\\s+")[1]);
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "" + mTotal;
    }

    public static String getScreenDensity() {
        Display display = _instance._appActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Despite the method's name, the result is the real display size in pixels, including
        // system decoration areas, as "width,height", for example "1080,2400".
        display.getRealSize(size);
        int width = size.x;
        int height = size.y;
        return width+","+height;
    }

    public static void init() {
    }

    //////////////////////////////////////////////////////

    public static void sysVibrate(String valueStr) {
        try {
            // The value string selects the pattern: above 255 means one 500 ms pulse; otherwise a
            // 7 ms pulse.
            int value = Integer.parseInt(valueStr);
            Vibrator vibrator = (Vibrator) _instance._appActivity.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(value>255){
                    final long[] VIBRATE_PATTERN = new long[]{0, 500};
                    // Waveform {0, 500} means no delay then 500 ms on; repeat index -1 plays it
                    // once.
                    VibrationEffect vibrationEffect = VibrationEffect.createWaveform(VIBRATE_PATTERN, -1);
                    vibrator.cancel();
                    vibrator.vibrate(vibrationEffect);
                }
                else{
                    // value is used as the amplitude, which must be 1 to 255 or the default
                    // constant -1; other values make createOneShot throw, which is caught below,
                    // so nothing vibrates. For example "128" gives a 7 ms pulse at about half
                    // strength.
                    VibrationEffect vibrationEffect = VibrationEffect.createOneShot(7, value);
                    vibrator.cancel();
                    vibrator.vibrate(vibrationEffect);
                }
            } else {
                // Before API 26 there is no amplitude control, so only the duration differs
                // between the two cases.
                if(value>255){
                    vibrator.cancel();
                    vibrator.vibrate(500);
                }
                else{
                    vibrator.cancel();
                    vibrator.vibrate(7);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented in native code; both are invoked only from runnables posted to the GL thread.
     */
    public static native void nativeEmailLoginFinish(final String result);
    public static native void nativeRateUsFinish(final boolean succeed);

    // Logs the call, then starts the activity unless the intent is null
    public static void safedkStartActivity(Cocos2dxActivity activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lorg/cocos2dx/lib/Cocos2dxActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
