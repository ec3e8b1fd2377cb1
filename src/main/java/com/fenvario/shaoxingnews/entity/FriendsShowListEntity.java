/*
 * One row of a conversation list, filled by DBManagerChatMsg.getInformation from a sender's newest
 * chat message; isshowRed holds the islook text.
 */
package com.fenvario.shaoxingnews.entity;

import java.io.Serializable;

public class FriendsShowListEntity implements Serializable {
    public String userid;
    public String username;
    public String textcontent;
    public String userhead;
    public String isshowRed;
    public String time;
}
