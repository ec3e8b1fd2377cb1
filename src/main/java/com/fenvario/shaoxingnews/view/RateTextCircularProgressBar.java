/*
 * Stacks a CircularProgressBar that fills the frame with a centered TextView on top. Max and
 * progress go to the ring, and color, size and text go to the label. getCircularProgressBar
 * exposes the ring for other settings, such as stroke width.
 */
package com.fenvario.shaoxingnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 圆环进度条，中间显示文字
 */
public class RateTextCircularProgressBar extends FrameLayout {

    private CircularProgressBar mCircularProgressBar;
    private TextView mRateText;

    public RateTextCircularProgressBar(Context context) {
        // Delegates so that both construction paths build the two children.
        this(context, null);
    }

    public RateTextCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCircularProgressBar = new CircularProgressBar(context);
        addView(mCircularProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRateText = new TextView(context);
        mRateText.setGravity(Gravity.CENTER);
        // Added second, so the text is drawn over the ring.
        addView(mRateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setMax(int max) {
        mCircularProgressBar.setMax(max);
    }

    public void setProgress(int progress) {
        mCircularProgressBar.setProgress(progress);
    }

    public CircularProgressBar getCircularProgressBar() {
        return mCircularProgressBar;
    }

    public void setTextColor(int color) {
        mRateText.setTextColor(color);
    }

    /**
     * 单位 sp
     */
    public void setTextSize(float size) {
        mRateText.setTextSize(size);
    }

    public void setTextText(String text) {
        mRateText.setText(text);
    }
}
