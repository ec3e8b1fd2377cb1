/*
 * Plain chat-message record with public fields and matching getters and setters, none of which
 * validate or convert values. ChatMsgViewAdapter reads the fields directly. It parses time as a
 * long and places a message on the right only when isReceiveMsg is exactly "false".
 */
package com.fenvario.shaoxingnews.entity;

/**
 * 聊天消息. isReceiveMsg 与 islook 为字符串 "true"/"false".
 */
public class ChatMsgEntity {

    /** 发送时间(毫秒) */
    public String time;
    /** 消息内容 */
    public String text;
    /** 对方用户id */
    public String userId;
    /** 对方昵称 */
    public String userName;
    /** 消息类型 */
    public String type;
    /** 对方头像 */
    public String headurl;
    /** "true"收到的消息, "false"自己发送的消息 */
    public String isReceiveMsg;
    /** 是否已查看 */
    public String islook;

    public String getTime() {
        return time;
    }

    /**
     * The value must be a decimal millisecond string for ChatMsgViewAdapter; a null or empty value
     * shows no time.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getIsReceiveMsg() {
        return isReceiveMsg;
    }

    /**
     * Any value other than "false", including null or "False", is drawn as a received message.
     */
    public void setIsReceiveMsg(String isReceiveMsg) {
        this.isReceiveMsg = isReceiveMsg;
    }

    public String getIslook() {
        return islook;
    }

    public void setIslook(String islook) {
        this.islook = islook;
    }
}
