/*
 * Describes one traffic-change record and turns its codes into Chinese display labels. The static
 * getTypeName maps a type code, and getResultStr maps the record's result field through the
 * private PAY_STATUS codes.
 */
package com.fenvario.shaoxingnews.entity;

/**
 * 流量变化详细（收入和支出）
 */
public class IntegralItem {
    //0：流量清单，1：流量收入， 2：流量支出 3: 系统赠送 4.消耗流量

    public static final int TYPE_ORDER_LIST = 0;
    public static final int TYPE_IN = 1;
    public static final int TYPE_OUT = 2;
    public static final int TYPE_SYSTEM = 3;
    public static final int TYPE_USE = 4;
    public static final int TYPE_BONUS = 5;
    public static final int TYPE_DRAW = 11;
    public static final int TYPE_RECHARGE = 12;
    public static final int TYPE_QINDANG = 13;

    /**
     * Covers only six codes. TYPE_BONUS, TYPE_DRAW, TYPE_RECHARGE and any unknown code return
     * null, and TYPE_QINDANG returns the same label as TYPE_ORDER_LIST.
     */
    public static String getTypeName(int type) {
        String ret = null;
        if (type == TYPE_IN) {
            ret = "流量收入";
        } else if (type == TYPE_OUT){
            ret = "流量支出";
        } else if (type == TYPE_SYSTEM) {
            ret = "系统赠送";
        } else if (type == TYPE_USE) {
            ret = "消耗流量";
        } else if(type == TYPE_ORDER_LIST){
            ret = "流量清单";
        }else if(type == TYPE_QINDANG){
            ret = "流量清单";
        }


        return ret;
    }

    /**
     * For example, a result of 2 matches PAY_STATUS.FAIL and gives "失败". A result outside 0–2
     * gives null, so callers must handle null.
     */
    public String getResultStr() {
        String ret = null;
        switch (this.result){
            case PAY_STATUS.WAIT:{
                ret = "处理中";
            } break;
            case PAY_STATUS.FAIL:{
                ret = "失败";
            } break;
            case PAY_STATUS.SUCCESS:{
                ret = "成功";
            } break;
        }
        return ret;
    }
    public long id;
    public String name;
    public String amountUnit;
    public double amount;
    public String imageForList;
    public String source;
    public long createTime;
    public double totalInAmount = 0;
    public double totalOutAmount = 0;
    /**
     * Pay outcome code read by getResultStr; it defaults to 0, which reads as the pending label.
     */
    public int result;
    public String msg;
    public int status = 1;

    /**
     * Private, so code outside this class must use the raw numbers 0, 1 and 2 for result.
     */
    private static final class PAY_STATUS {
        public static final int WAIT = 0;
        public static final int SUCCESS = 1;
        public static final int FAIL = 2;
    }
}
