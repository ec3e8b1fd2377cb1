/*
 * Base for list adapters whose rows come from a single objects list; subclasses supply getView and
 * read objects by position. Every method that changes the list ends with notifyDataSetChanged, so
 * the list redraws.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器, 数据保存在 objects 中, 子类实现 getView.
 */
public abstract class GeneralAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> objects = new ArrayList<T>();

    public GeneralAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getObjects() {
        // Returns the live list, not a copy. Changes made through it need notifyDataSetChanged
        // before they show.
        return objects;
    }

    /**
     * isRefresh 为 true 时替换数据, 否则追加
     */
    public void onRefresh(List<T> list, boolean isRefresh) {
        // 先复制, list 可能就是 objects
        List<T> items = new ArrayList<T>(list);
        if (isRefresh) {
            objects.clear();
        }
        objects.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 追加数据; 传入 objects 本身时只刷新界面
     */
    public void onRefresh(List<T> list) {
        // Appending objects to itself would duplicate every item, so in that case the list is only
        // redrawn.
        if (list != objects) {
            objects.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        objects.clear();
        notifyDataSetChanged();
    }

    public void delete(T item) {
        // Removes the first element equal to item; nothing changes if no element matches.
        objects.remove(item);
        notifyDataSetChanged();
    }
}
