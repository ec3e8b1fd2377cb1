/*
 * One recommended friend entry; score and time are both kept as strings.
 */
package com.fenvario.shaoxingnews.entity.my;

public class RecommendFriendsList {
    public String nickName;
    public String score;
    public String time;
}
