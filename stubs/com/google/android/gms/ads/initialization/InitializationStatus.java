/* Stand-in for Mobile Ads' initialization status. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    public InitializationStatus() {
    }
}
