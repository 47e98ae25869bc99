// Stand-in for the Play billing client (the billing service is not rebuilt here): a small store that
// answers unpaid, and answers every async call later on the main thread.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() { return sku; }

    public String getType() { return type; }

    /** No price is known here. */
    public String getPrice() { return ""; }
}
