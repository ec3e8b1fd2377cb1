/*
 * Shows the local image paths chosen for a post in a grid. While fewer than nine are chosen, an
 * extra last cell shows an add icon. Each image is loaded from its file path with Glide.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;

import java.io.File;

/**
 * 拍摄图片的适配器
 */
public class PushImageAdapter extends GeneralAdapter<String> {

    public PushImageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Below nine paths, one extra cell is counted for the add icon: 4 paths give 5 cells. At
        // 9, the count equals the number of paths and the add cell disappears.
        return objects.size() < 9 ? objects.size() + 1 : objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new cell and ignores convertView, so no cell keeps an earlier
        // image or icon.
        convertView = View.inflate(context, R.layout.push_image_item, null);
        ViewHolder viewHolder = new ViewHolder(convertView);

        // The add icon takes the last cell only while the limit has not been reached. Every other
        // cell maps its position directly to a path in objects.
        if (objects.size() < 9 && position == getCount() - 1) {

            viewHolder.imageView.setImageResource(R.mipmap.icon_addpic_focused);

        } else {
            String path = (String) getItem(position);

            int wh = context.getResources().getDimensionPixelSize(R.dimen.item_70);
            Glide.with(context).load(new File(path)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .override(wh, wh)
                    .placeholder(R.mipmap.imageselector_photo)
                    .into(viewHolder.imageView);
        }

        return convertView;
    }

    static class ViewHolder {
        public ImageView imageView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.push_image_item_iv);
        }
    }

}
