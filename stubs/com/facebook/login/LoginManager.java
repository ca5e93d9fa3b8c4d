/*
 * Stand-in for Facebook's login manager. A login opens the stand-in's screen (FacebookActivity)
 * for a result, with the permissions and the login behaviour; the answer comes back through the
 * activity's onActivityResult and the callback manager. A granted answer makes a token of the
 * granted and declined permissions (valid 60 days) and the user's profile current.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    private static LoginManager _instance;
    private LoginBehavior _loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static synchronized LoginManager getInstance() {
        if (_instance == null) {
            _instance = new LoginManager();
        }
        return _instance;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        _loginBehavior = loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(FacebookActivity.LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else if (error != null) {
                callback.onError(new FacebookException(error));
            } else {
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), "stand-in-app",
                        data.getStringExtra(FacebookActivity.EXTRA_USER_ID),
                        _list(data.getStringArrayExtra(FacebookActivity.EXTRA_GRANTED)),
                        _list(data.getStringArrayExtra(FacebookActivity.EXTRA_DECLINED)),
                        new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(token.getUserId(), data.getStringExtra(FacebookActivity.EXTRA_USER_NAME)));
                // Unlike Facebook's LoginResult, this one carries no token or permissions, so read
                // them from AccessToken.
                callback.onSuccess(new LoginResult());
            }
        });
    }

    /**
     * No permission check here, while Facebook's SDK throws when a read login gets publish
     * permissions, and the reverse.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        _logIn(activity, permissions, "read");
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        _logIn(activity, permissions, "publish");
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        Log.d("FacebookLogin", "logged out");
    }

    private void _logIn(Activity activity, Collection<String> permissions, String kind) {
        Log.d("FacebookLogin", "log in (" + kind + ") with " + permissions + " behavior " + _loginBehavior);
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_PERMISSIONS, permissions.toArray(new String[0]))
                .putExtra(FacebookActivity.EXTRA_LOGIN_BEHAVIOR, _loginBehavior.name());
        activity.startActivityForResult(intent, FacebookActivity.LOGIN_REQUEST_CODE);
    }

    private static List<String> _list(String[] values) {
        return values == null ? Collections.emptyList() : Arrays.asList(values);
    }
}
