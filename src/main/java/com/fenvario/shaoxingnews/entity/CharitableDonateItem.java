/*
 * Data holder for one of the user's donations to a charitable project, together with that
 * project's running totals of cash, traffic and sales; each amount is paired with its own unit
 * string.
 */
package com.fenvario.shaoxingnews.entity;

public class CharitableDonateItem {
    /// 捐赠类型
    public int donateType;
    /// 我捐赠到的公益项目的CID
    public long cid;
    /// 我捐赠的金额
    public double amount;
    /// 捐赠的金额的单位
    public String amountUnit;
    /// 捐赠时间
    public long donateTime;
    public String title;
    public String imageForList;
    public int payStatus;

    /// 公益项目的总金币数
    public double totalCash;
    /// 公益项目的总金币的单位
    public String cashUnit;
    /// 公益项目的总流量值
    public double totalTraffic;
    /// 公益项目的总流量值的单位
    public String trafficUnit;
    /// 公益捐赠已售出的商品总价值
    public double totalSaleCash;
}
