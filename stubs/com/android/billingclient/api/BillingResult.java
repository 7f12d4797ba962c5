// Stand-in for Play Billing 3's BillingResult.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Always empty; Play Billing passes the service's message.
     */
    public String getDebugMessage() {
        return "";
    }
}
