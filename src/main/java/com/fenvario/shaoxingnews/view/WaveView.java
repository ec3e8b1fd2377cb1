/*
 * Circular view filled to progress percent by a moving sine wave. start runs an endless 1.5 s
 * linear animator that shifts the wave's phase and redraws, and detaching from the window cancels
 * it. onDraw clips to the circle, draws the light background and the water, then draws the label
 * without the clip: totalflow times progress percent, with an M suffix.
 */
package com.fenvario.shaoxingnews.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 圆形水波进度：水位高度为 progress%，中间显示对应的流量(M)
 */
public class WaveView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path circlePath = new Path();
    private Path wavePath = new Path();
    private int totalflow;
    private int progress;
    /** 水波相位，0~1 */
    private float phase;
    private ValueAnimator animator;

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalflow(int totalflow) {
        this.totalflow = totalflow;
        invalidate();
    }

    /**
     * 进度 0~100
     */
    public void setProgress(int progress) {
        // Clamped, so 130 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    /**
     * 开始水波动画(已在运行则忽略)
     */
    public void start() {
        // Because only a running animator blocks this, start can be called again after a detach
        // has cancelled it.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float r = size / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // top is the circle's top edge, which is not 0 when the view is taller than it is wide.
        float top = cy - r;
        canvas.save();
        circlePath.reset();
        circlePath.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.clipPath(circlePath);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E3F2FD"));
        canvas.drawCircle(cx, cy, r, paint);

        // 正弦水面，一个周期为圆的直径，随 phase 平移
        float level = top + size * (100 - progress) / 100f;
        // The surface is flat at 0 and 100, so no wave shows in an empty or full circle. Otherwise
        // the amplitude is 1/30 of the size.
        float amplitude = progress == 0 || progress == 100 ? 0 : size / 30;
        wavePath.reset();
        wavePath.moveTo(cx - r, top + size);
        // The surface is sampled every 4 px. The path starts and ends at the circle's bottom, so
        // closing it fills everything below the surface.
        for (float x = cx - r; x <= cx + r; x += 4) {
            // As phase runs from 0 to 1, the wave shifts by exactly one period, so each repeat of
            // the animation joins seamlessly.
            double angle = 2 * Math.PI * ((x - cx + r) / size + phase);
            wavePath.lineTo(x, level + amplitude * (float) Math.sin(angle));
        }
        wavePath.lineTo(cx + r, top + size);
        wavePath.close();
        paint.setColor(Color.parseColor("#3DA8F5"));
        canvas.drawPath(wavePath, paint);
        // Restoring removes the clip before the text is drawn.
        canvas.restore();

        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(size / 6);
        paint.setTextAlign(Paint.Align.CENTER);
        // Uses integer math that truncates. For example, totalflow 1000 at progress 33 gives 330M.
        String text = totalflow * progress / 100 + "M";
        // Offsetting by half of descent plus ascent centers the text vertically on cy.
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
