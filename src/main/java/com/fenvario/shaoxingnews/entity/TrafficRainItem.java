/*
 * Mutable bean for one rain event with an image and a title; a new instance has id 0 until setId
 * runs.
 */
package com.fenvario.shaoxingnews.entity;

/**
 * 流量红包雨, id 为 0 表示没有红包
 */
public class TrafficRainItem {

    private long id;
    private String img;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
