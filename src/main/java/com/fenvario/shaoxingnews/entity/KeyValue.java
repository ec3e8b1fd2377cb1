/*
 * Immutable name and type pair; it is Serializable, so it can be placed in an Intent extra or
 * Bundle.
 */
package com.fenvario.shaoxingnews.entity;

import java.io.Serializable;

/**
 * 乐活栏目: key 为栏目名, value 为乐活类型
 */
public class KeyValue implements Serializable {

    private String key;
    private int value;

    public KeyValue(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }
}
