/*
 * Shows a list of images in a full-screen popup that holds a Gallery, opening at a chosen position
 * over the view given at construction. The public showImage copies the links into its own list and
 * hands them, with the image source, to ImagePreviewAdapter. It then selects the position and
 * shows the popup if it is not already showing. A tap on the popup's root view dismisses it.
 */
package com.fenvario.shaoxingnews.activity.my.goods;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Gallery;
import android.widget.PopupWindow;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.ImagePreviewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示大图功能
 */
public class ImagePreviewWithGallery{
	private PopupWindow prevImgPopupWindow;
	private ArrayList<String> imageList = new ArrayList<String>();
	private ImagePreviewAdapter imageAdapter;
	private int currSelectedIndex = -1;
	private View mView;
	private Context mContext;
	private Gallery gallery = null;
	private Animation fadeIn,fadeOut;
	private int mImageSource = 0;

	/**
	 * The view supplies the context and is the anchor for showAtLocation; imageSource is passed to
	 * the adapter on each refresh.
	 */
	public ImagePreviewWithGallery(View view,int imageSource){
		mView = view;
		mContext = view.getContext();
		mImageSource = imageSource;
		initView();

	}
	/**
	 * Uses image source 0.
	 */
	public ImagePreviewWithGallery(View view){
		this(view,0);
	}
	
	private void initView(){
		fadeIn = AnimationUtils.loadAnimation(mContext,android.R.anim.fade_in);
		fadeOut = AnimationUtils.loadAnimation(mContext,android.R.anim.fade_out);
		View view = View.inflate(mContext,
				R.layout.preview_photo_with_gallery_popupwindow, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (prevImgPopupWindow != null && prevImgPopupWindow.isShowing()) {
					prevImgPopupWindow.dismiss();
				}
			}
		});

		// The fourth argument makes the popup focusable, so it takes key input while shown.
		prevImgPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
		prevImgPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#86222222")));
        prevImgPopupWindow.setAnimationStyle(R.style.popupAnimation2);
		prevImgPopupWindow.setOutsideTouchable(true);
		
		gallery = (Gallery)view.findViewById(R.id.gallery);
		imageAdapter = new ImagePreviewAdapter(mContext);
		gallery.setAdapter(imageAdapter);
	}
	
	private void showImage (int position) {

		currSelectedIndex = position;
		// The adapter is refreshed before setSelection so the position refers to the new list.
		imageAdapter.onRefresh(imageList,mImageSource);
		gallery.setSelection(position);

		// The showing check lets showImage be called again while the popup is open without a
		// second show.
		if (prevImgPopupWindow != null && !prevImgPopupWindow.isShowing()) {
			prevImgPopupWindow.showAtLocation(mView,
					Gravity.CENTER, 0, 0);
		}
	}
	
	public void showImage (List<String> links,int currPosition) {
		// Copying into imageList means later changes to the caller's list do not reach imageList.
		imageList.clear();
		imageList.addAll(links);
		showImage(currPosition);
	}

}
