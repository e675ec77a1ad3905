/*
 * The team-list reply: a retCode plus the teams; a list missing from the JSON stays null under
 * Gson.
 */
package com.altara.genshang.bean.group;

import java.util.List;

/**
 * Reply of getTeamList.
 */
public class TeamList {

    private int retCode;
    private List<TeamEntity> teamList;

    public int getRetCode() {
        return retCode;
    }

    public List<TeamEntity> getTeamList() {
        return teamList;
    }
}
