/*
 * Shows and edits the signed-in user's profile. On creation it loads the profile into the shared
 * UserItem through GeneralService and fills the labels from it. Most rows open a child activity
 * with a request code and the current value, and onActivityResult writes the returned text back
 * into both the label and the UserItem. Sex and birthday are picked in dialogs and sent to the
 * server at once through updatePeople. The head image path is cached in preferences so that
 * onResume can reload it.
 */
package com.fenvario.shaoxingnews.activity.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.activity.user.address.ProvinceListActivity;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.UserItem;
import com.fenvario.shaoxingnews.service.GeneralService;
import com.fenvario.shaoxingnews.utils.GlideLoader;
import com.fenvario.shaoxingnews.utils.ShowDigalog;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.YearMonthPickerDialog;

import java.util.Calendar;

/**
 * The activity is its own date listener: it passes itself to the year-month picker built in
 * onCreateDialog, so the chosen date arrives in onDateSet.
 */
public class EditUserInfoActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {


    private TextView tvNickName, tvSex, tvAddress, tvBirthday, tvTrueName, tvCareer, tvHobby, tvPhone, tvEmail, tvQq, tvDestination;
    private LinearLayout llSex, llAddress, llBirthday, llTrueUserName, llCareer, llHobby, llPhone, llEmail, llQq, llDestination;

