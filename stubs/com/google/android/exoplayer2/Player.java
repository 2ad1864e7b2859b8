/*
 * Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry serves here. It decodes and shows
 * nothing, but keeps the player's state and tells its listeners as a player would. It holds only what the
 * module's ExoPlayerHelper and ProductMediaPagerAdapter use, under ExoPlayer's own names.
 */
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;

    void addListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    long getCurrentPosition();

    void release();

    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }
}
