// Stand-in for Play Billing 3's SkuDetails.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
