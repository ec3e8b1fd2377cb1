/*
 * Plain mutable holder of one phone package choice; every field is a string except the isOnItem
 * selection flag.
 */
package com.fenvario.shaoxingnews.entity;

public class PackageSizeEntity {
    public String phone;
    public String packageName;
    public String packagesize;
    public String packagecode;
    public String payMoney;
    public String opname;
    public boolean isOnItem;
}
