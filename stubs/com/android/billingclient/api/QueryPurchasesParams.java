/* Stand-in for Play Billing's owned-purchases query: the product type. */
package com.android.billingclient.api;

public class QueryPurchasesParams {
    final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String _productType;

        public Builder setProductType(String productType) {
            _productType = productType;
            return this;
        }

        /**
         * An unset type gives null here; Play Billing's build throws.
         */
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(_productType);
        }
    }
}
