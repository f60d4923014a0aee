/*
 * Plain bean for one entry of a listing, holding headshot path, name, place, age, job, star level,
 * click count and verification level. Every value is a string stored and returned exactly as
 * given, with no conversion or checks.
 */
package com.zk.haoayi.employer.entity;

public class WaiterInfo {
	// 头像地址
	private String headImg;
	// 服务人员姓名
	private String waiterName;
	// 服务籍贯
	private String place;
	// 服务年龄
	private String age;
	// 服务工种
	private String job;
	// 星级评分
	private String starLevel;
	// 点击率
	private String clickNum;
	// 认证级别
	private String VerLevel;

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getWaiterName() {
		return waiterName;
	}

	public void setWaiterName(String waiterName) {
		this.waiterName = waiterName;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}

	public String getClickNum() {
		return clickNum;
	}

	public void setClickNum(String clickNum) {
		this.clickNum = clickNum;
	}

	public String getVerLevel() {
		return VerLevel;
	}

	/**
	 * The field is spelled VerLevel, differing in case from the parameter, so the assignment needs
	 * no this prefix.
	 */
	public void setVerLevel(String verLevel) {
		VerLevel = verLevel;
	}

}
