/*
 * A team's member-roster reply; besides TeamStatus's code and statuses, it carries retMsg, teamId
 * and three lists. Under Gson, a list absent from the JSON stays null rather than empty, so
 * readers must expect either.
 */
package com.altara.genshang.bean.group;

import com.altara.genshang.bean.TeamStatus;

import java.util.List;

/**
 * Reply of getTeamMemberList: administrators, groups and members without a group.
 */
public class TeamMemberList extends TeamStatus {

    private String retMsg;
    private String teamId;
    private List<MemberEntity> administratorList;
    private List<GroupEntity> groupList;
    private List<MemberEntity> personalList;

    public String getRetMsg() {
        return retMsg;
    }

    public String getTeamId() {
        return teamId;
    }

    public List<MemberEntity> getAdministratorList() {
        return administratorList;
    }

    public List<GroupEntity> getGroupList() {
        return groupList;
    }

    public List<MemberEntity> getPersonalList() {
        return personalList;
    }
}
