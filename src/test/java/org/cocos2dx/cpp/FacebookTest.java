/*
 * Exercises PluginFacebook's login, permission, token, share, profile and Graph API calls by
 * answering each FacebookActivity screen it starts with a chosen result code and intent. The
 * game-facing outcomes are read as recorded nativeOn… calls with numeric status codes. Token state
 * persists between steps within a test, so the order of logins and logouts decides which path each
 * call takes.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.pridelor.commonlib.PluginFacebook;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FacebookTest extends GameTestBase {
    /**
     * An ArrayList, because the plug-in's permission methods take that type.
     */
    private static final ArrayList<String> PERMISSIONS = new ArrayList<>(Arrays.asList("public_profile", "email"));

    /** The user answers the stand-in's login or share screen; returns the screen's intent. */
    private Intent answer(int resultCode, Intent data) {
        // Fails fast if the plug-in started some other screen. Idling afterwards lets the
        // plug-in's result callback run before the caller checks calls.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), screen.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        idle();
        return screen.intent;
    }

    /**
     * Besides the granted and declined permissions, this fixes the user id 1001 and a display
     * name, which the profile and Graph API tests read back.
     */
    private static Intent granted(String[] granted, String... declined) {
        return new Intent().putExtra(FacebookActivity.EXTRA_GRANTED, granted).putExtra(FacebookActivity.EXTRA_DECLINED, declined)
                .putExtra(FacebookActivity.EXTRA_USER_ID, "1001").putExtra(FacebookActivity.EXTRA_USER_NAME, "Ann Lee");
    }

    /**
     * With RESULT_OK this yields the plug-in's error path, which reports the message wrapped in a
     * FacebookException.
     */
    private static Intent error(String message) {
        return new Intent().putExtra(FacebookActivity.EXTRA_ERROR, message);
    }

    @Test
    public void loginReportsGrantedCancelledFailedDeclinedAndAlreadyLoggedIn() {
        launch();
        PluginFacebook.logInWithReadPermissions(PERMISSIONS);
        Intent screen = answer(Activity.RESULT_CANCELED, null);
        assertArrayEquals(new String[] {"public_profile", "email"}, screen.getStringArrayExtra(FacebookActivity.EXTRA_PERMISSIONS));
        PluginFacebook.logInWithReadPermissions(PERMISSIONS);
        answer(Activity.RESULT_OK, error("network down"));
        PluginFacebook.logInWithPublishPermissions(PERMISSIONS);
        // A declined permission makes the login count as failed (code 3), even though the result
        // code is OK.
        answer(Activity.RESULT_OK, granted(new String[] {"public_profile"}, "email"));
        PluginFacebook.logout();
        PluginFacebook.logInWithReadPermissions(PERMISSIONS);
        answer(Activity.RESULT_OK, granted(new String[] {"public_profile", "email"}));
        // The user is already logged in, so no screen is started (checked next) and code 4 is
        // reported.
        PluginFacebook.logInWithPublishPermissions(PERMISSIONS);
        idle();

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The codes are 0 success, 1 cancel, 2 error, 3 some permission declined, and 4 already
        // logged in.
        assertEquals(Arrays.asList("nativeOnLogin(1, onCancel: user login cancelled!)",
                "nativeOnLogin(2, Login:com.facebook.FacebookException: network down)",
                "nativeOnLogin(3, login auth failed)", "nativeOnLogin(0, login suc)", "nativeOnLogin(4, already login)"), takeCalls());
    }

    @Test
    public void permissionRequestsReportAllPartialCancelledAndFailed() {
        launch();
        PluginFacebook.requestReadPermissions(PERMISSIONS);
        answer(Activity.RESULT_OK, granted(new String[] {"public_profile", "email"}));
        PluginFacebook.requestPublishPermissions(PERMISSIONS);
        answer(Activity.RESULT_OK, granted(new String[] {"public_profile"}, "email"));
        PluginFacebook.requestReadPermissions(PERMISSIONS);
        answer(Activity.RESULT_CANCELED, null);
        PluginFacebook.requestReadPermissions(PERMISSIONS);
        answer(Activity.RESULT_OK, error("denied"));

        // The codes are 0 all granted, 1 some declined, 2 cancelled and 3 error. The messages are
        // compared exactly as the plug-in spells them.
        assertEquals(Arrays.asList("nativeOnPermission(0, permission suc)", "nativeOnPermission(1, permission partial suc)",
                "nativeOnPermission(2, premission cancelled)",
                "nativeOnPermission(3, Permission:com.facebook.FacebookException: denied)"), takeCalls());
    }

    @Test
    public void tokenQueriesFollowTheCurrentUnexpiredTokenUntilLogout() {
        launch();
        assertFalse(PluginFacebook.isLoggedIn());
        PluginFacebook.logInWithReadPermissions(PERMISSIONS);
        answer(Activity.RESULT_OK, granted(new String[] {"public_profile", "email"}));

        assertTrue(PluginFacebook.isLoggedIn());
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), PluginFacebook.getToken());
        assertEquals(2, PluginFacebook.getPermissionList().size());
        assertTrue(PluginFacebook.hasPermission("email"));
        assertTrue(PluginFacebook.hasPermissions(new ArrayList<>(Collections.singletonList("email"))));
        // hasPermissions is true only when every listed permission was granted.
        assertFalse(PluginFacebook.hasPermissions(new ArrayList<>(Arrays.asList("email", "user_friends"))));

        PluginFacebook.logout();
        assertFalse(PluginFacebook.isLoggedIn());
        assertEquals("", PluginFacebook.getToken());

        // An expiry at the epoch makes this token already expired. Every query then treats the
        // user as logged out, and even an empty permission list gives false.
        AccessToken.setCurrentAccessToken(new AccessToken("old", "app", "1001", PERMISSIONS, Collections.emptyList(), new Date(0)));
        assertFalse(PluginFacebook.isLoggedIn());
        assertEquals("", PluginFacebook.getToken());
        assertEquals(Collections.emptyList(), PluginFacebook.getPermissionList());
        assertFalse(PluginFacebook.hasPermission("email"));
        assertFalse(PluginFacebook.hasPermissions(new ArrayList<>()));
    }

    @Test
    public void loginBehaviorAppliesToTheNextLoginAndUnknownValuesChangeNothing() {
        launch();
        PluginFacebook.setLoginBehavior(1);
        // 1 selects WEB_ONLY, and the unknown value 7 leaves that choice in place for the next
        // login.
        PluginFacebook.setLoginBehavior(7);
        PluginFacebook.logInWithReadPermissions(PERMISSIONS);
        assertEquals("WEB_ONLY", answer(Activity.RESULT_CANCELED, null).getStringExtra(FacebookActivity.EXTRA_LOGIN_BEHAVIOR));
        PluginFacebook.setLoginBehavior(2);
        PluginFacebook.logInWithReadPermissions(PERMISSIONS);
        assertEquals("DEVICE_AUTH", answer(Activity.RESULT_CANCELED, null).getStringExtra(FacebookActivity.EXTRA_LOGIN_BEHAVIOR));
    }

    @Test
    public void appEventsAndPurchasesReachTheLogger() {
        launch();
        PluginFacebook.logEvent("level_up", 12.5);
        PluginFacebook.logPurchase(0.99, "USD");

        // Events log their valueToSum, and purchases log amount and currency.
        assertEquals(Arrays.asList("event level_up valueToSum=12.5", "purchase 0.99 USD"), logged("FacebookAppEvents"));
    }

    @Test
    public void shareLinkReportsDoneCancelledAndFailed() {
        launch();
        PluginFacebook.shareLink("https://game.example/invite", 0);
        // RESULT_OK with an intent carrying no error counts as a successful share (code 0). Cancel
        // gives 1 and an error gives 2.
        Intent screen = answer(Activity.RESULT_OK, new Intent());
        assertEquals("https://game.example/invite", screen.getStringExtra(FacebookActivity.EXTRA_LINK));
        PluginFacebook.shareLink("https://game.example/invite", 0);
        answer(Activity.RESULT_CANCELED, null);
        PluginFacebook.shareLink("https://game.example/invite", 0);
        answer(Activity.RESULT_OK, error("no network"));

        assertEquals(Arrays.asList("nativeOnShared(0, share success)", "nativeOnShared(1, share cancelled!)",
                "nativeOnShared(2, share failed)"), takeCalls());
    }

    @Test
    public void profileGettersReadTheProfileThatLoginMade() {
        launch();
        assertEquals("", PluginFacebook.getUserID());
        // Before any login, the user id and photo URL come back as empty strings, not null.
        assertEquals("", PluginFacebook.getUserPhotoUrl(100, 100, 0));
        PluginFacebook.logInWithReadPermissions(PERMISSIONS);
        answer(Activity.RESULT_OK, granted(new String[] {"public_profile", "email"}));

        assertEquals("1001", PluginFacebook.getUserID());
        assertEquals("Ann Lee", PluginFacebook.getUserName());
        // The Graph picture URL uses the user id with the given width and height. The third
        // argument does not appear in it.
        assertEquals("https://graph.facebook.com/1001/picture?width=100&height=200", PluginFacebook.getUserPhotoUrl(100, 200, 0));
    }

    @Test
    public void graphApiAnswersMeAndErrors() {
        launch();
        PluginFacebook.logInWithReadPermissions(PERMISSIONS);
        answer(Activity.RESULT_OK, granted(new String[] {"public_profile"}));
        // Discards the login callback so that only API answers are compared.
        takeCalls();

        PluginFacebook.api("me", "GET", new HashMap<>(), "t1");
        HashMap<String, String> params = new HashMap<>();
        params.put("fields", "id");
        PluginFacebook.api("/me", "GET", params, "t2");
        PluginFacebook.api("me", "POST", new HashMap<>(), "t3");
        PluginFacebook.api("me/friends", "GET", new HashMap<>(), "t4");
        idle();

        List<String> calls = takeCalls();
        // "me" and "/me" reach the same path, and a fields parameter narrows the answer. Answers
        // arrive in request order, tagged with the caller's key. POST and other paths come back as
        // HTTP 400 with error code 100.
        assertEquals(Arrays.asList("nativeOnAPI(t1, {\"id\":\"1001\",\"name\":\"Ann Lee\"})", "nativeOnAPI(t2, {\"id\":\"1001\"})",
                "nativeOnAPI(t3, {HttpStatus: 400, errorCode: 100, errorMessage: Unsupported post request to /me})",
                "nativeOnAPI(t4, {HttpStatus: 400, errorCode: 100, errorMessage: Unsupported get request to /me/friends})"), calls);
    }

    @Test
    public void graphApiWithoutLoginAnswersUserNotLogin() {
        launch();
        PluginFacebook.api("me", "GET", new HashMap<>(), "t0");
        idle();
        // Without a token, no request is attempted and a plain text answer is returned.
        assertEquals(Collections.singletonList("nativeOnAPI(t0, user not login)"), takeCalls());
    }
}
