/*
 * Keeps the pro flag in Prefs under the AdmobApplication.purchased key, which reads as false until
 * set, and turns billing purchases into that flag. handlePurchase acts only on purchases whose
 * state is 1. An unacknowledged purchase is acknowledged, and the flag is set when the response
 * code is 0, whatever the product. An already acknowledged purchase sets the flag only if its SKU
 * equals AdmobApplication.Appinapp_product_code. Other cases leave the flag unchanged, and
 * AdmobOpenManager reads it through IsPurchase to skip ads.
 */
package com.midevel.whatssaver.statusapp.midevelToolClass;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pixplicity.easyprefs.library.Prefs;

public class MyPurchase {
    public static boolean IsPurchase() {

        return Prefs.getBoolean(AdmobApplication.purchased, false);
    }

    public static void SetPro(boolean bol) {
        Prefs.putBoolean(AdmobApplication.purchased, bol);
    }

    public static void handlePurchase(BillingClient billingClient, Purchase purchase) {
        if (purchase.getPurchaseState() == 1) {
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    // Every response is logged with its code and debug message, whether or not it
                    // succeeded.
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == 0) {
                        SetPro(true);
                    }
                }
            };

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

            } else if (purchase.getSku().equals(AdmobApplication.Appinapp_product_code)) {
                SetPro(true);
            }
        }
    }

}
