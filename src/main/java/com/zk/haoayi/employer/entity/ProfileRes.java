/*
 * Plain string bean for one work-history entry. Setters store values unchanged, and no date or
 * duration is parsed, so timeStart, timeEnd and duration keep their source formats.
 */
package com.zk.haoayi.employer.entity;

/**
 * 阿姨工作经历
 */
public class ProfileRes {

	private String id;
	private String timeStart;
	private String timeEnd;
	private String business;
	private String description;
	/**
	 * Stored on its own and not derived from timeStart and timeEnd, so it can disagree with them.
	 */
	private String duration;
	private String address;

	public void setId(String id) {
		this.id = id;
	}

	public String getTimeStart() {
		return timeStart;
	}

	public void setTimeStart(String timeStart) {
		this.timeStart = timeStart;
	}

	public String getTimeEnd() {
		return timeEnd;
	}

	public void setTimeEnd(String timeEnd) {
		this.timeEnd = timeEnd;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
