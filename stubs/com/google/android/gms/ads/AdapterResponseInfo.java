/* Stand-in for Mobile Ads' info on the adapter that served an ad; zzb() is its JSON. */
package com.google.android.gms.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterResponseInfo {
    private final String _adSourceName;
    private final String _adSourceId;
    private final String _adSourceInstanceName;
    private final String _adSourceInstanceId;

    AdapterResponseInfo(String adSourceName, String adSourceId, String adSourceInstanceName, String adSourceInstanceId) {
        _adSourceName = adSourceName;
        _adSourceId = adSourceId;
        _adSourceInstanceName = adSourceInstanceName;
        _adSourceInstanceId = adSourceInstanceId;
    }

    public String getAdSourceName() {
        return _adSourceName;
    }

    public String getAdSourceId() {
        return _adSourceId;
    }

    public String getAdSourceInstanceName() {
        return _adSourceInstanceName;
    }

    public String getAdSourceInstanceId() {
        return _adSourceInstanceId;
    }

    /**
     * Only the four ad source keys here, while Mobile Ads' JSON also has the adapter class,
     * latency, credentials and any ad error.
     */
    public JSONObject zzb() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Ad Source Name", _adSourceName);
        json.put("Ad Source ID", _adSourceId);
        json.put("Ad Source Instance Name", _adSourceInstanceName);
        json.put("Ad Source Instance ID", _adSourceInstanceId);
        return json;
    }
}
