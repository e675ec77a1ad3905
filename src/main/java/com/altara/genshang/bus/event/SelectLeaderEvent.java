/*
 * Holds one MemberEntity list by reference, so changes the sender makes after setting it remain
 * visible through the getter.
 */
package com.altara.genshang.bus.event;

import com.altara.genshang.bean.group.MemberEntity;

import java.util.List;

public class SelectLeaderEvent {
    private List<MemberEntity> selectMemberList;

    public void setSelectMemberList(List<MemberEntity> selectMemberList) {
        this.selectMemberList = selectMemberList;
    }

    public List<MemberEntity> getSelectMemberList() {
        return selectMemberList;
    }
}
