/*
 * Plain string bean for one toolbox link, whose accessors store and return values unchanged.
 * Nothing is parsed or checked, so an empty or null icon or link reaches the caller exactly as it
 * was set.
 */
package com.zk.haoayi.employer.entity;

/**
 * 工具箱链接
 */
public class Box {

	private String id;
	private String no;
	private String title;
	private String description;
	private String ico;
	private String linkURL;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public String getLinkURL() {
		return linkURL;
	}

	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}
}
