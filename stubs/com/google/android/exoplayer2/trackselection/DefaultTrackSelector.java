// Stand-in for ExoPlayer 2.10's DefaultTrackSelector (a media renderer, not rebuilt here).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
