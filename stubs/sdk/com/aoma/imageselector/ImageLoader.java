package com.aoma.imageselector;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the com.aoma image selector's loader hook: the app supplies it (GlideLoader) and the stand-in
 * ImageSelectorActivity draws every grid cell through it.
 */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
