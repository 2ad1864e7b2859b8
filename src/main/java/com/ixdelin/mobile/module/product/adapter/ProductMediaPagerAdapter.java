/*
 * Pages through a product's images in a ViewPager, with an optional playable video as the first
 * page. When the first video entry has a source URL, its cover URL is inserted at index 0 of the
 * image list passed in and its source becomes videoUrl. Page 0 is then a single reused layout
 * whose play button builds the player on the first tap and plays the video on each tap. Every
 * other page is a square image, and tapping any image opens a slide viewer with all URLs, the
 * video URL and the tapped position. pausePlayer, resumePlayer and releasePlayer let the owning
 * screen control playback, and all three return early until the player exists.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ixdelin.mobile.module.common.activities.ExoVideoPlayerActivity;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.ToastUtil;
import com.ixdelin.mobile.module.common.utils.player.ExoPlayerHelper;
import com.ixdelin.mobile.module.common.utils.player.VideoPlayState;
import com.ixdelin.mobile.module.common.widget.SquareImageView;
import com.ixdelin.mobile.module.product.R;

import java.util.ArrayList;
import java.util.List;

public class ProductMediaPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Same list object that was passed to the constructor, so inserting the cover also changes the
     * caller's list.
     */
    private ArrayList<String> imageUrls;
    private PlayerView playerView;
    private View coverLayout;
    private String videoUrl;
    ExoPlayerHelper playerManager;
    /**
     * Never changed in this class, so the full-screen player always receives 0.
     */
    private int videoRotation = 0;
    /**
     * Set when pausePlayer stops running playback, so resumePlayer only restarts playback that
     * this class paused.
     */
    private boolean wasPlaying;
    private Player.EventListener playerListener;

    public ProductMediaPagerAdapter(Context context, List<String> imageUrls, List<Product.ProductVideo> videoUrls) {
        this.context = context;
        // The cast requires an ArrayList; the field keeps that type because
        // putStringArrayListExtra needs it.
        this.imageUrls = (ArrayList<String>) imageUrls;
        // Only the first video entry is used, and only when its source URL is non-empty.
        if (videoUrls != null && videoUrls.size() > 0 && !TextUtils.isEmpty(videoUrls.get(0).getSourceUrl())) {
            this.imageUrls.add(0, ImageUrlUtils.getFullUrl(videoUrls.get(0).getCoverUrl()));
            this.videoUrl = ImageUrlUtils.getFullUrl(videoUrls.get(0).getSourceUrl());
        }
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so comparing identities is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // position is captured per page so the viewer opens at the tapped page; with a video, page
        // 0 is the cover, which matches index 0 of imageUrls.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                intent.putStringArrayListExtra("pics", imageUrls);
                intent.putExtra("videos", videoUrl);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        };
        if (position == 0 && !TextUtils.isEmpty(videoUrl)) {
            // Inflated once and reused: destroyItem only removes it from the container, so adding
            // it again keeps the player and its state.
            if (coverLayout == null) {
                coverLayout = LayoutInflater.from(context).inflate(R.layout.mcommon_exo_video_cover_and_play_layout, null, false);
            }
            final SquareImageView imageView = (SquareImageView) coverLayout.findViewById(R.id.cover);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = imageUrls.get(position);
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, url, -1, 0)).crossFade(true).placeholder(R.drawable.def_item_details).error(R.drawable.def_item_details).into(imageView);
            imageView.setOnClickListener(clickListener);
            coverLayout.findViewById(R.id.cover_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Player setup runs only on the first tap; later taps reuse the same helper
                    // and listener and go straight to play.
                    if (playerView == null || playerManager == null) {
                        final View cover = coverLayout.findViewById(R.id.video_cover);
                        cover.setVisibility(View.GONE);
                        coverLayout.findViewById(R.id.video_area).setVisibility(View.VISIBLE);
                        final ProgressBar progressBar = (ProgressBar) coverLayout.findViewById(R.id.video_progress_bar);
                        playerView = (PlayerView) coverLayout.findViewById(R.id.videoview);
                        playerManager = new ExoPlayerHelper(context);
                        playerView.setPlayer(playerManager.getPlayer());
                        playerListener = new Player.EventListener() {
                            @Override
                            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                                ToastUtil.debug("playWhenReady-->" + playWhenReady + "playbackState-->" + playbackState);
                                // The progress bar tracks buffering only while playback is wanted;
                                // when playWhenReady is false, the shared VideoPlayState is marked
                                // paused instead.
                                if (playWhenReady) {
                                    switch (playbackState) {
                                        // buffering
                                        case Player.STATE_BUFFERING: {
                                            if (progressBar != null) {
                                                progressBar.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        }
                                        // ready
                                        case Player.STATE_READY: {
                                            if (progressBar != null) {
                                                progressBar.setVisibility(View.GONE);
                                            }
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                } else {
                                    VideoPlayState.getInstance().setPaused(true);
                                }
                            }

                            @Override
                            public void onPlayerError(ExoPlaybackException error) {
                                ToastUtil.debug(error.getMessage());
                                ToastUtil.showToast(context, "视频加载失败！");
                                // Errors hide the progress bar so it does not keep showing after a
                                // failed load.
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        };
                        playerView.findViewById(R.id.mlive_playback_zoomOut).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ExoVideoPlayerActivity.class);
                                intent.putExtra("video_url", videoUrl);
                                // Passing the current position lets the full-screen activity
                                // continue from where inline playback had reached.
                                intent.putExtra("back_point", playerManager.getCurrentPosition());
                                intent.putExtra("video_rotation", videoRotation);
                                context.startActivity(intent);
                            }
                        });
                        playerManager.addListener(playerListener);
                    }
                    // Runs on every tap, including the first one right after setup.
                    playerManager.play(videoUrl);
                }
            });
            container.addView(coverLayout);
            return coverLayout;
        } else {
            SquareImageView imageView = new SquareImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = imageUrls.get(position);
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, url, -1, 0)).crossFade(true).placeholder(R.drawable.def_item_details).error(R.drawable.def_item_details).into(imageView);
            imageView.setOnClickListener(clickListener);
            container.addView(imageView);
            return imageView;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view added in instantiateItem; for page 0 this detaches the shared cover
        // layout without releasing the player.
        container.removeView((View) object);
    }

    public void pausePlayer() {
        if (playerView == null) {
            return;
        }
        // wasPlaying is set only when this call actually pauses a running player.
        if (playerManager != null && !playerManager.isPaused()) {
            playerManager.pause();
            wasPlaying = true;
        }
    }

    public void resumePlayer() {
        if (playerView == null) {
            return;
        }
        // wasPlaying is cleared after the check, so a second resumePlayer call without a pause in
        // between does nothing.
        if (wasPlaying) {
            if (playerManager.isPaused()) {
                playerManager.resume();
                wasPlaying = true;
            }
            wasPlaying = false;
        }
    }

    public void releasePlayer() {
        // playerView is assigned only on the first play tap, so release does nothing before any
        // playback.
        if (playerView == null) {
            return;
        }
        if (playerManager != null) {
            playerManager.release();
        }
    }
}
