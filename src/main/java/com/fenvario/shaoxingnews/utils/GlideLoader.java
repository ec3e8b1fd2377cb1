/*
 * Loads images with Glide for the image selector library through its ImageLoader interface, plus
 * two round avatar variants. The two avatar methods differ only in the dimension resource that
 * sets their square pixel size.
 */
package com.fenvario.shaoxingnews.utils;

import android.content.Context;
import android.widget.ImageView;

import com.aoma.imageselector.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;

public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // Plain load with a photo placeholder and center crop, using Glide's default disk caching.
        Glide.with(context)
                .load(path)
                .placeholder(R.mipmap.imageselector_photo)
                .centerCrop()
                .into(imageView);
    }

    public void displayImage50(Context context, String path, ImageView imageView) {
        // The dimension resource is converted to whole pixels so override decodes the image at
        // exactly the avatar size.
        int wh = context.getResources().getDimensionPixelSize(R.dimen.item_50);
        Glide.with(context)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .override(wh, wh)
                .placeholder(R.mipmap.default_head)
                .transform(new GlideCircleTransform(context))
                .into(imageView);
    }

    public void displayImage60(Context context, String path, ImageView imageView) {
        // Same as displayImage50 apart from the item_60 size.
        int wh = context.getResources().getDimensionPixelSize(R.dimen.item_60);
        Glide.with(context)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .override(wh, wh)
                .placeholder(R.mipmap.default_head)
                .transform(new GlideCircleTransform(context))
                .into(imageView);
    }
}
