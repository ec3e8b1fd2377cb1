/*
 * Career option holder; its only constructor sets the name and leaves id null.
 */
package com.fenvario.shaoxingnews.entity;

public class UserCareerEntity {
    public String id;
    public String careername;
    public UserCareerEntity(String careername){
        this.careername = careername;
    }
}
