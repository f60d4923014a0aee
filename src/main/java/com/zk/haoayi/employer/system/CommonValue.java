/*
 * Stores the user's profile, address, location, order and review flags in one private
 * SharedPreferences file, with a static save and get pair per key. Every method opens the same
 * file by SP_NAME and SP_MODE, and every save writes with commit, which finishes the write before
 * returning. Getters fall back to a fixed default when a key is absent, which is what callers see
 * before the first save or after clearCache. The address keys are written by more than one method,
 * so their getters return whichever save ran last.
 */
package com.zk.haoayi.employer.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zk.haoayi.employer.entity.AddressInfo;
import com.zk.haoayi.employer.entity.MyLocation;

/**
 * All members are static, so callers use the class directly with a Context and never create an
 * instance.
 */
public class CommonValue
{
	/**
	 * Changing this name would leave previously saved values unread, so every getter would return
	 * its default and the user would read as logged out.
	 */
	public final static String SP_NAME = "sharedprefs";
	/**
	 * MODE_PRIVATE keeps the file readable only by this app.
	 */
	public final static int SP_MODE = Context.MODE_PRIVATE;
	/**
	 * Fallback coordinates that getLocation returns when none are saved; they are strings because
	 * saveLocation stores strings.
	 */
	public final static String LONGITUDE = "121.53766875502";
	public final static String LATITUDE = "31.230054597842";

	/**
	 * 保存用户的userId
	 * 
	 * @param context
	 * @param userId
	 */
	public static void saveUserId(Context context, String userId)
	{
		// Every setter below follows the same open, edit, put, commit sequence; commit runs the
		// write synchronously on the calling thread.
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		// In SharedPreferences, putting a null string removes the key, so getUserId then returns
		// the empty string again.
		editor.putString("userId", userId);
		editor.commit();
	}

