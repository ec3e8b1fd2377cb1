/*
 * Base activity that stores itself as mActivity and mContext in onCreate. Subclasses that call
 * super.onCreate first can then use those fields in initViews and initListener.
 */
package com.fenvario.shaoxingnews.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类。子类在 setContentView 之后自己调用 initViews 和 initListener。
 */
public abstract class BaseActivity extends FragmentActivity {
    protected FragmentActivity mActivity;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
    }

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 初始化事件
     */
    protected abstract void initListener();
}
