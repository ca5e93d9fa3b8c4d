/* Stand-in for Facebook's profile of the logged-in user: the current one is kept in memory. */
package com.facebook;

import android.net.Uri;

public class Profile {
    private static Profile _current;

    private final String _id;
    private final String _name;

    public Profile(String id, String name) {
        _id = id;
        _name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return _current;
    }

    /**
     * Kept only in memory here, while Facebook's SDK also caches the profile on the device.
     */
    public static synchronized void setCurrentProfile(Profile profile) {
        _current = profile;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + _id + "/picture").buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }
}
