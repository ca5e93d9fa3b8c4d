/*
 * The choice screen for a purchase: shows the purchase's info lines and price, and reports the
 * chosen method (0: the store, 1: the web) to PluginPayment, then closes. Closing it without a
 * choice reports nothing.
 */
package com.pridelor.commonlib.payment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import casino.legendary.cash.slots.android.R;

import com.pridelor.commonlib.PluginPayment;

public class ThirdPaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_payment);

        String[] data = getIntent().getStringArrayExtra("data");
        ((TextView) findViewById(R.id.third_payment_info)).setText(TextUtils.join("\n", data));
        ((TextView) findViewById(R.id.third_payment_price)).setText(getIntent().getStringExtra("price"));

        findViewById(R.id.third_payment_store).setOnClickListener(v -> _select(0));
        findViewById(R.id.third_payment_web).setOnClickListener(v -> _select(1));
    }

    private void _select(int method) {
        PluginPayment.getInstance().on3rdPaymentMethodSelected(method);
        finish();
    }
}
