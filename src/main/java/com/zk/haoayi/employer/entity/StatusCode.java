/*
 * Holds a name and a code in two public fields set by the constructor.
 */
package com.zk.haoayi.employer.entity;

public class StatusCode {

	public  String name;
	
	public  String code;
	
	public StatusCode(String name, String code){
		this.name = name;
		this.code = code;
	}
}
