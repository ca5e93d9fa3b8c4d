/* Stand-in for Facebook's login behaviours. */
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    WEB_ONLY,
    DEVICE_AUTH
}
