/*
 * A room name with two bed slots, all set and read through plain accessors.
 */
package com.altara.genshang.bean.im;

import com.altara.genshang.bean.group.MemberEntity;

/**
 * One room on the room screen, with its two beds.
 */
public class GroupHouseInfo {

    private String houseName;
    /**
     * Either slot stays null until it is set, so readers must treat null as an empty bed.
     */
    private MemberEntity memberEntity1;
    private MemberEntity memberEntity2;

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public MemberEntity getMemberEntity1() {
        return memberEntity1;
    }

    public void setMemberEntity1(MemberEntity memberEntity1) {
        this.memberEntity1 = memberEntity1;
    }

    public MemberEntity getMemberEntity2() {
        return memberEntity2;
    }

    public void setMemberEntity2(MemberEntity memberEntity2) {
        this.memberEntity2 = memberEntity2;
    }
}
