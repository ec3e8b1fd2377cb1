/*
 * Shows a list of image URLs full screen in a swipeable pager, with a "current/total" page label.
 * The constructor sizes the window to the display and finds the views. initData must then be
 * called to supply the list and the start page; it builds one page view per URL up front and
 * starts a Glide bitmap load into each. Each load's target scales the bitmap to fit the screen and
 * hides that page's progress bar, and a tap on any image closes the dialog.
 */
package com.fenvario.shaoxingnews.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class BigImageDialog extends Dialog implements ViewPager.OnPageChangeListener {
    private List<String> imageUrls;
    private int index;
    private TextView pageTv;
    private ViewPager viewPager;

    public BigImageDialog(Context context) {
        super(context, R.style.dialog);
        super.setContentView(R.layout.fragment_big_image);
        setWindow();
        initViews();
    }

    /**
     * index is zero-based and becomes the pager's current item; a later call replaces the adapter
     * and all pages.
     */
    public void initData(int index, List<String> imageUrls) {
        this.index = index;
        this.imageUrls = imageUrls;
        setData();
    }

    private void setData() {
        // Keeps up to five neighbouring pages alive; with three images the limit is 3, so every
        // page stays attached.
        viewPager.setOffscreenPageLimit(Math.min(5, imageUrls.size()));
        // Shown one-based, so index 0 of 4 images reads "1/4".
        pageTv.setText(index + 1 + "/" + imageUrls.size());
        viewPager.setAdapter(new BigImgPagerAdapter(getViews()));
        viewPager.setCurrentItem(index);
    }

    private void initViews() {
        viewPager = (ViewPager) super.findViewById(R.id.fragment_big_image_vp);
        pageTv = (TextView) super.findViewById(R.id.fragment_big_image_page_tv);
        viewPager.addOnPageChangeListener(this);
    }

    private void setWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The window takes the full display pixel size rather than wrapping its content.
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        window.setAttributes(lp);
    }

    @SuppressLint("InflateParams")
    private List<View> getViews() {
        List<View> views = new ArrayList<>();
        // Views and loads are created for every URL at once, not as pages are reached.
        for (String imageUrl : imageUrls) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.big_image_fragment, null);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.big_image_fragment_pr);
            ImageView imageView = (ImageView) view.findViewById(R.id.big_image_fragment_iv);
            imageView.setOnClickListener(new ClickListener());
            Glide.with(getContext()).load(imageUrl).asBitmap()
                    .into(new GlideSimpleTarget(getContext(), imageView, progressBar));
            views.add(view);
        }
        return views;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        pageTv.setText(position + 1 + "/" + imageUrls.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    static class BigImgPagerAdapter extends PagerAdapter {
        private List<View> imageViews;

        public BigImgPagerAdapter(List<View> imageViews) {
            this.imageViews = imageViews;
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are prebuilt and kept in the list, so removal only detaches the view, and a
            // later instantiateItem re-adds the same one.
            container.removeView(imageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }
    }

    /**
     * Receives the loaded bitmap for one page and shows a screen-fitted copy of it in that page's
     * image view.
     */
    static class GlideSimpleTarget extends SimpleTarget<Bitmap> {
        private Context context;
        private ImageView imageView;
        private ProgressBar progressBar;

        public GlideSimpleTarget(Context context, ImageView imageView, ProgressBar progressBar) {
            this.context = context;
            this.imageView = imageView;
            this.progressBar = progressBar;
        }

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
            int bitmapWidth = bitmap.getWidth(), bitmapHeight = bitmap.getHeight();
            // scale is height over width; for an 800x400 bitmap it is 0.5.
            float scale = (float) bitmapHeight / bitmapWidth;
            int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
            int maxHeight = context.getResources().getDisplayMetrics().heightPixels;
            float width, height;
            int gap = context.getResources().getDimensionPixelSize(R.dimen.item_150);
            // Fit the bitmap to the screen, stretching to full size when the remaining gap is small
            if (bitmapWidth > bitmapHeight) {
                width = maxWidth;
                height = width * scale;
                // Landscape case fills the width. On a 1080x1920 screen an 800x400 bitmap becomes
                // 1080x540, and if the screen height left over is under the item_150 gap, the
                // height is stretched to the full screen.
                if (maxHeight - height < gap) {
                    height = maxHeight;
                }
            } else if (bitmapWidth == bitmapHeight) {
                width = maxWidth;
                height = width;
            } else {
                height = maxHeight;
                width = height / scale;
                // Portrait case fills the height. A 400x800 bitmap on 1080x1920 becomes 960x1920,
                // and the 120 pixels left are compared with the gap scaled by the screen's
                // width-to-height ratio (0.5625 here); when smaller, the width is stretched to
                // full.
                if (maxWidth - width < gap * (((float) maxWidth / maxHeight))) {
                    width = maxWidth;
                }
            }
            Matrix matrix = new Matrix();
            // Separate x and y factors, so the stretched cases change the aspect ratio; the
            // filtered createBitmap then yields a new bitmap of about width by height pixels.
            matrix.postScale(width / bitmapWidth, height / bitmapHeight);
            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            this.imageView.setImageBitmap(resizeBmp);
            this.progressBar.setVisibility(View.GONE);
        }
    }

    class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View view) {
            BigImageDialog.this.dismiss();
        }
    }
}
