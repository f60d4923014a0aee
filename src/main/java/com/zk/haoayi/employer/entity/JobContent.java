/*
 * Public name and code pair, both assigned by the sole constructor.
 */
package com.zk.haoayi.employer.entity;

public class JobContent {
	
	public  String name;
	
	public  String code;
	
	public JobContent(String name, String code){
		this.name = name;
		this.code = code;
	}
	
}
