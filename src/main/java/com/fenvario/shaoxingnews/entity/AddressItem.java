/*
 * One node of a region tree: a name plus its child regions, each child itself an AddressItem.
 * Being Parcelable, a whole subtree can be written into an Intent extra or Bundle at once.
 */
package com.fenvario.shaoxingnews.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 省市区地址, 由 Gson 从 assets/region.txt 解析; regionEntitys 为下一级地区.
 */
public class AddressItem implements Parcelable {

    private String region;
    private ArrayList<AddressItem> regionEntitys;

    public String getRegion() {
        return region;
    }

    public ArrayList<AddressItem> getRegionEntitys() {
        return regionEntitys;
    }

    protected AddressItem(Parcel in) {
        region = in.readString();
        // Fields must be read in the same order writeToParcel writes them. The child list is
        // rebuilt recursively through CREATOR, and a null list is written as a -1 count and comes
        // back null.
        regionEntitys = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(region);
        dest.writeTypedList(regionEntitys);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddressItem> CREATOR = new Creator<AddressItem>() {
        @Override
        public AddressItem createFromParcel(Parcel in) {
            return new AddressItem(in);
        }

        @Override
        public AddressItem[] newArray(int size) {
            return new AddressItem[size];
        }
    };
}
