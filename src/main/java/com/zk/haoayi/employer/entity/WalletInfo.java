/*
 * Plain string bean for one wallet record. Money and createTime are kept as text, so any sum or
 * date arithmetic needs parsing by the caller.
 */
package com.zk.haoayi.employer.entity;

/**
 * 钱包明细
 */
public class WalletInfo {

	private String id;
	private String createTime;
	private String money;
	private String packNo;
	/**
	 * typeName and type are stored separately, and neither setter derives one from the other.
	 */
	private String typeName;
	private String type;

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPackNo() {
		return packNo;
	}

	public void setPackNo(String packNo) {
		this.packNo = packNo;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setType(String type) {
		this.type = type;
	}
}
