// Stand-in for ExoPlayer 2.10's TrackGroupArray (a media renderer, not rebuilt here).
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
