package com.fenvario.shaoxingnews.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * clickType holds ClickType codes 0 to 3. dishTime is a boxed Long that may be null. list starts
 * empty, but fileList starts null.
 */
public class DiscoverItem {
    //类型
    public int type;
    //频道类型
    public int channelType;
    //社会人ID
    public long socialPeopleId;
    //社会人昵称
    public String nickName;
    //头像
    public String imageForHeader;
    //内容
    public String content;
    //标题
    public String title;
    //时间
    public Long dishTime;
    //地址
    public String address;
    //纬度
    public double latitude;
    //经度
    public double longitude;
    //ID
    public long id;
    //点击之后的类型：0：None,1：HtmlInner 2:HtmlOut,3:模块
    public int clickType;
    public String reqUrl;
    //扩展属性
    public String remark;
    //赞成数
    public int approveCount;
    //反对数
    public int opposeCount;
    //用户对该条目的评价
    public int isSupport;
    //图片列表
    public List<String> fileList;
    //评论列表
    public List<LiftCommentItem> list = new ArrayList<LiftCommentItem>();
    //列表图片
    public String imageForList;
}
