package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

/**
 * Stand-in for the com.jude looping pager adapter. With more than one real page it reports LOOP times as many
 * pages and maps each to position % getRealCount(), so getView always gets a real index; after
 * notifyDataSetChanged every page is rendered anew and the pager goes back to the first real page. Nothing is
 * rendered when the real count is 0.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
    private static final int LOOP = 1000;
    private final RollPagerView viewPager;

    public LoopPagerAdapter(RollPagerView viewPager) {
        this.viewPager = viewPager;
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        return getRealCount() > 1 ? getRealCount() * LOOP : getRealCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        viewPager.getViewPager().setCurrentItem(getCount() / 2, false);
    }
}
