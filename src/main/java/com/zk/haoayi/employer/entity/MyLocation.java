/*
 * Latitude and longitude kept as public text, with no parsing or range checks.
 */
package com.zk.haoayi.employer.entity;

/**
 * 定位坐标
 */
public class MyLocation {

	public String latitude;

	public String longitude;
}
