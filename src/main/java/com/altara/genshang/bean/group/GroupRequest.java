/*
 * A write-only body for creating or changing a group: the caller sets the team, group, leader,
 * member ids and name, and Gson turns memberIds into a JSON array.
 */
package com.altara.genshang.bean.group;

/**
 * Body of addGroup / modifyGroup.
 */
public class GroupRequest {

    private String teamId;
    private String groupId;
    private String leaderId;
    private String[] memberIds;
    private String name;

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;
    }

    public void setMemberIds(String[] memberIds) {
        this.memberIds = memberIds;
    }

    public void setName(String name) {
        this.name = name;
    }
}
