package com.altara.genshang.bean.house;

import com.altara.genshang.bean.group.GroupEntity;
import com.altara.genshang.bean.group.MemberEntity;

import java.util.List;

/**
 * Reply of getTeamRoomDetail: the rooms, and the groups and members to place.
 */
public class TeamRoomDetail {

    private int retCode;
    private int adminStatus;
    private int roleStatus;
    private int teamStatus;
    private List<RoomEntity> roomList;
    private List<GroupEntity> groupList;
    private List<MemberEntity> personalList;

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
