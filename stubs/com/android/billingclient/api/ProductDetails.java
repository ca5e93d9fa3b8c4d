/*
 * Stand-in for Play Billing's product details, made from one entry of the stand-in store's
 * catalog (stubs/billing-catalog.json): a one-time product has one-time offer details, a
 * subscription one offer with its token and a single pricing phase.
 */
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class ProductDetails {
    private final String _productId;
    private final String _productType;
    private final OneTimePurchaseOfferDetails _oneTimeOffer;
    private final List<SubscriptionOfferDetails> _subscriptionOffers;

    ProductDetails(JSONObject entry) {
        _productId = entry.optString("productId");
        _productType = entry.optString("type");
        PricingPhase price = new PricingPhase(entry.optString("formattedPrice"), entry.optString("currency"));
        if (BillingClient.ProductType.SUBS.equals(_productType)) {
            _oneTimeOffer = null;
            // Each subscription gets exactly one offer with one pricing phase here, while Play
            // Billing may list several offers, each with several phases.
            _subscriptionOffers = Collections.singletonList(new SubscriptionOfferDetails(entry.optString("offerToken"), price));
        } else {
            _oneTimeOffer = new OneTimePurchaseOfferDetails(price);
            _subscriptionOffers = null;
        }
    }

    public String getProductId() {
        return _productId;
    }

    public String getProductType() {
        return _productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return _oneTimeOffer;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return _subscriptionOffers;
    }

    public static class OneTimePurchaseOfferDetails {
        private final PricingPhase _price;

        OneTimePurchaseOfferDetails(PricingPhase price) {
            _price = price;
        }

        public String getFormattedPrice() {
            return _price.getFormattedPrice();
        }

        public String getPriceCurrencyCode() {
            return _price.getPriceCurrencyCode();
        }
    }

    public static class SubscriptionOfferDetails {
        private final String _offerToken;
        private final PricingPhases _pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhase phase) {
            _offerToken = offerToken;
            _pricingPhases = new PricingPhases(Collections.singletonList(phase));
        }

        public String getOfferToken() {
            return _offerToken;
        }

        public PricingPhases getPricingPhases() {
            return _pricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> _list;

        PricingPhases(List<PricingPhase> list) {
            _list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return _list;
        }
    }

    public static class PricingPhase {
        private final String _formattedPrice;
        private final String _currency;

        PricingPhase(String formattedPrice, String currency) {
            _formattedPrice = formattedPrice;
            _currency = currency;
        }

        public String getFormattedPrice() {
            return _formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return _currency;
        }
    }
}
