/*
 * Carries one guide's real name, phone number, sex code and team id, each with its own getter and
 * setter that store values unchecked.
 */
package com.altara.genshang.bean.more;

public class Guide {

	private String realName;
	private String phone;
	private int sex;
	private String teamId;
	
	/**
	 * Declaring this constructor removes the implicit no-argument one, so every instance needs all
	 * four values up front.
	 */
	public Guide(String realName, String phone, int sex, String teamId){
		this.realName = realName;
		this.phone = phone;
		this.sex = sex;
		this.teamId = teamId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRealName() {
		return realName;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getSex() {
		return sex;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getTeamId() {
		return teamId;
	}
	
}
