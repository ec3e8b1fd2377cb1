/*
 * Bar chart view. setData stores the array, clears any highlight and runs an 800 ms animation
 * whose value scales every bar from 0 to full height, then calls the listener when it ends. onDraw
 * recomputes the largest value on each frame, splits the width into equal slots and draws each bar
 * across the middle half of its slot with its name below. Only the bar at the index set by
 * setCheck gets the highlight color and, above it, its value with an M suffix.
 */
package com.fenvario.shaoxingnews.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 柱状图：每个数据一根柱子，柱子从底部长高，动画结束后回调 AnimationListener；
 * 数组中为 null 的位置留空
 */
public class HistogramView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HistogramEntity[] data;
    /**
     * -1 matches no index, so no bar is highlighted.
     */
    private int checkIndex = -1;
    /** 动画进度 0~1 */
    private float scale;
    private AnimationListener animationListener;

    public HistogramView(Context context) {
        super(context);
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void setData(HistogramEntity[] data) {
        this.data = data;
        // A new data set drops the previous highlight.
        checkIndex = -1;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationListener != null) {
                    animationListener.onAnimationDone();
                }
            }
        });
        animator.start();
    }

    /**
     * 高亮第 index 根柱子并显示其数值
     */
    public void setCheck(int index) {
        checkIndex = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.length == 0) {
            return;
        }
        // Starting at 0 means a negative value never becomes the maximum. If no entry is positive,
        // every bar has zero height.
        int max = 0;
        for (HistogramEntity entity : data) {
            if (entity != null && entity.value > max) {
                max = entity.value;
            }
        }
        float textSize = getResources().getDisplayMetrics().density * 12;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // For example, width 600 with 6 entries gives slots of 100, with 50-wide bars centered at
        // 50, 150 and so on.
        float slot = (float) getWidth() / data.length;
        // Keeps 1.5 text heights below the bars for names and 1.5 above the tallest bar for its
        // value. For example, height 300 with 36 px text gives bottom 246 and a tallest bar of
        // 192.
        float bottom = getHeight() - textSize * 1.5f;
        float maxHeight = bottom - textSize * 1.5f;
        for (int i = 0; i < data.length; i++) {
            HistogramEntity entity = data[i];
            // A null entry leaves its slot empty, so the bars after it stay in place.
            if (entity == null) {
                continue;
            }
            float cx = slot * i + slot / 2;
            // For example, maxHeight 192 and value 50 of max 100 at scale 0.5 give 48 px.
            float barHeight = max == 0 ? 0 : maxHeight * entity.value / max * scale;
            paint.setColor(i == checkIndex ? Color.parseColor("#3DA8F5") : Color.parseColor("#B3DBF8"));
            canvas.drawRect(cx - slot / 4, bottom - barHeight, cx + slot / 4, bottom, paint);
            paint.setColor(Color.parseColor("#666666"));
            if (entity.name != null) {
                canvas.drawText(entity.name, cx, getHeight() - textSize * 0.4f, paint);
            }
            if (i == checkIndex) {
                // Drawn just above the bar's top, so the label rises with the animation.
                canvas.drawText(entity.value + "M", cx, bottom - barHeight - textSize * 0.4f, paint);
            }
        }
    }

    public static class HistogramEntity {
        public String name;
        public int value;

        public HistogramEntity(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }

    public interface AnimationListener {
        void onAnimationDone();
    }
}
