/*
 * Shows the launch screen. It asks for the storage, location and phone-state permissions one at a
 * time, then starts the features each granted permission allows, loads an ad image and counts down
 * to the main screen. onCreate builds the queue of permissions not yet granted in initViews, then
 * calls requestPermission. Each result either shows a rationale dialog or drops the head of the
 * queue and asks for the next one. When the queue is empty, initData runs. From then a runnable
 * ticks every second through handleMessage until the count reaches zero or skip is tapped, and
 * both paths end in startMainActivity.
 */
package com.fenvario.shaoxingnews.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.InfomationItem;
import com.fenvario.shaoxingnews.entity.PushDTO;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.manager.LocationManager;
import com.fenvario.shaoxingnews.manager.XDICGProxyManager;
import com.fenvario.shaoxingnews.service.SystemService;
import com.fenvario.shaoxingnews.sqlite.SQLiteXinDuDatabase;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LaunchActivity extends BaseActivity implements Handler.Callback {
    /**
     * Matched in onRequestPermissionsResult so that results of any other request are ignored.
     */
    private static final int REQUEST_PERMISSION_CODE = 102;
    private Handler handler;
    /**
     * Maps each runtime permission name to its app-op string; UIHelper.isGetPermission checks the
     * two together.
     */
    private HashMap<String, String> permissionOps;
    /**
     * Queue of permissions still to ask for. Only the head is requested, and
     * reStartRequestPermission removes it. Its order comes from the HashMap's key iteration, not
     * from the insertion order in getPermissionOps.
     */
    private List<String> notGainPermLists;
    private SystemService systemService;
    private View skipView;
    /**
     * Push payload from the launching intent, handed on unchanged to MainActivity.
     */
    private PushDTO pushDTO;
    private ImageView adImgIv;
    private TextView countDownTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_launcher);
        initViews();
        initListener();
        // Must come after initViews, because it reads the notGainPermLists that initViews builds.
        requestPermission();
    }

    protected void initViews() {
        handler = new Handler(this);
        // permissionOps must be assigned before getNotGainPermission runs, since that method
        // iterates over it.
        this.permissionOps = getPermissionOps();
        this.notGainPermLists = getNotGainPermission();
        systemService = new SystemService(mActivity);
        skipView = super.findViewById(R.id.activity_launcher_skip_layout);
        pushDTO = (PushDTO) super.getIntent().getSerializableExtra("pushDTO");
        adImgIv = (ImageView) super.findViewById(R.id.activity_launcher_ad_iv);
        countDownTv = (TextView) super.findViewById(R.id.activity_launcher_count_down_tv);
    }

    @Override
    protected void initListener() {
        skipView.setOnClickListener(new ClickListener());
    }

    class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            startMainActivity();
        }
    }

    /**
     * Fills the list through systemService.findList and uses only the first item. Its image path
     * is appended to Tools.resourcesUrl to form the URL. The skip view appears only once Glide has
     * delivered the drawable. If the list is empty nothing is shown, and the count-down still runs
     * to the main screen.
     */
    private void getAd() {
        final List<InfomationItem> infomationItems = new ArrayList<>();
        systemService.findList(infomationItems, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                if (infomationItems.size() > 0) {
                    final InfomationItem infomationItem = infomationItems.get(0);
                    String imageUrl = Tools.resourcesUrl(mContext) + infomationItem.getImage();
                    Glide.with(mContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            adImgIv.setImageDrawable(resource);
                            skipView.setVisibility(View.VISIBLE);
                            adImgIv.setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View v) {
                                    // Tapping the ad reports the view by info id, then opens
                                    // WebActivity with the item's title and its embed path under
                                    // the same resource URL. Nothing here stops the count-down
                                    // ticks.
                                    systemService.getInfoView(infomationItem.getInfoId());
                                    Intent intent = new Intent(mContext, WebActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("title",infomationItem.getTitle());
                                    intent.putExtra("url",Tools.resourcesUrl(mContext)+infomationItem.getEmbedContent());
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    // 定义获取权限的集合
    private HashMap<String, String> getPermissionOps() {
        HashMap<String, String> permissionOps = new HashMap<>();
        permissionOps.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "android:write_external_storage");
        permissionOps.put(Manifest.permission.ACCESS_FINE_LOCATION, "android:fine_location");
        permissionOps.put(Manifest.permission.READ_PHONE_STATE, "android:read_phone_state");
        return permissionOps;
    }

    // 返回未授权的权限集合
    private List<String> getNotGainPermission() {
        List<String> notGainPermLists = new ArrayList<>();
        // Below Marshmallow there are no runtime permission prompts, so the list stays empty and
        // requestPermission goes straight to initData.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Iterator<String> permKeys = permissionOps.keySet().iterator();
            while (permKeys.hasNext()) {
                String permKey = permKeys.next();
                String permValue = permissionOps.get(permKey);
                if (!UIHelper.isGetPermission(permKey, permValue, this)) {
                    notGainPermLists.add(permKey);
                }
            }
        }
        return notGainPermLists;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (notGainPermLists.size() > 0) {
                // Only one permission goes in each request, so each result concerns exactly
                // permissions[0], and a denial can get its own rationale dialog.
                String[] permArrays = {notGainPermLists.get(0)};
                ActivityCompat.requestPermissions(this, permArrays, REQUEST_PERMISSION_CODE);
            } else {
                initData();
            }
        } else {
            initData();
        }
    }

    // 请求权限结果回调函数
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Only a non-empty result whose first entry is DENIED takes the denial path. A grant,
            // or an interrupted request with empty arrays, falls to the else branch and simply
            // moves on to the next permission.
            if (grantResults != null && grantResults.length > 0
                    && permissions != null && permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) { // 权限拒绝了
                // 判断用户是否点击了不再提醒，不再提醒就不再弹出请求权限的对话框
                boolean isPermRat = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                // shouldShowRequestPermissionRationale is false once the user has chosen "don't
                // ask again", so that case skips the dialog and drops the permission. An ordinary
                // denial (true) shows the dialog.
                if (isPermRat) { // 弹出权限的使用目的对话框
                    // Fallback word used in the title for any permission not matched by the three
                    // checks below.
                    String permName = "该";
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                        permName = "存储";
                    } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])) {
                        permName = "定位";
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permissions[0])) {
                        permName = "读取手机状态";
                    }
                    // The chosen name is formatted into the perm_rat_title string resource.
                    String permRatTitle = String.format(super.getString(R.string.perm_rat_title), permName);
                    startWritePermissionDialog(permRatTitle);
                } else {
                    reStartRequestPermission();
                }
            } else { // 同意授权
                reStartRequestPermission();
            }
        }
    }

    private void startWritePermissionDialog(String permRatTitle) {
        // "打开" asks for the same head permission again, because nothing has been removed from the
        // queue. Cancel gives up on it and moves to the next one.
        AlertDialog alertDialog = new AlertDialog(permRatTitle, "打开", false, new AlertDialog.AlertListener() {
            @Override
            public void alertOperate(Dialog dialog) {
                dialog.dismiss();
                requestPermission();
            }

            @Override
            public void cancelOperate() {
                reStartRequestPermission();
            }
        });
        alertDialog.show(super.getFragmentManager(), "AlertDialog");
    }

    // 移除已处理的权限，继续请求下一个
    private void reStartRequestPermission() {
        // The list is never empty here, because this only runs after a request for its head.
        // Removing the head and calling requestPermission again walks the queue until initData is
        // reached.
        this.notGainPermLists.remove(0);
        requestPermission();
    }

    /**
     * Each feature starts only if its permission is held now. A permission the user denied simply
     * leaves its feature off.
     */
    private void initData() {
        // 判断是否已经获取读取手机状态的权限
        if (UIHelper.isGetReadPhonePermission(mContext)) {
            String userPhone = Tools.getXinDuParam(mContext, "userPhone");
            // Only a stored number exactly 11 characters long starts the proxy; any other value
            // skips it.
            if (!StringUtils.isEmpty(userPhone) && userPhone.length() == 11) {
                XDICGProxyManager.Instance().startIProxy(mActivity, userPhone);
            }
        }

        // 判断是否已经获取定位权限
        if (UIHelper.isGetLocationPermission(mContext)) {
            // 获取定位
            LocationManager.Instance().startLocationListener(mContext);
        }

        // 判断是否已经获取存储权限
        if (UIHelper.isGetWritePermission(mContext)) {
            // 创建sqlite数据库
            new SQLiteXinDuDatabase(mContext);
        }

        getAd();
        // The first tick comes one second after the ad request starts, so the count-down runs
        // whether or not the ad loads.
        handler.postDelayed(runnable, 1000L);
    }

    /**
     * Kept in a field so that postDelayed and removeCallbacks refer to the same instance; a new
     * Runnable would not be removed.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            handler.sendEmptyMessage(1000);
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 1000){
            // The count starts from the text set in the layout and must parse as an integer. With
            // "3" the ticks show 2, 1 and 0, and the fourth tick, about four seconds in, opens the
            // main screen.
            int seconds = Integer.parseInt(countDownTv.getText().toString());
            if(seconds == 0){
                startMainActivity();
            }else{
                countDownTv.setText(String.valueOf(seconds-1));
                handler.postDelayed(runnable, 1000);
            }
        }
        // Returning false lets Handler's own handleMessage run as well, which does nothing by
        // default.
        return false;
    }

    private void startMainActivity() {
        // Removes the next pending tick, so that a skip during the count-down is not followed by a
        // second start from the timer.
        handler.removeCallbacks(runnable);
        // There is no first-use screen, so every start, first or later, opens the main screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("pushDTO", pushDTO);
        super.startActivity(intent);
        // Finishing takes the launch screen off the back stack, so Back from the main screen does
        // not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // A tick still pending when the screen goes (back pressed) must not open the main screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
