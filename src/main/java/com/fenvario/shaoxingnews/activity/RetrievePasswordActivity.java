/*
 * Runs the forgot-password screen. The code button checks an 11-character phone, starts a
 * 60-second TimeCount that locks and relabels the button, and requests an SMS code through
 * SystemService. reLogin validates phone, code and a 6 to 12 character password, then calls
 * GeneralService.doFindPwd with the MD5 of the password. On success it stores "is_login" as "true"
 * through Tools.updateXinDuSp and closes. The fields phone, code and password are overwritten on
 * each click, so they hold whatever was read last.
 */
package com.fenvario.shaoxingnews.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.service.GeneralService;
import com.fenvario.shaoxingnews.service.SystemService;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;

public class RetrievePasswordActivity extends BaseActivity {

	private GeneralService generalService;
	private EditText editPhone;
	private Button verificationCodeBt;
	private EditText editVerificationCode;
	private EditText et_password;
	private CheckBox lookoRHide;
	private SystemService systemService;
	boolean flage = true;
	private String phone;
	private String code;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_password_layout);
		systemService=new SystemService(this);
		generalService=new GeneralService(this);
		// The timer is created before initListener because the code button's listener starts it.
		time = new TimeCount(60000, 1000);
		initViews();
		initListener();
		
	}

	protected void initViews() {
		((TextView)(super.findViewById(R.id.header_layout_content_tv))).setText("忘记密码");
		editPhone = (EditText) findViewById(R.id.et_phones);
		editVerificationCode = (EditText) findViewById(R.id.et_codse);
		et_password = (EditText) findViewById(R.id.et_password);
		verificationCodeBt = (Button) findViewById(R.id.btn_code);
		lookoRHide = (CheckBox) findViewById(R.id.passlookorhide);
	}

	protected void initListener() {
		findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		lookoRHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Checking the box shows the new password in plain text; unchecking restores
					// masked text input.
					et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					et_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		verificationCodeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number read here is kept in the phone field. reLogin reads the input again,
				// so a number edited after requesting the code is the one submitted.
				phone = editPhone.getText().toString().trim();
				if (!TextUtils.isEmpty(phone)&&phone.length()==11) {
					// The countdown starts before the request. "Sending" is shown at once, and
					// "sent" follows only on success, because fail and complete are empty.
					time.start();
					UIHelper.showToast(RetrievePasswordActivity.this, "发送中...");
					systemService.getValidateCode(1, phone, new INetCallBack() {
						@Override
						public void success(Object obj) {
							UIHelper.showToast(RetrievePasswordActivity.this, "验证码已发送！");
						}
						@Override
						public void fail(Object obj) {
							
						}
						@Override
						public void complete(Object obj) {
							
						}
					});
				} else {
					UIHelper.showToast(RetrievePasswordActivity.this, "请输入正确格式的手机号!");
				}
			}
		});
	
	}

	private void initView() {
	}
	
	private TimeCount time;

	/**
	 * TimeCount is an inner class so its callbacks can update verificationCodeBt. It was built
	 * with 60000 ms total and 1000 ms steps.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			verificationCodeBt.setText("(60)获取验证码");
			verificationCodeBt.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button is locked on every tick. Its label shows the remaining milliseconds
			// divided by 1000, so 12800 ms left displays "(12)".
			verificationCodeBt.setClickable(false);
			verificationCodeBt.setText("(" + millisUntilFinished / 1000
					+ ")获取验证码");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Checks run in order: phone format, then non-empty code, then non-empty password, then length
	 * 6 to 12 inclusive. Only the first failing check shows a toast. For example, a 13-character
	 * password gets the 6-12 message and nothing is sent.
	 */
	public void reLogin(View v) {
		phone = editPhone.getText().toString().trim();
		if (!TextUtils.isEmpty(phone)&&phone.length()==11) {
			code = editVerificationCode.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				UIHelper.showToast(RetrievePasswordActivity.this,"验证码不能为空!");
			} else {
				password = et_password.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					UIHelper.showToast(RetrievePasswordActivity.this,"请输入密码!");
				} else {
					if (password.length()>=6&&password.length()<=12) {
						UIHelper.showToast(RetrievePasswordActivity.this,"处理中...");
						
						// The password is hashed with Tools.getMd5Value before it is passed on.
						// The other arguments are forwarded unchanged.
						generalService.doFindPwd(false, phone, code, 1,
								Tools.getMd5Value(password), new INetCallBack() {
									
									@Override
									public void success(Object obj) {
										UIHelper.showToast(RetrievePasswordActivity.this,"密码修改成功!");
										// The flag is written as the string "true", not a boolean,
										// before the screen closes.
										Tools.updateXinDuSp(RetrievePasswordActivity.this, "is_login", "true");
										finish();
									}
									
									@Override
									public void fail(Object obj) {
										// A null failure object falls back to a fixed message;
										// otherwise its toString() is shown.
										UIHelper.showToast(RetrievePasswordActivity.this, obj==null?"密码修改失败!":obj.toString());
									}
									
									@Override
									public void complete(Object obj) {
										
									}
								});
					} else {
						UIHelper.showToast(RetrievePasswordActivity.this,"请输入密码6-12位!");
					}
				}
			}
		} else {
			UIHelper.showToast(RetrievePasswordActivity.this, "请输入正确格式的手机号!");
		}

	}

}
