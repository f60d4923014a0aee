package com.zk.haoayi.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replacement server's in-memory data. Tests reset it and read it through the server's Java API.
 */
public class Store {

	public static class Employer {
		public String id, phone, password, loginName, latitude, longitude;
		public String address = "", headImg = "";
		/** wallet balance in yuan */
		public double balance;
	}

	public final Map<String, Employer> employers = new LinkedHashMap<String, Employer>();
	/** the last verification code sent to each phone */
	public final Map<String, String> captchas = new HashMap<String, String>();
	/** codes sent per phone and day */
	public final Map<String, Integer> captchaCounts = new HashMap<String, Integer>();
	/** push tokens by phone: deviceid, IDFA, type */
	public final Map<String, JSONObject> phoneTokens = new HashMap<String, JSONObject>();
	/** uploaded files by path, served as https://host/path */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** wallet transactions, oldest first: id, employerId, createTime, money, packNo, typeName, type */
	public final List<JSONObject> accountDetails = new ArrayList<JSONObject>();
	/** recruitment orders the employers posted: id, no, employerId, workNo, work, money, status, createTime and the form's fields */
	public final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** employers whose next top-up the payment service has confirmed: set only by a test's own call */
	public final Set<String> paidTopUps = new HashSet<String>();
	/** coupons issued to employers: the seed coupon with employerId and status ("1" unused, "2" used or expired) */
	public final List<JSONObject> tickets = new ArrayList<JSONObject>();
	/** toolbox links employers stored, as employerId|boxId */
	public final Set<String> storedBoxes = new HashSet<String>();
	/** common addresses by id: id, employerId, tag, address, acquiesce ("1" the employer's default) */
	public final Map<String, JSONObject> addresses = new LinkedHashMap<String, JSONObject>();

	public static class Sms {
		public String phone, code;
		public long sentAt;
	}

	/** the texts ea.addCaptcha sent (its payment codes), oldest first: only a test reads them */
	public final List<Sms> smsOutbox = new ArrayList<Sms>();
	/** package orders: id, employerId, code, no, createTime, description, money, type, typeName, status (2 unpaid, 1 paid, 0 cancelled, 3 deleted) */
	public final List<JSONObject> packOrders = new ArrayList<JSONObject>();
	/** workers on recruitment orders, oldest first: id, orderId, employerId, waiterId, kind (apply, interview, collect), status
	 * (an interview's last step, the es.updateEmployerWithWaiter type: 0 interviewed, 1 bound, 2 passed, 3 unbound, 4 no-show), createTime */
	public final List<JSONObject> orderWaiters = new ArrayList<JSONObject>();
	/** the employers' reviews of workers on orders: id, orderId, waiterId, content, quality, createTime */
	public final List<JSONObject> appraises = new ArrayList<JSONObject>();
	/** e-contracts by id: the contract form's fields, contractId, waiterName, status (0 valid, 2 void), remark, idcardImg, contractUrl, createTime */
	public final Map<String, JSONObject> contracts = new LinkedHashMap<String, JSONObject>();
	/** the workers whose phone each employer has seen (a résumé call charged), as employerId|waiterId */
	public final Set<String> seenWaiters = new HashSet<String>();
	/** the employers' appointments, oldest first: id, employerId, waiterId, kind (appoint, interview), expectWorkNo, expectSalary,
	 * status (an interview's last step, the es.updateEmployerAppointWaiter type as on orders), createTime */
	public final List<JSONObject> appoints = new ArrayList<JSONObject>();
	/** the employers' reviews of workers they interviewed by appointment: id, employerId, waiterId, content, quality, createTime */
	public final List<JSONObject> appointAppraises = new ArrayList<JSONObject>();

	/** what other programs created (workers, packages, coupons, toolbox links), read from stubs/server/seed.json */
	public JSONObject seed;

	private int lastId;

