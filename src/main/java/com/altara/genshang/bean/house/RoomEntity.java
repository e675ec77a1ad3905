package com.altara.genshang.bean.house;

import com.altara.genshang.bean.group.MemberEntity;

import java.util.List;

/**
 * A room and the members placed in it.
 */
public class RoomEntity {

    private String roomNum;
    /**
     * Each RoomDetail wraps one member. The list is null when the reply omits it.
     */
    private List<RoomDetail> roomDetailList;

    public String getRoomNum() {
        return roomNum;
    }

    public List<RoomDetail> getRoomDetailList() {
        return roomDetailList;
    }

    /**
     * One member placed in the room.
     */
    public static class RoomDetail {

        private MemberEntity memberEntity;

        public MemberEntity getMemberEntity() {
            return memberEntity;
        }
    }
}
