/*
 * Plain holder for counts of the user's votes, goods, sales and diCount, each starting at 0.
 */
package com.fenvario.shaoxingnews.entity;

public class MyActEntity {
    public int voteOnCount;
    public int voteOverConut;
    public int goodsOnCount;
    public int goodsOverCount;
    public int saleCount;
    public int diCount;
}
