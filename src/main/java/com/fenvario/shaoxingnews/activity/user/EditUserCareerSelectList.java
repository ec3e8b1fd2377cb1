/*
 * Shows a fixed list of 13 careers and saves the one the user taps. Picking the value already
 * passed in "content" returns it right away without a request. Any other pick sets item.career and
 * sends it through updatePeople; on success the choice comes back as the "name" extra with
 * RESULT_OK and the screen closes. On failure a toast shows the server value and the list stays
 * open.
 */
package com.fenvario.shaoxingnews.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.adapter.SelectUserInforBaseAdapter;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.UserCareerEntity;
import com.fenvario.shaoxingnews.entity.UserItem;
import com.fenvario.shaoxingnews.service.GeneralService;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class EditUserCareerSelectList extends BaseActivity {
    private ListView mListView;
    private SelectUserInforBaseAdapter userInforBaseAdapter;
    /**
     * Read from the "type" extra, defaulting to 0; it sets the header text and is passed to
     * updatePeople.
     */
    private int type;
    private GeneralService generalService;
    //保存更新
    private UserItem item = new UserItem();
    /**
     * The current career from the caller; it is compared against the tapped item to skip needless
     * updates.
     */
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edituserinfoselectlist);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        type = getIntent().getIntExtra("type", 0);
        // A missing extra becomes "" so the equals check in onItemClick never runs on null.
        content = (getIntent().getStringExtra("content") == null ? "" : getIntent().getStringExtra("content"));
        mListView = (ListView) findViewById(R.id.mlist);
        TextView headerTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        // Only type 3 sets a header; any other type keeps the layout's own header text.
        switch (type) {
            case 3:
                headerTv.setText("职业");
                break;
            default:
                break;
        }

        // The adapter gets a freshly built list each time initViews runs.
        userInforBaseAdapter = new SelectUserInforBaseAdapter(getCareers(), this);
        mListView.setAdapter(userInforBaseAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                UserCareerEntity career = (UserCareerEntity) parent.getItemAtPosition(position);
                // The tapped name is concatenated onto "", so a null careername compares as "null"
                // rather than throwing.
                if (!content.equals("" + career.careername)) {
                    item.career = career.careername;
                    getEditUserData(career.careername);
                } else {
                    // Re-selecting the current career returns it with RESULT_OK without contacting
                    // the server.
                    Intent data = new Intent();
                    data.putExtra("name", content);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Created after initViews registers the item listener, but onCreate finishes before any
        // tap can arrive, so it is set by the first click.
        generalService = new GeneralService(this);
        findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void getEditUserData(final String name) {
        // name is the tapped career, already copied into item.career, and it is what goes back to
        // the caller.
        generalService.updatePeople(true, type, item, new INetCallBack() {
            @Override
            public void success(Object value) {
                UIHelper.showToast(EditUserCareerSelectList.this, "修改成功！");
                Intent data = new Intent();
                data.putExtra("name", name);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void fail(Object value) {
                // Concatenating onto "" shows "null" when the failure value is null.
                UIHelper.showToast(EditUserCareerSelectList.this, "" + value);
            }

            @Override
            public void complete(Object value) {

            }
        });
    }

    /**
     * The list order here is the display order.
     */
    private List<UserCareerEntity> getCareers() {
        List<UserCareerEntity> mlist = new ArrayList<UserCareerEntity>();
        mlist.add(new UserCareerEntity("计算机/互联网/通信"));
        mlist.add(new UserCareerEntity("生产/工艺/制造"));
        mlist.add(new UserCareerEntity("医疗/制药/护理"));
        mlist.add(new UserCareerEntity("商业/个体经营/服务业"));
        mlist.add(new UserCareerEntity("教育/培训/公关"));
        mlist.add(new UserCareerEntity("文化/广告/传媒"));
        mlist.add(new UserCareerEntity("公务员/行政/事业单位"));
        mlist.add(new UserCareerEntity("律师/法务"));
        mlist.add(new UserCareerEntity("体育/健身"));
        mlist.add(new UserCareerEntity("娱乐/艺术/表演"));
        mlist.add(new UserCareerEntity("金融/保险/银行/投资"));
        mlist.add(new UserCareerEntity("学生"));
        mlist.add(new UserCareerEntity("其他职业"));
        return mlist;
    }
}
