/*
 * Maps each module kind to its integer code, reusing ADType's codes 1–8 and adding 9–11.
 * findByValue scans all constants and returns null for an unmatched code, for example 12.
 */
package com.fenvario.shaoxingnews.entity;

public enum ModuleType {
    APP(4),
    NEWS(1),
    INFO(2),
    GIFT(3),
    GOODS(5),
    CHARITABLE(6),
    VOTE(7),
    BONUS(8),
    SERVICES(9),
    LIFE(10),
    SHOW(11);
    private int value;

    private ModuleType(int i){
        this.value = i;
    }

    public int getValue() {
        return value;
    }

    public static ModuleType findByValue(int code) {
        for(ModuleType type : values()){
            if(type.value == code){
                return type;
            }
        }
        return null;
    }
}
