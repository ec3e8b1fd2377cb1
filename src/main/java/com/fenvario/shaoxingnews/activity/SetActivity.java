/*
 * Settings screen that shows the Glide disk-cache size and a version status, switches push
 * messages through the Umeng PushAgent, and logs the user out. Startup builds the views, then
 * wires the listeners, asks the server for version data, and measures the cache on a worker thread
 * whose result comes back through cacheSizeHandler. When checkVersion finds a newer version it
 * fills downloadUrl and isForce, and the version row uses them to offer a download. The finished
 * APK reaches onPostExecute, which opens the installer and ends the process. The push checkbox
 * mirrors the stored isReceiveMsg value, and pushSwitchHandler puts the box back when the SDK
 * reports a failed switch.
 */
package com.fenvario.shaoxingnews.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvario.icg.sdk.ICGProxyManager;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.my.AboutUsActivity;
import com.fenvario.shaoxingnews.activity.my.CheckFlowActivity;
import com.fenvario.shaoxingnews.activity.my.CommonProblemActivity;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.database.DBManagerChatMsg;
import com.fenvario.shaoxingnews.entity.VersionItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.manager.DataCleanManager;
import com.fenvario.shaoxingnews.manager.DownloadManager;
import com.fenvario.shaoxingnews.service.SystemService;
import com.fenvario.shaoxingnews.utils.SDCard;
import com.fenvario.shaoxingnews.utils.SkipActivityUtils;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.AlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * 设置界面
 */
public class SetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, DownloadManager.DownloadListener {

