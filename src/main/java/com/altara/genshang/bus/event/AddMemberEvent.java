/*
 * Mutable holder for one list of MemberEntity values; the field stays null until the setter runs,
 * and the getter returns that same reference.
 */
package com.altara.genshang.bus.event;

import com.altara.genshang.bean.group.MemberEntity;

import java.util.List;

public class AddMemberEvent {

    private List<MemberEntity> selectMemberEnties;

    public void setSelectMemberEnties(List<MemberEntity> selectMemberEnties) {
        this.selectMemberEnties = selectMemberEnties;
    }

    public List<MemberEntity> getSelectMemberEnties() {
        return selectMemberEnties;
    }
}
