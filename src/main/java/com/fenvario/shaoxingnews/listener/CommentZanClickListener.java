/*
 * Handles a tap on a comment's support count. When Tools.isCommentZan reports no record for this
 * comment id and the stored is_login flag is true, it sends a request through
 * NewsService.doCommentPublish with the dialog flag off and null content. On success it stores a
 * cache entry and then updates the tapped TextView's count and icon. When the user is not logged
 * in, it shows a toast and opens LoginActivity instead.
 */
package com.fenvario.shaoxingnews.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.LoginActivity;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.CacheContent;
import com.fenvario.shaoxingnews.entity.CacheKey;
import com.fenvario.shaoxingnews.entity.NewsCommentItem;
import com.fenvario.shaoxingnews.manager.DatabaseManager;
import com.fenvario.shaoxingnews.service.NewsService;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;

public class CommentZanClickListener extends NoDoubleClickListener {
    private long nId;
    private long cId;

    private int type;
    private Context context;

    private NewsService newsService;
    private DatabaseManager dbManager;
    private NewsCommentItem newsCommentItem;

    /**
     * @param newsCommentItem 评论项
     * @param nId             新闻Id
     * @param type            类型
     * @param context         上下文
     * @param newsService     service
     */
    public CommentZanClickListener(NewsCommentItem newsCommentItem, long nId, int type, Context context, NewsService newsService) {
        this.nId = nId;
        this.type = type;
        this.context = context;
        // The comment id is copied from the item once, so every request made by this listener uses
        // the id the item had at construction.
        this.cId = newsCommentItem.id;
        this.newsService = newsService;
        this.newsCommentItem = newsCommentItem;
        // The DatabaseManager instance is fetched once here and shared by the pre-check and the
        // success callback.
        dbManager = DatabaseManager.Instance();
    }

    @Override
    public void onNoDoubleClick(final View v) {
        // When this returns true the tap does nothing at all, so taps after a recorded support
        // send no further request.
        if (!Tools.isCommentZan(cId, context, dbManager)) {
            String isOkStr = Tools.getXinDuParam(context, "is_login");
            final boolean isLogin = Tools.getStringFormatBoolean(isOkStr);
            if (isLogin) {
                newsService.doCommentPublish(false, nId, cId, null, type, new DefaultCallBack() {

                    @Override
                    public void success(Object value) {
                        // Login state and session are read again when the reply arrives, so the
                        // cache write and UI update are skipped if the user is no longer logged in
                        // or the session is empty.
                        String session = Tools.getXinDuParam(context, "sessionID");
                        String isOkStr = Tools.getXinDuParam(context, "is_login");
                        final boolean isLogin = Tools.getStringFormatBoolean(isOkStr);
                        if (dbManager != null && isLogin && !StringUtils.isEmpty(session)) {
                            // The key joins the NEWSITEM prefix, the session and the comment id;
                            // for session "s1" and cId 42 it is prefix + "s142", and the stored
                            // value is the session itself.
                            String key = CacheKey.NEWSITEM.getKey() + session + cId;
                            CacheContent cacheContent = new CacheContent(key, session);
                            dbManager.refreshCacheContent(cacheContent);
                            // The listener must be attached to a TextView, otherwise this cast
                            // throws.
                            TextView textView = (TextView) v;
                            // The count is raised locally by one rather than read from the reply,
                            // e.g. 5 becomes 6.
                            newsCommentItem.supportTotal = newsCommentItem.supportTotal + 1;
                            textView.setText(String.valueOf(newsCommentItem.supportTotal));
                            textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_zan_sel, 0, 0, 0);
                        }
                    }
                });
            } else {
                Intent intent = new Intent(context,
                        LoginActivity.class);
                // NEW_TASK is set because the context passed in may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UIHelper.showToast(context, "请先登录!");
                context.startActivity(intent);
            }
        }
    }
}
