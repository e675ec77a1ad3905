/*
 * Same shape as the add-member holder: one MemberEntity list, null until set, stored and returned
 * by reference with no copy or check.
 */
package com.altara.genshang.bus.event;

import com.altara.genshang.bean.group.MemberEntity;

import java.util.List;

public class AddMemberRersultEvent {

    private List<MemberEntity> selectMemberEnties;

    public void setSelectMemberEnties(List<MemberEntity> selectMemberEnties) {
        this.selectMemberEnties = selectMemberEnties;
    }

    public List<MemberEntity> getSelectMemberEnties() {
        return selectMemberEnties;
    }
}
