/*
 * Plain bean of four string fields with getters and setters. No setter checks or converts its
 * value, so empty or null input is stored as given.
 */
package com.zk.haoayi.employer.entity;

/**
 * 常用地址
 */
public class AddressInfo {

	private String addressId;
	private String address;
	private String addressTag;
	private String acquiesce;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressTag() {
		return addressTag;
	}

	public void setAddressTag(String addressTag) {
		this.addressTag = addressTag;
	}

	public String getAcquiesce() {
		return acquiesce;
	}

	public void setAcquiesce(String acquiesce) {
		this.acquiesce = acquiesce;
	}
}
