/*
 * Read-only holder for the getLatestTeam reply: a status code and the team entity it refers to.
 */
package com.altara.genshang.bean.importantmessage;

import com.altara.genshang.bean.group.TeamEntity;

/**
 * Reply of getLatestTeam.
 */
public class LatestTeam {

    private int retCode;
    private TeamEntity teamEntity;

    public int getRetCode() {
        return retCode;
    }

    public TeamEntity getTeamEntity() {
        return teamEntity;
    }
}
