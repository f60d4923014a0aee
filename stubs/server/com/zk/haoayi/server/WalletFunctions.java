package com.zk.haoayi.server;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wallet (balance, transactions, the top-up payment service), coupons and toolbox links.
 */
public class WalletFunctions {

	/** the coupon fields the app reads */
	private static final String[] TICKET_KEYS = { "id", "no", "title", "icon", "money", "validate", "apply", "from" };

	static void register(ReplacementServer server) {
		final Store store = server.store;

		server.function("es.queryEmployerAccountInfo", p -> {
			Store.Employer employer = store.employers.get(p.optString("employerId"));
			if (employer == null)
				return Store.result("1");
			return Store.result("0").put("remain", String.format(Locale.US, "%.2f", employer.balance));
		});

		server.function("es.queryEmployerAccountDetailsList", p -> {
			JSONArray list = new JSONArray();
			for (JSONObject detail : store.accountDetails) {
				if (ofEmployer(detail, p))
					list.put(detail);
			}
			return Store.result("0").put("MB", list);
		});

		// the payment service: it credits only a top-up it has confirmed
		server.function("es.saveEmployerValueCard", p -> {
			Store.Employer employer = store.employers.get(p.optString("employerId"));
			if (employer == null || !store.paidTopUps.remove(employer.id))
				return Store.result("1");
			store.topUp(employer, p.getString("money"));
			return Store.result("0");
		});

		// status "1" unused, "2" used or expired
		server.function("es.queryEmployerTicketList", p -> {
			JSONArray list = new JSONArray();
			for (JSONObject ticket : store.tickets) {
				if (ofEmployer(ticket, p) && ticket.getString("status").equals(p.optString("status")))
					list.put(new JSONObject(ticket, TICKET_KEYS));
			}
			return Store.result("0").put("ET", list);
		});

		server.function("es.deleteEmployerTicketDated", p -> {
			for (JSONObject ticket : store.tickets) {
				if (ofEmployer(ticket, p) && ticket.getString("id").equals(p.optString("ticketId"))) {
					store.tickets.remove(ticket);
					return Store.result("0");
				}
			}
			return Store.result("1");
		});

		server.function("es.saveEmployerTicketLicence", p -> {
			Store.Employer employer = store.employers.get(p.optString("employerId"));
			if (employer == null || store.ticket(employer, p.optString("licence"), "1") == null)
				return Store.result("1");
			return Store.result("0");
		});

		server.function("cm.queryBoxList", p -> Store.result("0").put("BL", store.seed.getJSONArray("toolbox")));

		server.function("es.saveEmployerBox", p -> {
			if (!store.employers.containsKey(p.optString("employerId")))
				return Store.result("1");
			if (!store.storedBoxes.add(p.optString("employerId") + "|" + p.optString("boxId")))
				return Store.result("9");
			return Store.result("0");
		});
	}

	private static boolean ofEmployer(JSONObject item, JSONObject params) throws JSONException {
		return item.getString("employerId").equals(params.optString("employerId"));
	}
}
