package com.altara.genshang.bean.group;

/**
 * Reply of getTeamMemberDetail.
 */
public class TeamMemberDetail {

    private int retCode;
    private int adminStatus;
    private int roleStatus;
    private int teamStatus;
    private MemberEntity memberEntity;

    public int getRetCode() {
        return retCode;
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

    public MemberEntity getMemberEntity() {
        return memberEntity;
    }
}
