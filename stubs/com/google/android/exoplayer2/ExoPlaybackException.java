/*
 * Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry serves here. It decodes and shows
 * nothing, but keeps the player's state and tells its listeners as a player would. It holds only what the
 * module's ExoPlayerHelper and ProductMediaPagerAdapter use, under ExoPlayer's own names.
 */
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
