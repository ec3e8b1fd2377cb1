/*
 * Lays out a list of image paths as a grid of thumbnails and opens a full-size viewer when one is
 * tapped. initData picks a row count from the list size, adds empty horizontal rows with
 * addLayout, then fills each row starting from its own index. Rows hold two images when there are
 * exactly four, and three otherwise. Each cell is a square a third of the usable screen width,
 * loaded through Glide from a "thumb_" path; a lone image is instead sized to its own proportions
 * by GlideSimpleTarget. Rows are only added and never removed.
 */
package com.fenvario.shaoxingnews.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class LifeImageLayout extends LinearLayout {

    private LayoutInflater inflater;

    public LifeImageLayout(Context context) {
        super(context);
        init();
    }

    public LifeImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LifeImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(super.getContext());
    }

    /**
     * Up to 3 files use one row, exactly 4 use two rows of two, 5 or 6 use two rows of three, and
     * more use three rows of three, so only the first nine are shown. An empty list still gets one
     * empty row.
     */
    public void initData(List<String> files) {
        if (files.size() <= 3) {
            addLayout(1);
            for (int i = 0; i < super.getChildCount(); i++) {
                LinearLayout childView = (LinearLayout) super.getChildAt(i);
                addView(files, childView, i * 3);
            }
        } else if (files.size() == 4) {
            addLayout(2);
            for (int i = 0; i < super.getChildCount(); i++) {
                LinearLayout childView = (LinearLayout) super.getChildAt(i);
                addSpecialView(files, childView, i * 2);
            }
        } else if (files.size() <= 6) {
            addLayout(2);
            for (int i = 0; i < super.getChildCount(); i++) {
                LinearLayout childView = (LinearLayout) super.getChildAt(i);
                addView(files, childView, i * 3);
            }
        } else {
            addLayout(3);
            for (int i = 0; i < super.getChildCount(); i++) {
                LinearLayout childView = (LinearLayout) super.getChildAt(i);
                addView(files, childView, i * 3);
            }
        }
    }

    /**
     * Adds images from num until it has placed one in the second column, so row i of the
     * four-image case holds indexes 2i and 2i+1.
     */
    private void addSpecialView(List<String> files, LinearLayout childView, int num) {
        for (int j = num; j < files.size(); j++) {
            addView(childView, files, j);
            if ((j + 1) % 2 == 0) {
                return;
            }
        }
    }

    /**
     * Works like addSpecialView with three per row: row i holds indexes 3i to 3i+2 and stops early
     * at the end of the list.
     */
    private void addView(List<String> files, LinearLayout childView, int num) {
        for (int j = num; j < files.size(); j++) {
            addView(childView, files, j);
            if ((j + 1) % 3 == 0) {
                return;
            }
        }
    }

    @SuppressLint("InflateParams")
    private void addView(LinearLayout childView, List<String> files, int j) {
        View imageView = inflater.inflate(R.layout.life_img_item, null);

        ImageView iv = (ImageView) imageView.findViewById(R.id.life_img_item_riv);

        int padding = getResources().getDimensionPixelOffset(R.dimen.item_50);
        int margin = getResources().getDimensionPixelOffset(R.dimen.item_15);
        int margin1 = getResources().getDimensionPixelOffset(R.dimen.item_10);

        final int widthPixels = getResources().getDisplayMetrics().widthPixels;

        // Usable width after the fixed margins and padding; for example, if those dimensions take
        // 270 px of a 1080 px screen, each cell is 810 / 3 = 270 px square.
        final int fullScreenWidth = widthPixels - (margin * 2) - padding - margin1;

        int w = (int) (fullScreenWidth / 3f);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) iv.getLayoutParams();
        param.width = w;
        param.height = w;

        // A 10 px right gap goes on every cell except the last in its row: rows of two for 2 or 4
        // images, rows of three otherwise, and no gap for a single image.
        int right = 0;
        if (files.size() == 2 || files.size() == 4) {
            if ((j + 1) % 2 != 0) {
                right = 10;
            }
        } else if (files.size() != 1) {
            if ((j + 1) % 3 != 0) {
                right = 10;
            }
        }
        imageView.setPadding(0, 0, right, 0);
        imageView.setLayoutParams(param);
        childView.addView(imageView);

        String url = files.get(j);
        // Inserts "thumb_" before the file name, so "a/b.jpg" becomes "a/thumb_b.jpg"; with no
        // slash, lastIndexOf gives -1, so the prefix goes at the start.
        int lastOf = url.lastIndexOf("/");
        lastOf = lastOf + 1;
        url = url.substring(0, lastOf) + "thumb_" + url.substring(lastOf);
        url = Tools.resourcesUrl(super.getContext()) + url;
        // A single image is fetched as a bitmap so its real proportions can set the cell size,
        // while several images load at the fixed square size with a placeholder and full disk
        // caching.
        if (files.size() == 1) {
            // 大图
            Glide.with(getContext())
                    .load(url)
                    .asBitmap()
                    .into(new GlideSimpleTarget(fullScreenWidth, getContext(), imageView));
        } else {
            Glide.with(getContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(w, w)
                    .placeholder(R.mipmap.image_loading)
                    .into(iv);
        }
        // Copied to a final local so the click listener can report which image was tapped.
        final int index = j;

        // 设置点击事件
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets full paths without the thumb_ prefix, built again from the
                // original list on every tap.
                List<String> imgs = new ArrayList<>();
                for (String file : files) {
                    imgs.add(Tools.resourcesUrl(getContext()) + file);
                }
                BigImageDialog bigImageDialog = new BigImageDialog(getContext());
                bigImageDialog.initData(index, imgs);
                bigImageDialog.show();
            }
        });


    }

    /**
     * Each row spans the full width, and every row after the first gets a 10 px top margin.
     */
    private void addLayout(int line) {
        for (int i = 0; i < line; i++) {
            LinearLayout childView = new LinearLayout(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            childView.setOrientation(HORIZONTAL);
            if (i != 0) {
                layoutParams.setMargins(0, 10, 0, 0);
            }
            childView.setLayoutParams(layoutParams);
            super.addView(childView);

        }
    }

    /**
     * Resizes the single-image cell once the bitmap arrives: wide images fill the usable width,
     * square ones take three quarters of it, and tall ones are capped at item_200 high.
     */
    static class GlideSimpleTarget extends SimpleTarget<Bitmap>{

        private Context context;
        private View imageView;
        private int fullScreenWidth;

        public GlideSimpleTarget(int fullScreenWidth, Context context, View imageView) {
            this.context = context;
            this.imageView = imageView;
            this.fullScreenWidth = fullScreenWidth;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            int srcW = resource.getWidth();
            int srcH = resource.getHeight();

            // Height-to-width ratio; an 800x400 image gives 0.5, so it becomes maxWidth wide and
            // half that high.
            float scale = srcH / (float) srcW;

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

            int maxWidth = fullScreenWidth;
            int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.item_200);


            int w;
            int h;
            if (srcW > srcH) {// 宽大于高
                w = maxWidth;
                h = (int) (w * scale);
            } else if (srcW == srcH) {// 宽等于高
                w = (int) (maxWidth * 0.75f);
                h = w;
            } else {
                // Tall case, for example 300x600: the scale is 2, the height is the smaller of 600
                // and item_200, and the width is that height divided by 2.
                h = Math.min(srcH, maxHeight);
                w = (int) (h / scale);
            }
            layoutParams.width = w;
            layoutParams.height = h;
            imageView.setLayoutParams(layoutParams);
            // The size was applied to the inflated item, but the bitmap is set on the image view
            // inside it.
            ImageView iv = (ImageView) imageView.findViewById(R.id.life_img_item_riv);
            iv.setImageBitmap(resource);

        }
    }
}
