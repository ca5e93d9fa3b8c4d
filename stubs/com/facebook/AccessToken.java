/* Stand-in for Facebook's access token: the current one is kept in memory. */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken _current;

    private final String _token;
    private final String _userId;
    private final Set<String> _permissions;
    private final Set<String> _declinedPermissions;
    private final Date _expires;

    public AccessToken(String token, String applicationId, String userId, Collection<String> permissions,
            Collection<String> declinedPermissions, Date expirationTime) {
        _token = token;
        _userId = userId;
        _permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        _declinedPermissions = Collections.unmodifiableSet(new HashSet<>(declinedPermissions));
        _expires = expirationTime;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return _current;
    }

    /**
     * Kept only in memory here, while Facebook's SDK also caches the token on the device and
     * broadcasts the change.
     */
    public static synchronized void setCurrentAccessToken(AccessToken token) {
        _current = token;
    }

    public boolean isExpired() {
        return !new Date().before(_expires);
    }

    public String getToken() {
        return _token;
    }

    public String getUserId() {
        return _userId;
    }

    public Set<String> getPermissions() {
        return _permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return _declinedPermissions;
    }
}
