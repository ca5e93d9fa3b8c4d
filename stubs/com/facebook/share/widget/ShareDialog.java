/*
 * Stand-in for Facebook's share dialog: showing opens the stand-in's screen (FacebookActivity)
 * for a result with the link; the answer reaches the callback registered for shares on the
 * callback manager.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity _activity;

    public ShareDialog(Activity activity) {
        _activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(FacebookActivity.SHARE_REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else if (error != null) {
                callback.onError(new FacebookException(error));
            } else {
                // Succeeds without a post id, unlike Facebook's Sharer.Result, which offers
                // getPostId.
                callback.onSuccess(new Sharer.Result());
            }
        });
    }

    public static void show(Activity activity, ShareLinkContent content) {
        new ShareDialog(activity).show(content);
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(_activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_LINK, content.getContentUrl().toString());
        _activity.startActivityForResult(intent, FacebookActivity.SHARE_REQUEST_CODE);
    }
}
