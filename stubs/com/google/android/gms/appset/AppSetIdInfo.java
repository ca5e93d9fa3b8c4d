/* Stand-in for Play services' app-set id info: the id and its scope. */
package com.google.android.gms.appset;

public class AppSetIdInfo {
    public static final int SCOPE_APP = 1;

    private final String _id;
    private final int _scope;

    AppSetIdInfo(String id, int scope) {
        _id = id;
        _scope = scope;
    }

    public String getId() {
        return _id;
    }

    public int getScope() {
        return _scope;
    }
}
