/*
 * One growth entry. Its createTime is a long, unlike the String createTime in GrowItem, and status
 * defaults to 1.
 */
package com.fenvario.shaoxingnews.entity;

public class GrowSecondItem {
    public long createTime;
    public String source;
    public int grow;

    public int status = 1;
    public String imageForList;
}
