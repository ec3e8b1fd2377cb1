/*
 * Shows how many friends the user has recommended in total, this month and today, lists those
 * friends, and draws the user's avatar as a circle. getData asks InfoService to fill the shared
 * FriendsEntity, and the complete callback copies its counts into the labels. It then shows either
 * the list or the empty view. The avatar URL is the resource base URL followed by the stored
 * "userhead" value, loaded through Glide at a fixed square size.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.adapter.RecommendFriendsAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.my.RecommendFriendsEntity;
import com.fenvario.shaoxingnews.entity.my.RecommendFriendsList;
import com.fenvario.shaoxingnews.service.InfoService;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐好友
 */
public class RecommendFriendsActivity extends BaseActivity {

    private RecommendFriendsAdapter adapter;
    /**
     * After a non-empty load this refers to FriendsEntity.FriendsList itself. A method of the same
     * name exists too, which Java keeps apart from the field.
     */
    private List<RecommendFriendsList> FriendData;
    private ListView friendRemmndList;
    private InfoService infoService;
    private TextView total, today, monther;
    /**
     * Created in onCreate before initListener calls getData, because the service writes counts and
     * list into this object.
     */
    private RecommendFriendsEntity FriendsEntity;
    private View noData;
    private ImageView userHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.recommendfriendsview);
        infoService = new InfoService(this);
        FriendsEntity = new RecommendFriendsEntity();
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        contentTv.setText("推荐好友");
        this.friendRemmndList = (ListView) findViewById(R.id.friendRemmnd);
        this.total = (TextView) findViewById(R.id.totalRecommend);
        this.monther = (TextView) findViewById(R.id.monthRecommend);
        this.today = (TextView) findViewById(R.id.todayFriends);
        this.userHead = (ImageView) findViewById(R.id.headurl);
        adapter = new RecommendFriendsAdapter(this);
        friendRemmndList.setAdapter(adapter);
        noData = findViewById(R.id.nodata);

    }

    @Override
    protected void initListener() {
        findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getData();
        // One dimension used for both width and height, so the decoded avatar is square before the
        // circle transform.
        int wh = getResources().getDimensionPixelSize(R.dimen.item_30);
        String avatar = Tools.resourcesUrl(mActivity) + Tools.getXinDuParam(mActivity, "userhead");
        // Caches on disk, crops to the square, shows default_head until the image arrives, then
        // clips it to a circle.
        Glide.with(mActivity)
                .load(avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .override(wh, wh)
                .placeholder(R.mipmap.default_head)
                .transform(new GlideCircleTransform(mActivity))
                .into(userHead);
    }

    private void getData() {
        infoService.RecommendFriendsList(FriendsEntity, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                // Only defers to DefaultCallBack; all screen updates happen in complete.
                super.success(value);
            }

            @Override
            public void fail(Object value) {

            }

            @Override
            public void complete(Object value) {
                // Numbers are turned into text by concatenation; for example, a month count of 3
                // shows as "当月推荐：3人".
                total.setText(FriendsEntity.total + "");
                monther.setText("当月推荐：" + FriendsEntity.monther + "人");
                today.setText("今日推荐(" + FriendsEntity.today + "人)");
                Log.w("------------","---------------我推荐的好友--------"+value.toString());
                // A null list and an empty list both hide the list view and show the empty view.
                if (FriendsEntity.FriendsList != null) {
                    if (FriendsEntity.FriendsList.size() > 0) {
                        FriendData = FriendsEntity.FriendsList;
                        adapter.onRefresh(FriendData, true);
                        noData.setVisibility(View.GONE);
                        friendRemmndList.setVisibility(View.VISIBLE);
                    } else {
                        noData.setVisibility(View.VISIBLE);
                        friendRemmndList.setVisibility(View.GONE);
                    }
                } else {
                    noData.setVisibility(View.VISIBLE);
                    friendRemmndList.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * Builds five fixed entries whose nicknames end in 0 to 4, all with the same score and time
     * text.
     */
    private List<RecommendFriendsList> FriendData() {
        List<RecommendFriendsList> mlist = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            RecommendFriendsList list = new RecommendFriendsList();
            list.nickName = "人在巴黎" + i;
            list.score = "20";
            list.time = "20点03分";
            mlist.add(list);
        }
        return mlist;
    }

}
