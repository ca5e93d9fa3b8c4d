/*
 * Drives PluginPayment's Google Play billing and checks what reaches the game through the shadowed
 * native callbacks. Each test launches the game, installs a store, calls init with product ids,
 * runs queued work with idle(), and then compares the recorded calls. Purchases the store already
 * owns are added to the static BillingClient.HELD before the calls that read them. Calling
 * takeCalls() right after setup discards init's own reports, so each test sees only the calls it
 * caused.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pridelor.commonlib.PluginPayment;
import com.pridelor.commonlib.payment.PaymentGooglePlay;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PaymentTest extends GameTestBase {

    /**
     * The method is static and takes the test as a parameter, so other test classes can reuse it.
     * Ids with no catalog entry, such as coins.unknown, are passed to init along with the rest.
     */
    static void startWithStore(GameTestBase test, String... ids) {
        test.launch();
        test.installStore();
        PluginPayment.init("key", new ArrayList<>(Arrays.asList(ids)), false);
        idle();
    }

    /**
     * Builds a purchase whose JSON has purchaseState 0 and whose signature is "sig-" plus the
     * token, e.g. "sig-t1", then adds it to HELD so later queries treat the product as owned.
     */
    static Purchase held(String productId, String token) throws Exception {
        Purchase purchase = new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":0}", "sig-" + token);
        BillingClient.HELD.add(purchase);
        return purchase;
    }

    @Test
    public void initReportsSuccessThenThePricesOfTheProductsInTheCatalog() {
        startWithStore(this, "coins.pack1", "vipcard.month", "coins.unknown");

        // coins.unknown is absent from the price map, so only products the catalog knows get a
        // price. The empty error text prints as nothing after "true, ".
        assertEquals(Arrays.asList("nativeOnInit(true, )",
                "nativeOnPricesUpdated({coins.pack1=$0.99, vipcard.month=$9.99}, USD)"), takeCalls());

        PluginPayment.refreshPrice();
        idle();
        assertEquals(Collections.singletonList("nativeOnPricesUpdated({coins.pack1=$0.99, vipcard.month=$9.99}, USD)"), takeCalls());
    }

    @Test
    public void withNoStoreAppInitRetriesFiveTimesThenFails() {
        launch();
        PluginPayment.init("key", new ArrayList<>(Collections.singletonList("coins.pack1")), false);
        idle();

        // Without installStore() every connection attempt fails. Six startConnection lines means
        // the first try plus five retries, after which init reports false.
        assertEquals(Collections.singletonList("nativeOnInit(false, BillingSetupFinished)"), takeCalls());
        long attempts = logged("BillingClient").stream().filter(m -> m.startsWith("startConnection")).count();
        assertEquals(6, attempts);
    }

    @Test
    public void purchaseIsCancelledByTheUnpaidStoreOrOwnedWhenHeld() throws Exception {
        startWithStore(this, "coins.pack1", "vipcard.month");
        takeCalls();

        PluginPayment.purchase("pay-1", "coins.pack1");
        idle();
        held("coins.pack1", "t1");
        PluginPayment.purchase("pay-2", "coins.pack1");
        idle();

        // Without payment, a purchase reports code 2 with "User Canceled". Once coins.pack1 is
        // held, the second purchase reports code 3 with empty fields.
        assertEquals(Arrays.asList("nativeOnProductPurchased(pay-1, coins.pack1, 2, , , User Canceled)",
                "nativeOnProductPurchased(pay-2, coins.pack1, 3, , , )"), takeCalls());
    }

    @Test
    public void aPaidPurchaseReachesTheGameWithItsSignatureAndJson() throws Exception {
        startWithStore(this, "coins.pack1");
        takeCalls();
        PluginPayment.purchase("pay-1", "coins.pack1");
        // The store object is read from the private _payment field so the test can call
        // onPurchasesUpdated directly, as the billing library does after a payment.
        PaymentGooglePlay store = ReflectionHelpers.getField(PluginPayment.getInstance(), "_payment");
        Purchase paid = new Purchase("{\"productId\":\"coins.pack1\",\"purchaseToken\":\"t9\",\"purchaseState\":0}", "sig-t9");

        store.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(paid));
        idle();

        // A paid purchase reports code 1, the signature, and the purchase's original JSON as the
        // receipt.
        assertEquals("nativeOnProductPurchased(pay-1, coins.pack1, 1, sig-t9, " + paid.getOriginalJson() + ", )", takeCalls().get(0));
    }

    @Test
    public void aPurchaseOrConsumeWhileAnotherRunsIsRefused() {
        startWithStore(this, "coins.pack1");
        takeCalls();

        // The second purchase and the consume both arrive while pay-1 is still open. Each is
        // refused with a "last purchasing not finish!" log line, so only one billing flow is
        // launched and only pay-1 reports.
        PluginPayment.purchase("pay-1", "coins.pack1");
        PluginPayment.purchase("pay-2", "coins.pack1");
        PluginPayment.consume("coins.pack1");
        idle();

        assertEquals(Collections.singletonList("nativeOnProductPurchased(pay-1, coins.pack1, 2, , , User Canceled)"), takeCalls());
        assertEquals(1, logged("BillingClient").stream().filter(m -> m.startsWith("launchBillingFlow")).count());
        assertEquals(2, logged("PluginPayment").stream().filter(m -> m.contains("last purchasing not finish!")).count());
    }

    @Test
    public void unfetchedProductsAreQueriedFirstAndSubscriptionsUseTheirFirstOffer() {
        startWithStore(this, "coins.pack1");
        takeCalls();

        // subs.week was not in init's list, so it must be queried before the flow launches with
        // its first offer. coins.missing cannot be found at all and reports code 0 with the error
        // text.
        PluginPayment.purchase("pay-1", "subs.week");
        idle();
        PluginPayment.purchase("pay-2", "coins.missing");
        idle();

        List<String> calls = takeCalls();
        assertEquals("nativeOnProductPurchased(pay-1, subs.week, 2, , , User Canceled)", calls.get(0));
        assertTrue(calls.contains("nativeOnProductPurchased(pay-2, coins.missing, 0, , , can't find product details, code = 0)"));
        assertTrue(logged("BillingClient").contains("launchBillingFlow: subs.week offer subs-week-offer account pay-1"));
    }

    @Test
    public void consumeSettlesWhatTheStoreHolds() throws Exception {
        startWithStore(this, "coins.pack1", "vipcard.month");
        Purchase sub = held("vipcard.month", "s1");
        held("coins.pack1", "c1");
        takeCalls();

        // Every consume reports code 1, even for coins.pack2, which is not held. The held
        // consumable is expected to leave HELD, while the subscription stays in it and is
        // acknowledged.
        PluginPayment.consume("coins.pack1");
        idle();
        PluginPayment.consume("vipcard.month");
        idle();
        PluginPayment.consume("coins.pack2");
        idle();

        assertEquals(Arrays.asList("nativeOnProductConsumed(coins.pack1, 1)", "nativeOnProductConsumed(vipcard.month, 1)",
                "nativeOnProductConsumed(coins.pack2, 1)"), takeCalls());
        assertEquals(Collections.singletonList(sub), BillingClient.HELD);
        assertTrue(sub.isAcknowledged());
    }

    @Test
    public void restoreReportsEachHeldSubscriptionOrOneEmptyCall() throws Exception {
        startWithStore(this, "vipcard.month", "subs.week");
        takeCalls();
        // With nothing held, restore still makes one call with empty fields and 0 of 0. With two
        // subscriptions held, it reports each one with index 0 and then 1 of a total of 2,
        // skipping coins.pack1.
        PluginPayment.restore();
        idle();
        assertEquals(Collections.singletonList("nativeOnRestored(, , , 0, 0)"), takeCalls());

        Purchase a = held("vipcard.month", "s1");
        Purchase b = held("subs.week", "s2");
        held("coins.pack1", "c1");
        PluginPayment.restore();
        idle();
        assertEquals(Arrays.asList("nativeOnRestored(vipcard.month, sig-s1, " + a.getOriginalJson() + ", 0, 2)",
                "nativeOnRestored(subs.week, sig-s2, " + b.getOriginalJson() + ", 1, 2)"), takeCalls());
    }
}
