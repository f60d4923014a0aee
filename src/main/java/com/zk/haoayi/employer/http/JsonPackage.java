/*
 * Converts JSON text from the service into HashMaps for callers. decodeResponse flattens one
 * object to string values, decodeResponseObj also expands named array keys into lists of string
 * maps, decodeResponseHashMap keeps the raw org.json values, and getList applies
 * decodeResponseHashMap to each object in a top-level array. Each method reports a failure as a
 * CustomException carrying the underlying message.
 */
package com.zk.haoayi.employer.http;

import com.zk.haoayi.employer.base.CustomException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPackage {

	/**
	 * 简单解析JSON对象，所有属性值均以字符串返回！
	 * 
	 * @param response
	 *            JSON字符串
	 * @return HashMap填充的JSON数据
	 * @throws CustomException
	 *             JSON转换异常，字符不匹配
	 */
	public static HashMap<String, String> decodeResponse(String response)
			throws CustomException {
		try {
			// The reply must be a single JSON object; an array or malformed text throws and is
			// rethrown as CustomException.
			JSONObject responseObj = new JSONObject(response);

			Iterator<?> it = responseObj.keys();

			HashMap<String, String> map = new HashMap<String, String>();

			while (it.hasNext()) {
				String name = it.next().toString();
				// Every value is read through getString, so nested objects or arrays are not
				// expanded into maps.
				String value = responseObj.getString(name);
				map.put(name, value);

			}
			return map;
		} catch (JSONException e) {
			throw new CustomException(e.getMessage());
		} catch (Exception e) {
			// Any other runtime failure during parsing is also turned into a CustomException with
			// the same message.
			throw new CustomException(e.getMessage());
		}

	}
	
	/**
	 * 解析JSON对象，指定的JSON数组属性以HashMap列表返回，其余属性以String类型返回！
	 * 
	 * @param response
	 *            JSON字符串
	 * @param nameObjProtocol  JSON数组属性字符Key
	 * @return HashMap填充的JSON数据
	 * @throws CustomException
	 *             JSON转换异常，字符不匹配
	 */
	public static HashMap<String, Object> decodeResponseObj(String response,
			String nameObjProtocol) throws CustomException {
		try {
			JSONObject responseObj = new JSONObject(response);
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Array key names are split on commas with no trimming, so "RD,RDHIS" selects two keys
			// while "RD, RDHIS" would look for " RDHIS".
			List<String> nameList = Arrays.asList(nameObjProtocol
					.split(","));

			Iterator<?> it = responseObj.keys();

			while (it.hasNext()) {
				String name = it.next().toString();
				// A listed key whose value is not an array of objects makes getJSONArray or
				// getJSONObject throw, ending the whole decode; listed keys missing from the reply
				// are simply absent from the result.
				if (nameList.contains(name)) {
					ArrayList<HashMap<String, String>> childList = new ArrayList<HashMap<String, String>>();
					JSONArray dataList = responseObj.getJSONArray(name);

					int lenArray = dataList.length();
					for (int i = 0; i < lenArray; i++) {
						JSONObject oj = dataList.getJSONObject(i);
						Iterator<?> itChild = oj.keys();
						HashMap<String, String> childMap = new HashMap<String, String>();

						while (itChild.hasNext()) {
							String childName = itChild.next().toString();
							String chlidValue = oj.getString(childName);
							childMap.put(childName, chlidValue);
						}
						childList.add(childMap);
					}
					map.put(name, childList);
				} else {
					// Keys not in the list are stored as strings, as in decodeResponse.
					String value = responseObj.getString(name);
					map.put(name, value);
				}
			}
			return map;
		} catch (JSONException e) {
			throw new CustomException(e.getMessage());
		} catch (Exception e) {
			throw new CustomException(e.getMessage());
		}

	}	
	
	
	public static HashMap<String, Object> decodeResponseHashMap(String jsonResponse) throws CustomException {
		try {
			JSONObject jsonObject = new JSONObject(jsonResponse);

			Iterator<String> keyIter = jsonObject.keys();
			HashMap<String, Object> valueMap = new HashMap<String, Object>();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				// Values stay as returned by org.json, for example a nested JSONObject or
				// JSONArray, so callers must check types before casting.
				Object value = jsonObject.get(key);
				valueMap.put(key, value);
			}
			return valueMap;
		} catch (JSONException e) {
			throw new CustomException(e.getMessage());
		}
	}
	
	public static List<HashMap<String, Object>> getList(String jsonResponse) throws CustomException {
		try {
			// The input must be a top-level JSON array whose elements are all objects; a
			// non-object element throws.
			JSONArray jsonArray = new JSONArray(jsonResponse);

			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				// Each element is turned back into text and decoded again, so every list entry has
				// the same form as a decodeResponseHashMap result.
				HashMap<String, Object> valueMap = decodeResponseHashMap(jsonObject
						.toString());
				list.add(valueMap);
			}
			return list;
		} catch (Exception e) {
			throw new CustomException(e.getMessage());
		}
	}
}
