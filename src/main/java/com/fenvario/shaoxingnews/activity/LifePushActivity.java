/*
 * Composes a post with text, a tag and up to nine images, and submits it through
 * DiscoverService.doLifeShow. Images come back from ImageSelector in onActivityResult. That call
 * starts a background thread which compresses each image into the cache directory as name.JPEG,
 * advancing compressIndex until isStopCompress is set. On publish, an AsyncTask reuses the cached
 * JPEGs or compresses any that are missing. It then builds a DiscoverItem with the tag, text,
 * images and a location fallback and uploads it, while a non-cancelable loading dialog is shown.
 */
package com.fenvario.shaoxingnews.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aoma.imageselector.ImageConfig;
import com.aoma.imageselector.ImageSelector;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.GeneralAdapter;
import com.fenvario.shaoxingnews.adapter.PushImageAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.DiscoverItem;
import com.fenvario.shaoxingnews.entity.PoiItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.manager.LocationManager;
import com.fenvario.shaoxingnews.service.DiscoverService;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.GlideLoader;
import com.fenvario.shaoxingnews.utils.SDCard;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class LifePushActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ImageButton leftIb;
    private Button rightBt;
    private GridView gridView;
    private EditText contentEt;
    private GeneralAdapter baseAdapter;
    private DiscoverService discoverService;
    /**
     * Paths returned by the picker. The list is null until the first result and is replaced as a
     * whole on each new one.
     */
    private ArrayList<String> imagePaths;
    // 压缩的索引
    private int compressIndex;
    /**
     * Set when the picker opens, so that a running compressor stops after its current image;
     * cleared again in onActivityResult.
     */
    private boolean isStopCompress;
    private RadioGroup tagRg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_life_push);
        initViews();
        initListener();
    }

    protected void initViews() {
        baseAdapter = new PushImageAdapter(mContext);
        discoverService = new DiscoverService(mActivity);
        tagRg = (RadioGroup) super.findViewById(R.id.activity_life_push_tag_rb);
        gridView = (GridView) super.findViewById(R.id.activity_life_push_gv);
        contentEt = (EditText) super.findViewById(R.id.activity_life_push_content_et);
        rightBt = (Button) super.findViewById(R.id.header_layout_right_operate_ib);
        leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
        TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setAdapter(baseAdapter);
        rightBt.setText("发布");
        contentTv.setText("晒一晒");
    }

    @Override
    protected void initListener() {
        gridView.setOnItemClickListener(this);
        leftIb.setOnClickListener(new ClickListener());
        rightBt.setOnClickListener(new ClickListener());
    }

    class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.header_layout_left_operate_ib) {
                finish();
            } else if (v.getId() == R.id.header_layout_right_operate_ib) {
                String content = contentEt.getText().toString();
                if (StringUtils.isEmpty(content)) {
                    UIHelper.showToast(mContext,"说点什么吧...");
                } else if(tagRg.getCheckedRadioButtonId() == -1) {
                    UIHelper.showToast(mContext,"请选择文章标签!");
                } else {
                    asyncCompressImage(content);
                }
            }
        }
    }

    private void asyncCompressImage(final String content) {
        AsyncTask<String, Intent, String[]> compressImgTask = new AsyncTask<String, Intent, String[]>() {
            LoadingDialog loadingDialog;

            @Override
            protected void onPreExecute() {
                loadingDialog = new LoadingDialog();
                loadingDialog.setCancelable(false);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(loadingDialog, "loadingDialog");
                ft.commitAllowingStateLoss();
            }

            @Override
            protected String[] doInBackground(String... params) {
                // Stays null when no images were picked, and the item's fileList is then left
                // unset.
                String[] imageNatives = null;
                if (imagePaths != null && imagePaths.size() != 0) {
                    imageNatives = new String[imagePaths.size()];
                    for (int k = 0; k < imagePaths.size(); k++) {
                        imageNatives[k] = imagePaths.get(k);
                        if (SDCard.SDCardExist(mContext)) {
                            // The base name lies between the last '/' and the last '.', so
                            // "/a/b/x.y.jpg" gives "x.y". A path with no dot, or with its last dot
                            // before the last slash, makes substring throw.
                            String fileName = imageNatives[k].substring(imageNatives[k].lastIndexOf("/") + 1, imageNatives[k].lastIndexOf("."));

                            File imgDir = new File(SDCard.getSDCardPath(mContext), Constants.CACHE_IMG_PATH);
                            if (!imgDir.exists()) {
                                // 父级目录不存在,则自动创建
                                imgDir.mkdirs();
                            }
                            // The cache is keyed by base name only. A file already written by the
                            // background compressor is reused without compressing it again.
                            File imgFile = new File(imgDir, fileName + ".JPEG");
                            if (imgFile.exists()) {
                                imageNatives[k] = imgFile.getAbsolutePath();
                            } else {
                                Bitmap bp = Tools.revitionImageSize(imageNatives[k]);
                                if (bp != null) {
                                    String savedImgPath = Tools.saveFileNative(mContext, bp, fileName);
                                    if (!TextUtils.isEmpty(savedImgPath)) {
                                        // If resizing or saving fails, the original path is kept,
                                        // and the upload then sends the uncompressed file.
                                        imageNatives[k] = savedImgPath;
                                    }
                                }
                            }
                        }
                    }
                }
                return imageNatives;
            }

            @Override
            protected void onPostExecute(String[] imageNatives) {
                DiscoverItem discoverItem = new DiscoverItem();
                View view = findViewById(tagRg.getCheckedRadioButtonId());
                // The checked button's tag must parse as an integer channel type. The check in
                // ClickListener ensures a button is checked.
                discoverItem.channelType = Integer.parseInt(view.getTag().toString());
                discoverItem.content = content;
                if (imageNatives != null && imageNatives.length != 0) {
                    discoverItem.fileList = Arrays.asList(imageNatives);
                }
                // When the item has no coordinates, the current POI from LocationManager fills
                // them. With no POI, fixed default coordinates and a default address are used
                // instead.
                if(discoverItem.latitude == 0.0 || discoverItem.longitude == 0.0){
                    PoiItem poiItem = LocationManager.Instance().getPoiItem();
                    discoverItem.latitude = poiItem != null ? poiItem.latitude : 29.996824;
                    discoverItem.longitude = poiItem != null ? poiItem.longitude : 120.596453;
                    discoverItem.address = poiItem != null ? poiItem.address : "绍兴";
                }
                // Offline, nothing is sent: the dialog is dismissed here, because the complete
                // callback will not run.
                if (UIHelper.isNetwork(mContext)) {
                    discoverService.doLifeShow(false, discoverItem, new DefaultCallBack() {
                        @Override
                        public void success(Object value) {
                            UIHelper.showToast(mActivity,"发布成功!");
                            finish();
                        }

                        @Override
                        public void fail(Object value) {
                            UIHelper.showToast(mActivity,value == null ? "发布失败!" : value.toString());
                        }

                        @Override
                        public void complete(Object value) {
                            // Dismissing in complete closes the dialog after both success and
                            // failure. The offline branch below dismisses it itself. Allowing state
                            // loss keeps this from throwing when the user has left the screen.
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    });
                } else {
                    loadingDialog.dismissAllowingStateLoss();
                    UIHelper.showToast(mActivity,"您的网络未连接,提交失败!");
                }
            }
        };
        compressImgTask.execute();
    }

    private void startImageSelectActivity() {
        // The picker allows up to nine images, starts from the adapter's current images, offers
        // the camera and writes camera photos under the same cache path.
        ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader()).steepToolBarColor(Color.WHITE).titleBgColor(Color.WHITE)
                .titleSubmitTextColor(Color.BLACK).titleTextColor(Color.BLACK).mutiSelectMaxSize(9).pathList(new ArrayList<String>(baseAdapter.getObjects())).showCamera().filePath(Constants.CACHE_IMG_PATH).build();
        ImageSelector.open(this, imageConfig);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While fewer than nine images are chosen, the last cell is the add cell and opens the
        // picker. Every other cell opens a preview at its position.
        if (baseAdapter.getObjects().size() < 9 && position == baseAdapter.getCount() - 1) {
            startImageSelectActivity();
            // Stops the running compressor between images while the user is in the picker.
            isStopCompress = true;
        } else {
            Intent intent = new Intent(this, BigImageActivity.class);
            intent.putStringArrayListExtra("imagePaths", imagePaths);
            intent.putExtra("position", position);
            // The preview uses the picker's request code, so its result goes through the same
            // branch in onActivityResult, and a returned list replaces imagePaths.
            startActivityForResult(intent, ImageSelector.IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // A new selection replaces the list, and compressIndex is reset so that
                // compression restarts from the first image.
                imagePaths = data.getStringArrayListExtra("select_result");
                baseAdapter.onRefresh(imagePaths, true);
                compressIndex = 0;
            }
            // Cleared even on cancel, so compression resumes from the compressIndex where it
            // stopped.
            isStopCompress = false;
            bitmapCompress();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void bitmapCompress() {
        // Without external storage nothing is pre-compressed, and the upload task then also leaves
        // the original paths in place.
        if (SDCard.SDCardExist(mContext)) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // The shared fields are read again on every pass, so a stop or a new selection
                    // takes effect between images.
                    while (imagePaths != null && !isStopCompress && compressIndex < imagePaths.size()) {
                        String path = imagePaths.get(compressIndex);
                        String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                        File imgDir = new File(SDCard.getSDCardPath(mContext), Constants.CACHE_IMG_PATH);
                        if (!imgDir.exists()) {
                            // 父级目录不存在,则自动创建
                            imgDir.mkdirs();
                        }
                        File imgFile = new File(imgDir, fileName + ".JPEG");
                        // Images already cached are skipped, which keeps a restarted run from
                        // compressing them again.
                        if (!imgFile.exists()) {
                            Bitmap bp = Tools.revitionImageSize(path);
                            if (bp != null) {
                                Tools.saveFileNative(mContext, bp, fileName);
                                // Frees the bitmap's pixel memory at once, because the loop may
                                // decode up to nine large images in a row.
                                bp.recycle();
                            }
                        }
                        // The index advances whether or not the image could be compressed, so one
                        // failure does not stall the loop.
                        compressIndex++;
                    }
                }
            };
            thread.start();
        }
    }
}
