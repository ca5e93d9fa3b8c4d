/* Stand-in for Play services' app-set id info. */
package com.google.android.gms.appset;

public class AppSetIdInfo {
    private final String _id;

    AppSetIdInfo(String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }
}
