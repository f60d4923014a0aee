/*
 * Holds a person's profile as display-ready text, with getters returning mostly what the setters
 * stored. Several setters reshape their input as they store it: age and the two counts gain a
 * suffix, empty scores become zeros, and the salary JSON is parsed into a list of maps plus a
 * multi-line summary. getExpectSalary and setMoney share moneyList, so setMoney must run before
 * any salary lookup.
 */
package com.zk.haoayi.employer.entity;

import com.zk.haoayi.employer.utils.CommUtil;
import com.zk.haoayi.employer.utils.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileBase {

	// 用户ID
	private String id;
	// 姓名
	private String name;
	// 年龄
	private String age;
	// 联系电话
	private String phone;
	// 籍贯
	private String nativePlace;
	// 头像
	private String headImg;
	// 学历
	private String degree;
	// 语言能力
	private String language;
	// 星座
	private String constellation;
	// 属相
	private String animals;
	// 家庭住址
	private String resideHome;
	// 地址
	private String address;
	// 个人描述
	private String description;
	// 在线状态
	private String status;
	// 职业质量评分
	private String quality;
	// 星级评分
	private String grade;
	// 好评度
	private String good;
	// 通过度
	private String pass;
	// 期望薪资
	private String money;

	/**
	 * Up to three parsed salary entries, each a map of the entry's JSON keys to string values,
	 * such as expectSalary, expectType and expectWorkNo; null until setMoney is first called.
	 */
	private List<Map<String, String>> moneyList;

	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return age;
	}

	/**
	 * Null or empty input stores an empty string; anything else gets the age suffix, so "35" is
	 * stored as "35岁".
	 */
	public void setAge(String age) {
		if(age == null || "".equals(age))
			this.age = "";
		else
			this.age = age + "岁";
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNativePlace() {
		return nativePlace;
	}

	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getAnimals() {
		return animals;
	}

	public void setAnimals(String animals) {
		this.animals = animals;
	}

	public String getResideHome() {
		return resideHome;
	}

	public void setResideHome(String resideHome) {
		this.resideHome = resideHome;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Rounds the stored decimal text to the nearest whole number, so "3.6" gives 4 and "0.0" gives
	 * 0; parseDouble throws NumberFormatException if the text is not a number.
	 */
	public int getQuality() {
		return (int) Math.round(Double.parseDouble(quality));
	}

	/**
	 * An empty string becomes "0.0" so getQuality can still parse it.
	 */
	public void setQuality(String quality) {
		if("".equals(quality))
			this.quality = "0.0";
		else
			this.quality = quality;
	}

	public String getGrade() {
		return grade;
	}

	/**
	 * An empty string is stored as "0"; other text, null included, is kept as given.
	 */
	public void setGrade(String grade) {
		if("".equals(grade))
			this.grade = "0";
		else
			this.grade = grade;
	}

	public String getGood() {
		return good;
	}

	/**
	 * The count suffix is appended to whatever arrives, so "12" becomes "12次" and null becomes
	 * "null次".
	 */
	public void setGood(String good) {
		this.good = good + "次";
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass + "次";
	}

	public String getMoney() {
		return money;
	}

	/**
	 * Expects a JSON array of objects; each object turns into one line of the money summary, and
	 * the parsed entries are kept for getExpectSalary.
	 */
	public void setMoney(String moneys) {
		// The list is replaced on every call, so earlier entries are dropped even if parsing then
		// fails.
		moneyList = new ArrayList<Map<String, String>>();
		try {
			JSONArray jArray = new JSONArray(moneys);
			
			if(jArray.length() > 0){
				// Only the first three entries are used: five entries give count 3, two entries
				// give count 2.
				int count = 3;
				if(jArray.length() <= 3){
					count = jArray.length();
				}
				
				for(int i = 0; i < count; i++){
					JSONObject object = jArray.getJSONObject(i);
					Iterator<String> it = object.keys();
					Map<String, String> map = new HashMap<String, String>();
					while(it.hasNext()){
						String key = it.next();
						map.put(key, object.getString(key));
					}
					moneyList.add(map);
				}
				
				StringBuilder sBuild = new StringBuilder();
				for(int m = 0; m < moneyList.size(); m++){
					// Each line reads salary, unit text from CommUtil.getSalaryUnit for
					// expectType, two spaces, then the job label in parentheses, followed by a
					// newline.
					sBuild.append(moneyList.get(m).get("expectSalary"))
						.append(CommUtil.getSalaryUnit(moneyList.get(m).get("expectType")))
						.append("  (").append(getWork(moneyList.get(m).get("expectWorkNo")))
						.append(")").append("\n");
				}
				
				// Drops the trailing newline, so two entries yield two lines joined by a single
				// newline.
				if(sBuild.length() > 0){
					sBuild.deleteCharAt(sBuild.length() - 1);
				}
				
				// An empty array leaves money unchanged from any earlier call.
				this.money = sBuild.toString();
			}
		}catch (Exception e) {
			// Parse failures are only printed; money keeps its previous value and moneyList may
			// hold the entries read before the failure.
			e.printStackTrace();
		}
	}
	
	/**
	 * Scans every entry and returns the expectSalary of the last one whose expectWorkNo equals
	 * workType, or an empty string when none matches.
	 */
	public String getExpectSalary(String workType){
		String salary = "";
		for(int m = 0; m < moneyList.size(); m++){
			if(moneyList.get(m).get("expectWorkNo").equals(workType)){
				salary = moneyList.get(m).get("expectSalary");
			}
		}
		return salary;
	}
	
	/**
	 * Maps a Type job code to its label; an unknown or null code gives an empty string.
	 */
	private String getWork(String code){
		String name = "";
		if(Type.YUSAO.equals(code)){
			name = "月嫂";
		}else if(Type.YUER.equals(code)){
			name = "育婴师";
		}else if(Type.KANHU.equals(code)){
			name = "看护";
		}else if(Type.ZDIAN.equals(code)){
			name = "钟点工";
		}else if(Type.CLEAN.equals(code)){
			name = "临时工";
		}
		return name;
	}
}
