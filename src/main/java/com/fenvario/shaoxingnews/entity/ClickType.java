/*
 * Maps click actions to integer codes. findByValue scans the constants and returns null for any
 * code other than 0 to 3, so callers must check for null.
 */
package com.fenvario.shaoxingnews.entity;

public enum ClickType {
    NONE(0),
    HTML_INNER(1),
    HTML_OUT(2),
    MODULE(3);

    private int value;
    private ClickType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ClickType findByValue(int code) {
        for(ClickType type : values()){
            if(type.value == code){
                return type;
            }
        }
        return null;
    }
}
