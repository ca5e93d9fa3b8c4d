/* Stand-in for Play Billing's purchase flow parameters. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParamsList;
    final String obfuscatedAccountId;

    private BillingFlowParams(List<ProductDetailsParams> list, String obfuscatedAccountId) {
        this.productDetailsParamsList = list;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final List<ProductDetailsParams> _list = new ArrayList<>();
        private String _obfuscatedAccountId;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            _list.clear();
            _list.addAll(list);
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            _obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        /**
         * Builds even with no product details, while the real builder throws when none were set.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(new ArrayList<>(_list), _obfuscatedAccountId);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails _productDetails;
            private String _offerToken;

            public Builder setProductDetails(ProductDetails productDetails) {
                _productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                _offerToken = offerToken;
                return this;
            }

            /**
             * Builds without product details too, unlike the real builder, which requires them.
             */
            public ProductDetailsParams build() {
                return new ProductDetailsParams(_productDetails, _offerToken);
            }
        }
    }
}
