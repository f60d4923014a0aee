/*
 * Holds the process-wide constants used to talk to the service: the base and upload endpoints, the
 * method names sent to them, the keys read from their JSON replies, user-facing error messages and
 * request key names. Every field is public static and not final, so any caller can reassign it and
 * the change is seen everywhere. ORDER_TYPE stays empty until init() fills it.
 */
package com.zk.haoayi.employer.http;

import java.util.HashMap;
import java.util.Map;

/**
 * ClassName:HttpPaseInfo Function: URL与变量定义
 */
public class HttpPaseInfo {
	
	//服务接口地址
	public static String SERVICE_URL = "https://www.service-host.example:8080/client";
	
	//图片上传地址
	public static String SERVICE_UPLOAD_IMAGE_URL = "https://www.service-host.example/upload";

	// 获取我要抢单列表
	public static String GET_WAIT_ORDER_LIST_URL = "rd.getWaitOrderList";

	// 获取订单详细信息
	public static String GET_WAIT_ORDER_INFO_URL = "rd.getOrderInfo";

	// 抢单接口信息
	public static String SAVE_ACCEPT_ORDER_INFO_URL = "rd.saveAcceptOrderInfo";

	// 保存服务员注册信息
	public static String ADD_WAITER_REGIST_INFO_URL = "ws.addWaiterRegisterInfo";

	// 获取服务人员登录信息
	public static String GET_WAITER_LOGIN_URL = "ws.getWaiterLogin";

	// 更新服务人员信息
	public static String SAVE_UPDATE_WAITER_INFO_URL = "ws.saveWaiterInfo";

	// 获取我的订单列表
	public static String GET_MY_ORDER_LIST_URL = "rd.getMyWaiterOrderList";

	// 获取我的订单详细信息
	public static String GET_MY_ORDER_INFO_URL = "rd.getMyWaiterOrderInfo";

	// 取消订单接口
	public static String CANCLE_ORDER_INFO_URL = "rd.cancleWaiterOrderInfo";

	// 开始订单服务接口
	public static String SAVE_START_SERVER_INFO_URL = "rd.saveStartServerInfo";

	// 提交订单服务接口
	public static String SAVE_END_SERVER_INFO_URL = "rd.saveEndServerInfo";

	// 请款接口
	public static String PAY_ORDER_FEE_URL = "rd.saveOrderFeeInfo";

	// 保存服务员在线状态
	public static String SAVE_WAITER_STATUS_INFO_URL = "ws.saveWaiterStatusInfo";

	// 保存服务员位置信息
	public static String SAVE_WAITER_POSITION_INFO_URL = "ws.saveWaiterPositionInfo";

	// 同步服务人员工作临时数据
	public static String SYNC_ONLINE_ORDER_LIST_URL = "rd.syncOnlineOrderList";

	/********************** 返回值key **************************/
	// 订单列表
	public static String RESULT_ORDER_LIST = "RD";
	// 历史订单
	public static String RESULT_ORDER_HIS_LIST = "RDHIS";
	// 订单详细
	public static String RESULT_ORDER_INFO = "RDINFO";
	// 服务员信息
	public static String RESULT_WAITER_INFO = "INFO";
	// 返回状态码
	public static String RESULT_CODE = "Result";

	// 错误提示信息
	public static String ERROR_SERVER_CONNECTION = "当前网络不可用，请检查网络连接！";
	/**
	 * Messages shown to the user when a request, a JSON parse or a save step fails.
	 */
	public static String ERROR_SERVER_REQUEST = "当前业务异常处理！";
	public static String ERROR_PRASE = "返回数据不符合JSON格式！";
	public static String ERROR_INSERT_DATA_FORMAT = "当前输入建议数据异常，无法保存！";
	public static String ERROR_INSERT_DATA = "数据保存失败！";

	// 服务人员信息
	public static Map WaiterInfo = new HashMap();

	/**
	 * Key names used to read identity values out of the shared WaiterInfo map.
	 */
	public static String KEY_WAITER_ID = "waiterId";
	public static String KEY_WAITER_NAME = "waiterName";

	/************************** 数据 *****************************************/
	public static String KEY_PHONE = "phone";
	/**
	 * Key names for the contact, status and money values in request and reply data.
	 */
	public static String KEY_ADDRESS = "address";
	public static String KEY_STATUS = "status";
	public static String KEY_MONEY = "money";

	public static String CAPTCHA_CODE = "captchaCode";

	/**
	 * Order type code to label, filled only by init(); lookups before init() return null.
	 */
	public static Map ORDER_TYPE = new HashMap();

	/**
	 * Shared map with no entries added here; any content comes from callers.
	 */
	public static Map ORDER_ID = new HashMap();

	/**
	 * Puts the eight codes "0" through "7" into ORDER_TYPE; calling it again rewrites the same
	 * pairs, so repeat calls are harmless.
	 */
	public static void init() {
		ORDER_TYPE.put("0", "保洁");
		ORDER_TYPE.put("1", "育婴");
		ORDER_TYPE.put("2", "外教");
		ORDER_TYPE.put("3", "月嫂");
		ORDER_TYPE.put("4", "临时看护");
		ORDER_TYPE.put("5", "老人看护");
		ORDER_TYPE.put("6", "唠嗑");
		ORDER_TYPE.put("7", "特殊料理");
	}

}
