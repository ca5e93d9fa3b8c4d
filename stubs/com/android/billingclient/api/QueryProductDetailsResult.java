/* Stand-in for Play Billing's product details answer. */
package com.android.billingclient.api;

import java.util.List;

/**
 * No unfetched-products list here, unlike Play Billing.
 */
public class QueryProductDetailsResult {
    private final List<ProductDetails> _productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        _productDetailsList = productDetailsList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return _productDetailsList;
    }
}
