// Stand-in for ExoPlayer 2.10's TrackSelectionArray (a media renderer, not rebuilt here).
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
