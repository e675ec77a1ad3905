/*
 * A team as listed in getTeamList: names, photo, travel status, head counts and members, all
 * read-only.
 */
package com.altara.genshang.bean.group;

import java.util.List;

/**
 * One team. status: 1 travelling, 2 about to travel, else travelled.
 */
public class TeamEntity {

    private String txGroupid;
    private String name;
    private String travelName;
    private String photoUrl;
    /**
     * An int code checked against 1 and 2; any other value, 0 included, counts as travelled.
     */
    private int status;
    /**
     * totalCount and touristCount are both taken from the reply; nothing here derives either from
     * members.
     */
    private int totalCount;
    private int touristCount;
    private List<MemberEntity> members;

    public String getTxGroupid() {
        return txGroupid;
    }

    public String getName() {
        return name;
    }

    public String getTravelName() {
        return travelName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTouristCount() {
        return touristCount;
    }

    public List<MemberEntity> getMembers() {
        return members;
    }
}
