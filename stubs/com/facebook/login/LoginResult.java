/* Stand-in for Facebook's login result. */
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {
    private final AccessToken _accessToken;

    LoginResult(AccessToken accessToken) {
        _accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return _accessToken;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return _accessToken.getPermissions();
    }

    public Set<String> getRecentlyDeniedPermissions() {
        return _accessToken.getDeclinedPermissions();
    }
}
