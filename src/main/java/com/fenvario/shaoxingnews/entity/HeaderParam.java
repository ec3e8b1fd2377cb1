/*
 * Each header is added with addHeader, so repeated names send repeated headers.
 */
package com.fenvario.shaoxingnews.entity;

/**
 * 请求头参数
 */
public class HeaderParam {

    public String name;
    public String value;

    public HeaderParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
