/*
 * Connects a Cocos2d-x game to the Facebook Android SDK for login, permission requests, event
 * logging, link sharing, profile data and Graph API calls. SDK requests start on the activity's UI
 * thread, and every result returns through a callNativeOn* helper that queues the matching native
 * method on the GL thread with a state code or tag and a message. Login and permission requests
 * both go through LoginManager and share one registered callback, so _tagPrev records which kind
 * was started last and decides where the outcome goes. getInstance().initWithActivity must run
 * first, and the activity must forward onActivityResult, or no callback fires.
 */
package com.pridelor.commonlib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class PluginFacebook {
    private static String TAG = "PluginFacebook";

    // login
    private static final int FB_LOGIN_SUCCESS = 0;
    /**
     * Login states 0 to 4 are sent as the state argument of nativeOnLogin, so the native side must
     * use the same numbering. State 4 comes only from the early return in the logInWith* methods.
     */
    private static final int FB_LOGIN_CANCELLED = 1;
    private static final int FB_LOGIN_FAILED = 2;
    private static final int FB_LOGIN_AUTH_FAILED = 3;
    private static final int FB_LOGIN_ALREADY_LOGIN = 4;
    // permission
    private static final int FB_REQUEST_PERMISSION_SUCCESS_ALL = 0;
    /**
     * Permission states reuse the numbers 0 to 3 but go to nativeOnPermission, so they are never
     * confused with login states on the native side.
     */
    private static final int FB_REQUEST_PERMISSION_SUCCESS_PARTIAL = 1;
    private static final int FB_REQUEST_PERMISSION_CANCELLED = 2;
    private static final int FB_REQUEST_PERMISSION_FAILED = 3;
    // share
    private final int FB_SHARE_SUCCESS             = 0;
    /**
     * Share states go to nativeOnShared. They are read by the anonymous share callback created in
     * initWithActivity.
     */
    private final int FB_SHARE_CANCELLED         = 1;
    private final int FB_SHARE_FAILED             = 2;

    private Cocos2dxActivity _appActivity;
    private static PluginFacebook _instance = null;
    /**
     * Created in initWithActivity and fed by onActivityResult. Both the login callback and the
     * share callback are registered on it.
     */
    private CallbackManager _callbackmanager;

    /**
     * Routes the shared LoginManager callback: "Login" sends results to nativeOnLogin and
     * "Permission" sends them to nativeOnPermission. It defaults to "Login" and each logInWith* or
     * request* call overwrites it, so only the most recently started request is reported. For
     * example, requestReadPermissions sets "Permission", and if the user then cancels,
     * loginOnCancel reports state 2 through nativeOnPermission.
     */
    private String _tagPrev = "Login";

    private ArrayList <String> _requestPermissions = new ArrayList <>();

    public static PluginFacebook getInstance() {
        if (_instance == null) {
            _instance = new PluginFacebook();
        }
        return _instance;
    }

    /**
     * Call this once with the game activity before any static method, since they all dereference
     * _instance._appActivity and the callback manager created here.
     */
    public void initWithActivity(Cocos2dxActivity act) {
        _appActivity= act;
        _callbackmanager = CallbackManager.Factory.create();
        // Any exception thrown during registration is only printed, and the registrations after
        // the failing call are skipped.
        try {
            LoginManager.getInstance().registerCallback(_callbackmanager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    loginOnSuccess();
                }

                @Override
                public void onCancel() {
                    loginOnCancel();
                }

                @Override
                public void onError(FacebookException e) {
                    loginOnError(e);
                }
            });

            ShareDialog shareDialog = new ShareDialog(_appActivity);
            shareDialog.registerCallback(_callbackmanager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d(TAG, "onSuccess: share succeed!");
                    // share success
                    PluginFacebook.callNativeOnShared(FB_SHARE_SUCCESS, "share success");
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel: share cancelled!");
                    PluginFacebook.callNativeOnShared(FB_SHARE_CANCELLED, "share cancelled!");
                }

                @Override
                public void onError(FacebookException e) {
                    Log.d(TAG, "onError: share error, " + e);
                    PluginFacebook.callNativeOnShared(FB_SHARE_FAILED, "share failed");
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity must forward its own onActivityResult here. The callback manager uses it to
        // deliver login and share outcomes to the callbacks registered in initWithActivity.
        _instance._callbackmanager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each of the three login handlers branches on _tagPrev. Any value other than "Login" or
     * "Permission" is only logged, and nothing reaches native code.
     */
    private void loginOnError(FacebookException e) {
        if (_instance._tagPrev.equals("Login")) {
            Log.d(TAG, "loginOnError: " + e);
            callNativeOnLogin(FB_LOGIN_FAILED, _instance._tagPrev + ":" + e);
        } else if (_instance._tagPrev.equals("Permission")) {
            Log.d(TAG, "loginOnError with permission: " + e);
            callNativeOnPermission(FB_REQUEST_PERMISSION_FAILED, _instance._tagPrev + ":" + e);
        } else {
            Log.d(TAG, "loginOnError tag not found: " + e);
        }
    }

    private void loginOnCancel() {
        if (_instance._tagPrev.equals("Login")) {
            Log.d(TAG, "loginOnCancel: user login cancelled!");
            callNativeOnLogin(FB_LOGIN_CANCELLED, "onCancel: user login cancelled!");
        } else if (_instance._tagPrev.equals("Permission")) {
            Log.d(TAG, "loginOnCancel: user login with permission cancelled!");
            callNativeOnPermission(FB_REQUEST_PERMISSION_CANCELLED, "premission cancelled");
        } else {
            Log.d(TAG, "loginOnCancel: tag not found!");
        }
    }

    private void loginOnSuccess() {
        if (_instance._tagPrev.equals("Login")) {
            Log.d(TAG, "loginOnSuccess: login suc!");
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // A missing current token after a success callback is reported as a failure.
            if (accessToken == null) {
                PluginFacebook.callNativeOnLogin(FB_LOGIN_FAILED, "accessToken is null");
            } else {
                // A success from the SDK still counts as incomplete if the user declined any
                // permission. The login branch then sends state 3 (auth failed), while the
                // permission branch at the same check sends state 1 (partial).
                if (accessToken.getDeclinedPermissions().isEmpty()) {
                    PluginFacebook.callNativeOnLogin(FB_LOGIN_SUCCESS, "login suc");
                } else {
                    Log.e(TAG, "login auth failed: " + accessToken.getDeclinedPermissions().toString());
                    PluginFacebook.callNativeOnLogin(FB_LOGIN_AUTH_FAILED, "login auth failed");
                }
            }
        } else if (_instance._tagPrev.equals("Permission")) {
            Log.d(TAG, "loginOnSuccess: permission suc!");
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken == null) {
                PluginFacebook.callNativeOnPermission(FB_REQUEST_PERMISSION_FAILED, "accessToken is null");
            } else {
                if (accessToken.getDeclinedPermissions().isEmpty()) {
                    PluginFacebook.callNativeOnPermission(FB_REQUEST_PERMISSION_SUCCESS_ALL, "permission suc");
                } else {
                    Log.e(TAG, "permission partial suc: " + accessToken.getDeclinedPermissions().toString());
                    PluginFacebook.callNativeOnPermission(FB_REQUEST_PERMISSION_SUCCESS_PARTIAL, "permission partial suc");
                }
            }
        } else {
            Log.d(TAG, "loginOnSuccess: tag not found!");
        }
    }

    public static boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An expired token counts as logged out. The permission and token getters below use the
        // same test.
        boolean isTokenLoggedIn = accessToken != null && !accessToken.isExpired();
        Log.d(TAG, "isLoggedIn: " + isTokenLoggedIn);
        return isTokenLoggedIn;
    }

    /* 0, NATIVE_WITH_FALLBACK
       1, WEB_ONLY
       2, DEVICE_AUTH */
    public static void setLoginBehavior(final int behavior) {
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Values other than 0, 1 or 2 match no case and leave the current login behavior
                // unchanged.
                switch (behavior) {
                    case 0:
                        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                        break;
                    case 1:
                        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
                        break;
                    case 2:
                        LoginManager.getInstance().setLoginBehavior(LoginBehavior.DEVICE_AUTH);
                        break;
                }
            }
        });
    }

    public static void logInWithReadPermissions(final ArrayList<String> permissions) {
        // The tag is set before the early return, so a later callback from this flow is routed to
        // nativeOnLogin.
        _instance._tagPrev = "Login";

        // With a valid, unexpired token no login UI opens, and native code receives state 4 right
        // away (queued on the GL thread).
        if (isLoggedIn()) {
            callNativeOnLogin(FB_LOGIN_ALREADY_LOGIN, "already login");
            return;
        }

        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logInWithReadPermissions(_instance._appActivity, permissions);
            }
        });
    }

    public static void logInWithPublishPermissions(final ArrayList<String> permissions) {
        _instance._tagPrev = "Login";

        if (isLoggedIn()) {
            callNativeOnLogin(FB_LOGIN_ALREADY_LOGIN, "already login");
            return;
        }

        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logInWithPublishPermissions(_instance._appActivity, permissions);
            }
        });
    }

    public static void logout() {
        // Clears the SDK session on the UI thread. No result is sent back to native code.
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logOut();
            }
        });
    }

    // 获取用于管理用户正在使用的权限
    public static ArrayList<String> getPermissionList() {
        // Returns a new empty list when there is no unexpired token, and otherwise a copy of the
        // token's granted permissions.
        ArrayList <String> permissionList = new ArrayList<>();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            permissionList.addAll(accessToken.getPermissions());
        }
        return permissionList;
    }

    public static boolean hasPermission(String permission) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            return accessToken.getPermissions().contains(permission);
        }
        return false;
    }

    // 判断是否已获得列表中的全部权限
    public static boolean hasPermissions(ArrayList<String> permissionList) {
        // Returns false at the first missing name. With a valid token an empty list gives true,
        // and without one the result is false. Example: with granted {public_profile, email} and
        // the list [email, user_friends], the loop returns false on user_friends.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            Set<String> loginPermissionSet = accessToken.getPermissions();
            for (int i = 0; i < permissionList.size(); i++) {
                if (!loginPermissionSet.contains(permissionList.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    // 获取新的用户权限，用于读取权限
    public static void requestReadPermissions(final ArrayList<String> permissions) {
        // Marks the next LoginManager outcome as a permission result and records the requested
        // list. Unlike the logInWith* methods there is no already-logged-in check, so the SDK flow
        // always starts.
        _instance._tagPrev = "Permission";
        _instance._requestPermissions.clear();
        _instance._requestPermissions.addAll(permissions);

        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logInWithReadPermissions(_instance._appActivity, permissions);
            }
        });
    }
    // 获取新的用户权限，用于发布权限
    public static void requestPublishPermissions(final ArrayList<String> permissions) {
        _instance._tagPrev = "Permission";
        _instance._requestPermissions.clear();
        _instance._requestPermissions.addAll(permissions);

        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logInWithPublishPermissions(_instance._appActivity, permissions);
            }
        });
    }

    // log
    public static void logEvent(final String name, final double valueToSum) {
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call creates a new logger from the stored activity and passes valueToSum
                // through unchanged with the event name.
                AppEventsLogger logger = AppEventsLogger.newLogger(_instance._appActivity);
                logger.logEvent(name, valueToSum);
            }
        });
    }

    public static void logPurchase(final double price, final String currency) {
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Currency.getInstance expects an ISO 4217 code such as "USD" and throws
                // IllegalArgumentException for an unknown code, inside this UI-thread runnable.
                // BigDecimal.valueOf uses the double's shortest decimal string, so 0.99 becomes
                // exactly 0.99.
                Currency currency1 = Currency.getInstance(currency);
                BigDecimal bigDecimal = BigDecimal.valueOf(price);
                AppEventsLogger logger = AppEventsLogger.newLogger(_instance._appActivity);
                logger.logPurchase(bigDecimal, currency1);
            }
        });
    }

    // share
    public static void shareLink(final String _url, final int type) {
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(_url))
                        .build();
                ShareDialog.show(_instance._appActivity, content);
            }
        });
    }

    // userInfo
    public static String getUserID() {
        Log.d(TAG, "getUserID");
        // The profile getters return an empty string, never null, when no current profile is
        // loaded.
        if(Profile.getCurrentProfile() != null)
        {
            return Profile.getCurrentProfile().getId();
        }
        return "";
    }

    public static String getUserName() {
        Log.d(TAG, "getUserName");
        if(Profile.getCurrentProfile() != null)
        {
            return Profile.getCurrentProfile().getName();
        }
        return "";
    }

    public static String getUserPhotoUrl(int width, int height, int type) {
        Log.d(TAG, "getUserPhotoUrl");
        if(Profile.getCurrentProfile() != null)
        {
            // Returns the profile picture URI as a string, sized by the given width and height.
            return Profile.getCurrentProfile().getProfilePictureUri(width, height).toString();
        }
        return "";
    }

    public static String getToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // An empty string signals either no token or an expired one.
        if(accessToken != null && !accessToken.isExpired())
        {
            return accessToken.getToken();
        }
        else
        {
            return "";
        }
    }

    // API
    public static void api(String graphPath, String httpMethod, HashMap<String, String> params, final String tag) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Without a valid token no request is made, and the tag is reported with the plain text
        // "user not login" instead of JSON. Native code must therefore accept payloads that are
        // not JSON.
        if (accessToken == null || accessToken.isExpired()) {
            callNativeOnAPI(tag, "user not login");
            return;
        }
        GraphRequest.Callback callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // Results and errors share one channel keyed by tag: the JSON body as a string
                // when present, otherwise the SDK error's text, or "unknown error" when neither
                // exists.
                JSONObject resultJson = response.getJSONObject();
                if (resultJson != null) {
                    String result = resultJson.toString();
                    callNativeOnAPI(tag, result);
                } else {
                    FacebookRequestError error = response.getError();
                    String result = "unknown error";
                    if (error != null) {
                        result = error.toString();
                    }
                    callNativeOnAPI(tag, result);
                }
            }
        };
        GraphRequest request = GraphRequest.newGraphPathRequest(
                accessToken,
                graphPath,
                callback);

        // An empty map leaves the request's parameters unset. Otherwise each entry becomes a
        // string parameter in the Bundle.
        if(!params.isEmpty()) {
            Bundle param = new Bundle();
            for(Map.Entry<String, String> entry : params.entrySet())
            {
               param.putString(entry.getKey(), entry.getValue());
            }
            request.setParameters(param);
        }
        // Any method other than exactly "GET", "POST" or "DELETE" (case-sensitive) leaves the
        // request's own default method in place.
        switch(httpMethod)
        {
            case "GET":
                request.setHttpMethod(HttpMethod.GET);
                break;
            case "POST":
                request.setHttpMethod(HttpMethod.POST);
                break;
            case "DELETE":
                request.setHttpMethod(HttpMethod.DELETE);
                break;
        }
        request.setTag(tag);
        // The request runs asynchronously, so api returns before any result and the outcome
        // arrives only through the callback above.
        request.executeAsync();
    }

    /**
     * All four helpers queue the native call with runOnGLThread, so the native handlers run on the
     * game's GL thread whichever thread reported the result.
     */
    private static void callNativeOnLogin(final int state, final String msg) {
        _instance._appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnLogin(state, msg);
            }
        });
    }

    private static void callNativeOnPermission(final int state, final String msg) {
        _instance._appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnPermission(state, msg);
            }
        });
    }

    private static void callNativeOnAPI(final String key, final String jsonData)
    {
        _instance._appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnAPI(key, jsonData);
            }
        });
    }

    private static void callNativeOnShared(final int state, final String msg)
    {
        _instance._appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnShared(state, msg);
            }
        });
    }

    /**
     * These are resolved through JNI against the app's native library, so renaming them, their
     * parameters or this class breaks the binding.
     */
    private static native void nativeOnLogin(final int state, final String msg);

    private static native void nativeOnPermission(final int state, final String msg);

    private static native void nativeOnAPI(final String key, final String jsonData);

    private static native void nativeOnShared(final int state, final String msg);
}
