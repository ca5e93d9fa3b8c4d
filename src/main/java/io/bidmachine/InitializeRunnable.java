/*
 * Defers InstallInfoProvider.doInitialize for the stored Context until the task's onRun is called.
 */
package io.bidmachine;

import android.content.Context;

import io.bidmachine.internal.utils.LogSafeRunnable;

final class InitializeRunnable implements LogSafeRunnable {

    private final Context context;

    InitializeRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void onRun() throws Throwable {
        // Any Throwable from initialization propagates out of onRun, because onRun does not catch
        // it.
        InstallInfoProvider.doInitialize(context);
    }
}
