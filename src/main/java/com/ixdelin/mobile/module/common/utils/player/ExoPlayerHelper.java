/*
 * Owns one SimpleExoPlayer built from the context. pause and resume only toggle play-when-ready,
 * so the loaded media and position are kept. release frees the player, and the helper is not to be
 * used after that.
 */
package com.ixdelin.mobile.module.common.utils.player;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/** Plays one video by its URL with ExoPlayer. */
public class ExoPlayerHelper {
    private final SimpleExoPlayer player;

    public ExoPlayerHelper(Context context) {
        player = new SimpleExoPlayer.Builder(context).build();
    }

    public Player getPlayer() {
        return player;
    }

    public void addListener(Player.EventListener listener) {
        player.addListener(listener);
    }

    public void play(String url) {
        // Setting play-when-ready before prepare makes playback start as soon as enough is
        // buffered.
        player.setPlayWhenReady(true);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * Only reflects play-when-ready, so a player that is buffering or has ended but would play
     * still reports false.
     */
    public boolean isPaused() {
        return !player.getPlayWhenReady();
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public void resume() {
        player.setPlayWhenReady(true);
    }

    public void release() {
        player.release();
    }
}
