package com.zk.haoayi.server;

import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Packages and package orders: the package list, buying a package (an unpaid order), the orders by
 * status, cancel and delete, and paying an order from the wallet with a code sent by SMS.
 */
public class PackageFunctions {

	/** a payment code is good for ten minutes */
	private static final long CODE_LIFE = 10 * 60 * 1000;
	private static final String[] ORDER_KEYS = { "id", "code", "no", "createTime", "description", "money", "type", "typeName" };
	private static final Random random = new Random();

	static void register(ReplacementServer server) {
		final Store store = server.store;

		// type: the package dictionary (1039); code: how the package codes start (01 猎聘, 02 套餐)
		server.function("cm.queryPackList", p -> {
			JSONArray packs = store.seed.getJSONObject("packages").optJSONArray(p.optString("type"));
			JSONArray list = new JSONArray();
			for (int i = 0; packs != null && i < packs.length(); i++) {
				if (packs.getJSONObject(i).getString("code").startsWith(p.optString("code")))
					list.put(packs.getJSONObject(i));
			}
			return Store.result("0").put("PD", list);
		});

		server.function("es.addEmployerPackOrderInfo", p -> {
			Store.Employer employer = store.employers.get(p.optString("employerId"));
			JSONObject pack = pack(store, p.optString("code"));
			if (employer == null || pack == null)
				return Store.result("1");
			return copy(store.addPackOrder(employer, pack), Store.result("0"));
		});

		server.function("es.queryEmployerPackOrderList", p -> {
			JSONArray list = new JSONArray();
			for (JSONObject order : store.packOrders) {
				if (order.getString("employerId").equals(p.optString("employerId")) && order.getString("status").equals(p.optString("status")))
					list.put(copy(order, new JSONObject()));
			}
			return Store.result("0").put("RD", list);
		});

		server.function("es.queryEmployerPackOrderInfo", p -> {
			JSONObject order = order(store, "id", p.optString("orderId"));
			if (order == null)
				return Store.result("1");
			return Store.result("0").put("PD", copy(order, new JSONObject()));
		});

		// status 0 cancels an unpaid order, 3 deletes a paid one
		server.function("es.updateEmployerPackOrderCancel", p -> {
			JSONObject order = order(store, "id", p.optString("orderId"));
			String status = p.optString("status");
			if (order == null || !(order.getString("status") + status).matches("20|13"))
				return Store.result("1");
			order.put("status", status);
			return Store.result("0");
		});

		// the code goes by SMS to the phone: only the outbox holds it
		server.function("ea.addCaptcha", p -> {
			Store.Sms sms = new Store.Sms();
			sms.phone = p.getString("phone");
			sms.code = String.format("%06d", random.nextInt(1000000));
			sms.sentAt = System.currentTimeMillis();
			store.smsOutbox.add(sms);
			return Store.result("0");
		});

		// pays an unpaid order from the balance: "20" wrong code, "21" expired, "22" balance short
		server.function("ea.updateEmployerAccount", p -> {
			Store.Employer employer = store.employers.get(p.optString("employerId"));
			if (employer == null)
				return Store.result("1");
			Store.Sms sms = null;
			for (Store.Sms sent : store.smsOutbox) {
				if (sent.phone.equals(employer.phone))
					sms = sent;
			}
			if (sms == null || !sms.code.equals(p.optString("code")))
				return Store.result("20");
			if (System.currentTimeMillis() - sms.sentAt > CODE_LIFE)
				return Store.result("21");
			JSONObject order = order(store, "no", p.optString("orderNo"));
			if (order == null || !order.getString("employerId").equals(employer.id) || !"2".equals(order.getString("status")))
				return Store.result("1");
			double money = Double.parseDouble(order.getString("money"));
			if (employer.balance < money)
				return Store.result("22");
			employer.balance -= money;
			order.put("status", "1");
			store.detail(employer, order.getString("money"), order.getString("no"), order.getString("typeName"), order.getString("type"));
			return Store.result("0");
		});
	}

	private static JSONObject pack(Store store, String code) throws Exception {
		JSONObject dictionaries = store.seed.getJSONObject("packages");
		for (Iterator<String> types = dictionaries.keys(); types.hasNext();) {
			JSONArray packs = dictionaries.getJSONArray(types.next());
			for (int i = 0; i < packs.length(); i++) {
				if (packs.getJSONObject(i).getString("code").equals(code))
					return packs.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject order(Store store, String key, String value) throws Exception {
		for (JSONObject order : store.packOrders) {
			if (order.getString(key).equals(value))
				return order;
		}
		return null;
	}

	private static JSONObject copy(JSONObject order, JSONObject reply) throws Exception {
		for (String key : ORDER_KEYS)
			reply.put(key, order.getString(key));
		return reply;
	}
}
