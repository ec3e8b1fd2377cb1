/*
 * Lets the user tick several hobbies from a fixed list of 11 and save them. initViews reads the
 * "type" and "content" extras and turns the header's right button into a confirm button.
 * initListener builds HobbyUserAdapter with the current hobbies in content, so the adapter can use
 * them. Confirming joins the adapter's selected items with commas into item.hobby and sends it
 * through updatePeople. On success the joined string comes back as the "name" extra with RESULT_OK
 * and the screen closes; on failure a toast shows the server value.
 */
package com.fenvario.shaoxingnews.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.adapter.HobbyUserAdapter;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.UserCareerEntity;
import com.fenvario.shaoxingnews.entity.UserItem;
import com.fenvario.shaoxingnews.service.GeneralService;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改兴趣爱好
 */
public class EditUserHobbySelect extends BaseActivity {
    private ListView mList;
    private HobbyUserAdapter hobbAdapter;
    private TextView subitBut;
    private List<UserCareerEntity> listCareerEntity;
    private int type;
    private TextView headerTv;
    private GeneralService generalService;
    //保存更新
    private UserItem item = new UserItem();
    //原兴趣爱好
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewhobbyselect);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        type = getIntent().getIntExtra("type", 0);
        // Unlike the other editors, a missing extra is left as null and handed to the adapter as
        // is.
        content = getIntent().getStringExtra("content");
        mList = (ListView) findViewById(R.id.mlisthobb);

        // The header's right-hand view is reused as the confirm button, made visible with gray
        // "确认" text.
        subitBut = (TextView) findViewById(R.id.header_layout_right_operate_ib);
        subitBut.setVisibility(View.VISIBLE);
        subitBut.setText("确认");
        subitBut.setTextColor(getResources().getColor(R.color.gray));
        headerTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
    }

    @Override
    protected void initListener() {
        // Built in initListener, so it must run after initViews has assigned mList.
        hobbAdapter = new HobbyUserAdapter(getHobbies(),
                this, content);
        mList.setAdapter(hobbAdapter);
        generalService = new GeneralService(this);
        findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        subitBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selections are joined with commas and no spaces, so ["运动", "阅读"] becomes
                // "运动,阅读"; an empty selection yields "", which is still sent.
                StringBuffer selectSb = new StringBuffer();
                List<String> selectLists = hobbAdapter.getSelectLists();
                for (int i = 0; i < selectLists.size(); i++) {
                    selectSb.append(i == 0 ? selectLists.get(i) : ("," + selectLists.get(i)));
                }
                item.hobby = selectSb.toString();
                getEditUserData(selectSb.toString());
            }
        });

        // Only type 4 sets the header title; other types keep the layout's header text.
        switch (type) {
            case 4:
                headerTv.setText("兴趣爱好");
                break;
            default:
                break;
        }
    }

    private void getEditUserData(final String name) {
        // name is the joined hobby string, already stored in item.hobby, and it is what the caller
        // receives.
        generalService.updatePeople(true, type, item, new INetCallBack() {
            @Override
            public void success(Object value) {
                UIHelper.showToast(EditUserHobbySelect.this, "修改成功！");
                Intent data = new Intent();
                data.putExtra("name", name);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void fail(Object value) {
                // A null failure value shows as "null" because it is concatenated onto "".
                UIHelper.showToast(EditUserHobbySelect.this, "" + value);
            }

            @Override
            public void complete(Object value) {

            }
        });
    }

    private List<UserCareerEntity> getHobbies() {
        // Each call replaces the listCareerEntity field with a new list, in display order.
        listCareerEntity = new ArrayList<UserCareerEntity>();
        listCareerEntity.add(new UserCareerEntity("时尚"));
        listCareerEntity.add(new UserCareerEntity("宠物"));
        listCareerEntity.add(new UserCareerEntity("运动"));
        listCareerEntity.add(new UserCareerEntity("绘画"));
        listCareerEntity.add(new UserCareerEntity("音乐"));
        listCareerEntity.add(new UserCareerEntity("娱乐"));
        listCareerEntity.add(new UserCareerEntity("居家"));
        listCareerEntity.add(new UserCareerEntity("舞蹈"));
        listCareerEntity.add(new UserCareerEntity("旅游"));
        listCareerEntity.add(new UserCareerEntity("阅读"));
        listCareerEntity.add(new UserCareerEntity("其他"));
        return listCareerEntity;
    }
}
