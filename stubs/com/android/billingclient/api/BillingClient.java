// Stand-in for the Play billing client (the billing service is not rebuilt here): a small store that
// answers unpaid, and answers every async call later on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** What the store holds for this user: purchases owned until consumed. */
    private static final List<Purchase> owned = new ArrayList<>();
    /** The state of the purchase that the next flow ends in; null for unpaid. */
    private static Integer nextPurchaseState;

    /** Makes the next billing flow end in a purchase in this Purchase.PurchaseState; called by tests alone. */
    public static void setNextPurchaseState(int purchaseState) {
        nextPurchaseState = purchaseState;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) { this.context = context; }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignored in this stub; the real builder's build() throws IllegalArgumentException unless
         * pending purchases were enabled.
         */
        public Builder enablePendingPurchases() { return this; }

        /**
         * The real build() also throws when no listener was set; this stub accepts null.
         */
        public BillingClient build() { return new BillingClient(context, listener); }
    }

    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always OK on the next main-loop turn; the real client binds to the Play Store service,
        // can fail, and may later report a disconnection, which this stub never does.
        later(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    /** Each asked id is a product of the asked type; no price is known here. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            // Any id gets details here, unlike the real client, which returns only products the
            // store knows.
            details.add(new SkuDetails(sku, params.type));
        }
        later(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    /** Unpaid unless a test set the next purchase; a product still owned can't be bought again. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails details = params.skuDetails;
        BillingResult answer;
        Purchase purchase = null;
        if (owned.stream().anyMatch(owns -> owns.getSku().equals(details.getSku()))) {
            answer = result(BillingResponseCode.ITEM_ALREADY_OWNED, "already owned");
        } else if (nextPurchaseState == null) {
            answer = result(BillingResponseCode.USER_CANCELED, "not paid");
        } else {
            purchase = new Purchase(details.getSku(), details.getType(), context.getPackageName(),
                    UUID.randomUUID().toString(), nextPurchaseState);
            nextPurchaseState = null;
            owned.add(purchase);
            answer = result(BillingResponseCode.OK, "");
        }
        List<Purchase> purchases = purchase == null ? null : Collections.singletonList(purchase);
        // The real flow opens the Play purchase screen and returns before the user chooses; this
        // stub decides at once and returns the same result it posts.
        later(() -> listener.onPurchasesUpdated(answer, purchases));
        return answer;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.type.equals(skuType)) {
                purchases.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(purchases);
    }

    private static Purchase ownedPurchase(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult ownership(Purchase purchase) {
        return purchase != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = ownedPurchase(params.purchaseToken);
        owned.remove(purchase);
        BillingResult answer = ownership(purchase);
        later(() -> responseListener.onConsumeResponse(answer, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = ownedPurchase(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        BillingResult answer = ownership(purchase);
        later(() -> responseListener.onAcknowledgePurchaseResponse(answer));
    }
}
