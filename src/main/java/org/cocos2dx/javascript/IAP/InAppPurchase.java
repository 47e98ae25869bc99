/*
 * Wraps the Play Billing client as a singleton. `init` builds the client with this object as the
 * purchase listener, then connects. After a successful setup it caches the product details for
 * `skuList` and consumes the in-app purchases already owned. The static `payFor` methods go
 * through `launchBillingFLow`. It launches the purchase from cached details, fetches the details
 * first if they are missing, or restarts the connection if it is down. Completed purchases reach
 * `onPurchasesUpdated`: the JS side is notified on the GL thread, then the item is consumed
 * (in-app) or acknowledged (subscription). `init` must run before any other call.
 */
package org.cocos2dx.javascript.IAP;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class InAppPurchase implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener, ConsumeResponseListener {
    private final static String LOG_TAG = "InAppPurchase";

    /**
     * Created by `init`; every other method dereferences it.
     */
    private BillingClient billingClient;
    /**
     * True only from a successful setup until the service disconnects; it gates
     * `launchBillingFLow`.
     */
    private boolean mIsServiceConnected = false;

    /**
     * Only these in-app product ids are fetched when the connection is set up.
     */
    private List<String> skuList = Arrays.asList(
            "classic.retro.remove_ads");

    /**
     * Details cache keyed by product id, filled in `getSkuDetails` callbacks; a later fetch of the
     * same id replaces the earlier entry.
     */
    private HashMap<String, SkuDetails> productId_SkuDetails = new HashMap<>();

    /**
     * The activity that hosts the billing screen in `launchBillingFlow`.
     */
    private Activity activity;

    /**
     * Created eagerly when the class loads; `getInstance` returns this same object.
     */
    public static InAppPurchase instance = new InAppPurchase();

    public static InAppPurchase getInstance() {
        return instance;
    }

    /**
     * Pending purchases are enabled on the builder, and this object receives purchase updates
     * through `onPurchasesUpdated`.
     */
    public void init(Activity activity) {

        this.activity = activity;

        billingClient = BillingClient.newBuilder(activity)
                .setListener(this).enablePendingPurchases().build();

        startConnection();
    }

    private void startConnection() {

        // Connection is asynchronous: the outcome arrives in the listener below, not when this
        // call returns.
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(LOG_TAG, "onBillingServiceDisconnected");
                // After a disconnect, the next `launchBillingFLow` call reconnects instead of
                // purchasing.
                mIsServiceConnected = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                // A non-OK setup leaves `mIsServiceConnected` false and fetches nothing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    Log.d(LOG_TAG, "onBillingSetupFinished: BillingClient.BillingResponseCode.OK");

                    mIsServiceConnected = true;

                    getSkuDetails(BillingClient.SkuType.INAPP, skuList, null);  // get InApp SkuDetails

                    // Done at every successful setup, so owned in-app items found by the query are
                    // consumed on each connect.
                    getPurchasedItems(BillingClient.SkuType.INAPP);//get purchased inapp products
                }

            }
        });
    }

    /** launchBillingFLow {SkuType.INAPP, SkuType.SUBS} */
    public void launchBillingFLow(String skuType, final String sku) {

        Log.d(LOG_TAG, "launchBillingFLow: " + sku);

        if (mIsServiceConnected) {
            if (productId_SkuDetails.containsKey(sku)) {
                launchBillingFlow(sku);
            } else {
                // only the in-app products of skuList are fetched at setup: fetch this one as skuType first
                getSkuDetails(skuType, Arrays.asList(sku), new Runnable() {
                    @Override
                    public void run() {
                        launchBillingFlow(sku);
                    }
                });
            }
        } else {
            Log.d(LOG_TAG, "launchBillingFLow failed, mIsServiceConnected = false. Try to restart the connection!");

            // The requested purchase is not queued; the caller has to ask again once setup has
            // finished.
            startConnection();
        }
    }

    /**
     * Reads the product details from the cache, which is filled either at setup or by the fetch in
     * `launchBillingFLow`.
     */
    private void launchBillingFlow(String sku) {
        SkuDetails skuDetails = productId_SkuDetails.get(sku);

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(activity, flowParams);
    }

    /** onFetched, if any, runs once the details are stored. */
    private void getSkuDetails(String skuType, List<String> skuList, final Runnable onFetched) {

        Log.d(LOG_TAG, "getSkuDetails of " + skuType);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Uses the `skuList` parameter, which hides the field of the same name, so only the ids
        // passed in are queried.
        params.setSkusList(skuList).setType(skuType);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {

                Log.d(LOG_TAG, "onSkuDetailsResponse: " + (list != null ? list.size() : 0) + ", "
                        + billingResult.getResponseCode() + ", "
                        + billingResult.getDebugMessage());

                // the list is null when the query fails
                if (list == null) {
                    // On a failed query nothing is cached and `onFetched` does not run, so a
                    // pending purchase launch is dropped.
                    return;
                }

                for (SkuDetails skuDetails : list) {
                    Log.d(LOG_TAG, "sku: " + skuDetails.getSku()
                            + ", type: " + skuDetails.getType()
                            + ", price: " + skuDetails.getPrice());

                    productId_SkuDetails.put(skuDetails.getSku(), skuDetails);
                }

                if (onFetched != null) {
                    onFetched.run();
                }
            }
        });

    }

    private void getPurchasedItems(String skuType) {

        Log.d(LOG_TAG, "getPurchasedItems of " + skuType);

        // A synchronous query, unlike the other billing calls here, so the loop runs at once on
        // this thread.
        List<Purchase> purchases = billingClient.queryPurchases(skuType).getPurchasesList();

        if (purchases != null) {
            for (Purchase purchase : purchases) {

                Log.d(LOG_TAG, "purchase: " + purchase.getPackageName()
                        + " " + purchase.getSku());

                if (skuType.equals(BillingClient.SkuType.INAPP)) {

                    Log.d(LOG_TAG, "getPurchasedItems: " + skuType
                            + ", state: " + purchase.getPurchaseState());

                    // Every owned in-app item is consumed; its state is logged but not checked.
                    consumePurchase(purchase);//consume inapp products

                } else if (skuType.equals(BillingClient.SkuType.SUBS)) {
                    acknowledgePurchase(purchase);//acknowledge subscriptions
                }
            }
        }
    }

    private void consumePurchase(Purchase purchase) {

        Log.d(LOG_TAG, "consumePurchase: " + purchase.getSku());

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // The result arrives in `onConsumeResponse`, which only logs it.
        billingClient.consumeAsync(consumeParams, this);
    }

    private void acknowledgePurchase(Purchase purchase) {

        // Already acknowledged purchases are skipped, so repeated queries send no duplicate
        // acknowledgements.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // An OK code with a null list falls through to the last branch and is logged as OTHERS.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

            Log.d(LOG_TAG, "onPurchasesUpdated: SUCCESS");

            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

            Log.d(LOG_TAG, "onPurchasesUpdated: USER_CANCELED, error = "
                    + billingResult.getResponseCode() + " - " + billingResult.getDebugMessage());

        } else {

            Log.d(LOG_TAG, "onPurchasesUpdated: OTHERS, error = "
                    + billingResult.getResponseCode() + " - " + billingResult.getDebugMessage());
        }
    }

    private void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            Log.d(LOG_TAG, "handlePurchase: Purchase.PurchaseState.PURCHASED");

            // The JS callback is posted to the GL thread, where the JS bridge is called, and is
            // queued before the consume or acknowledge request is sent.
            AppActivity.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {

                    Log.d(LOG_TAG, "invokeHandlePurchaseSuccess");

                    String js = "InAppPurchase.getInstance().onHandlePurchaseSuccess()";
                    Cocos2dxJavascriptJavaBridge.evalString(js);
                }
            });

            // The cached type decides the follow-up. Example: a purchase of an id from `skuList`
            // has type INAPP, so it is consumed and can be bought again.
            SkuDetails skuDetails = productId_SkuDetails.get(purchase.getSku());
            String skuType = skuDetails.getType();

            if (skuType.equals(BillingClient.SkuType.INAPP)) {
                consumePurchase(purchase);
            } else if (skuType.equals(BillingClient.SkuType.SUBS)) {
                acknowledgePurchase(purchase);
            }

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {

            // A pending purchase is only logged here: nothing is granted, consumed or
            // acknowledged.
            Log.d(LOG_TAG, "handlePurchase: Purchase.PurchaseState.PENDING");
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Log.d(LOG_TAG, "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode()
                + ", " + billingResult.getDebugMessage());
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

        Log.d(LOG_TAG, "onConsumeResponse: " + billingResult.getResponseCode()
                + ", " + billingResult.getDebugMessage() + ", " + purchaseToken);

    }

    /**
     * Static entry points fix the product type and use the singleton.
     */
    public static void payForInAppProduct(String productId) {
        getInstance().launchBillingFLow(BillingClient.SkuType.INAPP, productId);
    }

    public static void payForSubscriptions(String productId) {
        getInstance().launchBillingFLow(BillingClient.SkuType.SUBS, productId);
    }
}
