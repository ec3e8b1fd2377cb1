/*
 * Shows one image full-screen and waits to load it until the fragment is both visible to the user
 * and has a view. The image path and the isNative flag come from the arguments in onCreateView;
 * isNative selects loading from a local file rather than from a url. The visibility hint can
 * arrive before or after the view exists, so it is kept in isVisible and checked in two places.
 * onActivityCreated covers a hint that came first, and setUserVisibleHint covers one that comes
 * later. Once Glide delivers the drawable, the progress bar is hidden.
 */
package com.fenvario.shaoxingnews.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenvario.shaoxingnews.R;

import java.io.File;

public class BigImageFragment extends Fragment {

    private String imageUrl;
    private boolean isNative;
    private ProgressBar progressBar;
    private ImageView imageView;
    /**
     * Last value passed to setUserVisibleHint; onActivityCreated reads it after onCreateView has
     * assigned the widgets.
     */
    private boolean isVisible;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.big_image_fragment, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.big_image_fragment_pr);
        imageView = (ImageView) view.findViewById(R.id.big_image_fragment_iv);
        imageUrl = super.getArguments().getString("imageUrl");
        isNative = super.getArguments().getBoolean("isNative");

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isVisible) {
            loadImage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // Without a view, imageView and progressBar are not yet assigned, so loading waits for
            // onActivityCreated.
            if (getView() != null) {
                loadImage();
            }
        }
    }

    private void loadImage() {
        Activity activity = super.getActivity();
        // Glide.with needs a live activity, so a detached fragment skips loading.
        if (activity != null) {
            if (isNative) {
                // A SimpleTarget is used instead of into(imageView) so that one callback can both
                // set the drawable and hide the spinner.
                Glide.with(activity).load(new File(imageUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().placeholder(R.mipmap.imageselector_photo).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imageView.setImageDrawable(resource);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                Glide.with(activity).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().placeholder(R.mipmap.imageselector_photo).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imageView.setImageDrawable(resource);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

}
