/*
 * A text field that upLoadAsync adds as one form part, placed before any file parts.
 */
package com.fenvario.shaoxingnews.entity;

/**
 * 表单参数
 */
public class NormalParam {

    public String name;
    public String value;

    public NormalParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
