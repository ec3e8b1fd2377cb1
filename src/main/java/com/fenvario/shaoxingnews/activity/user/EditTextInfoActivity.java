/*
 * Edits one profile text field picked by the "type" extra, 0 to 8, with the current value
 * prefilled from "content". initViews sets the title, hint and input limits for that type.
 * submitData checks the trimmed input. Type 5 binds a phone number with an SMS code through
 * editPhone; every other type fills the matching UserItem field and calls editPeople. On success
 * the new text goes back as the "name" extra with RESULT_OK and the screen closes. For type 6 a
 * server message may first appear in a dialog, and the screen only closes when its OK is tapped.
 */
package com.fenvario.shaoxingnews.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.UserItem;
import com.fenvario.shaoxingnews.service.GeneralService;
import com.fenvario.shaoxingnews.service.SystemService;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;

public class EditTextInfoActivity extends BaseActivity {

    private EditText editName;
    private EditText editCode;
    private GeneralService generalService;
    /**
     * Chooses which field is edited; a missing extra gives 0, the nickname.
     */
    private int type = 0;
    private String title = "";
    private String content = "";
    //保存更新
    private String name;
    /**
     * Only filled for type 5, where it is sent to doBindMobile together with the number.
     */
    private String code = "";
    /**
     * One UserItem is reused across submits; submitData sets only the field for the current type
     * before sending it.
     */
    private UserItem item = new UserItem();
    //检验证码
    private SystemService systemService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_text_layout);
        generalService = new GeneralService(this);
        systemService = new SystemService(this);
        initViews();
        initListener();
    }


    @Override
    protected void initListener() {
        //返回
        findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        TextView headerTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        editName = (EditText) findViewById(R.id.et_name);
        editCode = (EditText) findViewById(R.id.et_code);
        type = getIntent().getIntExtra("type", 0);
        // A missing extra becomes "", so setText and the hint logic never see null.
        content = getIntent().getStringExtra("content") == null ? "" : getIntent().getStringExtra("content");
        // The SMS code field is hidden by default and shown only for type 5 in the switch below.
        editCode.setVisibility(View.GONE);
        // An unknown type leaves title as "", so the header is blank and the hint reads just
        // "请输入".
        switch (type) {
            case 0:
                title = "昵称";
                break;
            case 1:
                title = "所在地";
                break;
            case 2:
                title = "真实姓名";
                break;
            case 3:
                title = "职业";
                break;
            case 4:
                title = "兴趣爱好";
                break;
            case 5:
                title = "手机号";
                editCode.setVisibility(View.VISIBLE);
                // A phone keypad plus LengthFilter(11) caps typing at 11 characters, matching the
                // exact-length check in submitData.
                editName.setInputType(InputType.TYPE_CLASS_PHONE);
                InputFilter[] filters = {new InputFilter.LengthFilter(11)};
                editName.setFilters(filters);
                break;
            case 6:
                title = "电子邮箱";
                break;
            case 7:
                title = "QQ号";
                // The number keypad only shapes the keyboard; submitData still checks the text
                // with StringUtils.isNumeric.
                editName.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 8:
                title = "收获地址";
                break;
            default:
                break;
        }
        headerTv.setText("" + title);
        editName.setHint("请输入" + title);
        editName.setText(content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 修改
     *
     * @param view
     */
    public void submitData(View view) {
        boolean isValid = true;
        // The text is trimmed first, so input of only spaces counts as empty and is rejected
        // below.
        name = editName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            // An empty phone field gets the invalid-number message instead of the generic
            // empty-content one.
            if (type == 5) {
                UIHelper.showToast(EditTextInfoActivity.this, "请输入有效的手机号！");
            } else {
                UIHelper.showToast(this, "内容不能为空！");
            }
            return;
        }
        //校验手机号和验证码
        if (type == 5) {
            // Exactly 11 characters are required, so a 10-digit entry stops here before the code
            // is checked.
            if (name.length() != 11) {
                UIHelper.showToast(EditTextInfoActivity.this, "请输入有效的手机号！");
                return;
            }
            code = editCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                UIHelper.showToast(EditTextInfoActivity.this, "短信验证码不能为空！");
                return;
            }
        }
        //更新数据
        if (type == 5) {
            // Type 5 goes only through doBindMobile, so the switch below never handles it.
            editPhone();
        } else {
            switch (type) {
                case 0:
                    item.nickName = name;
                    // The new nickname is written to local storage before the request is sent, and
                    // editPeople writes it again on success.
                    Tools.updateXinDuSp(this, "userName", name);
                    break;
                case 1:
                    item.address = name;
                    break;
                case 2:
                    item.realName = name;
                    break;
                case 3:
                    item.career = name;
                    break;
                case 4:
                    item.hobby = name;
                    break;
                case 6:
                    // An address that fails StringUtils.isEmail clears isValid, so no request is
                    // sent and the screen stays open for correction.
                    if (StringUtils.isEmail(name)) {
                        item.email = name;
                    } else {
                        isValid = false;
                        UIHelper.showToast(this, "邮箱格式不符合要求！");
                    }
                    break;
                case 7:
                    if (StringUtils.isNumeric(name)) {
                        item.qq = name;
                    } else {
                        isValid = false;
                        UIHelper.showToast(this, "QQ号格式不符合要求！");
                    }
                    break;
                case 8:
                    item.receAddress = name;
                    break;
                default:
                    break;
            }
            // isValid is false only after a failed email or QQ check; every other type reaches
            // editPeople.
            if (isValid) {
                editPeople(type);
            }
        }
    }

    private void editPeople(int type) {
        // The type parameter hides the field of the same name but carries the same value;
        // updatePeople is called with true and this type.
        generalService.updatePeople(true, type, item, new INetCallBack() {
            @Override
            public void success(Object value) {
                UIHelper.showToast(EditTextInfoActivity.this, "修改成功！");
                Intent data = new Intent();
                data.putExtra("name", name);
                // Only nickname and email need extra work on success; every other type goes
                // straight to setResult and finish.
                switch (type) {
                    case 0:
                        Tools.updateXinDuSp(EditTextInfoActivity.this, "userName", name);
                        break;
                    case 6:
                        // For type 6, when the server sends a message in item.resultMsg, a notice
                        // dialog shows it instead. The result is then set and the screen closed
                        // only when the dialog's OK is pressed.
                        if (!StringUtils.isEmpty(item.resultMsg)) {
                            showNotice(item.resultMsg);
                            return;
                        }
                        break;
                    default:
                        break;
                }
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void fail(Object value) {

            }

            @Override
            public void complete(Object value) {

            }
        });
    }

    private void editPhone() {
        // Sends the 11-character number from name and the code from editCode; on success the
        // number is returned as "name".
        generalService.doBindMobile(true, name, code, new INetCallBack() {
            @Override
            public void success(Object value) {
                UIHelper.showToast(EditTextInfoActivity.this, "修改成功！");
                Intent intent = new Intent();
                intent.putExtra("name", name);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void fail(Object value) {

            }

            @Override
            public void complete(Object value) {

            }
        });
    }

    private void getVCode() {
        // Asks for an SMS code for the number in name with the argument 1; name is only set by
        // submitData, so it holds the last submitted text.
        systemService.getValidateCode(1, name, new INetCallBack() {
            @Override
            public void success(Object value) {
                UIHelper.showToast(EditTextInfoActivity.this, "验证码发送成功！");
            }

            @Override
            public void fail(Object value) {

            }

            @Override
            public void complete(Object value) {

            }
        });
    }

    //	提示（电子邮箱）
    private void showNotice(String msg) {
        // Uses R.style.Dialog with the dialog_notice layout, and tv_msg shows the server message
        // passed in from editPeople.
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        View noticeView = View.inflate(this, R.layout.dialog_notice,
                null);
        TextView tv_ok = (TextView) noticeView.findViewById(R.id.tv_ok);
        TextView tv_msg = (TextView) noticeView.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping OK does what editPeople skipped for type 6: it returns name with
                // RESULT_OK and closes the screen, then dismisses the dialog.
                Intent intent = new Intent();
                intent.putExtra("name", name);
                setResult(Activity.RESULT_OK, intent);
                finish();
                dialog.dismiss();
            }
        });
        dialog.setContentView(noticeView);
        dialog.show();

    }
}
