// Stand-in for the Play billing client (the billing service is not rebuilt here): a small store that
// answers unpaid, and answers every async call later on the main thread.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
