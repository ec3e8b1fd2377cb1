/*
 * Serializable holder for one advertisement entry, with public fields plus setters and getters.
 * The three String getters return their value passed through StringUtils.getStrFormat rather than
 * the raw field, while toString prints the raw fields.
 */
package com.fenvario.shaoxingnews.entity;

import com.fenvario.shaoxingnews.utils.StringUtils;

import java.io.Serializable;

public class ADItem implements Serializable{

	public long id;
	public String title;
	public String imageUrl;
	public String link;
	public int imageId;
	public int linkType;
	public long type;
	public long utid;
	public long umtid;
	
	/**
	 * Defaults to 2 for every new item; no setter here changes it.
	 */
	public int imageSource = 2;
	
	public static final class ADTYPE{
		public static final int HOME = -100;
		public static final int INFO = -101;
	}
	
	/**
	 * Sets the numeric fields to 0, which Java already does by default; the strings stay null.
	 */
	public ADItem(){
		id = 0;
		linkType = 0;
		type = 0;
		utid = 0;
		umtid = 0;
	}
	
	public void setId(long id) {
		this.id = id;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}
	public void setType(long type) {
		this.type = type;
	}
	
	public void setUTID(long utid) {
		this.utid = utid;
	}
	
	/**
	 * Stores into umtid, although the parameter is named utmid.
	 */
	public void setUMTID(long utmid) {
		this.umtid = utmid;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getId() {
		return id;
	}

	public String getImageUrl() {
		return StringUtils.getStrFormat(imageUrl);
	}

	public String getLink() {
		return StringUtils.getStrFormat(link);
	}

	public int getLinkType() {
		return linkType;
	}
	
	public long getUTID() {
		return utid;
	}
	
	public long getUMTID() {
		return umtid;
	}
	
	public long getType() {
		return type;
	}

	public String getTitle() {
		return StringUtils.getStrFormat(title);
	}

	@Override
	public String toString() {
		return "ADItem [id=" + id + ", title=" + title + ", imageUrl="
				+ imageUrl + ", link=" + link + "]";
	}
}
