/*
 * Lets the user pick a new avatar, preview it, and upload it as a Base64 string. initViews shows
 * the stored "userhead" value as a remote image. Tapping the avatar opens ImageSelector, and
 * onActivityResult keeps the first chosen path in imageData and previews it from disk.
 * editHeadImage refuses to run until imageData is set; it encodes that file to Base64 on a
 * background thread. uploadHeadImage then sends the string and, on success, saves it under
 * "userhead", returns it to the caller as the "name" extra and finishes.
 */
package com.fenvario.shaoxingnews.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aoma.imageselector.ImageConfig;
import com.aoma.imageselector.ImageSelector;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.UserItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.GeneralService;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.GlideLoader;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * 修改头像
 */
public class EditHeadImageActivity extends BaseActivity {

    //头像
    private ImageView raivHeadIv;
    //选择头像
    private String imageData;
    /**
     * Created in initListener and used only by uploadHeadImage, so the upload depends on
     * initListener having run in onCreate.
     */
    private GeneralService generalService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_head_image_layout);
        // initViews must come first because initListener attaches the click listener to
        // raivHeadIv, which initViews assigns.
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        TextView headerTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        headerTv.setText("编辑头像");
        // The stored value is appended to Tools.resourcesUrl inside initUserAvatar, so it is kept
        // as a path relative to that base.
        String userAvatar = Tools.getXinDuParam(this, "userhead");
        raivHeadIv = (ImageView) super.findViewById(R.id.raiv_head);
        initUserAvatar(userAvatar, false);
    }

    /**
     * 头像
     *
     * @param userAvatar
     * @param isNative   是否是本地图片
     */
    private void initUserAvatar(String userAvatar, boolean isNative) {
        // The same item_80 size is used for width and height, so override requests a square image,
        // which centerCrop fills and GlideCircleTransform then makes round.
        int wh = super.getResources().getDimensionPixelSize(R.dimen.item_80);
        Object url;
        // A picker result is a local path and is loaded as a File; the stored avatar is joined to
        // the resource base URL, and Glide accepts either one through the Object-typed url.
        if (isNative) {
            url = new File(userAvatar);
        } else {
            url = Tools.resourcesUrl(this) + userAvatar;
        }
        Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .override(wh, wh)
                .placeholder(R.mipmap.default_head)
                .transform(new GlideCircleTransform(this))
                .into(raivHeadIv);
    }

    @Override
    protected void initListener() {
        generalService = new GeneralService(this);
        raivHeadIv.setOnClickListener(new ClickListener());
        findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 选择头像
     */
    private void startImageSelectActivity() {
        // Configures a white title bar with black text, one image at a time, a camera entry and
        // cropping, with files written under Constants.CACHE_IMG_PATH.
        ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                // 沉浸式配置标题栏、导航栏、状态栏相关颜色(背景和角标)
                .steepToolBarColor(Color.WHITE)
                .titleBgColor(Color.WHITE)
                .titleSubmitTextColor(Color.BLACK)
                .titleTextColor(Color.BLACK)
                .singleSelect()
                .showCamera()
                .crop(1, 1, 200, 200)
                .filePath(Constants.CACHE_IMG_PATH)
                .build();
        // The chosen image comes back through onActivityResult with
        // ImageSelector.IMAGE_REQUEST_CODE.
        ImageSelector.open(this, imageConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request code leaves imageData and the preview unchanged.
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> pathList = data.getStringArrayListExtra("select_result");
                // Only the first path is read because the selector was opened with singleSelect;
                // it becomes the source file for editHeadImage.
                imageData = pathList.get(0);
                initUserAvatar(imageData, true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.header_layout_left_operate_ib) {
                finish();
            } else if (v.getId() == R.id.raiv_head) {//选择头像
                // Only raivHeadIv gets this listener here; the back button has its own listener
                // set in initListener.
                startImageSelectActivity();
            }
        }
    }

    /**
     * 将图片转换为base64字符串上传
     *
     * @param view
     */
    public void editHeadImage(View view) {
        // A null or empty imageData means nothing was picked yet, so no task is started.
        if (TextUtils.isEmpty(imageData)) {
            UIHelper.showToast(this, "您还没有选择头像！");
            return;
        }
        // Decoding and compressing the bitmap run in doInBackground, away from the UI thread;
        // strings[0] is the imageData passed to execute.
        new AsyncTask<String, Integer, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                UIHelper.showToast(EditHeadImageActivity.this, "上传中...");
            }

            @Override
            protected String doInBackground(String... strings) {
                Bitmap bitmap = BitmapFactory.decodeFile(strings[0]);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Re-encodes the picked image as JPEG at quality 70 into memory; Base64.DEFAULT
                // wraps the output in lines, and that text is what gets uploaded.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                byte[] bytes = baos.toByteArray();
                return Base64.encodeToString(bytes, Base64.DEFAULT);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // An empty encoding result skips the upload silently, with no message after the
                // "上传中..." toast.
                if (!TextUtils.isEmpty(s)) {
                    uploadHeadImage(s);
                }
            }
        }.execute(imageData);
    }

    private void uploadHeadImage(String s) {
        UserItem item = new UserItem();
        item.imageForHeader = s;
        // The Base64 text goes in UserItem.imageForHeader, and updatePeople is called with the
        // arguments false and 10.
        generalService.updatePeople(false, 10, item, new INetCallBack() {
            @Override
            public void success(Object value) {
                // Saving under "userhead", the same key initViews reads, makes later screens show
                // the new avatar without a fresh fetch.
                Tools.updateXinDuSp(mActivity, "userhead", item.imageForHeader);
                UIHelper.showToast(EditHeadImageActivity.this, "更新头像成功!");
                Intent intent = new Intent();
                intent.putExtra("name", item.imageForHeader);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void fail(Object value) {
                // On failure the server's message is shown and the screen stays open, so the user
                // can tap upload again with the same imageData.
                UIHelper.showToast(EditHeadImageActivity.this, value.toString());
            }

            @Override
            public void complete(Object value) {

            }
        });
    }
}
