/*
 * Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry serves here. It decodes and shows
 * nothing, but keeps the player's state and tells its listeners as a player would. It holds only what the
 * module's ExoPlayerHelper and ProductMediaPagerAdapter use, under ExoPlayer's own names.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Buffers by opening the media's URL on a loader thread: once it opens the player is ready and its position
 * runs with the clock while it plays; when it cannot be opened the listeners get a source error.
 */
public class SimpleExoPlayer implements Player {
    private final Handler handler;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaItem mediaItem;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private boolean released;
    private long positionMs;
    private long runningSinceMs = -1;

    private SimpleExoPlayer(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        positionMs = 0;
    }

    public void prepare() {
        if (state != STATE_IDLE || mediaItem == null) {
            return;
        }
        final MediaItem loading = mediaItem;
        update(playWhenReady, STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                IOException failure = null;
                try (InputStream ignored = new URL(loading.uri).openStream()) {
                    // opened: nothing is decoded
                } catch (IOException e) {
                    failure = e;
                }
                final IOException error = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released || loading != mediaItem || state != STATE_BUFFERING) {
                            return;
                        }
                        if (error == null) {
                            update(playWhenReady, STATE_READY);
                            return;
                        }
                        for (EventListener listener : listeners) {
                            listener.onPlayerError(ExoPlaybackException.createForSource(error));
                        }
                        update(playWhenReady, STATE_IDLE);
                    }
                });
            }
        }, "stand-in loader").start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady != this.playWhenReady) {
            update(playWhenReady, state);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public long getCurrentPosition() {
        return runningSinceMs < 0 ? positionMs : positionMs + SystemClock.elapsedRealtime() - runningSinceMs;
    }

    @Override
    public void release() {
        positionMs = getCurrentPosition();
        runningSinceMs = -1;
        state = STATE_IDLE;
        released = true;
    }

    private void update(boolean playWhenReady, int state) {
        positionMs = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        this.state = state;
        runningSinceMs = playWhenReady && state == STATE_READY ? SystemClock.elapsedRealtime() : -1;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }
}
