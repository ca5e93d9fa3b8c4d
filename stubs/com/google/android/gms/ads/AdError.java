/* Stand-in for Mobile Ads' error: its message. */
package com.google.android.gms.ads;

public class AdError {
    private final String _message;

    public AdError(String message) {
        _message = message;
    }

    public String getMessage() {
        return _message;
    }
}
