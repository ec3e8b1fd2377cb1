/*
 * Lists address regions, optionally preceded by a header row that shows the current location from
 * LocationManager. With isShowLocation on, getCount adds one and getItem and getView shift by one,
 * so row 0 is the header and row n shows item n-1. Tapping the header passes its text to the
 * LocationSelectListener, which the two-argument constructor takes from the context itself.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.AddressItem;
import com.fenvario.shaoxingnews.entity.PoiItem;
import com.fenvario.shaoxingnews.manager.LocationManager;

public class AddressAdapter extends GeneralAdapter<AddressItem> {

    private boolean isShowLocation = false;
    private LocationSelectListener listener;

    public AddressAdapter(Context context) {
        super(context);
    }

    /**
     * The cast throws ClassCastException unless context implements LocationSelectListener; the
     * one-argument constructor leaves listener null and the header off.
     */
    public AddressAdapter(Context context, boolean isShowLocation) {
        this(context);
        this.isShowLocation = isShowLocation;
        listener = (LocationSelectListener) context;
    }

    @Override
    public int getCount() {
        if (isShowLocation) {
            return super.getCount() + 1;
        }
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Example with 3 items and the header on: positions run 0..3, position 0 returns null, and
        // position 2 returns the item at index 1.
        if (isShowLocation) {
            if (position == 0) {
                return null;
            } else {
                return super.getItem(position - 1);
            }
        }
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (isShowLocation && position == 0) {
            // The header is inflated fresh on every call and never reuses the passed view.
            view = View.inflate(context, R.layout.address_header_item, null);

            final TextView locaTv = (TextView) view.findViewById(R.id.address_location);

            PoiItem mPoint = LocationManager.Instance().getPoiItem();
            setNowAddress(locaTv, mPoint);

            locaTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String address = locaTv.getText().toString();

                    // The placeholder text written by setNowAddress is filtered out here, so the
                    // listener only receives a resolved address.
                    if (!TextUtils.isEmpty(address) && !"位置获取中...".equals(address)) {
                        listener.getAddress(address);
                    }

                }
            });

            return view;
        }

        ViewHolder viewHolder = null;
        // A passed view is reused through its tag only when its class is LinearLayout or a
        // supertype of it; any other view, such as a header row, is replaced by a new list item.
        if (view != null && view.getClass().isAssignableFrom(LinearLayout.class)) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.address_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        AddressItem addressItem = (AddressItem) getItem(position);
        // Every row hides the check mark and the address line and shows only the region.
        viewHolder.iv_image_check.setVisibility(View.GONE);
        viewHolder.tv_address.setVisibility(View.GONE);

        viewHolder.tv_name.setText(addressItem.getRegion());

        return view;
    }

    private void setNowAddress(TextView locaTv, PoiItem poiItem) {
        // poiItem must be non-null; an empty or null address shows the placeholder text instead.
        if (TextUtils.isEmpty(poiItem.address)) {
            locaTv.setText("位置获取中...");
        } else {
            locaTv.setText(poiItem.address);
        }
    }

    public interface LocationSelectListener {
        void getAddress(String address);
    }

    static class ViewHolder {
        TextView tv_name;
        TextView tv_address;
        ImageView iv_image_check;

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            iv_image_check = (ImageView) view.findViewById(R.id.iv_image_check);
        }
    }
}
