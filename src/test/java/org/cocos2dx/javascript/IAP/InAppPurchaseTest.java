/*
 * Runs InAppPurchase's flows against the billing client used in tests. Its store answers unpaid
 * unless setNextPurchaseState picks the outcome. Each test pays, idles the main looper so the
 * client's posted answers reach InAppPurchase, and then checks InAppPurchase's log, the scripts
 * sent to the engine and what the store still holds.
 */
package org.cocos2dx.javascript.IAP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.cocos2dx.javascript.AppTest;
import org.cocos2dx.javascript.Launcher;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

public class InAppPurchaseTest extends AppTest {
    private static final String PRODUCT = "classic.retro.remove_ads";
    private static final String SUCCESS = "InAppPurchase.getInstance().onHandlePurchaseSuccess()";

    private static List<String> log() {
        return Launcher.logged("InAppPurchase");
    }

    private List<Purchase> owned(String skuType) {
        // A fresh client sees the same purchases, because the owned list is static and so shared
        // by every client.
        return BillingClient.newBuilder(activity).build().queryPurchases(skuType).getPurchasesList();
    }

    @Test
    public void unpaidFlowIsCancelled() {
        InAppPurchase.payForInAppProduct(PRODUCT);
        idle();
        // The whole log is the failure message, so a failing run shows what was logged.
        assertTrue(log().toString(), log().stream().anyMatch(m -> m.startsWith("onPurchasesUpdated: USER_CANCELED")));
        assertEquals(Collections.emptyList(), scripts());
    }

    @Test
    public void purchaseCallsScriptOnceAndIsConsumed() {
        // A paid one-time product reaches the script once and is then consumed, so the store holds
        // none of it.
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        InAppPurchase.payForInAppProduct(PRODUCT);
        idle();
        assertEquals(Collections.singletonList(SUCCESS), scripts());
        assertTrue(log().stream().anyMatch(m -> m.startsWith("onConsumeResponse: 0")));
        assertEquals(Collections.emptyList(), owned(BillingClient.SkuType.INAPP));
    }

    @Test
    public void subscriptionIsAcknowledgedNotConsumed() {
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        // A subscription stays owned and is acknowledged instead of consumed.
        InAppPurchase.payForSubscriptions("hero.vip.monthly");
        idle();
        assertEquals(Collections.singletonList(SUCCESS), scripts());
        List<Purchase> subscriptions = owned(BillingClient.SkuType.SUBS);
        assertEquals(1, subscriptions.size());
        assertTrue(subscriptions.get(0).isAcknowledged());
    }

    @Test
    public void pendingPurchaseCallsNothingAndIsConsumedAtNextStart() {
        // Pending purchases call no script and stay owned.
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PENDING);
        InAppPurchase.payForInAppProduct(PRODUCT);
        idle();
        assertTrue(log().contains("handlePurchase: Purchase.PurchaseState.PENDING"));
        assertEquals(1, owned(BillingClient.SkuType.INAPP).size());

        // still owned: the store refuses to sell it again
        InAppPurchase.payForInAppProduct(PRODUCT);
        idle();
        // Code 7 is ITEM_ALREADY_OWNED; InAppPurchase logs it under OTHERS.
        assertTrue(log().stream().anyMatch(m -> m.startsWith("onPurchasesUpdated: OTHERS, error = 7")));

        // A new start queries owned products; the pending one, state 2, is logged and consumed,
        // still with no script call.
        Launcher.start();
        assertTrue(log().contains("getPurchasedItems: inapp, state: 2"));
        assertEquals(Collections.emptyList(), owned(BillingClient.SkuType.INAPP));
        assertEquals(Collections.emptyList(), scripts());
    }

    @Test
    public void payingBeforeConnectionRestartsIt() {
        // startConnection answers only when the looper runs, so this payment before idle hits the
        // not-connected branch, which restarts the connection.
        InAppPurchase.instance = new InAppPurchase();
        InAppPurchase.getInstance().init(activity);
        InAppPurchase.payForInAppProduct(PRODUCT);
        assertTrue(log().contains("launchBillingFLow failed, mIsServiceConnected = false. Try to restart the connection!"));
        idle();
        // Once idle has connected the client, the next payment succeeds and reaches the script.
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        InAppPurchase.payForInAppProduct(PRODUCT);
        idle();
        assertEquals(Collections.singletonList(SUCCESS), scripts());
    }
}
