package com.altara.genshang.bean;

/**
 * A reply about one team: its retCode, the user's rights in the team (roleStatus, adminStatus)
 * and the trip's status (teamStatus).
 */
public class TeamStatus {

    /**
     * Gson fills inherited fields too, so subclasses read these four keys from the top level of
     * their replies.
     */
    private int retCode;
    private int adminStatus;
    private int roleStatus;
    private int teamStatus;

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
}
