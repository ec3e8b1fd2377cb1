/*
 * Supplies the images of an enlarged preview as ImageViews. Each image comes from a local file or
 * from the resource server, depending on the source code given to onRefresh. The paths are kept in
 * dataList, which getCount, getItem and getView read. Each view is built in code with Gallery
 * layout parameters rather than inflated.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;

import java.util.ArrayList;

/**
 * 放大预览图片适配器
 */
public class ImagePreviewAdapter extends GeneralAdapter<String> {
    public ImagePreviewAdapter(Context context) {
        super(context);
    }

    ArrayList<String> dataList;
    /**
     * 0 means local file paths and 1 means server-relative paths; any other value uses the path
     * unchanged.
     */
    private int mImageSource = 0;

    /**
     * Stores the paths and the source code before calling the superclass refresh, so both are set
     * by the time rows are drawn.
     */
    public void onRefresh(ArrayList<String> imagePaths, int imageSource) {
        dataList = imagePaths;
        this.mImageSource = imageSource;
        super.onRefresh(objects);
    }


    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ImageView mImageView = null;
        // A passed-in view is returned as it is; the URL is built and loaded only when a new
        // ImageView is made.
        if (view != null) {
            mImageView = (ImageView) view;
        } else {
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mImageView.setLayoutParams(new Gallery.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            String imageUrl = dataList.get(position);
            if (mImageSource == 0) {
                imageUrl = "file://" + imageUrl;
            } else if (mImageSource == 1) {
                imageUrl = Tools.resourcesUrl(context) + imageUrl;
            }
            int iw = 100;
            int ih = 100;
            // Glide crops the image to 100 by 100 pixels, makes it circular, and shows
            // default_head while loading.
            Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().override(iw, ih).placeholder(R.mipmap.default_head).transform(new GlideCircleTransform(context)).into(mImageView);
        }
        return mImageView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

}
