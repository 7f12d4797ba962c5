// Stand-in for Facebook Audience Network's banner AdView: an empty view.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final StandInLoad<AdListener> config;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        config = new StandInLoad<>(this, placementId);
    }

    public StandInLoad<AdListener> buildLoadAdConfig() {
        return config;
    }

    /**
     * Makes no network request. The listener gets onAdLoaded unless the placement id is empty.
     */
    public void loadAd(StandInLoad<AdListener> loadConfig) {
        loadConfig.load();
    }

    @Override
    public void destroy() {
        config.loaded = false;
        removeAllViews();
    }
}
