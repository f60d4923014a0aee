/*
 * Holds app-wide constants for the server connection: a base host, URLs built from it, request key
 * names, and a long list of remote function names. The URL constants are concatenated from
 * PRE_SERVER when the class initializes, so changing that one value moves every derived endpoint.
 * The function-name constants are dotted identifiers rather than addresses, and nothing here is
 * computed beyond string concatenation.
 */
package com.zk.haoayi.employer.system;

public class SystemConfig
{
	/**
	 * DEVELOPER_MODE is a compile-time constant, so javac folds it into the code that reads it,
	 * and branches it guards are dropped when it is false.
	 */
	public static class Config
	{
		/**
		 * 是否处在开发模式。
		 */
		public final static boolean DEVELOPER_MODE = false;
	}

	/**
	 * Client type is stored as text, not as a number.
	 */
	public static final String CLIENT_TYPE = "1";
	/**
	 * Base address including the port; every constant below that starts with PRE_SERVER inherits
	 * it. For example, UP_HEAD_IMAGE becomes this base followed by /upload.
	 */
	public static final String PRE_SERVER = "https://www.service-host.example:8080";
	public static final String UP_HEAD_IMAGE = PRE_SERVER + "/upload";
	/**
	 * Points at the /uploadIdcardImg path on the same base host.
	 */
	public static final String CREATE_CONTRACT = PRE_SERVER + "/uploadIdcardImg";
	/**
	 * These three hold key names, not values.
	 */
	public static final String FUNCTION_ID = "functionId";
	public static final String PARAMAS = "params";
	public static final String ORDERFORM_ID = "orderformId";
	/**
	 * Same host as PRE_SERVER but with no port and no path; it is written out separately, so
	 * changing PRE_SERVER does not change it.
	 */
	public static final String WAITER_SERVER_IMAGE = "https://www.service-host.example";
	/**
	 * Same values as CommonValue.LONGITUDE and LATITUDE but defined on their own, so editing one
	 * pair does not update the other.
	 */
	public final static String LONGITUDE = "121.53766875502";
	public final static String LATITUDE = "31.230054597842";

	/**
	 * Ends with '?', so a query string can be appended directly, giving the base, then /client?,
	 * then the query.
	 */
	public final static String SERVER_URL = PRE_SERVER + "/client?";

