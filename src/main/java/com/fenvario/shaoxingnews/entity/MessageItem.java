/*
 * Serializable message with a fixed serialVersionUID; type defaults to 0, and time is kept as a
 * string.
 */
package com.fenvario.shaoxingnews.entity;

import java.io.Serializable;

public class MessageItem implements Serializable{

	private static final long serialVersionUID = 3721257050943861110L;
	public long id;
	public String title;
	public String content;
	public String imgUrl;
	public String time;
	public int type = 0;
}
