/*
 * Maps each ad kind to its integer code. Declaration order differs from code order: APP has
 * ordinal 0 but getValue 4, so ordinal() cannot stand in for the code.
 */
package com.fenvario.shaoxingnews.entity;

public enum ADType {
    APP(4),
    NEWS(1),
    INFO(2),
    GIFT(3),
    GOODS(5),
    CHARITABLE(6),
    VOTE(7),
    BONUS(8);
    private int value;

    private ADType(int i){
        this.value = i;
    }

    public int getValue() {
        return value;
    }
}
