/*
 * Holds one roll call: its id, team, location id, mark, status, the guide's token id, and the
 * arrived and not-arrived people as CallDetailEntity lists alongside separate counts. The counts
 * are plain fields and are not computed from the lists, so whoever changes a list must also set
 * the matching count.
 */
package com.altara.genshang.bean.rollcall;

import java.util.List;

public class CallEntity {

	private int arrivedCount;      //到达人数
	private List<CallDetailEntity> arrivedList;  //到达人的列表，这里面会包含被邀请人和申请人
	
	private String id;
	private long locationId;
	private String mark;
	private int notarrivedCount;  //未到达人数
	private List<CallDetailEntity> notarrivedList;  //未到达人的列表，这里面会包含被邀请人和申请人
	private int status;
	private String teamId;
	private String userId;         //导游的tokenId
	
	/**
	 * Leaves both lists null and all numbers at zero until setters run, so readers must check the
	 * lists for null.
	 */
	public CallEntity(){
		
	}

	public int getArrivedCount() {
		return arrivedCount;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this entity.
	 */
	public List<CallDetailEntity> getArrivedList() {
		return arrivedList;
	}

	public String getId() {
		return id;
	}

	public long getLocationId() {
		return locationId;
	}

	public String getMark() {
		return mark;
	}

	public int getNotarrivedCount() {
		return notarrivedCount;
	}

	public List<CallDetailEntity> getNotarrivedList() {
		return notarrivedList;
	}

	public int getStatus() {
		return status;
	}

	public String getTeamId() {
		return teamId;
	}

	public String getUserId() {
		return userId;
	}

	public void setArrivedCount(int arrivedCount) {
		this.arrivedCount = arrivedCount;
	}

	public void setArrivedList(List<CallDetailEntity> arrivedList) {
		this.arrivedList = arrivedList;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setNotarrivedCount(int notarrivedCount) {
		this.notarrivedCount = notarrivedCount;
	}

	public void setNotarrivedList(List<CallDetailEntity> notarrivedList) {
		this.notarrivedList = notarrivedList;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
