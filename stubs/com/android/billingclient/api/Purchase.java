/*
 * Stand-in for Play Billing's purchase: its JSON (productId, purchaseToken, purchaseState with 0
 * for purchased, acknowledged) and the store's signature of it.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String _originalJson;
    private final String _signature;
    private final JSONObject _json;
    boolean acknowledged;

    public Purchase(String originalJson, String signature) throws JSONException {
        _originalJson = originalJson;
        _signature = signature;
        _json = new JSONObject(originalJson);
        acknowledged = _json.optBoolean("acknowledged", false);
    }

    public List<String> getProducts() {
        return Collections.singletonList(_json.optString("productId"));
    }

    public String getPurchaseToken() {
        return _json.optString("purchaseToken");
    }

    public int getPurchaseState() {
        // Any nonzero state reads as PENDING here, while Play Billing reads only state 4 as
        // pending and all others as purchased.
        return _json.optInt("purchaseState", 0) == 0 ? PurchaseState.PURCHASED : PurchaseState.PENDING;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOriginalJson() {
        return _originalJson;
    }

    public String getSignature() {
        return _signature;
    }
}
