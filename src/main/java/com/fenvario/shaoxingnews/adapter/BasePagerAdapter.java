/*
 * Feeds a pager with fragments from a caller-owned list, held by reference and not copied. Every
 * page reports POSITION_NONE, so each notifyDataSetChanged makes the pager drop every page and
 * rebuild it.
 */
package com.fenvario.shaoxingnews.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Fragment 页面适配器. getItemPosition 返回 POSITION_NONE, setFragments 后所有页面重建.
 */
public class BasePagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public BasePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        // Without this call the pager would keep showing pages from the old list.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
