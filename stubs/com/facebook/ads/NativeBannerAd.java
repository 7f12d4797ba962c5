// Stand-in for Facebook Audience Network's NativeBannerAd: an ad with no assets.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd implements Ad {
    private final StandInLoad<NativeAdListener> config;

    public NativeBannerAd(Context context, String placementId) {
        config = new StandInLoad<>(this, placementId);
    }

    public StandInLoad<NativeAdListener> buildLoadAdConfig() {
        return config;
    }

    /**
     * Loads no assets. Success needs only a non-empty placement id.
     */
    public void loadAd(StandInLoad<NativeAdListener> loadConfig) {
        loadConfig.load();
    }

    @Override
    public void destroy() {
        config.loaded = false;
    }
}
