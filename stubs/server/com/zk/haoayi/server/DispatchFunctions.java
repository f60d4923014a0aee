package com.zk.haoayi.server;

import org.json.JSONObject;

/**
 * Posting orders: the four recruitment forms (月嫂, 育儿, 看护, 钟点工) and the temporary order, which
 * comes with an unpaid package order the employer pays before it is served. Each is a recruitment
 * order of the employer (found by phone), as es.queryEmployerOrderList lists them.
 */
public class DispatchFunctions {

	static void register(ReplacementServer server) {
		final Store store = server.store;

		form(server, "ed.addMatronOrderform", "00", "月嫂", "serverTime", "address");
		form(server, "ed.addChildrenOrderform", "01", "育婴师", "serverTime", "address");
		// the nursing form sends no service time
		form(server, "ed.addNurseOrderform", "02", "看护", "address");
		form(server, "ed.addHourOrderform", "03", "钟点工", "serverTime", "frequency", "address");

		server.function("ed.addCleanOrderform", p -> {
			Store.Employer employer = employer(store, p, "serverTime", "address");
			if (employer == null)
				return Store.result("1");
			JSONObject order = store.newOrder(employer, "04", "临时工", p.getString("salary"), p);
			JSONObject pack = new JSONObject().put("code", "04_00_00").put("type", "4").put("typeName", "小时工")
					.put("money", p.getString("salary")).put("description",
							p.getString("serverTime") + "起" + p.getString("serverDuration") + "小时，" + p.getString("address"));
			return Store.result("0").put("orderId", order.getString("id")).put("packNo", store.addPackOrder(employer, pack).getString("no"));
		});
	}

	private static void form(ReplacementServer server, String functionId, String workNo, String work, String... required) {
		server.function(functionId, p -> {
			Store.Employer employer = employer(server.store, p, required);
			if (employer == null)
				return Store.result("1");
			return Store.result("0").put("orderId", server.store.newOrder(employer, workNo, work, p.getString("salary"), p).getString("id"));
		});
	}

	/** The posting employer, or null when the phone is unknown or a field the order needs is empty. */
	private static Store.Employer employer(Store store, JSONObject p, String... required) {
		for (String key : required) {
			if (p.optString(key).isEmpty())
				return null;
		}
		return store.employerByPhone(p.optString("phone"));
	}
}
