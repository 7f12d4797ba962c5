// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no network, nothing drawn.
// The stand-ins' shared rule: a unit with an id loads, an empty id fails to load; either answer
// comes on the main looper, as the real SDK's callbacks do.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class StandInAds {
    /** The activity the last full-screen ad was shown over: what a person would have seen. */
    public static Activity shownOver;

    private StandInAds() {}

    public static void show(Activity activity, FullScreenContentCallback callback) {
        shownOver = activity;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }

    public static void load(String adUnitId, Runnable loaded, Runnable failed) {
        boolean hasId = adUnitId != null && !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(hasId ? loaded : failed);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill: empty ad unit id");
    }
}
