/*
 * Names cache entries. Each constant pairs the string key returned by getKey with a Chinese remark
 * describing the entry; the remark is stored, but nothing here reads it back.
 */
package com.fenvario.shaoxingnews.entity;

public enum CacheKey {
    NEWSCHANNEL("newsChannel", "新闻频道"),
    NEWSONEPAGE("newsOnePage","一页新闻"),
    NEWSITEM("newsItem","单条新闻"),
    LIFELIST("lifeList","乐活列表"),
    //阅赢频道
    CONSULTSCHANNEL("consultsChannel","阅赢频道"),
    //一页阅赢
    CONSULTSONEPAGE("consultsOnePage","一页阅赢"),
    NEWSCOMMENTZAN("newsCommentZan", "新闻评论点赞");

    private String key;
    private String remark;

    private CacheKey(String key, String remark){
        this.key = key;
        this.remark = remark;
    }

    public String getKey() {
        return key;
    }
}
