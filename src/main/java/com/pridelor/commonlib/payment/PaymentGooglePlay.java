/*
 * Wraps the Google Play Billing client behind the PaymentBase API, sorting product ids into
 * subscription and one-time lists by substring. init builds the client and connects with limited
 * retries; on a good connection it reports onInit and calls refreshPrice, which fetches product
 * details in two chained async queries and fills the price map. purchase launches the billing flow
 * from cached or freshly queried details, and the store answers through onPurchasesUpdated.
 * consume and restore query owned purchases and report each one through the shared listener. init
 * must run first, since every other method uses _billingClient.
 */
package com.pridelor.commonlib.payment;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentGooglePlay extends PaymentBase implements PurchasesUpdatedListener {

    /**
     * Currency of the last one-time product priced in _refreshPriceNewFinish; subscriptions never
     * set it, and it is reset to empty at the start of each refresh.
     */
    private String _currencyCode = "";
    private static final int InitTimesMax = 5;
    /**
     * Counts reconnection attempts since init. Setup failures and disconnects share it, and
     * success does not reset it, so at most InitTimesMax reconnects happen per init call.
     */
    private int _initTimes = 0;
    private BillingClient _billingClient;
    private BillingClientStateListener _billingClientStateListener;
    /**
     * Product id of the most recent purchase call. onPurchasesUpdated uses it for cancel, owned
     * and failure results, because those carry no purchase data.
     */
    private String _productIdLast = "";
    private String _obfuscatedAccountid = "";

    /**
     * Ids and query entries are kept in pairs per type: _skuList and _productList for one-time
     * products, the Subs pair for subscriptions. init rebuilds both pairs.
     */
    private final List<String> _skuList = new ArrayList<>();
    private final List<String> _skuListSubs = new ArrayList<>();
    private final List<QueryProductDetailsParams.Product> _productList = new ArrayList<>();
    private final List<QueryProductDetailsParams.Product> _productListSubs = new ArrayList<>();
    /**
     * Product details last returned by the store. Each successful refresh query replaces the list
     * wholesale, and _getProductDetailsById searches it.
     */
    private List<ProductDetails> _productDetailsList = new ArrayList<>();
    private List<ProductDetails> _productDetailsListSubs = new ArrayList<>();

    /**
     * Maps product id to its formatted price string; handed to onPricesUpdated.
     */
    private Map<String, String> _priceMap = new HashMap<>();

    public PaymentGooglePlay(Activity activity) {
        super(activity);
    }

    @Override
    public void init(IPaymentListener listener, List<String> productIdList) {
        _listener = listener;

        // Clearing first lets init be called again without keeping products or prices from an
        // earlier product list.
        _skuList.clear();
        _skuListSubs.clear();
        _productList.clear();
        _productListSubs.clear();
        _productDetailsList.clear();
        _productDetailsListSubs.clear();
        _priceMap.clear();

        // Each id goes to exactly one type: for example "app.vipcard.month" becomes a SUBS query,
        // while "app.coins100" becomes INAPP.
        for (int i = 0; i < productIdList.size(); i++) {
            String pid = productIdList.get(i);
            if (_isSubsProduct(pid)) {
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(pid).setProductType(BillingClient.ProductType.SUBS).build();
                _skuListSubs.add(pid);
                _productListSubs.add(product);
            } else {
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(pid).setProductType(BillingClient.ProductType.INAPP).build();
                _skuList.add(pid);
                _productList.add(product);
            }
        }

        try {
            // Pending purchases are enabled for one-time products only.
            PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
            _billingClient = BillingClient.newBuilder(_activity).setListener(this).enablePendingPurchases(pendingPurchasesParams).build();

            // Reset the retry counter for this client; both callbacks below increment it before
            // reconnecting with the same listener.
            _initTimes = 0;
            _billingClientStateListener = new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {

                    // On success prices are fetched right away, so the caller receives onInit
                    // before onPricesUpdated.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        _listener.onInit(true, "");
                        refreshPrice();
                    } else {
                        // With InitTimesMax of 5, one initial attempt plus five retries can run
                        // before onInit(false) is reported.
                        if (_initTimes < InitTimesMax) {
                            _initTimes++;
                            _billingClient.startConnection(_billingClientStateListener);
                        } else {
                            _listener.onInit(false, "BillingSetupFinished");
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                    // Disconnects draw from the same counter. A disconnect after a successful
                    // setup therefore also uses up retries, and can end in onInit(false) after an
                    // earlier onInit(true).
                    if (_initTimes < InitTimesMax) {
                        _initTimes++;
                        _billingClient.startConnection(_billingClientStateListener);
                    } else {
                        _listener.onInit(false, "BillingServiceDisconnected");
                    }
                }
            };

            _billingClient.startConnection(_billingClientStateListener);

        } catch (Exception e) {
            // Any exception while building or connecting is reported as a failed init with its
            // message.
            e.printStackTrace();
            _listener.onInit(false, e.getMessage());
        }
    }

    /**
     * Matches the substring anywhere in the id, so "x.subs.y" counts as SUBS, and every other id
     * is treated as a one-time product. init, purchase and consume all use this test, so they
     * agree on the type.
     */
    private boolean _isSubsProduct(String productId) {

        return productId.contains("vipcard.") || productId.contains("subs.");
    }

    /**
     * Searches the cached one-time details first, then subscriptions. Returns null when the id was
     * not in the init list or no refresh has finished yet.
     */
    private ProductDetails _getProductDetailsById(String productId) {
        for (int i = 0; i < _productDetailsList.size(); i++) {
            ProductDetails productDetails = _productDetailsList.get(i);
            if (productDetails.getProductId().equals(productId)) {

                return productDetails;
            }
        }

        for (int i = 0; i < _productDetailsListSubs.size(); i++) {
            ProductDetails productDetails = _productDetailsListSubs.get(i);
            if (productDetails.getProductId().equals(productId)) {

                return productDetails;
            }
        }

        return null;
    }

    /**
     * Builds a single-product billing flow. Subscriptions need an offer token, taken from the
     * first subscription offer; one-time products need none. The result arrives later through
     * onPurchasesUpdated.
     */
    private void _purchaseRealNew(ProductDetails productDetails) {

        BillingFlowParams.ProductDetailsParams p = null;
        if (_isSubsProduct(productDetails.getProductId())) {
            String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            p = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)
                    .build();
        } else {
            p = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build();
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(p);

        // The account id from the latest purchase call goes with the flow.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(_obfuscatedAccountid)
                .build();

        _billingClient.launchBillingFlow(_activity, billingFlowParams);
    }

    /**
     * Uses cached details when a refresh has filled them. Otherwise it queries this one id, with
     * the type chosen by _isSubsProduct, before launching the flow.
     */
    private void _purchaseNew(String productId) {
        try {
            ProductDetails productDetails = _getProductDetailsById(productId);
            if (productDetails != null) {
                _purchaseRealNew(productDetails);
            } else {

                String productType = BillingClient.ProductType.INAPP;
                if (_isSubsProduct(productId)) {
                    productType = BillingClient.ProductType.SUBS;
                }

                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build();
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                productList.add(product);

                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                _billingClient.queryProductDetailsAsync(
                        queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            public void onProductDetailsResponse(BillingResult billingResult,
                                                                 QueryProductDetailsResult queryProductDetailsResult) {

                                // An OK code with an empty list counts as a failure, since there
                                // is nothing to launch.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !queryProductDetailsResult.getProductDetailsList().isEmpty()) {

                                    ProductDetails productDetails = queryProductDetailsResult.getProductDetailsList().get(0);

                                    _purchaseRealNew(productDetails);

                                } else {

                                    _listener.onProductPurchased(productId, PaymentBase.PaymentState.FAILED.ordinal(), "", "", "can't find product details, code = " + billingResult.getResponseCode());
                                }

                                // Runs after either branch, refreshing the cached details and
                                // prices so a later purchase of this id can use the cache.
                                refreshPrice();
                            }
                        }
                );
            }

        } catch (Exception e) {
            // Exceptions here are reported as a FAILED purchase with the exception message.
            e.printStackTrace();

            _listener.onProductPurchased(productId, PaymentBase.PaymentState.FAILED.ordinal(), "", "", e.getMessage());
        }
    }

    /**
     * Runs two chained async queries: one-time products first, then subscriptions only if the
     * first succeeds. _refreshPriceNewFinish runs once at the end. If the first query fails,
     * onPricesUpdated is not called.
     */
    private void _refreshPriceNew() {

        try {

            // The map and currency are emptied before the queries, so they hold no prices until
            // the finish step runs.
            _priceMap.clear();
            _currencyCode = "";

            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(_productList).build();
            _billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        public void onProductDetailsResponse(BillingResult billingResult,
                                                             QueryProductDetailsResult productDetailsResult) {

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                // Replaces the cached list rather than merging, so products
                                // missing from this response drop out of the lookup.
                                _productDetailsList = productDetailsResult.getProductDetailsList();

                                if (!_productListSubs.isEmpty()) {
                                    QueryProductDetailsParams queryProductDetailsParams2 = QueryProductDetailsParams.newBuilder().setProductList(_productListSubs).build();
                                    _billingClient.queryProductDetailsAsync(
                                            queryProductDetailsParams2,
                                            new ProductDetailsResponseListener() {
                                                @Override
                                                public void onProductDetailsResponse(BillingResult billingResult2, QueryProductDetailsResult productDetailsResult2) {

                                                    // If the subscription query fails, the earlier
                                                    // subscription details are kept and prices are still
                                                    // published.
                                                    if (billingResult2.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                                        _productDetailsListSubs = productDetailsResult2.getProductDetailsList();
                                                    }

                                                    _refreshPriceNewFinish();
                                                }
                                            }
                                    );
                                } else {

                                    _refreshPriceNewFinish();
                                }
                            }
                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the price map from both cached lists and reports it in one onPricesUpdated call.
     */
    private void _refreshPriceNewFinish() {

        for (int i = 0; i < _productDetailsList.size(); i++) {

            ProductDetails productDetails = _productDetailsList.get(i);

            String productId = productDetails.getProductId();

            ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
            // Products without one-time offer details are left out of the map. The currency is
            // overwritten for each product, so the last priced product decides it.
            if (offerDetails != null) {

                _priceMap.put(productId, offerDetails.getFormattedPrice());
                _currencyCode = offerDetails.getPriceCurrencyCode();
            }
        }

        for (int i = 0; i < _productDetailsListSubs.size(); i++) {

            ProductDetails productDetails = _productDetailsListSubs.get(i);

            String productId = productDetails.getProductId();

            List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = productDetails.getSubscriptionOfferDetails();
            if (offerDetailsList != null && !offerDetailsList.isEmpty()) {

                // Subscriptions are priced by the first pricing phase of the first offer, the same
                // offer whose token purchases use.
                _priceMap.put(productId, offerDetailsList.get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
            }
        }

        _listener.onPricesUpdated(_priceMap, _currencyCode);
    }

    /**
     * Stores the id and account info before the support check, so a later onPurchasesUpdated can
     * name this product. If the check fails, FAILED is reported at once without contacting the
     * store.
     */
    @Override
    public void purchase(String productId, String extInfo) {
        _productIdLast = productId;
        _obfuscatedAccountid = extInfo;

        if (_billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
            _purchaseNew(productId);
        } else {
            Log.e("PaymentGooglePlay", "play store not support");
            _listener.onProductPurchased(productId, PaymentGooglePlay.PaymentState.FAILED.ordinal(), "", "", "play store not support");
        }
    }

    /**
     * Queries owned purchases of the product's type and settles each PURCHASED one whose first
     * product id matches. Subscriptions are acknowledged and one-time purchases consumed, each
     * reporting its own result asynchronously.
     */
    @Override
    public void consume(String productId) {
        try {
            boolean isSubs = _isSubsProduct(productId);

            String productType = BillingClient.ProductType.INAPP;
            if (isSubs) {
                productType = BillingClient.ProductType.SUBS;
            }

            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(productType).build();
            _billingClient.queryPurchasesAsync(
                    queryPurchasesParams,
                    new PurchasesResponseListener() {
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {

                            boolean isConsumed = false;
                            for (int i = 0; i < purchasesList.size(); i++) {
                                Purchase purchase = purchasesList.get(i);
                                String pid = purchase.getProducts().get(0);
                                // Pending purchases are skipped, so they are neither consumed nor
                                // reported here.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && pid.equals(productId)) {

                                    if (isSubs) {
                                        // An already acknowledged subscription leaves isConsumed
                                        // false and falls through to the SUCCEED report below.
                                        if (!purchase.isAcknowledged()) {

                                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.
                                                    newBuilder().
                                                    setPurchaseToken(purchase.getPurchaseToken()).
                                                    build();

                                            _billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                                @Override
                                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                        _listener.onProductConsumed(productId, PaymentGooglePlay.PaymentState.SUCCEED.ordinal());
                                                    } else {
                                                        _listener.onProductConsumed(productId, PaymentGooglePlay.PaymentState.FAILED.ordinal());
                                                    }
                                                }
                                            });
                                            isConsumed = true;
                                        }

                                    } else {

                                        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                        _billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                            @Override
                                            public void onConsumeResponse(BillingResult billingResult, String s) {

                                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                    _listener.onProductConsumed(productId, PaymentGooglePlay.PaymentState.SUCCEED.ordinal());
                                                } else {
                                                    _listener.onProductConsumed(productId, PaymentGooglePlay.PaymentState.FAILED.ordinal());
                                                }
                                            }
                                        });
                                        // If several purchases match, each consumption triggers
                                        // its own onProductConsumed callback.
                                        isConsumed = true;
                                    }
                                }
                            }

                            // When nothing needed settling, success is reported at once, so the
                            // caller always gets at least one callback.
                            if (!isConsumed) {
                                _listener.onProductConsumed(productId, PaymentBase.PaymentState.SUCCEED.ordinal());
                            }
                        }
                    }
            );

        } catch (Exception e) {
            // Only exceptions thrown while starting the query report FAILED here; outcomes inside
            // the callbacks are reported there.
            e.printStackTrace();
            _listener.onProductConsumed(productId, PaymentBase.PaymentState.FAILED.ordinal());
        }
    }

    /**
     * Uses the same feature check as purchase. When the check fails, only a log line is written
     * and no price callback follows.
     */
    @Override
    public void refreshPrice() {

        if (_billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
            _refreshPriceNew();
        } else {
            Log.e("PaymentGooglePlay", "play store not support");
        }
    }

    /**
     * Restores subscriptions only. Each owned subscription is reported with its index and the
     * total count: two purchases give calls with (0, 2) and (1, 2), while an empty result gives
     * one call with zero counts.
     */
    @Override
    public void restore() {
        try {

            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
            _billingClient.queryPurchasesAsync(

                    queryPurchasesParams,

                    new PurchasesResponseListener() {

                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                            if (!purchaseList.isEmpty()) {

                                for (int i = 0; i < purchaseList.size(); i++) {

                                    Purchase purchase = purchaseList.get(i);

                                    List<String> productList = purchase.getProducts();

                                    _listener.onRestored(
                                            productList.isEmpty() ? "" : productList.get(0),
                                            purchase.getSignature(),
                                            purchase.getOriginalJson(),
                                            i, purchaseList.size());
                                }
                            } else {

                                _listener.onRestored("", "", "", 0, 0);
                            }
                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
            // An exception is reported as an empty restore, the same as having no purchases.
            _listener.onRestored("", "", "", 0, 0);
        }
    }

    /**
     * Receives billing-flow results through the client set up in init. Successful purchases carry
     * their own product id, signature and JSON; other outcomes carry no purchases, so
     * _productIdLast names the product.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

            // Every purchase in the list is reported as SUCCEED, with its first product id, or an
            // empty string when it has none.
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                List<String> productList = purchase.getProducts();

                _listener.onProductPurchased(
                        productList.isEmpty() ? "" : productList.get(0),
                        PaymentBase.PaymentState.SUCCEED.ordinal(),
                        purchase.getSignature(),
                        purchase.getOriginalJson(),
                        ""
                );
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

            _listener.onProductPurchased(
                    _productIdLast,
                    PaymentBase.PaymentState.CANCELED.ordinal(),
                    "",
                    "",
                    "User Canceled"
            );

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            _listener.onProductPurchased(
                    _productIdLast,
                    PaymentBase.PaymentState.OWNED.ordinal(),
                    "",
                    "",
                    ""
            );
        } else {

            // Any other response code becomes a FAILED result carrying the store's debug message.
            _listener.onProductPurchased(
                    _productIdLast,
                    PaymentBase.PaymentState.FAILED.ordinal(),
                    "",
                    "",
                    billingResult.getDebugMessage()
            );
        }
    }

}
