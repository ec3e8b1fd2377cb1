/*
 * Receives the row position when an adapter row's button is tapped.
 */
package com.fenvario.shaoxingnews.callback;

/**
 * 列表项按钮点击回调
 */
public interface AdapterOnclickItem {

    void OnclickPoint(int position);
}
