package com.altara.genshang.bean.group;

import java.util.List;

/**
 * Reply of getTeamMemberList: administrators, groups and members without a group.
 */
public class TeamMemberList {

    private int retCode;
    private String retMsg;
    private String teamId;
    private int adminStatus;
    private int roleStatus;
    private int teamStatus;
    private List<MemberEntity> administratorList;
    private List<GroupEntity> groupList;
    private List<MemberEntity> personalList;

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String getTeamId() {
        return teamId;
    }

    public int getAdminStatus() {
        return adminStatus;
    }

    public int getRoleStatus() {
        return roleStatus;
    }

    public int getTeamStatus() {
        return teamStatus;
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
