package com.zk.haoayi.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings and account page: log out, nickname and address, the employer's common addresses
 * (one default per employer, whose text is the employer's address).
 */
public class SettingsFunctions {

	static void register(ReplacementServer server) {
		final Store store = server.store;

		// the phone no longer gets push messages
		server.function("es.employerLoginOutByAndroid", p -> {
			if (store.employerByPhone(p.getString("phone")) == null)
				return Store.result("1");
			store.phoneTokens.remove(p.getString("phone"));
			return Store.result("0");
		});

		server.function("es.updateEmployerInfo", p -> {
			Store.Employer employer = store.employers.get(p.optString("employerId"));
			if (employer == null)
				return Store.result("12");
			employer.loginName = p.getString("loginName");
			employer.address = p.optString("address");
			JSONObject chosen = store.addresses.get(p.optString("addressId"));
			if (chosen != null && employer.id.equals(chosen.getString("employerId")))
				setDefault(store, chosen);
			return Store.result("0");
		});

		server.function("es.queryEmployerAddressList", p -> {
			JSONArray list = new JSONArray();
			for (JSONObject a : store.addresses.values()) {
				if (a.getString("employerId").equals(p.optString("employerId")))
					list.put(new JSONObject().put("id", a.getString("id")).put("address", a.getString("address"))
							.put("tag", a.getString("tag")).put("acquiesce", a.getString("acquiesce")));
			}
			return Store.result("0").put("UD", list);
		});

		server.function("es.addEmployerAddressInfo", p -> {
			if (!store.employers.containsKey(p.optString("employerId")))
				return Store.result("1");
			String id = store.nextId();
			store.addresses.put(id, new JSONObject().put("id", id).put("employerId", p.getString("employerId"))
					.put("tag", p.getString("tag")).put("address", p.getString("address")).put("acquiesce", "0"));
			return Store.result("0");
		});

		server.function("es.updateEmployerAddressInfo", p -> {
			JSONObject a = store.addresses.get(p.optString("addressId"));
			if (a == null)
				return Store.result("1");
			a.put("tag", p.getString("tag")).put("address", p.getString("address"));
			if ("1".equals(a.getString("acquiesce")))
				store.employers.get(a.getString("employerId")).address = a.getString("address");
			return Store.result("0");
		});

		server.function("es.deleteEmployerAddressInfo", p -> {
			JSONObject a = store.addresses.remove(p.optString("addressId"));
			if (a == null)
				return Store.result("1");
			if ("1".equals(a.getString("acquiesce")))
				store.employers.get(a.getString("employerId")).address = "";
			return Store.result("0");
		});

		server.function("es.updateEmployerAddressAcquiesce", p -> {
			JSONObject a = store.addresses.get(p.optString("addressId"));
			if (a == null)
				return Store.result("1");
			setDefault(store, a);
			return Store.result("0");
		});
	}

	/** Makes the address its employer's only default, and the employer's address. */
	private static void setDefault(Store store, JSONObject chosen) throws Exception {
		String employerId = chosen.getString("employerId");
		for (JSONObject a : store.addresses.values()) {
			if (a.getString("employerId").equals(employerId))
				a.put("acquiesce", a == chosen ? "1" : "0");
		}
		store.employers.get(employerId).address = chosen.getString("address");
	}
}
