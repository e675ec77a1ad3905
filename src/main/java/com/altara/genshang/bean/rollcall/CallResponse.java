/*
 * Extends OnlyCM with a roll-call entity plus the same three user flags carried by TeamDetail:
 * admin status, guide status and team membership.
 */
package com.altara.genshang.bean.rollcall;

import com.altara.genshang.bean.OnlyCM;

public class CallResponse extends OnlyCM {

	private CallEntity callEntity;   //点名实体
	
	/* 当前用户是否是管理员 */
	private int adminStatus;
	private int roleStatus;  //无导游身份是0，有导游身份是1
	private int teamStatus;  //非加入团队是0，有则为1
	
	public void setCallEntity(CallEntity callEntity) {
		this.callEntity = callEntity;
	}

	/**
	 * Returns null until setCallEntity is called, while the three int flags default to 0.
	 */
	public CallEntity getCallEntity() {
		return callEntity;
	}
	
	public int getAdminStatus() {
		return adminStatus;
	}

	public void setAdminStatus(int adminStatus) {
		this.adminStatus = adminStatus;
	}

	public int getRoleStatus() {
		return roleStatus;
	}

	public void setRoleStatus(int roleStatus) {
		this.roleStatus = roleStatus;
	}

	public int getTeamStatus() {
		return teamStatus;
	}

	public void setTeamStatus(int teamStatus) {
		this.teamStatus = teamStatus;
	}
}
