/*
 * Carries one verification record for a profile: an image path and a type name, stored unchanged.
 */
package com.zk.haoayi.employer.entity;

public class ProfileVer {

	// 认证图片路径
	private String imgURL;
	// 认证类型
	private String typeName;

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
