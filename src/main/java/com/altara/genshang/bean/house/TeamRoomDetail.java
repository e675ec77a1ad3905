/*
 * A room-allocation reply: TeamStatus's code and statuses, the rooms with their occupants, and the
 * groups and ungrouped members available to place; each list is null when absent from the JSON.
 */
package com.altara.genshang.bean.house;

import com.altara.genshang.bean.TeamStatus;

import com.altara.genshang.bean.group.GroupEntity;
import com.altara.genshang.bean.group.MemberEntity;

import java.util.List;

/**
 * Reply of getTeamRoomDetail: the rooms, and the groups and members to place.
 */
public class TeamRoomDetail extends TeamStatus {

    private List<RoomEntity> roomList;
    private List<GroupEntity> groupList;
    private List<MemberEntity> personalList;

    public List<RoomEntity> getRoomList() {
        return roomList;
    }

    public List<GroupEntity> getGroupList() {
        return groupList;
    }

    public List<MemberEntity> getPersonalList() {
        return personalList;
    }
}
