/*
 * A roll-call row for either a member, held in memberEntity, or a group, given by its photo and
 * head count. It also carries the call time, the distance and a status that can only be set.
 */
package com.altara.genshang.bean.rollcall;

import com.altara.genshang.bean.group.MemberEntity;

/**
 * One row of a roll call: a member or a group; distance in km, -1 = unknown.
 */
public class CallDetailEntity {

    private String id;
    private String name;
    private String groupPhotoUrl;
    private int groupCount;
    private MemberEntity memberEntity;
    private String callTime;
    /**
     * Test for -1 before formatting, since -1 marks an unknown distance, while for example 1.5
     * means one and a half km.
     */
    private double distance;
    private int status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGroupPhotoUrl() {
        return groupPhotoUrl;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public MemberEntity getMemberEntity() {
        return memberEntity;
    }

    public String getCallTime() {
        return callTime;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Status has a setter but no getter in this class.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
