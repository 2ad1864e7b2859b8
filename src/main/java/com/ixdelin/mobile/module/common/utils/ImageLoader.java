/*
 * Builds one Glide image request step by step. Each setter either records a flag or adds to a
 * RequestOptions that is reassigned every time, and into then starts the request. A new builder
 * comes from each with call, so settings never carry over between loads. The order of calls
 * matters in one place: roundCorner reads the centerCrop flag as it stands at that moment.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a picture into an ImageView through Glide: {@code ImageLoader.with(context).load(url).placeholder(id).into(view)}.
 */
public class ImageLoader {
    private final Context context;
    private String url;
    private boolean bitmap;
    private boolean crossFade;
    private boolean centerCrop;
    /**
     * Accumulates placeholder, error, crop, cache and animation settings. into applies it to the
     * request in one step.
     */
    private RequestOptions options = new RequestOptions();

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader asBitmap() {
        bitmap = true;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        options = options.placeholder(resId);
        return this;
    }

    public ImageLoader error(int resId) {
        options = options.error(resId);
        return this;
    }

    public ImageLoader centerCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
        if (centerCrop) {
            // The flag is stored whether true or false, because roundCorner needs it. Passing
            // false adds no crop, but it does not remove one added earlier.
            options = options.centerCrop();
        }
        return this;
    }

    public ImageLoader circle(boolean circle) {
        if (circle) {
            options = options.circleCrop();
        }
        return this;
    }

    /** Rounds the picture's corners (after the centre crop, when one is asked for). */
    public ImageLoader roundCorner(int radius) {
        // centerCrop(true) must come before this call. If it comes after, the rounded transform
        // set here has no centre crop in it.
        options = centerCrop ? options.transform(new CenterCrop(), new RoundedCorners(radius))
                : options.transform(new RoundedCorners(radius));
        return this;
    }

    public ImageLoader crossFade(boolean crossFade) {
        this.crossFade = crossFade;
        return this;
    }

    public ImageLoader dontAnimate(boolean dontAnimate) {
        if (dontAnimate) {
            options = options.dontAnimate();
        }
        return this;
    }

    public ImageLoader cacheOnDisk(boolean cacheOnDisk) {
        // ALL keeps both the source and the transformed result on disk, while NONE caches nothing
        // on disk. If this is never called, Glide's own default stays in force.
        options = options.diskCacheStrategy(cacheOnDisk ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
        return this;
    }

    public ImageLoader skipMemoryCache(boolean skipMemoryCache) {
        options = options.skipMemoryCache(skipMemoryCache);
        return this;
    }

    public void into(ImageView imageView) {
        // A bitmap load skips the cross-fade, because that transition here applies only to
        // drawable requests.
        if (bitmap) {
            Glide.with(context).asBitmap().load(url).apply(options).into(imageView);
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(url).apply(options);
        if (crossFade) {
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        }
        request.into(imageView);
    }
}
