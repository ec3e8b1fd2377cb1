/*
 * Feeds a looping banner pager with ad items. onRefresh replaces the adapter's own list and
 * records pid and channelId, and getView builds one page per position with the title, a "current
 * of total" counter and a thumbnail. A tap on a page opens NewsWebActivity with that item's id,
 * title, link and image plus the stored pid and channelId. The list changes only through onRefresh
 * and clear, and each of them notifies the pager once the list is updated.
 */
package com.fenvario.shaoxingnews.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.NewsWebActivity;
import com.fenvario.shaoxingnews.entity.ADItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class AdLoopAdapter extends LoopPagerAdapter {
    private Activity activity;
    private List<ADItem> adItems;

    /**
     * pid and channelId are written only by onRefresh and read only when a page is tapped, so
     * every page in a batch sends the same pair.
     */
    private int pid;
    private int channelId;

    public AdLoopAdapter(RollPagerView viewPager, Activity activity) {
        super(viewPager);

        this.activity = activity;
        adItems = new ArrayList<>();
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // The layout is inflated with a null parent on every call, so each page is a new view and
        // none is reused.
        View view = LayoutInflater.from(activity).inflate(R.layout.ad_banner_item,null);
        TextView countPageTv = (TextView) view.findViewById(R.id.ad_banner_item_count_page_tv);
        TextView nowPageTv = (TextView) view.findViewById(R.id.ad_banner_item_now_page_tv);
        TextView titleTv = (TextView) view.findViewById(R.id.ad_banner_item_title_tv);
        ImageView imageView = (ImageView) view.findViewById(R.id.ad_banner_item_iv);

        // The total comes from getRealCount, the number of ads, while position is used directly as
        // an index into adItems, so it must lie in 0..getRealCount()-1; with 3 ads, position 2
        // shows "3" over "3".
        countPageTv.setText(String.valueOf(getRealCount()));
        nowPageTv.setText(String.valueOf(position + 1));
        final ADItem adItem = adItems.get(position);
        titleTv.setText(adItem.title);
        // The image path is relative to resourcesUrl. The banner loads the thumbnail form, while
        // the click intent passes the full-size URL.
        String imageUrl = Tools.resourcesUrl(activity) + adItem.imageUrl;
        imageUrl = Tools.getThumbImageUrl(imageUrl);
        Glide.with(activity)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.image_loading)
                .into(imageView);
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(activity, NewsWebActivity.class);
                intent.putExtra("pid", pid);
                intent.putExtra("id", adItem.id);
                intent.putExtra("title", adItem.title);
                intent.putExtra("channelId", channelId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", Tools.resourcesUrl(activity) + adItem.link);
                intent.putExtra("imageUrl", Tools.resourcesUrl(activity) + adItem.imageUrl);
                activity.startActivity(intent);

            }
        });

        return view;
    }

    @Override
    public int getRealCount() {
        return adItems.size();
    }

    /**
     * Clears and then adds, so the adapter keeps its own list and later changes to the caller's
     * list are not seen until the next onRefresh.
     */
    public void onRefresh(List<ADItem> adItems, int pid, int channelId) {
        this.pid = pid;
        this.adItems.clear();
        this.channelId = channelId;
        this.adItems.addAll(adItems);
        super.notifyDataSetChanged();
    }

    /**
     * Empties the banner but leaves pid and channelId as they were.
     */
    public void clear() {
        adItems.clear();
        super.notifyDataSetChanged();
    }
}
