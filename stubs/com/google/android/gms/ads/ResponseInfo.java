/* Stand-in for Mobile Ads' response info: the adapter that served the ad and the response extras. */
package com.google.android.gms.ads;

import android.os.Bundle;

public class ResponseInfo {
    private final AdapterResponseInfo _loadedAdapterResponseInfo;
    private final Bundle _responseExtras;

    ResponseInfo(AdapterResponseInfo loadedAdapterResponseInfo, Bundle responseExtras) {
        _loadedAdapterResponseInfo = loadedAdapterResponseInfo;
        _responseExtras = responseExtras;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return _loadedAdapterResponseInfo;
    }

    public Bundle getResponseExtras() {
        return _responseExtras;
    }
}