	private CheckBox checkBox;
	private SystemService systemService;
	private PushAgent mPushAgent;
	/**
	 * Copied from the server's forceUpdate flag in checkVersion and handed to AlertDialog in
	 * appCheck; it stays false until a newer version is found.
	 */
	private boolean isForce = false;
	private TextView versionTv;
	private String downloadUrl;
	/**
	 * Assigned in initListener and read by refreshCacheSize, so sizing must not run before
	 * initListener has set it.
	 */
	private File cacheFile;
	private TextView cacheSizeTv;
	private TextView directFlowTv;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_setting);
		// initViews must come first: initListener attaches to checkBox and directFlowTv, which are
		// looked up there, and checkVersion needs the systemService created there.
		initViews();
		initListener();
		checkVersion();
		refreshCacheSize();
	}


	@Override
	protected void initViews() {
		systemService = new SystemService(mActivity);
		checkBox = (CheckBox) findViewById(R.id.cb_message);
		cacheSizeTv = (TextView)findViewById(R.id.cachersize);
		directFlowTv = (TextView)findViewById(R.id.tvflownumber);
		versionTv = (TextView) findViewById(R.id.tvversion);

		// The label stays untouched when the stored value is empty or "0"; a stored value of "35"
		// shows as "(35MB)".
		String leftover = Tools.getXinDuParam(this, "beleftover");
		if (!"0".equals(leftover)) {
			if (!StringUtils.isNullOrEmpty(leftover)) {
				directFlowTv.setText("("+Tools.getXinDuParam(this, "beleftover")+"MB)");
			}
		}


		// The box is set here, before initListener registers onCheckedChanged, so restoring the
		// stored state does not call enable or disable on the push agent. With nothing stored,
		// messages count as switched on.
		if (!StringUtils.isNullOrEmpty(Tools.getXinDuParam(mContext, "isReceiveMsg"))) {
			boolean IS_RECEIVEMSG = Tools.getStringFormatBoolean(Tools.getXinDuParam(mContext, "isReceiveMsg"));
			checkBox.setChecked(IS_RECEIVEMSG);
		}else {
            checkBox.setChecked(true);
        }
		((TextView)super.findViewById(R.id.header_layout_content_tv)).setText("设置");
	}
	
	@Override
	protected void initListener() {
		//获取Glide默认使用的缓存目录
		cacheFile = new File(getCacheDir(), "image_manager_disk_cache");
		mPushAgent = PushAgent.getInstance(this);
		// The registration result is ignored, since both callbacks are empty.
		mPushAgent.register(new IUmengRegisterCallback() {

			@Override
			public void onSuccess(String deviceToken) {
			}

			@Override
			public void onFailure(String s, String s1) {

			}
		});

		checkBox.setOnCheckedChangeListener(this);
		super.findViewById(R.id.activity_setting_logout_bt).setOnClickListener(new ClickListener());
		findViewById(R.id.opinion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SkipActivityUtils.skipActivityIsLogin(SetActivity.this, FeedBackActivity.class);
			}
		});

		directFlowTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(SetActivity.this, CheckFlowActivity.class);
				startActivity(intents);
			}
		});

		findViewById(R.id.aboutme).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(SetActivity.this, AboutUsActivity.class);
					startActivity(intent);
			}
		});

		findViewById(R.id.versionliner).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// downloadUrl is set only when checkVersion found a newer version.
					if (!StringUtils.isEmpty(downloadUrl)) {
						appCheck();
					}
			}
		});

		findViewById(R.id.cacherliner).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The clear runs later on a worker thread, so this immediate refresh may still
					// show the old size; the worker refreshes again once clearing is done.
					clearImageCache(cacheFile);//清除缓存并刷新缓存大小
					refreshCacheSize();
			}
		});


		findViewById(R.id.question).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(SetActivity.this, CommonProblemActivity.class);
					startActivity(intent);
			}
		});

		findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refreshCacheSize();
	}

	/**
	 * Receives the file from DownloadManager. A non-null APK is opened with the package-archive
	 * type in a new task, then analytics is told the process is ending and the process is killed.
	 * A null file only shows an error toast.
	 */
	@Override
	public void onPostExecute(File file) {
		if (file != null) {
			Uri apkUri = Uri.fromFile(file);
			Intent intents = new Intent();
			intents.setAction (Intent.ACTION_VIEW);
			intents.addCategory(Intent.CATEGORY_DEFAULT);
			intents.setType("application/vnd.android.package-archive");
			intents.setData(apkUri);
			// Intent.setData and setType each clear the other field, so this combined call is what
			// leaves both the URI and the MIME type set.
			intents.setDataAndType(apkUri, "application/vnd.android.package-archive");
			intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intents);
			MobclickAgent.onKillProcess(SetActivity.this);
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			UIHelper.showToast(SetActivity.this, "下载安装包出错!");
		}
	}

	/**
	 * Only posts message 230914 to clearCacheHandler; the deletion itself happens on the thread
	 * that handler starts.
	 */
	private void clearImageCache(File file){
		clearCacheHandler.sendEmptyMessage(230914);
	}

	/**
	 * The directory is walked on a new thread, and the result is posted as a Long to
	 * cacheSizeHandler so the label is set on the main thread.
	 */
	private void refreshCacheSize() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				//计算Glide缓存目录的大小
				long folderSize = DataCleanManager.getFileSize(cacheFile);
				Message msg = cacheSizeHandler.obtainMessage();
				msg.obj = folderSize;
				cacheSizeHandler.sendMessage(msg);
			}
		}).start();


	}


	/**
	 * Fills versionItem through SystemService and sorts the result into three cases: the local
	 * code equals CurrentVersion, downloadUrl is empty, or a new version is flagged with
	 * hasNewVersion 1 while SDCard.SDCardExist holds. Only the last case stores downloadUrl and
	 * isForce and recolors the label.
	 */
	private void checkVersion() {
		final VersionItem versionItem = new VersionItem();
		systemService.doCheckVersion(true, versionItem, new DefaultCallBack() {

			@Override
			public void success(Object value) {
				UIHelper.log("-----------doCheckVersion------" + value.toString());
				int versionCode = UIHelper.getVersionCode(mContext);
				// CurrentVersion is compared as text: local code 12 matches only "12", so "012" or
				// null falls through to the next checks.
				if (String.valueOf(versionCode).equals(versionItem.CurrentVersion)) {
					versionTv.setText("已经是最新版本");
				} else {
					if (StringUtils.isEmpty(versionItem.downloadUrl)) {
						versionTv.setText("已经是最新版本");
					} else {
						if (versionItem.hasNewVersion == 1 && SDCard.SDCardExist(mContext)) {
							isForce = versionItem.forceUpdate == 1 ? true : false;
							downloadUrl = versionItem.downloadUrl;
							versionTv.setText("有新版本:" + (versionItem.versionName));
							versionTv.setTextColor(getResources().getColor(R.color.text_bg_flow));
						} else {
							// A newer URL without hasNewVersion 1, or without the SD card check
							// passing, is also reported as up to date, here with an extra toast.
							UIHelper.showToast(SetActivity.this, "已是最新版本!");
							versionTv.setText("已经是最新版本");
						}
					}
				}
			}

			@Override
			public void fail(Object value) {
				UIHelper.showToast(SetActivity.this, value == null ? "获取版本信息失败!" : value.toString());
			}
		});
	}

	/**
	 * 更新界面展示
	 */
	private void appCheck() {
		// isForce is passed to the dialog unchanged; the download starts only from alertOperate.
		AlertDialog alertDialog = new AlertDialog("发现新版本,请升级新版本获取更好的体验!", "立即升级", isForce,
				new AlertDialog.BaseAlertListener() {

					@Override
					public void alertOperate(Dialog dialog) {
						dialog.dismiss();
						// The second entry names the downloaded file; DownloadManager calls back
						// into onPostExecute when it is done.
						String[] params = new String[]{downloadUrl, "xd_app.apk"};
						new DownloadManager(SetActivity.this).execute(params);
					}
				});
		alertDialog.show(getFragmentManager(), "AlertDialog");
	}

	/**
	 * Bound to the main thread's looper, since the activity is built there; it only starts the
	 * worker, so the click returns at once.
	 */
	Handler clearCacheHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 230914:
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Clearing the disk cache blocks this worker thread; the recount that
							// follows starts its own thread and reports back through
							// cacheSizeHandler.
							Glide.get(SetActivity.this).clearDiskCache();
							refreshCacheSize();
						}
					}).start();
					break;
				default:
					break;
			}
		}
	};

