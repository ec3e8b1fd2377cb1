/*
 * Shows a checkable list of UserCareerEntity names and keeps a list of selected names in step with
 * the check boxes. The constructor seeds the selection from a comma-separated string. getView
 * checks each box whose name is in that list, and both the box and its row update the selection
 * through setSelectLists. Callers read the result with getSelectLists.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.UserCareerEntity;

import java.util.ArrayList;
import java.util.List;

public class HobbyUserAdapter extends BaseAdapter {

    private List<UserCareerEntity> usercareer;
    private Context con;
    /**
     * Holds the names currently selected, matched to rows by careername.
     */
    private List<String> selectLists;

    public HobbyUserAdapter(List<UserCareerEntity> usercareer, Context con, String selectContent) {
        this.con = con;
        this.usercareer = usercareer;
        selectLists = new ArrayList<String>();
        // A null or empty selectContent leaves nothing preselected, while "a,b" preselects a and
        // b.
        if (!TextUtils.isEmpty(selectContent)) {
            String hobbys[] = selectContent.split(",");
            for (String hobby : hobbys) {
                selectLists.add(hobby);
            }
        }
    }

    /**
     * Returns the live list, so later clicks still change what a caller holds.
     */
    public List<String> getSelectLists() {
        return selectLists;
    }

    @Override
    public int getCount() {
        return usercareer == null ? 0 : usercareer.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null instead of throwing.
        return usercareer == null ? null : usercareer.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(con).inflate(R.layout.selecthobbuserinfor_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) view.getTag();
        }

        UserCareerEntity userCareerEntity = usercareer.get(position);
        final String careername = userCareerEntity.careername;
        // The checked state is read from selectLists on every bind, so a recycled CheckBox does
        // not keep another row's state.
        final boolean isSelected = selectLists.contains(careername);
        final CheckBox hobbyCb = viewHolder.checkbox;
        hobbyCb.setChecked(isSelected);
        viewHolder.name.setText(careername);
        // A CheckBox toggles itself before onClick runs, so this listener only brings the list in
        // line with the new state.
        viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectLists(hobbyCb, careername, selectLists.contains(careername));
            }
        });
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row does not reach the CheckBox, so the state is flipped here
                // before the list is synced.
                hobbyCb.setChecked(!hobbyCb.isChecked());
                setSelectLists(hobbyCb, careername, selectLists.contains(careername));
            }
        });

        return view;
    }

    static class ViewHolder {
        TextView name;
        CheckBox checkbox;
        LinearLayout layout;

        public ViewHolder(View view) {
            name = view.findViewById(R.id.selectname);
            checkbox = view.findViewById(R.id.checkBoxhobb);
            layout = view.findViewById(R.id.linerlayouthobb);
        }

    }

    /**
     * Compares the box's new state with whether the name was already listed. Unchecked and listed
     * removes the name, checked and unlisted adds it, and matching states change nothing, so
     * repeated syncs never add a name twice.
     */
    private void setSelectLists(CheckBox checkBox, String careername, boolean isSelected) {
        boolean isChecked = checkBox.isChecked();
        if (!isChecked && isSelected) {
            selectLists.remove(careername);
        }
        if (isChecked && !isSelected) {
            selectLists.add(careername);
        }
    }
}
