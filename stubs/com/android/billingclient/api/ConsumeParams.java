/* Stand-in for Play Billing's ConsumeParams: the purchase token to settle. */
package com.android.billingclient.api;

public class ConsumeParams {
    final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String _purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            _purchaseToken = purchaseToken;
            return this;
        }

        /**
         * A token never set builds with null here; Play Billing's build throws.
         */
        public ConsumeParams build() {
            return new ConsumeParams(_purchaseToken);
        }
    }
}
