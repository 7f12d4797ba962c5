// Stand-in for ExoPlayer 2.10's DefaultExtractorsFactory (a media renderer, not rebuilt here).
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