	/**
	 * 获取用户的userId
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserId(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		// An empty string means no id was saved or the store was cleared.
		return sp.getString("userId", "");
	}

	/**
	 * 保存用户的loginName
	 * 
	 * @param context
	 * @param loginName
	 */
	public static void saveUserLoginName(Context context, String loginName)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		editor.putString("loginName", loginName);
		editor.commit();
	}

	/**
	 * 获取用户的LoginName
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserLoginName(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		return sp.getString("loginName", "");
	}

	/**
	 * 保存用户的userPhone
	 * 
	 * @param context
	 * @param userPhone
	 */
	public static void saveUserPhone(Context context, String userPhone)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		editor.putString("userPhone", userPhone);
		editor.commit();
	}

	/**
	 * 获取用户的userPhone
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserPhone(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		// Unlike the other profile getters, this one falls back to a fixed number string rather
		// than an empty one, so an empty result never signals that no phone was saved.
		return sp.getString("userPhone", "400-000-00000");
	}

	/**
	 * 保存用户的userEmail
	 * 
	 * @param context
	 * @param userEmail
	 */
	public static void saveUserEmail(Context context, String userEmail)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		editor.putString("userEmail", userEmail);
		editor.commit();
	}

	/**
	 * 获取用户的userEmail
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserEmail(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		return sp.getString("userEmail", "");
	}

	/**
	 * 保存用户的图片
	 * 
	 * @param context
	 * @param headImg
	 */
	public static void saveUserHeadImg(Context context, String headImg)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		editor.putString("headImg", headImg);
		editor.commit();
	}

	/**
	 * 获取用户的图片
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserHeadImg(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		return sp.getString("headImg", "");
	}

	/**
	 * 获取常用地址id
	 * 
	 * @param context
	 */
	public static String getUserAddressId(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		// Shares the userAddressId key with saveUserAddressInfo, so this returns whichever of the
		// two methods wrote last.
		return sp.getString("userAddressId", "");
	}

	/**
	 * 保存常用地址id
	 * 
	 * @param context
	 * @param ，userAddressId
	 */
	public static void saveUserAddressId(Context context, String userAddressId)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		editor.putString("userAddressId", userAddressId);
		editor.commit();
	}

	/**
	 * 保存常用地址
	 * 
	 * @param context
	 * @param ，userAddress
	 */
	public static void saveUserAddress(Context context, String userAddress)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		// Same key that saveUserAddressInfo writes for the address text.
		editor.putString("userAddress", userAddress);
		editor.commit();
	}

	/**
	 * 获取常用地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserAddress(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		return sp.getString("userAddress", "");
	}

	/**
	 * 保存用户地址类的信息
	 * 
	 * @param context
	 * @param addressInfo
	 *            地址类
	 */
	public static void saveUserAddressInfo(Context context, AddressInfo addressInfo)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		// Both address keys go into one commit, so they change together; a null addressInfo throws
		// here before anything is written.
		editor.putString("userAddress", addressInfo.getAddress());
		editor.putString("userAddressId", addressInfo.getAddressId());
		editor.commit();
	}

	/**
	 * 获取用户地址类的信息
	 * 
	 * @param context
	 * @return AddressInfo 地址类
	 */
	public static AddressInfo getUserAddressInfo(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		String userAddress = sp.getString("userAddress", "");
		String userAddressId = sp.getString("userAddressId", "");
		// Always returns a new object; with nothing saved, both fields are empty strings rather
		// than null.
		AddressInfo info = new AddressInfo();
		info.setAddress(userAddress);
		info.setAddressId(userAddressId);
		return info;
	}

	/**
	 * 保存用户所处地区的id
	 * 
	 * @param context
	 * @param userArea
	 */
	public static void saveUserArea(Context context, String userArea)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		editor.putString("userArea", userArea);
		editor.commit();
	}

	/**
	 * 获取当前用户所处地区的id
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserArea(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		// Falls back to a fixed area id, so callers get that area until saveUserArea runs.
		return sp.getString("userArea", "310000");
	}

	/**
	 * 保存用户的登录状态
	 * 
	 * @param context
	 * @param loginState
	 */
	public static void saveUserLoginState(Context context, boolean loginState)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		editor.putBoolean("loginState", loginState);
		editor.commit();
	}

	/**
	 * 获取用户的登录状态
	 * 
	 * @param context
	 * @return boolean true :登录 false:未登录
	 */
	public static boolean getUserLoginState(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		// A fresh install or a cleared store reads as logged out.
		return sp.getBoolean("loginState", false);
	}

	/**
	 * 保存用户的在线状态
	 * 
	 * @param context
	 * @param isOnline
	 */
	public static void saveUserOnlineState(Context context, boolean isOnline)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		editor.putBoolean("isOnline", isOnline);
		editor.commit();
	}

	/**
	 * 获取用户的在线状态
	 * 
	 * @param context
	 * @return boolean true :在线 false:离线
	 */
	public static boolean getUserOnlineState(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		// Defaults to true, the opposite of the login flag, so an unset store reads as online even
		// while logged out.
		return sp.getBoolean("isOnline", true);
	}

	/**
	 * @param context
	 * @param atHome
	 *            保存用户是否要求月嫂在家的状态
	 */
	public static void saveUserAtHomeState(Context context, String atHome)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		editor.putString("atHome", atHome);
		editor.commit();
	}

	/**
	 * 获取用户是否要求月嫂在家的状态
	 * 
	 * @param context
	 * @return String 默认为"是"
	 */
	public static String getUserAtHomeState(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		// The stored value is text, so callers compare strings rather than a boolean.
		return sp.getString("atHome", "是");
	}

	/**
	 * @param context
	 * @param isChanged
	 *            保存用户设置地区的状态
	 */
	public static void saveUserAddressState(Context context, boolean isChanged)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		editor.putBoolean("addrUpdate", isChanged);
		editor.commit();
	}

	/**
	 * 获取用户设置地区的状态
	 * 
	 * @param context
	 * @return boolean ture：修改过地址 false：未修改过地址
	 */
	public static boolean getUserAddressState(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		// Stays false until true is saved, and returns to false after clearCache.
		return sp.getBoolean("addrUpdate", false);
	}

	/**
	 * Removes every key in the file, including login state, address and location, so every getter
	 * returns its default afterward.
	 */
	public static void clearCache(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor et = sp.edit();
		et.clear();
		et.commit();
	}

	/**
	 * getDataUpdate reads false until this stores true.
	 */
	public static void saveDataUpdate(Context context, boolean isDataUpdate)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		editor.putBoolean("isDataUpdate", isDataUpdate);
		editor.commit();
	}

	public static boolean getDataUpdate(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		return sp.getBoolean("isDataUpdate", false);
	}

	/**
	 * deleteRawImageExternalPath drops this path, after which getRawImageExternalPath returns an
	 * empty string.
	 */
	public static void saveRawImageExternalPath(Context context, String rawImageExternalPath)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		editor.putString("rawImageExternalPath", rawImageExternalPath);
		editor.commit();
	}

	public static String getRawImageExternalPath(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		return sp.getString("rawImageExternalPath", "");
	}

	/**
	 * Removes only this key and leaves the rest of the store intact, unlike clearCache.
	 */
	public static void deleteRawImageExternalPath(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor et = sp.edit();
		et.remove("rawImageExternalPath");
		et.commit();
	}

	/**
	 * Takes latitude first but writes longitude first; the order does not matter because both land
	 * in one commit.
	 */
	public static void saveLocation(Context context, String latitude, String longitude)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		editor.putString("longitude", longitude);
		editor.putString("latitude", latitude);
		editor.commit();
	}

	/**
	 * Each coordinate falls back to its default on its own, so if only one key is present the
	 * result mixes a saved value with a default.
	 */
	public static MyLocation getLocation(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		MyLocation loc = new MyLocation();
		loc.latitude = sp.getString("latitude", LATITUDE);
		loc.longitude = sp.getString("longitude", LONGITUDE);
		return loc;
	}

	/**
	 * 保存用户当前订单的ID
	 * 
	 * @param context
	 * @param orderId
	 */
	public static void saveUserOrderId(Context context, String orderId)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		editor.putString("orderId", orderId);
		editor.commit();
	}

	/**
	 * 获取用户当前订单的ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserOrderId(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		// An empty string means no current order id is stored.
		return sp.getString("orderId", "");
	}

	/**
	 * 设置用户当前订单的状态，是否待支付
	 * 
	 * @param context
	 * @param isStored
	 *            true:待支付
	 */
	public static void saveStoredFlag(Context context, boolean isStored)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		editor.putBoolean("isStored", isStored);
		editor.commit();
	}

	/**
	 * 获取用户当前订单的状态，是否待支付
	 * 
	 * @param context
	 * @return true:待支付
	 */
	public static boolean getStoredFlag(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		// Defaults to false, so a missing flag reads as not awaiting payment.
		return sp.getBoolean("isStored", false);
	}

	/**
	 * 保存当前是否完成评价
	 * 
	 * @param context
	 * @param isInterviewed
	 */
	public static void saveInterviewedFlag(Context context, boolean isInterviewed)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		editor.putBoolean("isInterviewed", isInterviewed);
		editor.commit();
	}

	/**
	 * 获取当前是否完成评价
	 * 
	 * @param context
	 * @return true:完成
	 */
	public static boolean getInterviewedFlag(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		// Defaults to false, so a cleared store reads as not yet reviewed.
		return sp.getBoolean("isInterviewed", false);
	}

	/**
	 * 设置是否是首次对月嫂做评价
	 * 
	 * @param context
	 * @param isFirstInterviewed
	 */
	public static void saveFirstInterviewedFlag(Context context, boolean isFirstInterviewed)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		Editor editor = sp.edit();
		editor.putBoolean("isFirstInterviewed", isFirstInterviewed);
		editor.commit();
	}

	/**
	 * 获去是否是首次对月嫂做评价
	 * 
	 * @param context
	 * @return 默认为true,即首次评价
	 */
	public static boolean getFirstInterviewedFlag(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, SP_MODE);
		// Unlike the neighbouring flags, a cleared store reads true here, so the next review is
		// treated as the first until false is saved.
		return sp.getBoolean("isFirstInterviewed", true);
	}
}
