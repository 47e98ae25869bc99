// Stand-in for the Play billing client (the billing service is not rebuilt here): a small store that
// answers unpaid, and answers every async call later on the main thread.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() { return responseCode; }

    public String getDebugMessage() { return debugMessage; }
}