	// 1. 方法操作说明：商户新用户注册 函数名：es.registerEmployerInfo
	public static final String USER_REGISTER_URL = "es.registerEmployerInfo";
	// 2. 方法操作说明：商户登录操作 函数名：es.employerLogin
	public static final String USER_LOGIN_URL = "es.employerLogin";
	// 3. 方法操作说明：商户用户退出 函数名：es.employerLoginOutByAndroid
	public static final String LOGIN_OUT = "es.employerLoginOutByAndroid";
	// 4. 方法操作说明：覆盖新增营业执照 函数名：es.saveEmployerTicketLicence
	public static final String ACTIVE_CREDIT = "es.saveEmployerTicketLicence";
	// 5. 方法操作说明：激活优惠券 函数名：es.updateTicketStatus
	public static final String USE_CREDIT = "es.updateTicketStatus";
	// 6. 方法操作说明：更新优惠券状态 函数名：es.deleteEmployerTicketDated
	public static final String DETETE_CREDIT = "es.deleteEmployerTicketDated";
	// 8. 方法操作说明：新增召聘单0 函数名：ed.addHourOrderform
	public static final String UP_ZHONGDIAN_ORDER = "ed.addHourOrderform";
	// 9. 方法操作说明：新增常用地址 函数名：es.addEmployerAddressInfo
	public static final String ADD_COMMON_ADDRESS = "es.addEmployerAddressInfo";
	// 10. 方法操作说明：新增召聘单1 函数名：ed.addChildrenOrderform
	public static final String UP_YUYIN_ORDER = "ed.addChildrenOrderform";
	// 11. 方法操作说明：新增召聘单2 函数名：ed.addMatronOrderform
	public static final String UP_YUESAO_ORDER = "ed.addMatronOrderform";
	// 12. 方法操作说明：新增召聘单3 函数名：ed.addNurseOrderform
	public static final String UP_KANHU_ORDER = "ed.addNurseOrderform";
	// 13. 方法操作说明：新增召聘单4 函数名：ed.addCleanOrderform
	public static final String UP_CLEAN_ORDER = "ed.addCleanOrderform";
	// 14. 方法操作说明：新增预约1 函数名：es.addEmployerAppointInfo
	public static final String APPOINT_WAITER = "es.addEmployerAppointInfo";
	// 15. 方法操作说明：新增预约2 函数名：es.addEmployerSeeWaiterInfo
	public static final String CALL_WAITER = "es.addEmployerSeeWaiterInfo";
	// 18. 方法操作说明：收藏月嫂 函数名：es.addEmployerOrderCollectInfo
	public static final String STORE_WAITER = "es.addEmployerOrderCollectInfo";
	// 19. 方法操作说明：删除地址 函数名：es.deleteEmployerAddressInfo
	public static final String DELETE_ADDRESS = "es.deleteEmployerAddressInfo";
	// 20. 方法操作说明：删除预约评价 函数名：es.deleteEmployerAppointAppraiseInfo
	public static final String DELETE_APPOINT_CRITICAL = "es.deleteEmployerAppointAppraiseInfo";
	// 21. 方法操作说明：删除已约面试 函数名：es.deleteEmployerAppointInfo
	public static final String DELETE_APPOINT_WAITER = "es.deleteEmployerAppointInfo";
	// 22. 方法操作说明：删除月嫂的评论 函数名：es.deleteWaiterAppraise
	public static final String DELETE_WAITER_CRITICAL = "es.deleteWaiterAppraise";
	// 23. 方法操作说明：删除召聘记录明细表 函数名：es.deleteEmployerOrderInfo
	public static final String DELETE_USER_ZHAOPIN_RECORD = "es.deleteEmployerOrderInfo";
	// 24. 方法操作说明：更新召聘单状态 函数名：es.updateEmployerPackOrderCancel
	public static final String MANAGE_ORDER = "es.updateEmployerPackOrderCancel";
	// 25. 方法操作说明：更新商户信息 函数名：es.updateEmployerInfo
	public static final String MODIFY_USER_INFO = "es.updateEmployerInfo";
	// 26. 方法操作说明：更新密码 函数名：es.updateEmployerPassword
	public static final String FIND_PSWD = "es.updateEmployerPassword";
	// 27. 方法操作说明：更新商户情况 函数名：es.updateEmployerOrderApplyChakan
	public static final String USER_CHECK_WAITER = "es.updateEmployerOrderApplyChakan";
	// 28. 方法操作说明：更新常用地址 函数名：es.updateEmployerAddressInfo
	public static final String MODIFY_COMMON_ADDRESS = "es.updateEmployerAddressInfo";
	// 29. 方法操作说明：更新商户是否设置常用地址 函数名：es.updateEmployerAddressAcquiesce
	public static final String SET_COMMON_ADDRESS = "es.updateEmployerAddressAcquiesce";
	// 31. 方法操作说明：商户修改重点面试月嫂 函数名：es.updateEmployerAppointWaiter
	public static final String CRITICAL_WAITER_FOR_APPOINT = "es.updateEmployerAppointWaiter";
	// 32. 方法操作说明：商户修改重点面试月嫂-1 函数名：es.updateEmployerWithWaiter
	public static final String CRITICAL_WAITER_FOR_ZHAOPIN = "es.updateEmployerWithWaiter";
	// 33.
	// 方法操作说明：商户登录提交设备token给服务器推送服务器新信息,invite_code邀请码状态, 0：部分用户使用已经通过邀请码注册功能,
	// 1：用户不再使用邀请码功能 函数名：cm.savePhoneTokenInfo
	public static final String UP_DEVICE_INFO = "cm.savePhoneTokenInfo";
	// 34. 方法操作说明：获得商户账户信息 函数名：es.queryEmployerAccountInfo
	public static final String GET_MY_WALLET = "es.queryEmployerAccountInfo";
	// 35. 方法操作说明：获取月嫂自己的营业执照信息 函数名：es.queryEmployerTicketList
	public static final String GET_MY_CREDIT = "es.queryEmployerTicketList";
	// 36. 方法操作说明：按条件获取营业执照信息 函数名：es.queryEmployerTicket
	public static final String GET_SELECT_CREDIT = "es.queryEmployerTicket";
	// 37. 方法操作说明：获取销售工具箱 函数名：es.queryEmployerBoxList
	public static final String GET_STORE_BOX = "es.queryEmployerBoxList";
	// 38. 方法操作说明：获取套餐信息 函数名：es.queryEmployerPackOrderList
	public static final String QUERY_ORDER = "es.queryEmployerPackOrderList";
	// 39. 方法操作说明：获取订单详情 函数名：es.queryEmployerPackOrderInfo
	public static final String GET_ORDER_INFO = "es.queryEmployerPackOrderInfo";
	// 40. 方法操作说明：获取订单交易额明细 函数名：es.queryEmployerAccountDetailsList
	public static final String GET_MY_WALLET_INFO = "es.queryEmployerAccountDetailsList";
	// 41. 方法操作说明：获取召聘月嫂列表信息 函数名：es.queryEmployerOrderList
	public static final String GET_MY_ZHAOPIN_LIST = "es.queryEmployerOrderList";
	// 42. 方法操作说明：获取月嫂预约列表 函数名：es.queryEmployerAppointList
	public static final String GET_APPOINT_WAITER_LIST = "es.queryEmployerAppointList";
	// 43. 方法操作说明：获取常用地址 函数名：es.queryEmployerAddressList
	public static final String GET_COMMON_ADDRESS_LIST = "es.queryEmployerAddressList";
	// 44. 方法操作说明：获取面试评论列表 函数名：es.queryEmployerOrderInterviewList
	public static final String GET_MY_ZHAOPIN_INTERVIEW_LIST = "es.queryEmployerOrderInterviewList";
	// 45. 方法操作说明：查看预约月嫂面试情况 函数名：es.queryEmployerOrderApplyList
	public static final String GET_MY_ZHAOPIN_YINPIN_LIST = "es.queryEmployerOrderApplyList";
	// 46. 方法操作说明：找到用户关注的月嫂列表 函数名：es.queryEmployerOrderCollectList
	public static final String GET_MY_ZHAOPIN_STORER_LIST = "es.queryEmployerOrderCollectList";
	// 47. 方法操作说明：获得自己预约的重点月嫂评价的列表 函数名：es.queryEmployerAppointAppraiseList
	public static final String GET_APPOINT_CRITICAL_LIST = "es.queryEmployerAppointAppraiseList";
	// 48. 方法操作说明：获得自己召聘的重点月嫂评价的列表 函数名：es.queryEmployerOrderAppraiseList
	public static final String GET_MY_ZHAOPIN_CRITICAL_LIST = "es.queryEmployerOrderAppraiseList";
	// 49. 方法操作说明：获得自己的面试评论列表 函数名：es.queryEmployerAppointInterviewList
	public static final String GET_APPOINT_INTERVIEW_LIST = "es.queryEmployerAppointInterviewList";
	// 51. 方法操作说明：获取当前区域的套餐信息 函数名：cm.queryPackList
	public static final String GET_TAOCAN_LIST = "cm.queryPackList";
	// 53. 方法操作说明：获取应用工具箱 函数名：cm.queryBoxList
	public static final String GET_APPLICATION_BOX = "cm.queryBoxList";
	// 61. 方法操作说明：召聘单新评论 函数名：es.saveEmployerOrderInterviewInfo
	public static final String UP_ORDER_INTERVIEW_RESULT = "es.saveEmployerOrderInterviewInfo";
	// 62. 方法操作说明：预约单新评论 函数名：es.saveEmployerAppointInterviewInfo
	public static final String UP_APPOINT_INTERVIEW_RESULT = "es.saveEmployerAppointInterviewInfo";

