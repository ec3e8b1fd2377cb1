/*
 * Summary of recommended friends: three counts plus a list that stays null until assigned.
 */
package com.fenvario.shaoxingnews.entity.my;

import java.util.List;

public class RecommendFriendsEntity {
       public int total;
       public int today;
       public int monther;
       public List<RecommendFriendsList> FriendsList;
}
