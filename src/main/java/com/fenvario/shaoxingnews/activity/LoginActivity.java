/*
 * Login screen: it checks the phone number and password locally, then passes them to
 * SystemService.doLogin. On success, the UserItem that doLogin fills is copied into the app's
 * stored parameters and the screen closes. onCreate must call initViews before initListener,
 * because the listeners attach to the views that initViews looks up. Four clicks go through one
 * double-click-guarded ClickListener: back, login, password reset and register. A checkbox toggles
 * whether the password is shown in clear.
 */
package com.fenvario.shaoxingnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.UserItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.manager.XDICGProxyManager;
import com.fenvario.shaoxingnews.service.SystemService;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

	private EditText passEt;			//密码
	private EditText phoneEt;			//帐号
	private CheckBox eyeCb;
	private Button buttonRight;
	private ImageButton leftIb;
	private SystemService systemService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, or every findViewById there returns null and
		// the later setText and listener calls fail.
		super.setContentView(R.layout.activity_login);
		initViews();
		initListener();
	}

	@Override
	protected void initViews() {
		systemService = new SystemService(mActivity);
		eyeCb = (CheckBox) super.findViewById(R.id.activity_login_eye_cb);
		passEt = (EditText) super.findViewById(R.id.activity_login_pass_et);
		phoneEt = (EditText) super.findViewById(R.id.activity_login_phone_et);
		leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
		TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
		buttonRight = (Button) findViewById(R.id.header_layout_right_operate_ib);
        // This prefills the stored "userPhone", which a successful login writes below, so the last
        // logged-in number reappears on the next visit.
        String userPhone = Tools.getXinDuParam(mContext, "userPhone");
		phoneEt.setText(userPhone);
		contentTv.setText("登录新读");
		buttonRight.setText("注册");
		buttonRight.setTextColor(getResources().getColor(R.color.red));
	}

	@Override
	protected void initListener() {  
		eyeCb.setOnCheckedChangeListener(this);
		leftIb.setOnClickListener(new ClickListener());
        super.findViewById(R.id.activity_login_bt).setOnClickListener(new ClickListener());
        super.findViewById(R.id.activity_login_reset_pass_bt).setOnClickListener(new ClickListener());
		buttonRight.setOnClickListener(new ClickListener());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			// When checked, the password is shown as readable text.
			passEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}else{
			// When unchecked, the text class is combined with the password variation so the
			// characters are masked again.
			passEt.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
		}
	}
	
	private void login(){
		final String phone = phoneEt.getText().toString().trim();
		// Only the trimmed length is checked. For example, " 13800000000 " trims to 11 characters
		// and passes, while a 10-character entry shows the toast and stops.
		if(StringUtils.isEmpty(phone) || phone.length() != 11){
			UIHelper.showToast(mContext, "请输入正确的手机号!");
			return;
		}
        final String pass = passEt.getText().toString().trim();
        if(StringUtils.isEmpty(pass)){
            UIHelper.showToast(mContext, "密码不能为空!");
            return;
        }
        
        // The same item is handed to doLogin and read in success, so success relies on doLogin
        // having filled its fields before it calls back.
        final UserItem item=new UserItem();
        // The password goes through Tools.getMd5Value before it is passed, not as typed.
        systemService.doLogin(true, phone, Tools.getMd5Value(pass), item, new DefaultCallBack(){

            @Override
            public void success(Object value) {
            	MobclickAgent.onProfileSignIn(item.loginName);
                // These keys form the stored login state. MyActivity reads "is_login" through
                // Tools.getStringFormatBoolean, and it also reads "userName" and "userhead" to
                // draw its header.
                HashMap<String, String> params=new HashMap<String, String>();
                params.put("is_login", "true");
                params.put("userName", item.nickName);
                params.put("userPhone", item.loginName);
                params.put("sessionID", item.sessionId);
                params.put("userhead", item.imageForHeader);
                params.put("userId", String.valueOf(item.id));
                params.put("phone", item.loginName);
                Tools.updateXinDuSp(mActivity, "inviteCode", item.inviteCode);
                Tools.updateXinDuSp(mContext, params);
				// This repeats the 11-character rule from the input check, now applied to the
				// server's loginName before the proxy is started.
				if (!StringUtils.isEmpty(item.loginName)
						&& item.loginName.length() == 11) {
					XDICGProxyManager.Instance().startIProxy(
							mActivity,
							item.loginName);
				}
				// Closing returns to the previous screen. For example, MyActivity re-reads
				// "is_login" in its onResume and then shows the new user.
				finish();
            }

            @Override
            public void fail(Object value) {
                // The server's message is shown when one is given; a null value falls back to the
                // generic failure text.
                UIHelper.showToast(mContext, null == value ? "登录失败!" : value.toString());
            }
        });
	}
	
	/**
	 * A new instance is attached to each view. It dispatches on the clicked view's id, and ids
	 * that match no branch are ignored.
	 */
	class ClickListener extends NoDoubleClickListener{

		@Override
		public void onNoDoubleClick(View v) {
			if(v.getId() == R.id.header_layout_left_operate_ib){
				finish();
            }else if(v.getId() == R.id.activity_login_bt){
                login();
            }else if(v.getId() == R.id.activity_login_reset_pass_bt){
                Intent intent = new Intent(LoginActivity.this, RetrievePasswordActivity.class);
                startActivity(intent);
			}else if(v.getId() == R.id.header_layout_right_operate_ib){
				Intent intent = new Intent(LoginActivity.this, RegistGetCodeActivity.class);
				// Registration is started for a result with request code 1000.
				startActivityForResult(intent, 1000);
			}
		}
	}
}
