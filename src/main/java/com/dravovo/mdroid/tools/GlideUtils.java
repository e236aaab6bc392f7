/*
 * Loads a URL into an ImageView through Glide in several ways: plain, with a placeholder, with
 * full disk caching, or cropped to a circle. Each load is center-cropped or circle-cropped. The
 * placeholder variants pass the same drawable for the loading state and the error state.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide shortcuts for network images.
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        // The placeholder shows while loading and stays after a failure, because the same resource
        // goes to both placeholder and error.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).centerCrop().into(imageView);
    }

    /**
     * Keeps the original and the resized image in the disk cache.
     */
    public static void loadImageCache(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(imageView);
    }

    public static void loadImageCache(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder).error(placeholder).centerCrop().into(imageView);
    }

    public static void loadCircularImage(Context context, String url, ImageView imageView, int placeholder) {
        // circleCropTransform takes the place of centerCrop here: it crops the center square and
        // masks it round.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
