/*
 * Posts form-encoded parameters to a URL and parses the reply as a JSONObject, then turns the JSON
 * shapes the server returns into entity objects and lists. sendPost is the network step; the other
 * static methods take its JSONObject (or a JSONArray from it) and copy fixed keys into setters.
 * Each parser catches its own exceptions and prints the stack trace, but they differ on failure:
 * some return null, others return whatever they built so far, so callers must check which
 * convention a method follows. No state is carried between calls.
 */
package com.zk.haoayi.employer.utils;

import android.content.Context;

import com.zk.haoayi.employer.entity.AddressInfo;
import com.zk.haoayi.employer.entity.Box;
import com.zk.haoayi.employer.entity.ProfileBase;
import com.zk.haoayi.employer.entity.ProfileCria;
import com.zk.haoayi.employer.entity.ProfileRes;
import com.zk.haoayi.employer.entity.ProfileVer;
import com.zk.haoayi.employer.entity.ProfileVid;
import com.zk.haoayi.employer.entity.SPICWaiter;
import com.zk.haoayi.employer.entity.ServicePackage;
import com.zk.haoayi.employer.entity.ZhaoPinOrder;
import com.zk.haoayi.employer.http.CustomHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientUtils {
	private static Context mContext;

	/**
	 * Sends params as a UTF-8 form body through the shared client from CustomHttpClient and, on
	 * status 200, reads the whole body into memory and parses it as JSON. Any other status returns
	 * null after the entity is consumed, and any exception (network, encoding, a body that is not
	 * a JSON object) also returns null. params must be non-null, because it is iterated before the
	 * try block.
	 */
	public static JSONObject sendPost(String urlPath, Map<String, String> params) {

		List<BasicNameValuePair> basicNameValuePairs = new ArrayList<BasicNameValuePair>();
		Set<String> key = params.keySet();
		// Each map entry becomes one name/value pair; their order follows the map's key iteration
		// order.
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String s = it.next();
			basicNameValuePairs.add(new BasicNameValuePair(s, params.get(s)));
		}
		InputStream inputStream = null;
		HttpPost httpPost = new HttpPost(urlPath);
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(
					basicNameValuePairs, "utf-8");
			httpPost.setEntity(httpEntity);
			HttpResponse httpResponse = CustomHttpClient
					.getClientInstance().execute(httpPost);
			// Only exactly 200 counts as success; for example 201 or 302 falls through to
			// consumeContent and the final return null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				inputStream = httpResponse.getEntity().getContent();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The body is collected in 1024-byte chunks until read returns -1 and decoded only
				// once it is complete, so a multi-byte UTF-8 character split across two chunks is
				// still decoded correctly.
				byte[] b = new byte[1024];
				int len = 0;
				while (true) {
					len = inputStream.read(b);
					if (len == -1) {
						break;
					}
					bos.write(b, 0, len);
				}
				String s = new String(bos.toByteArray(), "utf-8");
				// Returning inside the try still runs the finally block, so the stream is closed
				// on the success path too.
				return new JSONObject(s);
			}
			// 释放连接，供下一个请求使用
			httpResponse.getEntity().consumeContent();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// inputStream is assigned only on the 200 path, so this close happens only after a
			// successful read began.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Reads the object "SWINFO" for the base profile plus its "resumes", "credentials" and
	 * "videos" arrays, and returns a map keyed "baseInfo", "resumes", "videos" and "vertifies",
	 * with credentials stored under "vertifies". getString throws on a missing key, so every
	 * listed key must be present. Any failure returns the map instead of null.
	 */
	public static Map<String, Object> getUserBaseInfo(JSONObject jsonObject) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject swInfo = jsonObject.getJSONObject("SWINFO");
			ProfileBase profileBase = new ProfileBase();
			profileBase.setId(swInfo.getString("id"));
			profileBase.setName(swInfo.getString("name"));
			profileBase.setAge(swInfo.getString("age"));
			profileBase.setPhone(swInfo.getString("phone"));
			profileBase.setAnimals(swInfo.getString("animals"));
			profileBase.setGrade(swInfo.getString("grade"));
			profileBase.setConstellation(swInfo
					.getString("constellation"));
			profileBase.setStatus(swInfo.getString("status"));
			profileBase.setNativePlace(swInfo.getString("nativePlace"));
			profileBase.setAddress(swInfo.getString("address"));
			profileBase.setDegree(swInfo.getString("degree"));
			profileBase.setDescription(swInfo.getString("description"));
			profileBase.setQuality(swInfo.getString("quality"));
			profileBase.setLanguage(swInfo.getString("language"));
			profileBase.setHeadImg(swInfo.getString("headImg"));
			profileBase.setResideHome(swInfo.getString("resideHome"));
			// The JSON key here is "moneys", not "money".
			profileBase.setMoney(swInfo.getString("moneys"));
			profileBase.setGood(swInfo.getString("good"));
			profileBase.setPass(swInfo.getString("pass"));

			JSONArray jsonArray = swInfo.getJSONArray("resumes");
			List<ProfileRes> list_res = new ArrayList<ProfileRes>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				ProfileRes profileRes = new ProfileRes();
				profileRes.setId(obj.getString("id"));
				profileRes.setTimeStart(obj.getString("timeStart"));
				profileRes.setTimeEnd(obj.getString("timeEnd"));
				profileRes.setBusiness(obj.getString("business"));
				profileRes.setDescription(obj
						.getString("description"));
				profileRes.setDuration(obj.getString("duration"));
				profileRes.setAddress(obj.getString("address"));
				list_res.add(profileRes);
			}

			JSONArray credentialArray = swInfo.getJSONArray("credentials");
			List<ProfileVer> list_ver = new ArrayList<ProfileVer>();
			for (int i = 0; i < credentialArray.length(); i++) {
				JSONObject obj = credentialArray.getJSONObject(i);
				ProfileVer profileVer = new ProfileVer();
				profileVer.setTypeName(obj.getString("typeName"));
				profileVer.setImgURL(obj.getString("imgURL"));
				list_ver.add(profileVer);
			}

			JSONArray videoArray = swInfo.getJSONArray("videos");
			List<ProfileVid> list_vid = new ArrayList<ProfileVid>();
			for (int i = 0; i < videoArray.length(); i++) {
				JSONObject obj = videoArray.getJSONObject(i);
				ProfileVid profileVid = new ProfileVid();
				profileVid.setId(obj.getString("id"));
				profileVid.setVideoURL(obj.getString("videoURL"));
				profileVid.setDescription(obj
						.getString("description"));
				list_vid.add(profileVid);
			}
			// All entries are put only after every array has parsed, so a failure anywhere above
			// leaves the returned map empty rather than partly filled.
			map.put("baseInfo", profileBase);
			map.put("resumes", list_res);
			map.put("videos", list_vid);
			map.put("vertifies", list_ver);
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Same base-field mapping as getUserBaseInfo, but returns null when "SWINFO" is missing, is
	 * not an object, or lacks any listed key.
	 */
	public static ProfileBase getProfileBaseInfo(JSONObject jsonObject) {
		ProfileBase profileBase = null;
		try {
			JSONObject swInfo = jsonObject.getJSONObject("SWINFO");
			profileBase = new ProfileBase();
			profileBase.setId(swInfo.getString("id"));
			profileBase.setName(swInfo.getString("name"));
			profileBase.setAge(swInfo.getString("age"));
			profileBase.setPhone(swInfo.getString("phone"));
			profileBase.setAnimals(swInfo.getString("animals"));
			profileBase.setGrade(swInfo.getString("grade"));
			profileBase.setConstellation(swInfo
					.getString("constellation"));
			profileBase.setStatus(swInfo.getString("status"));
			profileBase.setNativePlace(swInfo.getString("nativePlace"));
			profileBase.setAddress(swInfo.getString("address"));
			profileBase.setDegree(swInfo.getString("degree"));
			profileBase.setDescription(swInfo.getString("description"));
			profileBase.setQuality(swInfo.getString("quality"));
			profileBase.setLanguage(swInfo.getString("language"));
			profileBase.setHeadImg(swInfo.getString("headImg"));
			profileBase.setResideHome(swInfo.getString("resideHome"));
			profileBase.setMoney(swInfo.getString("moneys"));
			profileBase.setGood(swInfo.getString("good"));
			profileBase.setPass(swInfo.getString("pass"));
		} catch (Exception e) {
			e.printStackTrace();
			profileBase = null;
		}
		return profileBase;
	}

	public static List<ProfileRes> getProfileResInfo(JSONObject jsonObject) {
		List<ProfileRes> list_res = null;
		try {
			// Here "SWINFO" is read as an array whose first element holds "resumes", whereas
			// getUserBaseInfo reads it as an object. A response shaped for one method makes the
			// other throw, and this method then returns null. A bad element also discards the
			// elements already parsed.
			JSONArray jsonArray = jsonObject.getJSONArray("SWINFO")
					.getJSONObject(0).getJSONArray("resumes");
			list_res = new ArrayList<ProfileRes>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				ProfileRes profileRes = new ProfileRes();
				profileRes.setId(obj.getString("id"));
				profileRes.setTimeStart(obj.getString("timeStart"));
				profileRes.setTimeEnd(obj.getString("timeEnd"));
				profileRes.setBusiness(obj.getString("business"));
				profileRes.setDescription(obj
						.getString("description"));
				profileRes.setDuration(obj.getString("duration"));
				profileRes.setAddress(obj.getString("address"));
				list_res.add(profileRes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list_res;
	}

	/**
	 * Reads "videos" from the first element of the "SWINFO" array; unlike getUserBaseInfo it does
	 * not read "description". Any failure returns null.
	 */
	public static List<ProfileVid> getProfileVidInfo(JSONObject jsonObject) {
		List<ProfileVid> list_vid = null;
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("SWINFO")
					.getJSONObject(0).getJSONArray("videos");
			list_vid = new ArrayList<ProfileVid>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				ProfileVid profileVid = new ProfileVid();
				profileVid.setId(obj.getString("id"));
				profileVid.setVideoURL(obj.getString("videoURL"));
				list_vid.add(profileVid);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list_vid;
	}

	public static List<ProfileVer> getProfileVerInfo(JSONObject jsonObject) {
		try {
			jsonObject.getJSONArray("SWINFO").getJSONObject(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses the "WS" array into comments. The JSON key "userName" goes to setName. One malformed
	 * element makes the whole result null.
	 */
	public static List<ProfileCria> getProfileCriaInfo(JSONObject jsonObject) {
		List<ProfileCria> list_cria = null;
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("WS");
			list_cria = new ArrayList<ProfileCria>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				ProfileCria cria = new ProfileCria();
				cria.setContent(obj.getString("content"));
				cria.setName(obj.getString("userName"));
				cria.setCreateTime(obj.getString("createTime"));
				list_cria.add(cria);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list_cria;
	}

	/**
	 * The try sits inside the loop, so a malformed element is skipped while the others are kept;
	 * for example, with three elements where the second lacks "tag", the list holds two. jsonArray
	 * must be non-null.
	 */
	public static List<AddressInfo> getCommonAddressList(JSONArray jsonArray) {
		List<AddressInfo> list = new ArrayList<AddressInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				AddressInfo addressInfo = new AddressInfo();
				addressInfo.setAddress(jsonObject.getString("address"));
				addressInfo.setAddressId(jsonObject.getString("id"));
				addressInfo.setAddressTag(jsonObject.getString("tag"));
				addressInfo.setAcquiesce(jsonObject.getString("acquiesce"));
				list.add(addressInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Parses the "RD" array. A failure stops the loop but keeps the orders already added, so the
	 * result is never null and may be partial.
	 */
	public static List<ZhaoPinOrder> getZhaoPinList(JSONObject jsonObject) {
		List<ZhaoPinOrder> list = new ArrayList<ZhaoPinOrder>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("RD");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				ZhaoPinOrder order = new ZhaoPinOrder();
				order.setId(obj.getString("id"));
				order.setNo(obj.getString("no"));
				order.setWork(obj.getString("work"));
				order.setMoney(obj.getString("money"));
				order.setStatus(obj.getString("status"));
				order.setCreateTime(obj.getString("createTime"));
				list.add(order);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Takes the array under the first of "WP", "WY", "WM", "WS", "SW", "EY" that is present and
	 * not null, in that order. If none is present, jsonArray stays null, the loop's length call
	 * throws, the catch absorbs it, and an empty list is returned.
	 */
	public static List<SPICWaiter> getWaiterList(JSONObject jsonObject) {
		List<SPICWaiter> list = new ArrayList<SPICWaiter>();
		try {
			JSONArray jsonArray = null;
			if (!jsonObject.isNull("WP")) {
				jsonArray = jsonObject.getJSONArray("WP");
			} else if (!jsonObject.isNull("WY")) {
				jsonArray = jsonObject.getJSONArray("WY");
			} else if (!jsonObject.isNull("WM")) {
				jsonArray = jsonObject.getJSONArray("WM");
			} else if (!jsonObject.isNull("WS")) {
				jsonArray = jsonObject.getJSONArray("WS");
			} else if (!jsonObject.isNull("SW")) {
				jsonArray = jsonObject.getJSONArray("SW");
			} else if (!jsonObject.isNull("EY")) {
				jsonArray = jsonObject.getJSONArray("EY");
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				SPICWaiter waiter = new SPICWaiter();
				// Missing or null fields default to "", except "clicknum", which defaults to "0",
				// and "sex", which defaults to "女".
				waiter.setAge(obj.isNull("age") ? "" : obj.getString("age"));
				waiter.setClicknum(obj.isNull("clicknum") ? "0" : obj
						.getString("clicknum"));
				// The JSON key "content" goes to setCritical, and "createTime" goes to setTime
				// further down.
				waiter.setCritical(obj.isNull("content") ? "" : obj
						.getString("content"));
				waiter.setExpectWork(obj.isNull("expectWork") ? "" : obj
						.getString("expectWork"));
				waiter.setWorkType(obj.isNull("workType") ? "" : obj
						.getString("workType"));
				waiter.setGrade(obj.isNull("grade") ? "" : obj
						.getString("grade"));
				waiter.setHeadImg(obj.isNull("headImg") ? "" : obj
						.getString("headImg"));
				waiter.setId(obj.isNull("id") ? "" : obj.getString("id"));
				waiter.setWaiterId(obj.isNull("waiterId") ? "" : obj
						.getString("waiterId"));
				waiter.setName(obj.isNull("name") ? "" : obj.getString("name"));
				waiter.setLoginName(obj.isNull("loginName") ? "" : obj
						.getString("loginName"));
				waiter.setNativePlace(obj.isNull("nativePlace") ? "" : obj
						.getString("nativePlace"));
				waiter.setNationality(obj.isNull("nationality") ? "" : obj
						.getString("nationality"));
				waiter.setPhone(obj.isNull("phone") ? "" : obj
						.getString("phone"));
				waiter.setSee(obj.isNull("see") ? "" : obj.getString("see"));
				// "quality" has no default, so an element without it throws, ends the loop, and
				// leaves only the waiters parsed before it.
				waiter.setQuality(obj.getString("quality"));
				waiter.setStatus(obj.isNull("status") ? "" : obj
						.getString("status"));
				waiter.setSex(obj.isNull("sex") ? "女" : obj.getString("sex"));
				waiter.setTime(obj.isNull("createTime") ? "" : obj
						.getString("createTime"));
				waiter.setLine(obj.isNull("line") ? "" : obj.getString("line"));
				waiter.setIdcard(obj.isNull("idcard") ? "" : obj
						.getString("idcard"));
				waiter.setExpectSalary(obj.isNull("expectSalary") ? "" : obj
						.getString("expectSalary"));
				waiter.setExpectWorkNo(obj.isNull("expectWorkNo") ? "" : obj
						.getString("expectWorkNo"));
				waiter.setContractId(obj.isNull("contractId") ? "" : obj
						.getString("contractId"));
				list.add(waiter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Parses the "BL" array with every field defaulting to "". Only a missing "BL" or a non-object
	 * element stops the loop, and the list is returned even then.
	 */
	public static List<Box> getBoxList(JSONObject jsonObject) {
		List<Box> list = new ArrayList<Box>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("BL");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				Box box = new Box();
				box.setDescription(obj.isNull("description") ? "" : obj
						.getString("description"));
				box.setIco(obj.isNull("ico") ? "" : obj.getString("ico"));
				box.setId(obj.isNull("id") ? "" : obj.getString("id"));
				box.setLinkURL(obj.isNull("linkURL") ? "" : obj
						.getString("linkURL"));
				box.setNo(obj.isNull("no") ? "" : obj.getString("no"));
				box.setTitle(obj.isNull("title") ? "" : obj.getString("title"));
				list.add(box);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Reads fields directly from the given object, not from a wrapper key. Every field is guarded
	 * by isNull, so missing keys become "". A non-null ServicePackage is returned in every case.
	 */
	public static ServicePackage getServicePackage(JSONObject jsonObject) {
		ServicePackage servicePackage = new ServicePackage();
		try {
			servicePackage.setId(jsonObject.isNull("id") ? "" : jsonObject
					.getString("id"));
			servicePackage.setCode(jsonObject.isNull("code") ? "" : jsonObject
					.getString("code"));
			servicePackage.setNo(jsonObject.isNull("no") ? "" : jsonObject
					.getString("no"));
			servicePackage.setCreateTime(jsonObject.isNull("createTime") ? ""
					: jsonObject.getString("createTime"));
			servicePackage
					.setDescription(jsonObject.isNull("description") ? ""
							: jsonObject.getString("description"));
			servicePackage.setMoney(jsonObject.isNull("money") ? ""
					: jsonObject.getString("money"));
			servicePackage.setType(jsonObject.isNull("type") ? "" : jsonObject
					.getString("type"));
			servicePackage
					.setTypeName(jsonObject.isNull("typeName") ? "" : jsonObject
							.getString("typeName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return servicePackage;
	}
}
