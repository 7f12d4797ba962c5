// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): no network, nothing
// drawn. An ad with a placement id loads, an empty id fails to load, on the main looper; the
// builder keeps the listener that a load reports to.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class StandInLoad<L extends AdListener> {
    final Ad ad;
    final String placementId;
    L listener;
    boolean loaded;

    StandInLoad(Ad ad, String placementId) {
        this.ad = ad;
        this.placementId = placementId;
    }

    public StandInLoad<L> withAdListener(L listener) {
        this.listener = listener;
        return this;
    }

    public StandInLoad<L> build() {
        return this;
    }

    void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(ad, AdError.NO_FILL);
            } else {
                loaded = true;
                listener.onAdLoaded(ad);
            }
        });
    }
}