	// 68.方法操作说明：开通套餐 函数名：es.addEmployerPackOrderInfo
	public static final String KAITONG_TAOCAN = "es.addEmployerPackOrderInfo";

	// 85.方法操作说明：查询订单的评价call返回
	public static final String CHECK_NUM = "es.queryEmployerSeeWaiterNum";

	// 89.【支付宝】，支付宝充值更新账户余额函数
	public final static String CHARGE_MY_WALLET = "es.saveEmployerValueCard";

	// 商户账户充值包含微信、银联、支付宝
	public final static String ACCOUNT_PAY = "ea.updateEmployerAccount";
	// 商户账户充值包含微信、银联、支付宝验证码
	public final static String ACCOUNT_PAY_CODE = "ea.addCaptcha";

	// 商家多次签约、关联查询、实现
	public final static String CONTRACT_REMARK = "ct.updateContractRemark";
	/**
	 * Like the other function-name constants, the contract entries hold only a name with a dotted
	 * prefix, here ct., and never a full URL.
	 */
	public final static String CONTRACT_DELETE = "ct.updateContractEnable";
	public final static String CONTRACT_LIST = "ct.queryContract";
	public final static String CONTRACT_SUMMARY = "ct.queryContractById";
	public final static String CONTRACT_DETAILS = "ct.queryContractDetail";
	/**
	 * CONTRACT_DELETE and CONTRACT_CANCLE both call update functions, ct.updateContractEnable and
	 * ct.updateContractStatus, rather than a remove call.
	 */
	public final static String CONTRACT_CANCLE = "ct.updateContractStatus";

	/**
	 * Most names from here down use the ws. prefix; GET_VERTIFY_CODE_URL and GET_SPECIAL_BOX use
	 * cm., and GET_USER_INFO uses es.
	 */
	public static final String SCAN_WAITER = "ws.queryWaiterList";
	/**
	 * Despite the _URL suffix, this holds only a function name, with no host or path.
	 */
	public final static String GET_VERTIFY_CODE_URL = "cm.addCaptchaInfo";
	public final static String QUERY_WAITER_SEARCH = "ws.queryWaiterSearch";
	public final static String READING_WAITER_CRITICAL = "ws.queryWaiterAppraise";
	public final static String GET_WAITER_COUNT_FOR_JOB = "ws.querySumWaiterNumByWork";
	public final static String GET_SPECIAL_BOX = "cm.queryBoxQualityList";
	/**
	 * Holds the es. query for the user's own record, while GET_WAITER_INFO below holds the ws.
	 * query for a waiter.
	 */
	public final static String GET_USER_INFO = "es.queryEmployerInfo";
	public final static String GET_WAITER_INFO = "ws.queryWaiterInfo";
}
