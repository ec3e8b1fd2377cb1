/*
 * One row of the key/content cache, built from a key and content. Its id stays 0 until setId
 * assigns it.
 */
package com.fenvario.shaoxingnews.entity;

/**
 * 缓存表 CacheContent(id, key, content) 的一行
 */
public class CacheContent {

    private int id;
    /** 缓存键 */
    private String key;
    /** 缓存内容 */
    private String content;

    public CacheContent(String key, String content) {
        this.key = key;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public String getContent() {
        return content;
    }
}
