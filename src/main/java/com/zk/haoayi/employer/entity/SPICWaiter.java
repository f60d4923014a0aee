/*
 * Row bean for one worker as shown in the list screens. All fields are strings, and most accessors
 * store and return values unchanged. Only grade and quality are normalised: an empty string
 * becomes "0" or "0.0" when set. getQuality turns the stored quality text into a rounded whole
 * number, so callers get a number without parsing it themselves.
 */
package com.zk.haoayi.employer.entity;

/**
 * 阿姨列表项（浏览、应聘、面试、收藏、评价、预约）
 */
public class SPICWaiter {

	private String id;
	private String waiterId;
	private String name;
	private String loginName;
	private String age;
	private String sex;
	private String nativePlace;
	private String nationality;
	private String phone;
	private String headImg;
	private String idcard;
	private String workType;
	private String expectWork;
	private String expectWorkNo;
	private String expectSalary;
	private String clicknum;
	private String critical;
	private String grade;
	/**
	 * Kept as decimal text, and read back only as a rounded int through getQuality.
	 */
	private String quality;
	private String see;
	private String status;
	private String time;
	private String line;
	private String contractId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWaiterId() {
		return waiterId;
	}

	public void setWaiterId(String waiterId) {
		this.waiterId = waiterId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNativePlace() {
		return nativePlace;
	}

	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

	public String getExpectWork() {
		return expectWork;
	}

	public void setExpectWork(String expectWork) {
		this.expectWork = expectWork;
	}

	public String getExpectWorkNo() {
		return expectWorkNo;
	}

	public void setExpectWorkNo(String expectWorkNo) {
		this.expectWorkNo = expectWorkNo;
	}

	public String getExpectSalary() {
		return expectSalary;
	}

	public void setExpectSalary(String expectSalary) {
		this.expectSalary = expectSalary;
	}

	public String getClicknum() {
		return clicknum;
	}

	public void setClicknum(String clicknum) {
		this.clicknum = clicknum;
	}

	public String getCritical() {
		return critical;
	}

	public void setCritical(String critical) {
		this.critical = critical;
	}

	public String getGrade() {
		return grade;
	}

	/**
	 * Only the empty string is replaced by "0". Null and any other text, numeric or not, are
	 * stored unchanged, because "".equals(grade) is false for null.
	 */
	public void setGrade(String grade) {
		if("".equals(grade))
			this.grade = "0";
		else
			this.grade = grade;
	}

	/**
	 * Parses the stored text and rounds to the nearest whole number, with halves going up. For
	 * example, "3.5" gives 4, "2.49" gives 2 and the default "0.0" gives 0. Text that is not a
	 * number throws NumberFormatException, and a quality that was never set (null) throws
	 * NullPointerException from Double.parseDouble.
	 */
	public int getQuality() {
		return (int) Math.round(Double.parseDouble(quality));
	}

	/**
	 * Empty input becomes "0.0" so that getQuality can still parse it; null is stored as null.
	 */
	public void setQuality(String quality) {
		if("".equals(quality))
			this.quality = "0.0";
		else
			this.quality = quality;
	}

	public void setSee(String see) {
		this.see = see;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getContractId() {
		return contractId;
	}

	public void setContractId(String contractId) {
		this.contractId = contractId;
	}
}
