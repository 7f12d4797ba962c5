// Stand-in for Play Billing 3 (a billing service, not rebuilt here). It connects, describes each
// SKU asked for, acknowledges, and answers every purchase flow "user cancelled" with no purchase:
// only a test's own call to queueFlowResult makes the next flow answer otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public class BillingClient {
    private static final Deque<Object[]> queuedFlowResults = new ArrayDeque<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the next purchase flow answers this code and these purchases. */
    public static void queueFlowResult(int responseCode, Purchase... purchases) {
        queuedFlowResults.add(new Object[]{responseCode, Arrays.asList(purchases)});
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Setup always succeeds on a later main-looper turn and never disconnects, unlike Play
     * Billing, which binds to a service that can fail.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /**
     * Describes every requested SKU by id alone, even unknown ones; Play Billing returns only
     * products it finds.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    @SuppressWarnings("unchecked")
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Object[] queued = queuedFlowResults.poll();
        int code = queued == null ? BillingResponseCode.USER_CANCELED : (Integer) queued[0];
        List<Purchase> purchases = queued == null || ((List<Purchase>) queued[1]).isEmpty() ? null : (List<Purchase>) queued[1];
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(code), purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        handler.post(() -> ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int USER_CANCELED = 1;
        public static final int OK = 0;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No checks here; Play Billing's build throws without a listener or with pending purchases
         * not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
