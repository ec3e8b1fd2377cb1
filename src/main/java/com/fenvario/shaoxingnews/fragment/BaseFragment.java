/*
 * Supplies shared helpers to the app's fragments. It offers a generic view lookup, and a
 * background color that is read from the fragment arguments and applied as soon as the view is
 * created. It also provides empty refresh and count hooks that subclasses may override, and two
 * Glide loaders that draw a relative image path as a circle. Subclasses need arguments, because
 * onViewCreated reads ARG_COLOR from them; a missing key yields 0, a fully transparent background.
 */
package com.fenvario.shaoxingnews.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;

public abstract class BaseFragment extends Fragment {

    static final String ARG_COLOR = "arg.Color";
    protected Context mAppContext;

    /**
     * The result type is inferred from the assignment target and the cast is unchecked, so a wrong
     * target type fails with ClassCastException only where the value is used.
     */
    protected <V> V findView(View parent, int id){
        return (V) parent.findViewById(id);
    }

    protected int getColor(){
        return getArguments().getInt(ARG_COLOR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle sis) {
        super.onViewCreated(view, sis);
        view.setBackgroundColor(getColor());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    public void refreshNewData(){
    }
    public void refreshHistoryData(){
    }

    /**
     * Returns 0 unless a subclass overrides it, matching the empty refresh hooks above.
     */
    public int getCount(){return 0;}


    /**
     * Null or blank urls and a null view are ignored. The url is appended to Tools.resourcesUrl,
     * so it must be a path relative to that base. Glide caches both source and result, crops to
     * 100x80, then applies GlideCircleTransform, and shows default_head while loading.
     */
    public void displayImage(ImageView view, String url){
        if(url == null || url.trim().length() == 0 || view == null) return;
        Glide.with(getActivity())
                .load(Tools.resourcesUrl(getActivity()) +url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .override(100,80)
                .placeholder(R.mipmap.default_head)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())})
                .into(view);
    }

    /**
     * Same pipeline as displayImage, except the image is sized 70x70.
     */
    public void displayImageForHeader(ImageView view, String url){
        if(url == null || url.trim().length() == 0 || view == null) return;
        Glide.with(getActivity())
                .load(Tools.resourcesUrl(getActivity()) +url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .override(70,70)
                .placeholder(R.mipmap.default_head)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())})
                .into(view);
    }


}
