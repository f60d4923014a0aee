package com.zk.haoayi.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Workers and appointments: the workers of a work type (filtered, sorted and paged as the filter
 * popup asks, or found by a keyword), their count, a worker's résumé and reviews; calling a worker
 * (the calls left from the employer's paid résumé packages); the interview or the stored worker
 * reported for an order; and the appointments: appointed workers, the interviews that follow a call
 * (bind, pass, unbind, no-show with a review) and those reviews.
 */
public class WaiterFunctions {

	/** the résumé package: each paid order of it shows the phones of as many workers as its "num" */
	private static final String RESUME_PACK = "00_01_00";
	/** the work types by number */
	private static final String[] WORKS = { "月嫂", "育儿嫂", "看护", "钟点工", "临时工" };

	static void register(ReplacementServer server) {
		final Store store = server.store;

		// nativePlace: a province code; age: "from_to"; grade: the certificate grade (each empty: any); quality and clickNum: "0" ascending, "1" descending
		server.function("ws.queryWaiterList", p -> {
			String[] age = (p.optString("age").isEmpty() ? "0_200" : p.optString("age")).split("_");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject worker : workers(store, p.optString("workType"))) {
				if (p.optString("nativePlace").matches("|" + worker.getString("province")) && p.optString("grade").matches("|" + worker.getString("grade"))
						&& worker.getInt("age") >= Integer.parseInt(age[0]) && worker.getInt("age") <= Integer.parseInt(age[1]))
					found.add(worker);
			}
			sort(found, "clicknum", p.optString("clickNum"));
			sort(found, "quality", p.optString("quality"));
			return Store.result("0").put("SW", page(new JSONArray(found), p));
		});

		// by name or native place
		server.function("ws.queryWaiterSearch", p -> {
			JSONArray list = new JSONArray();
			for (JSONObject worker : workers(store, p.optString("workType"))) {
				if ((worker.getString("name") + worker.getString("nativePlace")).contains(p.optString("keywords")))
					list.put(worker);
			}
			return Store.result("0").put("SW", list);
		});

		server.function("ws.querySumWaiterNumByWork", p -> Store.result("0").put("num", String.valueOf(workers(store, p.optString("workType")).size())));

		// SWINFO: the worker's record with her resumes, credentials and videos; each look counts as a click
		server.function("ws.queryWaiterInfo", p -> {
			JSONObject worker = store.worker(p.optString("waiterId"));
			if (worker == null)
				return Store.result("1");
			worker.put("clicknum", String.valueOf(worker.getInt("clicknum") + 1));
			return Store.result("0").put("SWINFO", worker);
		});

		server.function("ws.queryWaiterAppraise", p -> {
			JSONObject worker = store.worker(p.optString("waiterId"));
			if (worker == null)
				return Store.result("1");
			return Store.result("0").put("WS", page(worker.getJSONArray("reviews"), p));
		});

		// num: the calls left; flag "1": the employer has seen this worker's phone already, so a call costs nothing
		server.function("es.queryEmployerSeeWaiterNum", p -> {
			Store.Employer employer = store.employers.get(p.optString("employerId"));
			if (employer == null)
				return Store.result("1");
			return Store.result("0").put("num", String.valueOf(callsLeft(store, employer)))
					.put("flag", store.seenWaiters.contains(employer.id + "|" + p.optString("waiterId")) ? "1" : "0");
		});

		server.function("es.addEmployerSeeWaiterInfo", p -> {
			Store.Employer employer = store.employers.get(p.optString("employerId"));
			String seen = (employer == null ? "" : employer.id) + "|" + p.optString("waiterId");
			if (employer == null || store.worker(p.optString("waiterId")) == null || !store.seenWaiters.contains(seen) && callsLeft(store, employer) <= 0)
				return Store.result("1");
			store.seenWaiters.add(seen);
			return Store.result("0");
		});

		// "10": stored for the order already
		server.function("es.addEmployerOrderCollectInfo", p -> {
			JSONObject order = Store.find(store.orders, p.optString("orderId"));
			if (order == null || store.worker(p.optString("waiterId")) == null)
				return Store.result("1");
			if (first(store.orderWaiters, "orderId", order.getString("id"), "waiterId", p.optString("waiterId"), "kind", "collect") != null)
				return Store.result("10");
			store.collect(order, p.optString("waiterId"));
			return Store.result("0");
		});

		// "9": an interview of the worker for the order is open already
		server.function("es.saveEmployerOrderInterviewInfo", p -> {
			JSONObject order = Store.find(store.orders, p.optString("orderId"));
			if (order == null || store.worker(p.optString("waiterId")) == null)
				return Store.result("1");
			if (first(store.orderWaiters, "orderId", order.getString("id"), "waiterId", p.optString("waiterId"), "kind", "interview", "status", "[01]") != null)
				return Store.result("9");
			store.interview(order, p.optString("waiterId"));
			return Store.result("0");
		});

		// expectWork: the work type's number; "9": appointed already
		server.function("es.addEmployerAppointInfo", p -> appoint(store, p, "appoint", ".*"));

		// after a call: from the list only the worker (her own work and salary), from an appointment with its work and salary; "9": an interview is open already
		server.function("es.saveEmployerAppointInterviewInfo", p -> appoint(store, p, "interview", "[01]"));

		server.function("es.queryEmployerAppointList", p -> {
			JSONArray list = new JSONArray();
			for (JSONObject appoint : store.appoints) {
				if (appoint.getString("employerId").equals(p.optString("employerId")) && "appoint".equals(appoint.getString("kind")))
					list.put(row(store, appoint).put("id", appoint.getString("waiterId")));
			}
			return Store.result("0").put("EY", list);
		});

		server.function("es.deleteEmployerAppointInfo", p -> {
			JSONObject appoint = first(store.appoints, "employerId", p.optString("employerId"), "waiterId", p.optString("waiterId"), "kind", "appoint");
			if (appoint == null)
				return Store.result("1");
			store.appoints.remove(appoint);
			return Store.result("0");
		});

		// the open interviews (an interview ended by a review leaves the list)
		server.function("es.queryEmployerAppointInterviewList", p -> {
			JSONArray list = new JSONArray();
			for (JSONObject interview : store.appoints) {
				if (interview.getString("employerId").equals(p.optString("employerId")) && "interview".equals(interview.getString("kind"))
						&& interview.getString("status").matches("[01]"))
					list.put(row(store, interview).put("status", interview.getString("status")).put("contractId", RecruitmentFunctions.contractId(store, interview)));
			}
			return Store.result("0").put("WM", list);
		});

		// as es.updateEmployerWithWaiter for orders: 1 binds ("10": another employer has her bound), 2 passes, 3 unbinds, 4 a no-show; 2-4 with the review
		server.function("es.updateEmployerAppointWaiter", p -> {
			JSONObject interview = Store.find(store.appoints, p.optString("intervId"));
			String type = p.optString("type");
			if (interview == null || !"interview".equals(interview.getString("kind")) || !interview.getString("employerId").equals(p.optString("employerId"))
					|| !type.matches("[1-4]") || !interview.getString("status").equals(type.compareTo("3") < 0 ? "0" : "1"))
				return Store.result("1");
			String waiterId = interview.getString("waiterId");
			List<JSONObject> interviews = new ArrayList<JSONObject>(store.orderWaiters);
			interviews.addAll(store.appoints);
			for (JSONObject other : interviews) {
				if ("1".equals(type) && waiterId.equals(other.getString("waiterId")) && "interview".equals(other.getString("kind"))
						&& "1".equals(other.getString("status")) && !other.getString("employerId").equals(interview.getString("employerId")))
					return Store.result("10");
			}
			interview.put("status", type);
			if (!"1".equals(type))
				store.appointAppraises.add(new JSONObject().put("id", store.nextId()).put("employerId", interview.getString("employerId")).put("waiterId", waiterId)
						.put("expectWorkNo", interview.getString("expectWorkNo")).put("expectSalary", interview.getString("expectSalary"))
						.put("content", p.optString("content")).put("quality", p.optString("quality")).put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			return Store.result("0");
		});

		server.function("es.queryEmployerAppointAppraiseList", p -> {
			JSONArray list = new JSONArray();
			for (JSONObject appraise : store.appointAppraises) {
				if (appraise.getString("employerId").equals(p.optString("employerId")))
					list.put(row(store, appraise).put("content", appraise.getString("content")).put("quality", appraise.getString("quality")));
			}
			return Store.result("0").put("WP", list);
		});

		server.function("es.deleteEmployerAppointAppraiseInfo", p -> {
			JSONObject appraise = Store.find(store.appointAppraises, p.optString("appraiseId"));
			if (appraise == null)
				return Store.result("1");
			store.appointAppraises.remove(appraise);
			return Store.result("0");
		});
	}

	/** The seed workers of the work type. */
	private static List<JSONObject> workers(Store store, String workType) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray workers = store.seed.getJSONArray("workers");
		for (int i = 0; i < workers.length(); i++) {
			if (workers.getJSONObject(i).getString("workType").equals(workType))
				list.add(workers.getJSONObject(i));
		}
		return list;
	}

	/** Sorts the workers by the number under the key: order "0" ascending, "1" descending, else as they are. */
	private static void sort(List<JSONObject> workers, String key, String order) {
		Comparator<JSONObject> byKey = Comparator.comparingDouble(worker -> worker.optDouble(key));
		if (order.matches("[01]"))
			workers.sort("0".equals(order) ? byKey : byKey.reversed());
	}

	/** The page the params ask for (pageNumber from 1, pageSize). */
	private static JSONArray page(JSONArray items, JSONObject p) throws JSONException {
		JSONArray page = new JSONArray();
		int size = p.optInt("pageSize", 10);
		for (int i = (p.optInt("pageNumber", 1) - 1) * size; i < items.length() && page.length() < size; i++)
			page.put(items.get(i));
		return page;
	}

	/** The first record whose value under each key matches the regular expression after it, or null. */
	private static JSONObject first(List<JSONObject> records, String... keysAndPatterns) {
		for (JSONObject record : records) {
			boolean match = true;
			for (int i = 0; i < keysAndPatterns.length; i += 2)
				match &= record.optString(keysAndPatterns[i]).matches(keysAndPatterns[i + 1]);
			if (match)
				return record;
		}
		return null;
	}

	/** The calls the employer's paid résumé packages allow, less the workers whose phone she has seen. */
	private static int callsLeft(Store store, Store.Employer employer) throws JSONException {
		int calls = 0;
		for (JSONObject order : store.packOrders) {
			if (order.getString("employerId").equals(employer.id) && RESUME_PACK.equals(order.getString("code")) && order.getString("status").matches("[13]"))
				calls += resumeCalls(store);
		}
		for (String seen : store.seenWaiters) {
			if (seen.startsWith(employer.id + "|"))
				calls--;
		}
		return calls;
	}

	/** The workers whose phones one résumé package shows (its "num" in the seed). */
	private static int resumeCalls(Store store) throws JSONException {
		JSONArray packs = store.seed.getJSONObject("packages").getJSONArray("1039");
		int calls = 0;
		for (int i = 0; i < packs.length(); i++) {
			if (RESUME_PACK.equals(packs.getJSONObject(i).getString("code")))
				calls = packs.getJSONObject(i).getInt("num");
		}
		return calls;
	}

	/** Records an appointment or an interview (kind) of the worker unless she has one whose status matches open; answers the reply. */
	private static JSONObject appoint(Store store, JSONObject p, String kind, String open) throws JSONException {
		Store.Employer employer = store.employers.get(p.optString("employerId"));
		JSONObject worker = store.worker(p.optString("waiterId"));
		if (employer == null || worker == null)
			return Store.result("1");
		if (first(store.appoints, "employerId", employer.id, "waiterId", worker.getString("id"), "kind", kind, "status", open) != null)
			return Store.result("9");
		store.appoint(employer, worker.getString("id"), kind, p.optString("expectWork", worker.getString("expectWorkNo")),
				p.optString("expectSalary", worker.getString("expectSalary")));
		return Store.result("0");
	}

	/** The worker's row as the appointment lists show it: the work and salary of the appointment, under the record's id. */
	private static JSONObject row(Store store, JSONObject record) throws Exception {
		String work = record.getString("expectWorkNo");
		return RecruitmentFunctions.row(store, record).put("expectWorkNo", work).put("expectWork", WORKS[Integer.parseInt(work)])
				.put("expectSalary", record.getString("expectSalary"));
	}
}
