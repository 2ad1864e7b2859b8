/*
 * Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry serves here. It decodes and shows
 * nothing, but keeps the player's state and tells its listeners as a player would. It holds only what the
 * module's ExoPlayerHelper and ProductMediaPagerAdapter use, under ExoPlayer's own names.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/** The view a player shows in; this stand-in only holds the player, as it has no picture to show. */
public class PlayerView extends FrameLayout {
    private Player player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }
}
