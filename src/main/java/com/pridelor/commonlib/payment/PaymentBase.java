/*
 * Abstract store-payment backend bound to an Activity; subclasses set _listener in init and report
 * every result to it.
 */
package com.pridelor.commonlib.payment;

import android.app.Activity;

import java.util.List;

public abstract class PaymentBase {

    /**
     * Subclasses pass these to the listener by ordinal, so reordering the constants changes the
     * integers the listener receives.
     */
    public enum PaymentState {
        FAILED,
        SUCCEED,
        CANCELED,
        OWNED,
    };

    protected Activity _activity;
    protected IPaymentListener _listener;

    public PaymentBase(Activity activity) {
        _activity = activity;
    }

    public abstract void init(IPaymentListener listener, List<String> productIdList);
    public abstract void purchase(String productId, String extInfo);
    public abstract void consume(String productId);
    public abstract void refreshPrice();
    public abstract void restore();

    public void onResume() { }

}
