// Stand-in for ExoPlayer 2.10's DefaultRenderersFactory (a media renderer, not rebuilt here).
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
