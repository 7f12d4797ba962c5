// Stand-in for ExoPlayer 2.10's Timeline (a media renderer, not rebuilt here).
package com.google.android.exoplayer2;

public class Timeline {
}
