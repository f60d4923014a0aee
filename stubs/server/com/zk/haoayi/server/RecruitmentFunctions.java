package com.zk.haoayi.server;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Recruitment records and e-contracts: the employer's orders (by status, delete), each order's
 * applicants, interviews, stored workers and reviews, the interview's steps (bind, pass, unbind,
 * no-show with a review), and the contracts (made with the ID photo, a page served at contractUrl,
 * valid or void/expired, void, delete, remark).
 */
public class RecruitmentFunctions {

	private static final String[] ORDER_KEYS = { "id", "no", "work", "money", "status", "createTime" };

	static void register(ReplacementServer server) {
		final Store store = server.store;

		// type 0 all, 1 shown, 2 not shown
		server.function("es.queryEmployerOrderList", p -> {
			String status = "1".equals(p.optString("type")) ? "显示中" : "2".equals(p.optString("type")) ? "不显示" : null;
			JSONArray list = new JSONArray();
			for (JSONObject order : store.orders) {
				if (order.getString("employerId").equals(p.optString("employerId")) && (status == null || status.equals(order.getString("status"))))
					list.put(new JSONObject(order, ORDER_KEYS));
			}
			return Store.result("0").put("RD", list);
		});

		server.function("es.deleteEmployerOrderInfo", p -> {
			JSONObject order = Store.find(store.orders, p.optString("orderId"));
			if (order == null)
				return Store.result("1");
			store.orders.remove(order);
			return Store.result("0");
		});

		server.function("es.queryEmployerOrderApplyList", p -> Store.result("0").put("WY", waiters(store, p, "apply")));
		server.function("es.queryEmployerOrderInterviewList", p -> Store.result("0").put("WM", waiters(store, p, "interview")));
		server.function("es.queryEmployerOrderCollectList", p -> Store.result("0").put("WS", waiters(store, p, "collect")));

		server.function("es.queryEmployerOrderAppraiseList", p -> {
			JSONArray list = new JSONArray();
			for (JSONObject appraise : store.appraises) {
				if (appraise.getString("orderId").equals(p.optString("orderId")))
					list.put(row(store, appraise).put("content", appraise.getString("content")).put("quality", appraise.getString("quality")));
			}
			return Store.result("0").put("WP", list);
		});

		server.function("es.deleteWaiterAppraise", p -> {
			JSONObject appraise = Store.find(store.appraises, p.optString("appraiseId"));
			if (appraise == null)
				return Store.result("1");
			store.appraises.remove(appraise);
			return Store.result("0");
		});

		// type 1 binds and 2 passes an interviewed worker; 3 unbinds and 4 reports a bound worker who did not come.
		// 2, 3 and 4 end the interview with the employer's review (content, quality)
		server.function("es.updateEmployerWithWaiter", p -> {
			JSONObject interview = Store.find(store.orderWaiters, p.optString("intervId"));
			String type = p.optString("type");
			if (interview == null || !"interview".equals(interview.getString("kind")) || !interview.getString("employerId").equals(p.optString("employerId"))
					|| !type.matches("[1-4]") || !interview.getString("status").equals(type.compareTo("3") < 0 ? "0" : "1"))
				return Store.result("1");
			interview.put("status", type);
			if (!"1".equals(type))
				store.appraises.add(new JSONObject().put("id", store.nextId()).put("orderId", interview.getString("orderId"))
						.put("waiterId", interview.getString("waiterId")).put("content", p.optString("content"))
						.put("quality", p.optString("quality")).put("createTime", now("yyyy-MM-dd HH:mm")));
			// a bound worker fills the order: it is not shown to workers until she is unbound or does not come
			JSONObject order = Store.find(store.orders, interview.getString("orderId"));
			if (order != null && !"2".equals(type))
				order.put("status", "1".equals(type) ? "不显示" : "显示中");
			return Store.result("0");
		});

		// the contract form's fields and the ID photo (idcardImg)
		server.upload("/uploadIdcardImg", form -> {
			if (!store.employers.containsKey(form.fields.get("employerId")) || store.worker(form.fields.get("waiterId")) == null
					|| !form.files.containsKey("idcardImg"))
				return Store.result("1");
			JSONObject contract = store.newContract(form.fields, form.files.get("idcardImg"));
			return Store.result("0").put("contractId", contract.getString("contractId")).put("contractUrl", contract.getString("contractUrl"));
		});

		// type 0 valid, 1 void (status 2) or past its end date (status 3)
		server.function("ct.queryContract", p -> {
			String today = now("yyyy/MM/dd");
			JSONArray list = new JSONArray();
			for (JSONObject contract : store.contracts.values()) {
				String status = "0".equals(contract.getString("status")) && contract.getString("dateEnd").compareTo(today) < 0 ? "3" : contract.getString("status");
				if (contract.getString("employerId").equals(p.optString("employerId")) && "0".equals(status) == "0".equals(p.optString("type")))
					list.put(new JSONObject(contract, new String[] { "contractId", "waiterName", "createTime" }).put("status", status));
			}
			return Store.result("0").put("CONTRACTLIST", list);
		});

		server.function("ct.updateContractStatus", p -> {
			JSONObject contract = store.contracts.get(p.optString("contractId"));
			if (contract == null)
				return Store.result("1");
			contract.put("status", "2");
			return Store.result("0");
		});

		server.function("ct.updateContractEnable", p -> {
			JSONObject contract = store.contracts.remove(p.optString("contractId"));
			if (contract == null)
				return Store.result("1");
			store.files.remove("contract/" + contract.getString("contractId") + ".html");
			return Store.result("0");
		});

		server.function("ct.queryContractDetail", p -> {
			JSONObject contract = store.contracts.get(p.optString("contractId"));
			if (contract == null)
				return Store.result("1");
			return Store.result("0").put("contractUrl", contract.getString("contractUrl"));
		});

		server.function("ct.updateContractRemark", p -> {
			JSONObject contract = store.contracts.get(p.optString("contractId"));
			if (contract == null)
				return Store.result("1");
			store.contractPage(contract.put("remark", p.optString("remark")));
			return Store.result("0");
		});
	}

	/** The workers of the order in records of this kind; an interview ended by a review (status 2, 3, 4) leaves the list. */
	private static JSONArray waiters(Store store, JSONObject p, String kind) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject record : store.orderWaiters) {
			if (record.getString("orderId").equals(p.optString("orderId")) && record.getString("kind").equals(kind)
					&& record.getString("status").matches("[01]"))
				list.put(row(store, record).put("status", record.getString("status")).put("contractId", contractId(store, record)));
		}
		return list;
	}

	/** The worker's record as the lists show it, under the id of the order's record (the interview's intervId, the review's appraiseId). */
	static JSONObject row(Store store, JSONObject record) throws Exception {
		return new JSONObject(store.worker(record.getString("waiterId")).toString()).put("id", record.getString("id"))
				.put("waiterId", record.getString("waiterId")).put("createTime", record.getString("createTime"));
	}

	/** The employer's valid contract with the worker, or "". */
	static String contractId(Store store, JSONObject record) throws Exception {
		String id = "";
		for (JSONObject contract : store.contracts.values()) {
			if (contract.getString("employerId").equals(record.getString("employerId")) && contract.getString("waiterId").equals(record.getString("waiterId"))
					&& "0".equals(contract.getString("status")))
				id = contract.getString("contractId");
		}
		return id;
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