/**
 * Puts the checkbox back after a failed switch: 230913 comes from a failed disable and turns it
 * back on, and 230914 comes from a failed enable and turns it back off.
 */
Handler pushSwitchHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 230913:
				// The box is put back without its listener, which would ask for the opposite again.
				checkBox.setOnCheckedChangeListener(null);
				checkBox.setChecked(true);
				checkBox.setOnCheckedChangeListener(SetActivity.this);
				UIHelper.showToast(SetActivity.this, "关闭失败");
				break;
			case 230914:
				checkBox.setOnCheckedChangeListener(null);
				checkBox.setChecked(false);
				checkBox.setOnCheckedChangeListener(SetActivity.this);
				UIHelper.showToast(SetActivity.this, "打开失败");
				break;
			default:
				break;
		}
	}
};


	/**
	 * Fires on every user toggle. The stored isReceiveMsg is written only in the callbacks, from
	 * the outcome the SDK reports, not here.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			mPushAgent.enable(new IsPushAgentEnable());
		}else {
			mPushAgent.disable(new IsPushAgentDisable());
		}
	}

	/**
	 * Success stores "true". Failure stores "false" and asks pushSwitchHandler to uncheck the box,
	 * so the stored value and the box agree again.
	 */
	public class IsPushAgentEnable implements IUmengCallback {

		@Override
		public void onSuccess() {
			Tools.updateXinDuSp(mActivity, "isReceiveMsg", "true");
		}
		@Override
		public void onFailure(String s, String s1) {
			Tools.updateXinDuSp(mActivity, "isReceiveMsg", "false");
			pushSwitchHandler.sendEmptyMessage(230914);
		}
	}
	/**
	 * Mirror of IsPushAgentEnable: failure keeps "true" stored and re-checks the box through
	 * 230913.
	 */
	public class IsPushAgentDisable implements IUmengCallback {
		@Override
		public void onSuccess() {
			Tools.updateXinDuSp(mActivity, "isReceiveMsg", "false");
		}

		@Override
		public void onFailure(String s, String s1) {
			Tools.updateXinDuSp(mActivity, "isReceiveMsg", "true");
			pushSwitchHandler.sendEmptyMessage(230913);
		}
	}

	class ClickListener extends NoDoubleClickListener {
		@Override
		public void onNoDoubleClick(View v) {
			// Logout order: analytics sign-off, proxy shutdown, toast, then the stored preferences
			// are wiped and the chat database is cleared before the screen closes.
			if (v.getId() == R.id.activity_setting_logout_bt) {
				MobclickAgent.onProfileSignOff();
				ICGProxyManager.getInstance().closeProxy();
				UIHelper.showToast(SetActivity.this, "退出成功!");
				Tools.clearXinDuSp(SetActivity.this);
				DBManagerChatMsg db = new DBManagerChatMsg(mActivity);
				db.clearDataBase();
				finish();
			}
		}
	}

	private final Handler cacheSizeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The only sender of this message is refreshCacheSize, which always puts a boxed long
			// in obj, so the unboxing cast holds.
			long folderSize = (Long) msg.obj;
			cacheSizeTv.setText(DataCleanManager.FormetFileSize(folderSize));
		}
	};


	/**
	 * Recursively deletes a file or directory tree, skipping any entry named "db" at every level.
	 * Children go first because File.delete fails on a non-empty directory, which also means a
	 * directory that keeps a "db" entry is not removed. A missing path returns at once.
	 */
	public void deleteAllFilesOfDir(File path) {
		if (!path.exists())
			return;
		if (path.isFile()) {
			path.delete();
			return;
		}
		File[] files = path.listFiles();
		for (int i = 0; i < files.length; i++) {
			if(!"db".equals(files[i].getName())){
				deleteAllFilesOfDir(files[i]);
			}
		}
		path.delete();
	}
}
