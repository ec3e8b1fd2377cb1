/*
 * Runs the phone-number registration screen: onCreate builds the services and a 60-second
 * TimeCount, initViews binds the widgets, and initListener wires the header buttons, terms link
 * and checkbox, password-visibility toggle and verification-code button. Pressing the code button
 * checks the phone, starts the countdown and asks SystemService for an SMS code. getCode then
 * validates the whole form and hands it to regist, which sends a UserItem with an MD5-hashed
 * password through GeneralService. On success the plain phone and password go back to the caller
 * with RESULT_OK and the screen closes. On failure only a toast is shown.
 */
package com.fenvario.shaoxingnews.activity;

import android.content.Intent;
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
import com.fenvario.shaoxingnews.entity.UserItem;
import com.fenvario.shaoxingnews.service.GeneralService;
import com.fenvario.shaoxingnews.service.SystemService;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;

public class RegistGetCodeActivity extends BaseActivity{
	
	private GeneralService generalService;
	private EditText editVerificationCode;
	private EditText editPhone;
	private EditText editPassWord;
	private EditText inviteCodeEt;//邀请码
	private Button VerificationCodeBut;
	private Button buttonRight;
	private CheckBox lookoRHide;
	private SystemService systemService;
	private boolean flage=true;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_code_layout);
		systemService=new SystemService(this);
		generalService=new GeneralService(this);
		// The timer must exist before initListener runs, because the code button's listener calls
		// time.start(). 60000 ms in 1000 ms steps gives one tick about every second for a minute.
		time = new TimeCount(60000, 1000);
		initViews();
		initListener();
	}
	protected void initViews() {
		((TextView)(super.findViewById(R.id.header_layout_content_tv))).setText("注册");
		buttonRight=(Button)findViewById(R.id.header_layout_right_operate_ib);
		buttonRight.setText("登录");
		buttonRight.setTextColor(getResources().getColor(R.color.red));
		inviteCodeEt= (EditText) findViewById(R.id.invite_code_et);
		editPhone = (EditText)findViewById(R.id.et_phoneregist);
		editPassWord = (EditText)findViewById(R.id.et_usernameister);
		// tvRule, cbRuleBox and btnGetCode are declared further down the class. Java field order
		// does not matter, but initListener needs them assigned here first.
		tvRule= (TextView) findViewById(R.id.tv_rule);
		cbRuleBox= (CheckBox) findViewById(R.id.cb_rule);
		btnGetCode= (Button) findViewById(R.id.btn_getCode);
		VerificationCodeBut = (Button)findViewById(R.id.buttonyanzhenma);
		editVerificationCode = (EditText)findViewById(R.id.et_passwordregist);
		lookoRHide=(CheckBox)findViewById(R.id.passlookorhide);
	}
	
	private TextView tvRule;
	private CheckBox cbRuleBox;
	private Button btnGetCode;
	protected void initListener() {
		findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RegistGetCodeActivity.this.finish();
					}
				});
		tvRule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RegistGetCodeActivity.this,ServiceRuleActivity.class);
				startActivity(intent);
			}
		});
		cbRuleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// btnGetCode is enabled only while the terms checkbox is checked, so the checkbox
				// gates that button.
				btnGetCode.setEnabled(isChecked);
			}
		});
		lookoRHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When checked, the password is shown as plain text. When unchecked, the masked
				// class-plus-variation input type is restored.
				if (isChecked) {
					editPassWord.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					editPassWord.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		VerificationCodeBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = editPhone.getText().toString().trim();
				// The only phone check is non-empty and exactly 11 characters after trim; the
				// digits themselves are not checked. getCode repeats the same check.
				if (!TextUtils.isEmpty(phone)&&phone.length()==11) {
					// The countdown starts before the request is sent, so the button stays locked
					// for the minute whatever the result. fail and complete do nothing, so a
					// failed send shows no message.
					time.start();
					systemService.getValidateCode(1, phone, new INetCallBack() {
						@Override
						public void success(Object obj) {
							UIHelper.showToast(RegistGetCodeActivity.this, "验证码已发送!");
						}
						
						@Override
						public void fail(Object obj) {
							
						}
						
						@Override
						public void complete(Object obj) {
							
						}
					});
				} else {
					UIHelper.showToast(RegistGetCodeActivity.this, "请输入正确格式的手机号!");
				}

			}
		});
		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RegistGetCodeActivity.this,LoginActivity.class);
				startActivity(intent);
				RegistGetCodeActivity.this.finish();
			}
		});
	}
	
	/**
	 * Checks run in a fixed order: phone, then code not empty, then password not empty, then
	 * length 6 to 12 inclusive. The first failure shows its toast and stops. For example, the
	 * 5-character password "abc12" passes the empty check but gets the 6-12 toast. The invite code
	 * is not checked and may be empty.
	 */
	public void getCode(View v) {
		final String phone = editPhone.getText().toString().trim();
		final String password = editPassWord.getText().toString().trim();
		String inviteCode = inviteCodeEt.getText().toString().trim();
		if (!TextUtils.isEmpty(phone)&&phone.length()==11) {
			String verificationCode = editVerificationCode.getText().toString().trim();
			if (TextUtils.isEmpty(verificationCode)) {
				UIHelper.showToast(RegistGetCodeActivity.this, "验证码不能为空!");
			} else {
				if (TextUtils.isEmpty(password)) {
					UIHelper.showToast(RegistGetCodeActivity.this, "请输入密码!");
				} else {
					if (password.length()>=6&&password.length()<=12) {
						UIHelper.showToast(RegistGetCodeActivity.this, "正在注册...");
						regist(verificationCode, inviteCode, phone, password);
					} else {
						UIHelper.showToast(RegistGetCodeActivity.this, "请输入密码6-12位!");
					}
				}
			}
		} else {
			UIHelper.showToast(RegistGetCodeActivity.this, "请输入正确格式的手机号!");
		}

	}
	private void regist(String verificationCode,String inviteCode,final String phone,final String password) {
		UserItem user = new UserItem();
		user.loginName = phone;
		// Only the MD5 value of the password is put in the UserItem. The plain password is kept in
		// the final parameter for the result intent.
		user.password = Tools.getMd5Value(password);
		generalService.doRegist(false, verificationCode, inviteCode, user,
				new INetCallBack() {
					
					@Override
					public void success(Object obj) {
						UIHelper.showToast(RegistGetCodeActivity.this, "注册成功!");
						Intent intent=new Intent();
						intent.putExtra("phone", phone);
						intent.putExtra("password", password);
						// The caller receives "phone" and the unhashed "password" as extras
						// alongside RESULT_OK.
						setResult(RESULT_OK, intent);
						RegistGetCodeActivity.this.finish();
					}
					
					@Override
					public void fail(Object obj) {
						// A null failure object falls back to a fixed message; otherwise its
						// toString() is shown.
						UIHelper.showToast(RegistGetCodeActivity.this, obj==null?"注册失败!":obj.toString());
					}
					
					@Override
					public void complete(Object obj) {
						
					}
				});
	}
	
	private TimeCount time;
	/**
	 * TimeCount is an inner class so its callbacks can reach VerificationCodeBut directly.
	 */
	class TimeCount extends CountDownTimer {
		   public TimeCount(long millisInFuture, long countDownInterval) {
			    super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
			   }
			   @Override
			   public void onFinish() {//计时完毕时触发
			    // When the countdown ends, the label goes back to the fixed "(60)" text and the
			    // button becomes clickable again.
			    VerificationCodeBut.setText("(60)获取验证码");
			    VerificationCodeBut.setClickable(true);
			   }
			   @Override
			   public void onTick(long millisUntilFinished){//计时过程显示
				// Clickability is turned off again on every tick. The label shows the remaining
				// whole seconds by integer division, so 45300 ms left displays "(45)".
				VerificationCodeBut.setClickable(false);
			    VerificationCodeBut.setText("("+millisUntilFinished / 1000+")获取验证码");
			   }
		} 
	
}
