/* Stand-in for Play Billing's product details query: the products, each an id and a type. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class QueryProductDetailsParams {
    final List<Product> products;

    private QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final List<Product> _products = new ArrayList<>();

        public Builder setProductList(List<Product> products) {
            _products.clear();
            _products.addAll(products);
            return this;
        }

        /**
         * An empty product list builds here, while Play Billing's build throws.
         */
        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(new ArrayList<>(_products));
        }
    }

    public static class Product {
        final String productId;
        final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private String _productId;
            private String _productType;

            public Builder setProductId(String productId) {
                _productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                _productType = productType;
                return this;
            }

            /**
             * An unset id or type gives null here, while Play Billing's build throws.
             */
            public Product build() {
                return new Product(_productId, _productType);
            }
        }
    }
}
