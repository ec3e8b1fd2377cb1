/*
 * Plain holder for a user's id, login name, avatar and nickname.
 */
package com.fenvario.shaoxingnews.entity;

public class GeneralItem {
    /**
     * 社会人Id
     */
    public long id;

    public String loginName;

    /**
     * 社会人头像
     */
    public String headerImg;

    /**
     * 社会人昵称
     */
    public String nickName;
}
