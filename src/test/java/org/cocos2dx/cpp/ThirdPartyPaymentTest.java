/*
 * Tests the plugin's third-party payment path on a Robolectric activity.
 * PluginPayment.supportThirdPartyPayment depends on the clock, compared with a fixed cutoff
 * instant, and on the products passed to init. That answer decides whether showThirdPaymentView
 * opens ThirdPaymentActivity or reports method 0 to native code at once. takeCalls returns and
 * drains the native callbacks, so most tests call it once before acting. The last three tests
 * follow openURL out to a browser and back through the app's return link or a plain resume.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.TextView;

import com.pridelor.commonlib.PluginPayment;
import com.pridelor.commonlib.payment.ThirdPaymentActivity;

import casino.legendary.cash.slots.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ThirdPartyPaymentTest extends GameTestBase {
    /**
     * Read from the JVM's real clock when the class loads, so the assertions follow whichever side
     * of the cutoff the run falls on.
     */
    private static final boolean BEFORE_CUTOFF = Instant.now().isBefore(Instant.parse("2027-11-01T00:00:00Z"));

    @Test
    public void thirdPartyPaymentNeedsUsdPricesBeforeTheCutoff() {
        PaymentTest.startWithStore(this, "coins.pack1");
        assertEquals(BEFORE_CUTOFF, PluginPayment.supportThirdPartyPayment());

        // Re-initialising with coins.euro as the only product turns support off, even before the
        // cutoff.
        PluginPayment.init("key", new ArrayList<>(Collections.singletonList("coins.euro")), false);
        idle();
        assertFalse(PluginPayment.supportThirdPartyPayment());
    }

    @Test
    public void fromTheCutoffUsdPricesNoLongerOfferThirdPartyPayment() {
        // Sets Robolectric's SystemClock wall time to the cutoff, so the plugin sees the cutoff as
        // reached whatever the real date is.
        SystemClock.setCurrentTimeMillis(Instant.parse("2027-11-01T00:00:00Z").toEpochMilli());
        PaymentTest.startWithStore(this, "coins.pack1");
        // Drains the start-up callbacks, so the final check sees only what showThirdPaymentView
        // sent.
        takeCalls();
        assertFalse(PluginPayment.supportThirdPartyPayment());

        PluginPayment.showThirdPaymentView(new ArrayList<>(Collections.singletonList("100 coins")), "$0.99");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Collections.singletonList("nativeOn3rdPaymentMethodSelected(0)"), takeCalls());
    }

    @Test
    public void theChoiceScreenReportsTheChosenMethodAndCloses() {
        PaymentTest.startWithStore(this, "coins.pack1");
        takeCalls();
        PluginPayment.showThirdPaymentView(new ArrayList<>(Arrays.asList("100 coins", "bonus 10")), "$0.99");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // After the cutoff no screen opens, and that is all this test can check then.
        if (!BEFORE_CUTOFF) {
            assertNull(started);
            return;
        }
        assertEquals(ThirdPaymentActivity.class.getName(), started.getComponent().getClassName());

        // Method 0 clicks the store button and method 1 the web button. Each round builds a new
        // screen from the same intent, because the click finishes the previous one.
        for (int method = 0; method < 2; method++) {
            ThirdPaymentActivity screen = Robolectric.buildActivity(ThirdPaymentActivity.class, started).setup().get();
            // The info lines come back joined by newlines, in list order.
            assertEquals("100 coins\nbonus 10", ((TextView) screen.findViewById(R.id.third_payment_info)).getText().toString());
            assertEquals("$0.99", ((TextView) screen.findViewById(R.id.third_payment_price)).getText().toString());
            Button button = screen.findViewById(method == 0 ? R.id.third_payment_store : R.id.third_payment_web);
            assertFalse(button.getText().toString().isEmpty());
            button.performClick();
            idle();
            assertTrue(screen.isFinishing());
            assertEquals(Collections.singletonList("nativeOn3rdPaymentMethodSelected(" + method + ")"), takeCalls());
        }
    }

    @Test
    public void withoutThirdPartyPaymentNoScreenOpensAndTheStoreIsChosen() {
        PaymentTest.startWithStore(this, "coins.euro");
        takeCalls();
        PluginPayment.showThirdPaymentView(new ArrayList<>(Collections.singletonList("100 coins")), "0,99 €");
        idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Collections.singletonList("nativeOn3rdPaymentMethodSelected(0)"), takeCalls());
    }

    @Test
    public void openUrlUsesACustomTabsBrowserWhenThereIsOneElseAView() {
        launch();
        PluginPayment.openURL("https://pay.example/checkout?id=1");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // With no Custom Tabs service installed, the view intent names no package, so the system
        // chooses the app.
        assertNull(view.getPackage());

        ComponentName browser = new ComponentName("org.browser", "org.browser.TabsService");
        // Registers a service that answers the Custom Tabs service action, which makes the next
        // openURL target that browser's package.
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForService(browser,
                new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        PluginPayment.openURL("https://pay.example/checkout?id=2");
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.browser", tab.getPackage());
        assertEquals(Uri.parse("https://pay.example/checkout?id=2"), tab.getData());
    }

    @Test
    public void theWebPaymentReturnLinkFinishesThePaymentOnce() {
        launch();
        PluginPayment.openURL("https://pay.example/checkout?id=1");
        controller.pause();
        // Arrives as the app's return link while the payment is pending, and its query string
        // becomes the argument of nativeOn3rdPaymentFinish.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("legendaryheroslotswebpay://done?order=1&ok=1")));
        controller.resume();
        idle();
        assertEquals(Collections.singletonList("nativeOn3rdPaymentFinish(order=1&ok=1)"), takeCalls());
        // The link is cleared from the activity's intent, so a later resume cannot report it a
        // second time.
        assertNull(activity.getIntent().getData());

        controller.pause().resume();
        idle();
        assertEquals(Collections.emptyList(), takeCalls());
    }

    @Test
    public void comingBackWithoutALinkWhilePendingFinishesWithNothing() {
        launch();
        PluginPayment.openURL("https://pay.example/checkout?id=1");
        // Resuming without a link while a payment is pending still reports the finish, with an
        // empty argument.
        controller.pause().resume();
        idle();
        assertEquals(Collections.singletonList("nativeOn3rdPaymentFinish()"), takeCalls());
    }
}
