/*
 * Carries an install-referrer setup result code to a Retriever.StateListener, and delivers it only
 * when the task's onRun runs.
 */
package io.bidmachine;

import io.bidmachine.internal.utils.LogSafeRunnable;

final class InstallReferrerSetupFinishedRunnable implements LogSafeRunnable {

    private final InstallInfoProvider.Retriever.StateListener listener;
    private final int resultCode;

    InstallReferrerSetupFinishedRunnable(InstallInfoProvider.Retriever.StateListener listener, int resultCode) {
        this.listener = listener;
        this.resultCode = resultCode;
    }

    @Override
    public void onRun() throws Throwable {
        // The code captured at construction is passed through unchanged, without interpretation.
        listener.handleInstallReferrerSetupFinished(resultCode);
    }
}
