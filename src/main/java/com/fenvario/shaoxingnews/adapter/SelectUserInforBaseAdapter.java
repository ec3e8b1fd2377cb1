/*
 * Binds a list of career entries to a list view, with one text row per entry showing the career
 * name. getCount treats a null list as empty. getView inflates the row layout only when no
 * recycled view is offered, and it keeps the name field in a holder stored as the view's tag, so
 * later binds skip the lookup.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.UserCareerEntity;

import java.util.List;

public class SelectUserInforBaseAdapter extends BaseAdapter {
    Context con;

    List<UserCareerEntity> usercareer;

    public SelectUserInforBaseAdapter(List<UserCareerEntity> usercareer, Context con) {
        this.con = con;
        this.usercareer = usercareer;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return usercareer == null ? 0 : usercareer.size();
    }

    @Override
    public Object getItem(int i) {
        return usercareer.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so an id matches the same entry only while the list
        // order stays unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view ,ViewGroup viewGroup) {
        UserCareerEntity data = usercareer.get(i);
        HoldView holdView;
        if (view ==null){
            holdView = new HoldView();
            view = LayoutInflater.from(con).inflate(R.layout.selectuserinfor_item,null);
            holdView.name = (TextView) view.findViewById(R.id.selectname);
            view.setTag(holdView);
        }else{
            holdView  =  (HoldView) view.getTag();
        }

        // A null or empty name leaves the text view untouched.
        if (!TextUtils.isEmpty(data.careername)){
            holdView.name.setText(""+data.careername);
        }
        return view;
    }
    public class HoldView{
        TextView name;
        TextView id;
    }
}
