/*
 * Draws a ring as two stroked arcs inside a square centered in the view. The first is a full
 * light-gray track; the second is a blue arc that starts at 12 o'clock and runs clockwise, sized
 * by progress over max. Each setter triggers a redraw.
 */
package com.fenvario.shaoxingnews.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上按 progress/max 画出进度弧
 */
public class CircularProgressBar extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private float circleWidth = 10;
    private int max = 100;
    private int progress;

    public CircularProgressBar(Context context) {
        super(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleWidth(float circleWidth) {
        this.circleWidth = circleWidth;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = circleWidth / 2;
        float size = Math.min(getWidth(), getHeight());
        // Insetting by half the stroke width keeps the whole stroke inside the square. For
        // example, stroke 10 in a 100x60 view gives a 60 square and an arc box from 5 to 55.
        oval.set(half, half, size - half, size - half);
        // Centers the square; in that 100x60 example it shifts right by (100-60)/2 = 20 and not at
        // all vertically.
        oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleWidth);
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#3DA8F5"));
        // Progress above max is capped at a full ring. For example, progress 25 of 100 sweeps 90
        // degrees clockwise, starting from the top at -90.
        canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
    }
}
