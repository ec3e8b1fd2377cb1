/*
 * Plain holder for one comment on a life item; time is a boxed Long and may be null.
 */
package com.fenvario.shaoxingnews.entity;

public class LiftCommentItem {
    public long id;
    public int type;
    public long lifeId;
    public String pid;
    public String spid;
    public String name;
    public String sname;
    public String content;
    public Long time;
}
