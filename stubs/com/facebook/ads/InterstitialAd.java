// Stand-in for Facebook Audience Network's InterstitialAd: showing it reports it displayed, then
// dismissed, at once.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final StandInLoad<InterstitialAdListener> config;

    public InterstitialAd(Context context, String placementId) {
        config = new StandInLoad<>(this, placementId);
    }

    public StandInLoad<InterstitialAdListener> buildLoadAdConfig() {
        return config;
    }

    public void loadAd(StandInLoad<InterstitialAdListener> loadConfig) {
        loadConfig.load();
    }

    public boolean isAdLoaded() {
        return config.loaded;
    }

    /**
     * Unlike the real ad, nothing appears: it reports displayed, then dismissed, within this call.
     */
    public boolean show() {
        if (!config.loaded) {
            return false;
        }
        config.loaded = false;
        config.listener.onInterstitialDisplayed(this);
        config.listener.onInterstitialDismissed(this);
        return true;
    }

    @Override
    public void destroy() {
        config.loaded = false;
    }
}