    /**
     * Indexed by item.sex, so 0 shows 保密, 1 shows 男 and 2 shows 女; any other sex value makes the
     * lookups in getData and editSexData throw.
     */
    private final String[] sexSelect = new String[]{"保密", "男", "女"};
    private boolean isLogin;
    private ImageView userHead;
    /**
     * Set from the loaded profile and handed to the head image editor as its starting image.
     */
    private String imageHeadUrl;
    private GeneralService generalService;
    /**
     * Created up front so that it is never null; getData, the dialogs and onActivityResult all
     * read and change this one instance, and it is the object sent with each update.
     */
    private UserItem item = new UserItem();
    private String queryDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_layout);
        generalService = new GeneralService(this);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        ((TextView) super.findViewById(R.id.header_layout_content_tv)).setText("个人信息");
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        llBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
        llTrueUserName = (LinearLayout) findViewById(R.id.ll_trueName);
        llCareer = (LinearLayout) findViewById(R.id.ll_career);
        llHobby = (LinearLayout) findViewById(R.id.ll_hobby);
        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
        llEmail = (LinearLayout) findViewById(R.id.ll_email);
        llQq = (LinearLayout) findViewById(R.id.ll_qq);
        llDestination = (LinearLayout) findViewById(R.id.ll_destination);

        userHead = (ImageView) findViewById(R.id.user_head);
        tvNickName = (TextView) findViewById(R.id.tv_nickname);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvTrueName = (TextView) findViewById(R.id.tv_trueName);
        tvCareer = (TextView) findViewById(R.id.tv_career);
        tvHobby = (TextView) findViewById(R.id.tv_hobby);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvQq = (TextView) findViewById(R.id.tv_qq);
        tvDestination = (TextView) findViewById(R.id.tv_destination);
        // The cached name appears at once; getData overwrites it when the profile arrives.
        tvNickName.setText(Tools.getXinDuParam(this, "userName"));
        getData();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_face = new Intent(EditUserInfoActivity.this, EditHeadImageActivity.class);
                intent_face.putExtra("imageheadurl", imageHeadUrl);
                // Request code 10 makes onActivityResult treat the result as a new head image
                // path.
                startActivityForResult(intent_face, 10);
            }
        });
        //昵称
        tvNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditUserInfoActivity.this, EditTextInfoActivity.class);
                // The type extra and the request code carry the same number, and onActivityResult
                // picks the field to update by that request code.
                intent.putExtra("type", 0);
                intent.putExtra("content", item.nickName);
                startActivityForResult(intent, 0);
            }
        });
        //性别
        llSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor opens the selection dialog as a side effect, so the object is
                // not kept.
                new mPopupWindows(EditUserInfoActivity.this, llSex);
            }
        });

        //地址
        llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditUserInfoActivity.this, ProvinceListActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("content", item.address);
                startActivityForResult(intent, 1);
            }
        });

        //生日
        llBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's view id doubles as the dialog id, which is the case onCreateDialog
                // switches on; with managed dialogs it runs once for that id and the dialog is
                // reused afterwards.
                showDialog(R.id.ll_birthday);
            }
        });

        //真实姓名
        llTrueUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditUserInfoActivity.this, EditTextInfoActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("content", item.realName);
                startActivityForResult(intent, 2);
            }
        });

        //职业
        llCareer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditUserInfoActivity.this, EditUserCareerSelectList.class);
                intent.putExtra("type", 3);
                intent.putExtra("content", item.career);
                startActivityForResult(intent, 3);
            }
        });

        //爱好
        llHobby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditUserInfoActivity.this, EditUserHobbySelect.class);
                intent.putExtra("type", 4);
                intent.putExtra("content", item.hobby);
                startActivityForResult(intent, 4);
            }
        });

        //手机（不可编辑）
        llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //邮箱
        llEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditUserInfoActivity.this, EditTextInfoActivity.class);
                intent.putExtra("type", 6);
                intent.putExtra("content", item.email);
                startActivityForResult(intent, 6);
            }
        });

        //qq
        llQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditUserInfoActivity.this, EditTextInfoActivity.class);
                intent.putExtra("type", 7);
                intent.putExtra("content", item.qq);
                startActivityForResult(intent, 7);
            }
        });

        //收货地址
        llDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditUserInfoActivity.this, EditTextInfoActivity.class);
                intent.putExtra("type", 8);
                intent.putExtra("content", item.receAddress);
                startActivityForResult(intent, 8);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case R.id.ll_birthday:
                Calendar ca = Calendar.getInstance();
                int mYear = ca.get(Calendar.YEAR);
                int mMonth = ca.get(Calendar.MONTH);
                int mDay = ca.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based, the same convention the picker uses, so the dialog
                // opens on today's date.
                dialog = new YearMonthPickerDialog(mActivity, AlertDialog.THEME_HOLO_LIGHT, this,
                        mYear, mMonth, mDay, null);
                break;
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker reports months from 0, so 1 is added before formatting.
        month += 1;
        String monthString = "";

        if (month < 10) {
            monthString = "0" + month;
        } else {
            monthString = month + "";
        }

        // Only the month is zero-padded. For example, year 1990, month index 2 and day 5 give
        // 1990-03-5.
        String date = year + "-" + monthString + "-" + dayOfMonth;
        tvBirthday.setText(date);
        queryDate = tvBirthday.getText().toString();
        if (date.equals(queryDate)) {
            // The date is stored in item before the request so that updatePeople sends the new
            // value.
            item.birthday = date;
            editBirthdayData();
        } else {
            tvBirthday.setText(date);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave both the labels and item unchanged. On RESULT_OK
        // the child must return an Intent carrying the name extra.
        if (resultCode == RESULT_OK) {
            // Every child screen returns its value under the same name key, whatever field it
            // edits.
            String result = data.getStringExtra("name");
            // These branches only change the label and item. The server updates issued in this
            // class are the ones for sex and birthday.
            if (requestCode == 0) {  //昵称
                tvNickName.setText(result);
                item.nickName = result;
            } else if (requestCode == 1) {//地址
                tvAddress.setText(result);
                item.address = result;
            } else if (requestCode == 2) {//真实姓名
                tvTrueName.setText(result);
                item.realName = result;
            } else if (requestCode == 3) {//职业
                tvCareer.setText(result);
                item.career = result;
            } else if (requestCode == 4) {//爱好
                tvHobby.setText(result);
                item.hobby = result;
            } else if (requestCode == 7) {//qq号
                tvQq.setText(result);
                item.qq = result;
            } else if (requestCode == 10) {//头像
                // The new path goes to preferences as well as item, so refreshData shows it again
                // on later resumes.
                Tools.updateXinDuSp(this, "userhead", result);
                new GlideLoader().displayImage50(EditUserInfoActivity.this, Tools.resourcesUrl(mActivity) + result, userHead);
                item.imageForHeader = result;
            } else if (requestCode == 5) {//手机号码
            } else if (requestCode == 8) {//收货地址
                tvDestination.setText(result);
                item.receAddress = result;
            } else if (requestCode == 6) {//邮箱
                tvEmail.setText(result);
                item.email = result;
            }
        }
    }

    /**
     * A PopupWindow subclass whose constructor shows a two-choice dialog through ShowDigalog. 保密
     * is not offered here.
     */
    public class mPopupWindows extends PopupWindow {
        public mPopupWindows(final Context mContext, View parent) {
            ShowDigalog.ShowDialog(EditUserInfoActivity.this, "", new String[]{"男", "女"}, new
                    ShowDigalog.DialogItemClickListener() {
                        @Override
                        public void confirm(String result) {
                            // The choices map to 1 and 2, matching the indexes of sexSelect. Any
                            // other result leaves item.sex as it was, but the update is still
                            // sent.
                            if (result.equals("男")) {
                                item.sex = 1;
                            } else if (result.equals("女")) {
                                item.sex = 2;
                            }
                            editSexData();
                        }
                    });
        }
    }

    /**
     * Runs from initViews during onCreate. The item is passed to getPeopleView, and the success
     * callback reads the fields from item rather than from value, so it depends on the service
     * having filled item.
     */
    private void getData() {
        generalService.getPeopleView(true, item, new INetCallBack() {
            @Override
            public void success(Object value) {
                // The display URL is the resources base URL followed by the stored relative path.
                // The path is also cached so that refreshData can reload it without a request.
                new GlideLoader().displayImage50(EditUserInfoActivity.this, Tools.resourcesUrl(mActivity) + item.imageForHeader, userHead);
                Tools.updateXinDuSp(EditUserInfoActivity.this, "userhead", item.imageForHeader);
                tvNickName.setText(item.nickName);
                tvTrueName.setText(item.realName);
                // Throws unless the loaded sex is 0, 1 or 2.
                tvSex.setText(sexSelect[item.sex]);
                tvAddress.setText(item.address);
                tvCareer.setText(item.career);
                tvQq.setText(item.qq);
                tvHobby.setText(item.hobby);
                tvBirthday.setText(item.birthday);
                // 11-digit numbers are shown with the middle four digits masked
                if (11 == item.phone.length()) {
                    // Keeps the first three and last four digits. For example, 12345678901 becomes
                    // 123****8901.
                    tvPhone.setText(item.phone.substring(0, 3) + "****" + item.phone.substring(7, item.phone.length()));
                } else {
                    tvPhone.setText(item.phone);
                }
                tvEmail.setText(item.email);
                tvDestination.setText(item.receAddress);
                // Kept so that the head image editor starts from the current image.
                imageHeadUrl = item.imageForHeader;
            }

            @Override
            public void fail(Object value) {
            }

            @Override
            public void complete(Object value) {
            }
        });

    }

    private void editSexData() {
        // The label changes only on success. If the call fails, item.sex keeps the new choice
        // while the label still shows the old one.
        generalService.updatePeople(true, 9, item, new INetCallBack() {
            @Override
            public void success(Object value) {
                tvSex.setText(sexSelect[item.sex]);
            }

            @Override
            public void fail(Object value) {
            }

            @Override
            public void complete(Object value) {
            }
        });
    }

    private void editBirthdayData() {
        // As with sex, tvBirthday is set again only when the server call succeeds.
        generalService.updatePeople(true, 11, item, new INetCallBack() {
            @Override
            public void success(Object value) {
                tvBirthday.setText(item.birthday);
            }

            @Override
            public void fail(Object value) {
            }

            @Override
            public void complete(Object value) {
            }
        });
    }

    /**
     * A date picker that keeps the soft keyboard hidden when it opens.
     */
    private class MyDatePickerDialog extends DatePickerDialog {
        public MyDatePickerDialog(Context context, int theme, OnDateSetListener listener,
                                  int year, int monthOfYear, int dayOfMonth) {
            super(context, theme, listener, year, monthOfYear, dayOfMonth);
        }

        public MyDatePickerDialog(Context context,
                                  OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Called after super.onCreate, so the dialog window exists and its soft input mode can
            // be set.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    public void onResume() {
        // refreshData runs before isLogin is read from preferences here, so it uses the value
        // stored by the previous onResume.
        refreshData();
        isLogin = Tools.getStringFormatBoolean(Tools.getXinDuParam(this, "is_login"));
        super.onResume();
    }

    /**
     * Reloads the head image from the path cached in preferences, which may have been changed by
     * the head image editor or by getData.
     */
    private void refreshData() {
        if (isLogin) {
            String head = Tools.getXinDuParam(this, "userhead");
            new GlideLoader().displayImage50(this, Tools.resourcesUrl(this) + head, userHead);
            UIHelper.log("---------------头像--4--" + Tools.resourcesUrl(this) + head);
        }
    }
}
