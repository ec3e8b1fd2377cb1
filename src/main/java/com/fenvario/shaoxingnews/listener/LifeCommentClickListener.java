/*
 * Lets the user write a comment on a discover item, or a reply to one of its comments, in a bottom
 * PopupWindow. The constructor builds the popup once, and each tap shows it anchored to lifeView
 * and toggles the soft keyboard. The keyboard's send action checks login and non-empty text. It
 * then adds a LiftCommentItem to discoverItem.list and refreshes the adapter before calling
 * DiscoverService.doShowComment; if that call fails, the same item is removed again. The popup is
 * dismissed and the field cleared right after the request is started.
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
import com.fenvario.shaoxingnews.adapter.GeneralAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.DiscoverItem;
import com.fenvario.shaoxingnews.entity.LiftCommentItem;
import com.fenvario.shaoxingnews.service.DiscoverService;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;

public class LifeCommentClickListener extends NoDoubleClickListener {
    /**
     * Built once in the constructor and reused for every tap; its text is cleared only after a
     * send, so text from a popup closed without sending is still there next time.
     */
    private PopupWindow popComment;


    private Context context;
    private View lifeView;
    private DiscoverItem discoverItem;
    private GeneralAdapter baseAdapter;
    /**
     * The comment being replied to, or null for a top-level comment; it decides supId, the target
     * person and the type sent.
     */
    private LiftCommentItem commentItem;

    private DiscoverService discoverService;


    /**
     * @param discoverItem    项
     * @param context         上下文
     * @param discoverService service
     * @param baseAdapter     adapter
     * @param lifeView        视图
     * @param commentItem     被回复的评论，可为空
     */
    public LifeCommentClickListener(DiscoverItem discoverItem, Context context, DiscoverService discoverService, GeneralAdapter baseAdapter, View lifeView, LiftCommentItem commentItem) {
        this.context = context;
        this.lifeView = lifeView;
        this.commentItem = commentItem;
        this.baseAdapter = baseAdapter;
        this.discoverItem = discoverItem;
        this.discoverService = discoverService;
        // The popup is built here so that popComment is non-null before onNoDoubleClick, which
        // uses it without a check.
        initCommentPop();
    }

    @Override
    public void onNoDoubleClick(View v) {
        popComment.showAtLocation(lifeView, Gravity.BOTTOM, 0, 0);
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
                            String myId = Tools.getXinDuParam(context, "userId");
                            String myName = Tools.getXinDuParam(context, "userName");
                            // supId stays -1 unless replying to a comment whose id is non-zero.
                            long supId = -1l;
                            // The locally added item gets id 0; no success handler here assigns
                            // another.
                            long cId = 0;
                            if (commentItem != null && commentItem.id != 0) {
                                supId = commentItem.id;
                            }
                            // By default the target is the item's author with type 1; replying to
                            // someone else's comment switches to that commenter with type 2, while
                            // replying to one's own comment (pid equals myId) keeps type 1 and the
                            // author.
                            int type = 1;
                            String spId = String.valueOf(discoverItem.socialPeopleId);
                            String sName = discoverItem.nickName;
                            // When commentItem is non-null its pid must be non-null, or this
                            // equals call throws.
                            if ((commentItem != null) && !commentItem.pid.equals(myId)) {
                                spId = commentItem.pid;
                                sName = commentItem.name;
                                type = 2;
                            }

                            final LiftCommentItem newCommentItem = new LiftCommentItem();
                            newCommentItem.spid = spId;
                            newCommentItem.sname = sName;
                            newCommentItem.id = cId;
                            newCommentItem.content = content;
                            newCommentItem.lifeId = discoverItem.id;
                            newCommentItem.name = myName;
                            newCommentItem.pid = myId;
                            newCommentItem.type = type;
                            newCommentItem.time = System.currentTimeMillis();
                            // The item is shown before the request returns; the fail callback
                            // removes this exact instance, so it must not be replaced in the list
                            // meanwhile.
                            discoverItem.list.add(newCommentItem);
                            baseAdapter.notifyDataSetChanged();
                            discoverService.doShowComment(discoverItem.id, type, supId, spId, sName, content, new DefaultCallBack() {
                                @Override
                                public void fail(Object value) {
                                    discoverItem.list.remove(newCommentItem);
                                    baseAdapter.notifyDataSetChanged();
                                    UIHelper.showToast(context, "发布失败,请稍后重试!");
                                }
                            });
                            if (popComment != null) {
                                popComment.dismiss();
                            }
                            // Passing null to setText leaves the field empty for the next comment.
                            contentEt.setText(null);
                        }
                    } else {
                        Intent intent = new Intent(context,
                                LoginActivity.class);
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
