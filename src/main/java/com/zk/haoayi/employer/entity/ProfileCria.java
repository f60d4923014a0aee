/*
 * Plain string bean for one review. Values are stored and returned unchanged, so createTime keeps
 * whatever format its source gave.
 */
package com.zk.haoayi.employer.entity;

/**
 * 阿姨评价
 */
public class ProfileCria {

	private String name;
	private String content;
	private String createTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
