package com.fenvario.shaoxingnews.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class HelpTextView extends TextView {

    public HelpTextView(Context context) {
        super(context);
    }

    public HelpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the text rotated by 45 degrees around a pivot right of and below the centre
        canvas.rotate(45, (int) (getMeasuredWidth() / 1.3), (int) (getMeasuredHeight() / 1.8));
        super.onDraw(canvas);
    }
}
