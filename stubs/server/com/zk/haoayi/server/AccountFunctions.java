package com.zk.haoayi.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Accounts: verification codes, register, log in, password, employer info, avatar upload, push token.
 */
public class AccountFunctions {

	private static final int CODES_PER_DAY = 3;
	private static final Random random = new Random();

	static void register(ReplacementServer server) {
		final Store store = server.store;

		// type 0 register, 3 recover the password
		server.function("cm.addCaptchaInfo", p -> {
			String phone = p.getString("phone");
			String type = p.optString("type");
			boolean registered = store.employerByPhone(phone) != null;
			if ("0".equals(type) && registered)
				return Store.result("11");
			if ("3".equals(type) && !registered)
				return Store.result("1");
			String day = phone + "|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			int count = store.captchaCounts.containsKey(day) ? store.captchaCounts.get(day) : 0;
			if (count >= CODES_PER_DAY)
				return Store.result("2");
			store.captchaCounts.put(day, count + 1);
			String code = String.format("%06d", random.nextInt(1000000));
			store.captchas.put(phone, code);
			return Store.result("0").put("msm", code);
		});

		server.function("es.registerEmployerInfo", p -> {
			String phone = p.getString("phone");
			if (store.employerByPhone(phone) != null)
				return Store.result("11");
			Store.Employer employer = new Store.Employer();
			employer.id = store.nextId();
			employer.phone = phone;
			employer.password = p.getString("password");
			employer.loginName = p.optString("loginName");
			employer.latitude = p.optString("latitude");
			employer.longitude = p.optString("longitude");
			store.employers.put(employer.id, employer);
			return Store.result("0");
		});

		server.function("es.employerLogin", p -> {
			Store.Employer employer = store.employerByPhone(p.getString("phone"));
			if (employer == null || !employer.password.equals(p.getString("password")))
				return Store.result("12");
			return Store.result("0").put("INFO", new JSONObject().put("id", employer.id).put("loginName", employer.loginName));
		});

		// only with the code cm.addCaptchaInfo last issued for the phone
		server.function("es.updateEmployerPassword", p -> {
			Store.Employer employer = store.employerByPhone(p.getString("phone"));
			if (employer == null || !p.optString("code").equals(store.captchas.get(employer.phone)))
				return Store.result("1");
			employer.password = p.getString("password");
			return Store.result("0");
		});

		server.function("es.queryEmployerInfo", p -> {
			Store.Employer employer = store.employers.get(p.optString("employerId"));
			if (employer == null)
				return Store.result("1");
			JSONObject info = new JSONObject().put("phone", employer.phone).put("address", employer.address)
					.put("loginName", employer.loginName).put("headImg", employer.headImg);
			return Store.result("0").put("INFO", new JSONArray().put(info));
		});

		server.function("cm.savePhoneTokenInfo", p -> {
			store.phoneTokens.put(p.getString("phone"), new JSONObject().put("deviceid", p.optString("deviceid"))
					.put("IDFA", p.optString("IDFA")).put("type", p.optString("type")));
			return Store.result("0");
		});

		// userType 1 is an employer, picType 0 the avatar
		server.upload("/upload", form -> {
			Store.Employer employer = store.employers.get(form.fields.get("userId"));
			if (employer == null)
				return Store.result("1");
			String path = "upload/head/" + employer.id + "_" + System.currentTimeMillis() + ".jpg";
			store.files.put(path, form.files.get("file"));
			employer.headImg = path;
			return Store.result("0").put("headImg", path);
		});
	}
}
