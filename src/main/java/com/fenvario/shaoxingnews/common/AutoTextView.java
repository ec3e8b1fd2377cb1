/*
 * TextView that slides new text in from below whenever setText changes the displayed content.
 */
package com.fenvario.shaoxingnews.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 滚动数字：文字改变时新内容从下方滚入
 */
public class AutoTextView extends TextView {

    public AutoTextView(Context context) {
        super(context);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // 构造过程中 getHeight() 为 0，不做动画
        boolean roll = getHeight() > 0 && !TextUtils.equals(getText(), text);
        super.setText(text, type);
        if (roll) {
            // The text moves from one full view height below into its place; for example, a 40px
            // tall view starts 40px down.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(300);
            startAnimation(animation);
        }
    }
}
