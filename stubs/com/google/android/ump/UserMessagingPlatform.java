/*
 * Stand-in for UMP's entry point. FORM is the stand-in's data: whether a consent form is
 * available, and the error (null for none) that showing it ends with; the form's result comes back
 * through the dismissed listener on the main looper.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UserMessagingPlatform {
    public static class Form {
        public boolean available = false;
        public String errorMessage = null;
    }

    public static final Form FORM = new Form();

    private static ConsentInformation _consentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (_consentInformation == null) {
            _consentInformation = new ConsentInformation();
        }
        return _consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Log.d("UMP", "consent form shown");
        String error = FORM.errorMessage;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onConsentFormDismissed(error == null ? null : new FormError(error)));
    }
}
