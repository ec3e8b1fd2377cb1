/*
 * Horizontal scroll strip that adds no behaviour to HorizontalScrollView; the second constructor
 * lets layouts inflate it from XML.
 */
package com.fenvario.shaoxingnews.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的栏目条
 */
public class CustomerChannel extends HorizontalScrollView {

    public CustomerChannel(Context context) {
        super(context);
    }

    public CustomerChannel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
