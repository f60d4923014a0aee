/*
 * Defines string codes: single-digit ones for register, login, payment and query, and two-digit
 * ones for five kinds of household service.
 */
package com.zk.haoayi.employer.utils;

public class Type {
	/**
	 * 注册
	 */
	public static final String REG = "0";
	/**
	 * 登录
	 */
	public static final String LOG = "1";
	/**
	 * 充值
	 */
	public static final String PAY = "2";
	/**
	 * 月嫂
	 */
	public static final String YUSAO = "00";
	/**
	 * 育儿
	 */
	public static final String YUER = "01";
	/**
	 * 查询
	 */
	public static final String QUR = "3";
	/**
	 * 看护
	 */
	public static final String KANHU = "02";
	/**
	 * 钟点
	 */
	public static final String ZDIAN = "03";
	/**
	 * 清理
	 */
	public static final String CLEAN = "04";
}
