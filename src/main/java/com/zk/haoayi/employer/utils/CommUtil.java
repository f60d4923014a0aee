/*
 * A null type does not throw; it gets the per-month unit.
 */
package com.zk.haoayi.employer.utils;

/**
 * 通用工具
 */
public class CommUtil {

	/**
	 * 薪资单位：期望类型1按小时，其余按月
	 */
	public static String getSalaryUnit(String expectType) {
		return "1".equals(expectType) ? "元/小时" : "元/月";
	}
}
