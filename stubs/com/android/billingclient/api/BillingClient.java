/*
 * Stand-in for the Play Billing client (the store can't be reached here). The store's catalog is
 * stubs/billing-catalog.json; the purchases it holds are HELD, empty unless a test puts one there.
 * It connects only when the store app (com.android.vending) is installed on the device. It never
 * takes a payment: a purchase flow ends USER_CANCELED, or ITEM_ALREADY_OWNED while it holds an
 * unconsumed purchase of that one-time product. Every answer is posted to the main looper, as the
 * real client answers on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final String TAG = "BillingClient";

    /** The purchases that the store holds for this user. */
    public static final List<Purchase> HELD = new ArrayList<>();

    public static class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";
    }

    public static class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final Context _context;
    private final PurchasesUpdatedListener _listener;
    private boolean _connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        _context = context;
        _listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context _context;
        private PurchasesUpdatedListener _listener;

        private Builder(Context context) {
            _context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            _listener = listener;
            return this;
        }

        /**
         * Ignores its argument, and build does not require it, while the real builder's build
         * throws unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            if (_listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(_context, _listener);
        }
    }

    /**
     * Decides only by whether the store app is installed and never calls
     * onBillingServiceDisconnected. The real client binds to the store's billing service and
     * reports a lost connection through that callback.
     */
    public void startConnection(BillingClientStateListener listener) {
        boolean storeInstalled;
        try {
            _context.getPackageManager().getPackageInfo("com.android.vending", 0);
            storeInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            storeInstalled = false;
        }
        _connected = storeInstalled;
        Log.d(TAG, "startConnection: " + (storeInstalled ? "connected" : "store app not installed"));
        BillingResult result = storeInstalled
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        _handler.post(() -> listener.onBillingSetupFinished(result));
    }

    /**
     * Ignores the feature: once connected, every feature answers OK. The real client answers per
     * feature, with FEATURE_NOT_SUPPORTED for one the store lacks.
     */
    public BillingResult isFeatureSupported(String feature) {
        return _connected ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        JSONArray catalog = _catalog();
        for (QueryProductDetailsParams.Product product : params.products) {
            for (int i = 0; i < catalog.length(); i++) {
                ProductDetails details = new ProductDetails(catalog.optJSONObject(i));
                if (details.getProductId().equals(product.productId) && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        Log.d(TAG, "queryProductDetailsAsync: " + found.size() + " of " + params.products.size() + " found");
        _post(BillingResponseCode.OK, () -> {}, result -> listener.onProductDetailsResponse(result, new QueryProductDetailsResult(found)));
    }

    /**
     * Ignores the activity and shows no purchase screen, while the real client opens the store's
     * purchase UI over that activity.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!_connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
        }
        BillingFlowParams.ProductDetailsParams item = params.productDetailsParamsList.get(0);
        String productId = item.productDetails.getProductId();
        boolean subs = ProductType.SUBS.equals(item.productDetails.getProductType());
        if (subs && item.offerToken == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "offerToken is required for subscriptions");
        }
        Log.d(TAG, "launchBillingFlow: " + productId + (subs ? " offer " + item.offerToken : "") + " account " + params.obfuscatedAccountId);
        int code = !subs && _held(productId) != null ? BillingResponseCode.ITEM_ALREADY_OWNED : BillingResponseCode.USER_CANCELED;
        _handler.post(() -> _listener.onPurchasesUpdated(new BillingResult(code, ""), null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (HELD) {
            for (Purchase purchase : HELD) {
                if (params.productType.equals(_typeOf(purchase.getProducts().get(0)))) {
                    owned.add(purchase);
                }
            }
        }
        _post(BillingResponseCode.OK, () -> {}, result -> listener.onQueryPurchasesResponse(result, owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = _heldByToken(params.purchaseToken);
        _post(purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK,
                () -> {
                    synchronized (HELD) {
                        HELD.remove(purchase);
                    }
                    Log.d(TAG, "consumed " + params.purchaseToken);
                },
                result -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = _heldByToken(params.purchaseToken);
        _post(purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK,
                () -> {
                    purchase.acknowledged = true;
                    Log.d(TAG, "acknowledged " + params.purchaseToken);
                },
                listener::onAcknowledgePurchaseResponse);
    }

    private interface ResultListener {
        void answer(BillingResult result);
    }

    /** Answers on the main looper; a disconnected client answers SERVICE_DISCONNECTED. */
    private void _post(int code, Runnable onOk, ResultListener listener) {
        final BillingResult result = _connected ? new BillingResult(code, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
        _handler.post(() -> {
            if (result.getResponseCode() == BillingResponseCode.OK) {
                onOk.run();
            }
            listener.answer(result);
        });
    }

    private Purchase _held(String productId) {
        synchronized (HELD) {
            for (Purchase purchase : HELD) {
                if (purchase.getProducts().get(0).equals(productId)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private Purchase _heldByToken(String token) {
        synchronized (HELD) {
            for (Purchase purchase : HELD) {
                if (purchase.getPurchaseToken().equals(token)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private String _typeOf(String productId) {
        JSONArray catalog = _catalog();
        for (int i = 0; i < catalog.length(); i++) {
            if (productId.equals(catalog.optJSONObject(i).optString("productId"))) {
                return catalog.optJSONObject(i).optString("type");
            }
        }
        return null;
    }

    private static JSONArray _catalog() {
        try (InputStream in = BillingClient.class.getResourceAsStream("/billing-catalog.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("billing catalog unreadable", e);
        }
    }
}
