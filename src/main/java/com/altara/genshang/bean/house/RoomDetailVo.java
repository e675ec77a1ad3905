package com.altara.genshang.bean.house;

/**
 * One member placed in a room (element of RoomRequest).
 */
public class RoomDetailVo {

    /**
     * Unset ids are left out of the JSON, since Gson skips nulls by default.
     */
    private String groupId;
    private String memberId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
