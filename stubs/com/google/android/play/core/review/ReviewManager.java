/*
 * Stand-in for Play's in-app review manager: a review can be requested only when the store app
 * (com.android.vending) is installed; launching the flow logs it and completes (the real flow never
 * tells whether the user rated).
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class ReviewManager {
    private final Context _context;

    ReviewManager(Context context) {
        _context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
        try {
            _context.getPackageManager().getPackageInfo("com.android.vending", 0);
            source.setResult(new ReviewInfo());
        } catch (PackageManager.NameNotFoundException e) {
            source.setException(new IllegalStateException("Play Store app is not installed"));
        }
        return source.getTask();
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.d("PlayReview", "review flow launched for " + activity.getPackageName());
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
