/*
 * Serializable version check result; hasNewVersion and forceUpdate are int flags that default to
 * 0, meaning no update.
 */
package com.fenvario.shaoxingnews.entity;

import java.io.Serializable;

public class VersionItem implements Serializable {

	/**
	 * A fixed serial ID keeps serialized instances readable across compatible field changes.
	 */
	private static final long serialVersionUID = -6339152509311076000L;

	public String versionName;
	/** 版本描述 */
	public String versionRemark;
	/** 下载地址 */
	public String downloadUrl;
	/** 0代表没有新版本，1有新版本 */
	public int hasNewVersion = 0;
	/** 是否需要强制更新。0不用、1用 */
	public int forceUpdate = 0;
	
	/**
	 * 当前运行版本
	 */
	public String CurrentVersion;

}
