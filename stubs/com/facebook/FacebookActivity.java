/*
 * Stand-in for Facebook's own screen, where the user logs in or shares. It shows what is asked;
 * the user's answer is the activity result it finishes with: RESULT_CANCELED for a cancel; or
 * RESULT_OK with the extras EXTRA_ERROR (an error message), or EXTRA_GRANTED / EXTRA_DECLINED
 * (permissions) and EXTRA_USER_ID / EXTRA_USER_NAME for a login, or nothing more for a share.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

public class FacebookActivity extends Activity {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final int SHARE_REQUEST_CODE = 64207;
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_LOGIN_BEHAVIOR = "login_behavior";
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_GRANTED = "granted";
    public static final String EXTRA_DECLINED = "declined";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_ERROR = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        String link = getIntent().getStringExtra(EXTRA_LINK);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        text.setText(link != null ? "Share " + link
                : "Log in with " + (permissions == null ? "" : TextUtils.join(", ", permissions)));
        setContentView(text);
    }
}
