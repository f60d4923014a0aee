/*
 * Checked exception that carries only a message, with no cause.
 */
package com.zk.haoayi.employer.base;

/**
 * 数据解析异常
 */
public class CustomException extends Exception {

	private static final long serialVersionUID = 1L;

	public CustomException(String msg) {
		super(msg);
	}
}
