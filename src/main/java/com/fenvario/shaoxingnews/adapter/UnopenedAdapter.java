package com.fenvario.shaoxingnews.adapter;

import android.content.Context;

import com.fenvario.shaoxingnews.entity.my.BonusItem;

import java.util.ArrayList;

/**
 * 未拆红包: the rows of BeenRemovedAdapter, always labelled 拆红包 whatever type the caller passes.
 */
public class UnopenedAdapter extends BeenRemovedAdapter {

    public UnopenedAdapter(Context context) {
        super(context);
    }

    @Override
    public void onRefresh(ArrayList<BonusItem> bonusItems, int type) {
        // Only type 2 switches BeenRemovedAdapter to the opened labels.
        super.onRefresh(bonusItems, 1);
    }
}
