package com.zk.haoayi.employer.entity;

/**
 * 广告信息
 */
public class AdvertiseInfo {

}
