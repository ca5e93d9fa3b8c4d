/* Stand-in for Play Billing's pending-purchase settings. */
package com.android.billingclient.api;

public class PendingPurchasesParams {
    final boolean oneTimeProducts;

    private PendingPurchasesParams(boolean oneTimeProducts) {
        this.oneTimeProducts = oneTimeProducts;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean _oneTimeProducts;

        public Builder enableOneTimeProducts() {
            _oneTimeProducts = true;
            return this;
        }

        /**
         * Builds without enableOneTimeProducts; Play Billing's build then throws.
         */
        public PendingPurchasesParams build() {
            return new PendingPurchasesParams(_oneTimeProducts);
        }
    }
}
