/*
 * Collects feedback text and a phone number and submits them through SystemService. sendData takes
 * a View so it can serve as a click handler. It requires both fields to be non-blank, then sends
 * the content. Success shows a thank-you toast and closes the screen; failure does nothing, so the
 * input stays for another try.
 */
package com.fenvario.shaoxingnews.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.CommonItem;
import com.fenvario.shaoxingnews.service.SystemService;
import com.fenvario.shaoxingnews.utils.UIHelper;

public class FeedBackActivity extends BaseActivity {

    private EditText editContent, editPhone;
    private SystemService systemService;
    private CommonItem item = new CommonItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbackcount_layout);
        systemService = new SystemService(this);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        TextView textView = (TextView) super.findViewById(R.id.header_layout_content_tv);
        textView.setText("意见反馈");
        editContent = (EditText) findViewById(R.id.et_feedback);
        editPhone = (EditText) findViewById(R.id.editTextphone);
        getData();
    }

    @Override
    protected void initListener() {
        // The header's left button closes the screen without sending.
        findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.this.finish();
            }
        });
    }

    private void getData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void sendData(View v) {
        // Blank checks use trimmed text, so input that is only whitespace counts as empty.
        if (TextUtils.isEmpty(editContent.getText().toString().trim())) {
            UIHelper.showToast(this, "反馈内容不能为空！");
        } else if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
            UIHelper.showToast(this, "手机号不能为空！");
        } else {
            feedBack();
        }
    }

    private void feedBack() {
        // The content is trimmed but the phone is sent as typed. Example: " 138" passes the check
        // and is sent with its leading space.
        systemService.doFeedBack(true, editContent.getText().toString().trim(), editPhone.getText().toString(), new INetCallBack() {
            @Override
            public void success(Object value) {
                UIHelper.showToast(mActivity, "您的意见我们会尽快处理！");
                FeedBackActivity.this.finish();
            }

            @Override
            public void fail(Object value) {
            }

            @Override
            public void complete(Object value) {
            }
        });
    }
}