	public synchronized void reset() {
		employers.clear();
		captchas.clear();
		captchaCounts.clear();
		phoneTokens.clear();
		files.clear();
		accountDetails.clear();
		orders.clear();
		paidTopUps.clear();
		tickets.clear();
		storedBoxes.clear();
		addresses.clear();
		smsOutbox.clear();
		packOrders.clear();
		orderWaiters.clear();
		appraises.clear();
		contracts.clear();
		seenWaiters.clear();
		appoints.clear();
		appointAppraises.clear();
		lastId = 0;
		try {
			seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
			// the toolbox icons and the workers' head pictures, files under stubs/server/
			serve(seed.getJSONArray("toolbox"), "ico");
			serve(seed.getJSONArray("workers"), "headImg");
			for (int i = 0; i < seed.getJSONArray("workers").length(); i++)
				serve(seed.getJSONArray("workers").getJSONObject(i).getJSONArray("credentials"), "imgURL");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void serve(JSONArray records, String key) throws Exception {
		for (int i = 0; i < records.length(); i++) {
			String path = records.getJSONObject(i).getString(key);
			files.put(path, Files.readAllBytes(Paths.get("stubs/server", path)));
		}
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

	/** The payment service confirmed a top-up: credits the balance and records it. */
	public void topUp(Employer employer, String money) {
		employer.balance += Double.parseDouble(money);
		detail(employer, money, "", "账户充值", "5");
	}

	/** Stores a recruitment order posted by the employer with the form's fields and answers it. */
	public JSONObject newOrder(Employer employer, String workNo, String work, String money, JSONObject form) {
		try {
			JSONObject order = new JSONObject(form.toString());
			String id = nextId();
			order.put("id", id).put("no", "ZP" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id)
					.put("employerId", employer.id).put("workNo", workNo).put("work", work).put("money", money)
					.put("status", "显示中").put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			orders.add(order);
			return order;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The record with this id (an order, a worker on an order, a review), or null. */
	public static JSONObject find(Iterable<JSONObject> records, String id) throws JSONException {
		for (JSONObject record : records) {
			if (record.getString("id").equals(id))
				return record;
		}
		return null;
	}

	/** The seed worker with this id, or null. */
	public JSONObject worker(String id) throws JSONException {
		JSONArray workers = seed.getJSONArray("workers");
		for (int i = 0; i < workers.length(); i++) {
			if (workers.getJSONObject(i).getString("id").equals(id))
				return workers.getJSONObject(i);
		}
		return null;
	}

	/** The worker applied to the order (in the workers' app); answers the record. */
	public JSONObject apply(JSONObject order, String waiterId) {
		return orderWaiter("apply", order, waiterId);
	}

	/** The employer interviewed the worker for the order; answers the record (status 0). */
	public JSONObject interview(JSONObject order, String waiterId) {
		return orderWaiter("interview", order, waiterId);
	}

	/** The employer stored the worker for the order; answers the record. */
	public JSONObject collect(JSONObject order, String waiterId) {
		return orderWaiter("collect", order, waiterId);
	}

	private JSONObject orderWaiter(String kind, JSONObject order, String waiterId) {
		try {
			JSONObject record = new JSONObject().put("id", nextId()).put("orderId", order.getString("id"))
					.put("employerId", order.getString("employerId")).put("waiterId", waiterId).put("kind", kind).put("status", "0")
					.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			orderWaiters.add(record);
			return record;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The employer appointed the worker (kind appoint), or reported an interview with her after a call (kind interview), for the work
	 * (its number) at the salary; answers the record (status 0). */
	public JSONObject appoint(Employer employer, String waiterId, String kind, String workNo, String salary) throws JSONException {
		JSONObject record = new JSONObject().put("id", nextId()).put("employerId", employer.id).put("waiterId", waiterId).put("kind", kind)
				.put("expectWorkNo", workNo).put("expectSalary", salary).put("status", "0")
				.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		appoints.add(record);
		return record;
	}

	/** A contract the employer made with a worker (the contract form's fields and the ID photo): stores it with its page and answers it. */
	public JSONObject newContract(Map<String, String> fields, byte[] idcardImg) throws JSONException {
		String id = nextId();
		JSONObject contract = new JSONObject(fields).put("contractId", id).put("waiterName", worker(fields.get("waiterId")).getString("name"))
				.put("status", "0").put("remark", "").put("idcardImg", "upload/idcard/" + id + ".jpg")
				.put("contractUrl", "https://www.service.example/contract/" + id + ".html")
				.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		files.put(contract.getString("idcardImg"), idcardImg);
		contracts.put(id, contract);
		contractPage(contract);
		return contract;
	}

	/** Writes the contract's page, served at its contractUrl. */
	public void contractPage(JSONObject c) throws JSONException {
		String html = String.format("<html><head><meta charset=\"UTF-8\"><title>%s雇佣合同</title></head><body><h3>%1$s雇佣合同</h3>"
				+ "<p>甲方（雇主）：%s，身份证：%s，电话：%s，地址：%s</p><p>乙方（服务人员）：%s</p><p>合同期限：%s 至 %s，试用期 %s 天</p>"
				+ "<p>薪资：%s 元，%s，%s</p><p>备注：%s</p><p><img src=\"/%s\" width=\"240\"></p></body></html>",
				c.getString("expectWork"), c.getString("employerName"), c.getString("idcard"), c.getString("phone"), c.getString("address"),
				c.getString("waiterName"), c.getString("dateStart"), c.getString("dateEnd"), c.getString("tryTime"), c.getString("salary"),
				"0".equals(c.getString("payType")) ? "现金支付" : "网银托付", "0".equals(c.getString("payTime")) ? "提前一月押付" : "满一月即付",
				c.getString("remark"), c.getString("idcardImg"));
		files.put("contract/" + c.getString("contractId") + ".html", html.getBytes(StandardCharsets.UTF_8));
	}

	/** Records a wallet transaction of the employer and answers it. */
	public JSONObject detail(Employer employer, String money, String packNo, String typeName, String type) {
		JSONObject detail = new JSONObject();
		try {
			detail.put("id", nextId()).put("employerId", employer.id)
					.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
					.put("money", money).put("packNo", packNo).put("typeName", typeName).put("type", type);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		accountDetails.add(detail);
		return detail;
	}

	/** Issues the seed coupon with this licence code to the employer and answers it; null when the code is unknown or already issued. */
	public JSONObject ticket(Employer employer, String licence, String status) throws JSONException {
		JSONArray coupons = seed.getJSONArray("coupons");
		for (int i = 0; i < coupons.length(); i++) {
			JSONObject coupon = coupons.getJSONObject(i);
			if (coupon.getString("licence").equals(licence) && !coupon.has("employerId")) {
				tickets.add(coupon.put("employerId", employer.id).put("status", status));
				return coupon;
			}
		}
		return null;
	}

	/** A new unpaid order of the employer for a package (code, description, money, type, typeName). */
	public JSONObject addPackOrder(Employer employer, JSONObject pack) throws Exception {
		Date now = new Date();
		String id = nextId();
		JSONObject order = new JSONObject(pack, new String[] { "code", "description", "money", "type", "typeName" })
				.put("id", id).put("employerId", employer.id).put("status", "2")
				.put("no", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + id)
				.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		packOrders.add(order);
		return order;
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
