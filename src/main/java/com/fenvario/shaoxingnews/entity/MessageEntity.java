/*
 * Plain holder for one message: source, title, content, avatar, type codes and two long
 * timestamps. Nothing here sets defaults.
 */
package com.fenvario.shaoxingnews.entity;

/**
 * 消息
 */
public class MessageEntity {
    public long id;
    public long unionId;
    public String context;
    public long time;
    public String headurl;
    public int unionTypeId;
    public long viewTime;
    public String suorce;
    public String title;
    public int unionMiniTypeId;
}
