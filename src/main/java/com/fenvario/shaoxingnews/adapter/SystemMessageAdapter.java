/*
 * Renders messages as list rows with a title, a time, body text and an avatar. Rows are recycled
 * through a ViewHolder kept in the view's tag, so findViewById runs only when a row is first
 * inflated. Each bind then writes all four fields from the item that getItem returns for that
 * position.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.MessageEntity;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;

public class SystemMessageAdapter extends GeneralAdapter<MessageEntity> {

    public SystemMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null){
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.listmessage_item,null);
            viewHolder.title = (TextView) view.findViewById(R.id.textViewtitle);
            viewHolder.time =(TextView) view.findViewById(R.id.textViewtime);
            viewHolder.context = (TextView) view.findViewById(R.id.textViewconrtext);
            viewHolder.head = (ImageView) view.findViewById(R.id.imageViewhead);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        MessageEntity item = (MessageEntity) getItem(i);
        String title = item.title;
        // A null or empty title is replaced by a fixed default label, so the row never shows a
        // blank heading.
        if (StringUtils.isEmpty(item.title)){
            title = "系统消息";
        }
        viewHolder.title.setText(title);
        viewHolder.time.setText(Tools.getCurrentTimeMillisecond(item.time));
        viewHolder.context.setText(item.context);
        // The avatar request is square, with both sides set to the item_50 dimension in pixels.
        // GlideCircleTransform is applied to it, and the placeholder shows until the load
        // completes.
        int w = context.getResources().getDimensionPixelSize(R.dimen.item_50);
        Glide.with(context).load(item.headurl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().override(w, w).placeholder(R.mipmap.myprize).transform(new GlideCircleTransform(context)).into(viewHolder.head);
        return view;
    }

    static class ViewHolder{
        TextView title;
        TextView time;
        TextView context;
        ImageView head;
    }
}
