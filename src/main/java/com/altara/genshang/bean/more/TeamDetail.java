/*
 * Bundles a return code and message with a TeamEntity and three int flags about the current user:
 * admin status, guide status and team membership. Each field is set on its own, and nothing here
 * keeps the flags consistent with the team record.
 */
package com.altara.genshang.bean.more;

import com.altara.genshang.bean.group.TeamEntity;

public class TeamDetail {

	private int retCode;   //返回码
	private String retMsg; //消息描述
	
	/* 团队信息 */
	private TeamEntity teamEntity;
	
	/* 当前用户是否是管理员 */
	private int adminStatus;
	private int roleStatus;  //无导游身份是0，有导游身份是1
	private int teamStatus;  //非加入团队是0，有则为1
	
	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public TeamEntity getTeamEntity() {
		return teamEntity;
	}

	public void setTeamEntity(TeamEntity teamEntity) {
		this.teamEntity = teamEntity;
	}

	/**
	 * Returns 0 when never set, since that is the int default.
	 */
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
