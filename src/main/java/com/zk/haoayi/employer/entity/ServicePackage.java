/*
 * Java-serializable string bean for a package or a package order. Five of its fields are public
 * and read directly rather than through getters, and each constructor fills only some of the
 * fields.
 */
package com.zk.haoayi.employer.entity;

import java.io.Serializable;

/**
 * 服务套餐及套餐订单
 */
public class ServicePackage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String code;
	private String type;
	public String no;
	public String typeName;
	public String money;
	public String description;
	public String createTime;

	/**
	 * Leaves every field null, to be filled through setters or the public fields.
	 */
	public ServicePackage() {
	}

	/**
	 * Fills only no, typeName and money; every other field stays null.
	 */
	public ServicePackage(String no, String typeName, String money) {
		this.no = no;
		this.typeName = typeName;
		this.money = money;
	}

	/**
	 * Fills no, code, type and money; typeName, id, description and createTime stay null.
	 */
	public ServicePackage(String no, String code, String type, String money) {
		this.no = no;
		this.code = code;
		this.type = type;
		this.money = money;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
