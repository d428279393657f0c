/*
 * Mutable holder for the server's user record. id and password can only be set here, while every
 * other field has both a getter and a setter.
 */
package com.tordetix.cheeseschool.Models.User;

/**
 * 服务器 "user" 对象；字段名即 JSON 键名。state: 1 怀孕 2 有宝宝 3 孕期 4 未选择；babyGendar: 1 男 2 女。
 * 生日为 "yyyy-MM-dd HH:mm:ss"。hospitalId 为 null 表示未绑定医院。
 */
public class User {
	private long id;
	private String regId;
	/**
	 * No getter exists, so the value can be set but not read back through this class.
	 */
	private String password;
	private String nickName;
	private String mobile;
	/**
	 * Kept as text, so callers must parse it to get a date.
	 */
	private String birthday;
	private long regType;
	private String img;
	/**
	 * Boxed, unlike the other ids, so it can hold null. Assigning a null from getHospitalId() to a
	 * long throws NullPointerException.
	 */
	private Long hospitalId;
	private long state;
	private long babyGendar;

	public void setId(long id) {
		this.id = id;
	}

	public String getRegId() {
		return regId;
	}

	public void setRegId(String regId) {
		this.regId = regId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public long getRegType() {
		return regType;
	}

	public void setRegType(long regType) {
		this.regType = regType;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public Long getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(Long hospitalId) {
		this.hospitalId = hospitalId;
	}

	public long getState() {
		return state;
	}

	public void setState(long state) {
		this.state = state;
	}

	public long getBabyGendar() {
		return babyGendar;
	}

	public void setBabyGendar(long babyGendar) {
		this.babyGendar = babyGendar;
	}
}
