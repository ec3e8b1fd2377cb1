/*
 * Opens a bottom PopupWindow for writing a news comment and sends it through
 * NewsService.doCommentPublish. The constructor builds the popup once, and each tap shows it
 * anchored to dependView and toggles the soft keyboard. The keyboard's send action checks the
 * stored is_login flag and non-empty text before publishing. The caller's callBack receives the
 * result directly; unlike LifeCommentClickListener, this class adds no local item and refreshes no
 * list itself.
 */
package com.fenvario.shaoxingnews.listener;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.LoginActivity;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.service.NewsService;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;

/**
 * 评论事件
 */
public class NewsCommentClickListener extends NoDoubleClickListener {

    private long cid;
    private long nId;
    private int type;
    private Context context;
    private View dependView;
    /**
     * Passed unchanged as the first argument of doCommentPublish.
     */
    private boolean isShowDialog;

    /**
     * Handed straight to doCommentPublish; this class never calls it itself.
     */
    private INetCallBack callBack;
    private NewsService newsService;
    private PopupWindow popComment;

    /**
     * @param cid          真正具有回复功能的元素ID
     * @param nId          新闻ID
     * @param type         回复的类型
     * @param context      上下文
     * @param isShowDialog 发布评论的时候是否显示提示框
     * @param newsService  service
     * @param dependView   是以哪个元素为基准显示评论框
     * @param callBack     回调事件
     */
    public NewsCommentClickListener(long cid, long nId, int type, Context context, boolean isShowDialog, NewsService newsService, View dependView, INetCallBack callBack) {
        this.cid = cid;
        this.nId = nId;
        this.type = type;
        this.context = context;
        this.callBack = callBack;
        this.dependView = dependView;
        this.newsService = newsService;
        this.isShowDialog = isShowDialog;
        // The popup is built here so that popComment is non-null before onNoDoubleClick, which
        // uses it without a check.
        initCommentPop();
    }

    @Override
    public void onNoDoubleClick(View v) {
        popComment.showAtLocation(dependView, Gravity.BOTTOM, 0, 0);
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
        inputMethodManager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 初始化评论PopupWindow
     */
    private void initCommentPop() {
        View popCommentView = LayoutInflater.from(context).inflate(
                R.layout.comment_popupwindows, null);
        final EditText contentEt = (EditText) popCommentView
                .findViewById(R.id.comment_pop_content_et);
        // The popup is focusable so the EditText inside it can receive keyboard input.
        popComment = new PopupWindow(popCommentView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                true);
        // Colour 0x000000 has zero alpha, so the popup's own background is fully transparent.
        popComment.setBackgroundDrawable(new ColorDrawable(0x000000));
        popComment.setOutsideTouchable(false);

        contentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is handled; any other action falls straight through to
                // return false.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String isOkStr = Tools.getXinDuParam(context, "is_login");
                    final boolean isLogin = Tools.getStringFormatBoolean(isOkStr);
                    if (isLogin) {
                        // Trimming makes input of only spaces count as empty.
                        String content = contentEt.getText().toString().trim();
                        if (StringUtils.isEmpty(content)) {
                            UIHelper.showToast(context, "评论不能为空!");
                        } else {
                            // The popup is closed and the field cleared right after this call, so
                            // the typed text is gone whether or not the publish succeeds.
                            newsService.doCommentPublish(isShowDialog, nId, cid, content, type, callBack);
                            if (popComment != null) {
                                popComment.dismiss();
                            }
                            contentEt.setText(null);
                        }
                    } else {
                        Intent intent = new Intent(context,
                                LoginActivity.class);
                        // NEW_TASK is set because the context passed in may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        UIHelper.showToast(context, "请先登录!");
                        context.startActivity(intent);
                    }
                }
                return false;
            }
        });
    }
}
