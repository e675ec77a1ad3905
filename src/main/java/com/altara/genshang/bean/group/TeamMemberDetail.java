/*
 * One member's detail, plus the retCode and the user's role, admin and trip status inherited from
 * TeamStatus.
 */
package com.altara.genshang.bean.group;

import com.altara.genshang.bean.TeamStatus;

/**
 * Reply of getTeamMemberDetail.
 */
public class TeamMemberDetail extends TeamStatus {

    private MemberEntity memberEntity;

    public MemberEntity getMemberEntity() {
        return memberEntity;
    }
}
