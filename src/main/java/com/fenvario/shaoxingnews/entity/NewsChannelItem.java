/*
 * Channel record with a title, type, parent id, channel id and optional child channels, readable
 * only through getters. It is Parcelable, so a channel and its children can be written to a Parcel
 * and rebuilt from it as one tree.
 */
package com.fenvario.shaoxingnews.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 新闻频道, 由 Gson 从 cmd 2465 的 data 解析. type: 1原生新闻列表, 0 H5页面.
 */
public class NewsChannelItem implements Parcelable {

    private String title;
    private int type;
    private int pid;
    private int channelId;
    /** 子频道(绍兴) */
    private List<NewsChannelItem> childrens;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getPid() {
        return pid;
    }

    public int getChannelId() {
        return channelId;
    }

    public List<NewsChannelItem> getChildrens() {
        return childrens;
    }

    protected NewsChannelItem(Parcel in) {
        title = in.readString();
        type = in.readInt();
        pid = in.readInt();
        channelId = in.readInt();
        // Fields are read in exactly the order writeToParcel writes them; changing one side
        // without the other shifts every later value. Children are rebuilt recursively through
        // CREATOR, and a null list comes back null.
        childrens = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeInt(pid);
        dest.writeInt(channelId);
        dest.writeTypedList(childrens);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsChannelItem> CREATOR = new Creator<NewsChannelItem>() {
        @Override
        public NewsChannelItem createFromParcel(Parcel in) {
            return new NewsChannelItem(in);
        }

        @Override
        public NewsChannelItem[] newArray(int size) {
            return new NewsChannelItem[size];
        }
    };
}
