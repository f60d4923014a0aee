/*
 * Plain string bean for one recruitment order, with a getter and setter per field. Values are
 * stored as given, so status and money stay text and each caller decides how to read them.
 */
package com.zk.haoayi.employer.entity;

/**
 * 召聘单
 */
public class ZhaoPinOrder {

	private String id;
	private String no;
	private String work;
	private String money;
	private String status;
	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
