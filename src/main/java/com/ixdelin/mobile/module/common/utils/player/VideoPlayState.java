package com.ixdelin.mobile.module.common.utils.player;

/** Whether the user has paused the video, kept for the app's screens that go on playing it. */
public class VideoPlayState {
    private static final VideoPlayState INSTANCE = new VideoPlayState();
    private boolean paused;

    public static VideoPlayState getInstance() {
        return INSTANCE;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
