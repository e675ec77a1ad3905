/*
 * A write-only body for one room: the team, the room number, and one group-and-member id pair for
 * each person placed in it.
 */
package com.altara.genshang.bean.house;

import java.util.List;

/**
 * One room sent to addTeamRoomDetail.
 */
public class RoomRequest {

    private String teamId;
    private String roomNum;
    private List<RoomDetailVo> roomDetailVos;

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public void setRoomDetailVos(List<RoomDetailVo> roomDetailVos) {
        this.roomDetailVos = roomDetailVos;
    }
}
