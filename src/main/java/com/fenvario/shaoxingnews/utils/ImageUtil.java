/*
 * Draws a small bitmap over the top-right corner of a new copy of a source bitmap, leaving both
 * inputs unchanged.
 */
package com.fenvario.shaoxingnews.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 图片处理
 */
public class ImageUtil {

    /**
     * 在右上角加水印(如小红点)，padding 单位 dp
     */
    public static Bitmap createWaterMaskRightTop(Context context, Bitmap src, Bitmap watermark,
                                                 int paddingRight, int paddingTop) {
        float density = context.getResources().getDisplayMetrics().density;
        // The dp paddings become pixels rounded to the nearest whole number. For example, density
        // 2 and paddingRight 5 give 10, so a 100-wide source with a 20-wide mark puts the mark's
        // left edge at 70.
        int left = src.getWidth() - watermark.getWidth() - (int) (paddingRight * density + 0.5f);
        int top = (int) (paddingTop * density + 0.5f);
        // The result always has the source's size, so any part of the mark that runs past an edge
        // is cut off.
        Bitmap newBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(watermark, left, top, null);
        return newBitmap;
    }
}
