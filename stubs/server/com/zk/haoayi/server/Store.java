package com.zk.haoayi.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The replacement server's in-memory data. Tests reset it and read it through the server's Java API.
 */
public class Store {

	public static class Employer {
		public String id, phone, password, loginName, latitude, longitude;
		public String address = "", headImg = "";
	}

	public final Map<String, Employer> employers = new LinkedHashMap<String, Employer>();
	/** the last verification code sent to each phone */
	public final Map<String, String> captchas = new HashMap<String, String>();
	/** codes sent per phone and day */
	public final Map<String, Integer> captchaCounts = new HashMap<String, Integer>();
	/** push tokens by phone: deviceid, IDFA, type */
	public final Map<String, JSONObject> phoneTokens = new HashMap<String, JSONObject>();
	/** uploaded files by path, served as http://host/path */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private int lastId;

	public synchronized void reset() {
		employers.clear();
		captchas.clear();
		captchaCounts.clear();
		phoneTokens.clear();
		files.clear();
		lastId = 0;
	}

	public String nextId() {
		return String.valueOf(++lastId);
	}

	public Employer employerByPhone(String phone) {
		for (Employer employer : employers.values()) {
			if (employer.phone.equals(phone))
				return employer;
		}
		return null;
	}

	public static JSONObject result(String code) {
		JSONObject reply = new JSONObject();
		try {
			reply.put("Result", code);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return reply;
	}
}
