// Stand-in for ExoPlayer 2.10's ExoPlayerFactory (gone from the served 2.14.2): hands on to
// SimpleExoPlayer.Builder. The context is @Nullable against the package's @NonNullApi, as fragments
// pass theirs.
package com.google.android.exoplayer2;

import android.content.Context;

import androidx.annotation.Nullable;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(@Nullable Context context) {
        return new SimpleExoPlayer.Builder(context).build();
    }
}
