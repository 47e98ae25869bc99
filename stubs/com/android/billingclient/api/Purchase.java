// Stand-in for the Play billing client (the billing service is not rebuilt here): a small store that
// answers unpaid, and answers every async call later on the main thread.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) { this.purchasesList = purchasesList; }

        public List<Purchase> getPurchasesList() { return purchasesList; }
    }

    private final String sku;
    final String type;
    private final String packageName;
    private final String purchaseToken;
    private final int purchaseState;
    boolean acknowledged;

    /**
     * Made from fields; the Play Purchase is made from JSON and a signature.
     */
    Purchase(String sku, String type, String packageName, String purchaseToken, int purchaseState) {
        this.sku = sku;
        this.type = type;
        this.packageName = packageName;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public String getSku() { return sku; }

    public String getPackageName() { return packageName; }

    public String getPurchaseToken() { return purchaseToken; }

    public int getPurchaseState() { return purchaseState; }

    public boolean isAcknowledged() { return acknowledged; }
}
