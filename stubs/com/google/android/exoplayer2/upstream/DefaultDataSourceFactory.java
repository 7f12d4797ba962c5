// Stand-in for ExoPlayer 2.10's DefaultDataSourceFactory (a media renderer, not rebuilt here).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
