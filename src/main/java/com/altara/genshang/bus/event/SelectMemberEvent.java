/*
 * Carries two separate MemberEntity lists, one named as the full set; nothing here checks that the
 * other list is a subset of it or that either is non-null.
 */
package com.altara.genshang.bus.event;

import com.altara.genshang.bean.group.MemberEntity;

import java.util.List;

public class SelectMemberEvent {
    private List<MemberEntity> memberEntityList;
    /**
     * Set through its own setter, independent of memberEntityList.
     */
    private List<MemberEntity> allmemberEntityList;

    public void setMemberEntityList(List<MemberEntity> memberEntityList) {
        this.memberEntityList = memberEntityList;
    }

    public List<MemberEntity> getMemberEntityList() {
        return memberEntityList;
    }

    public void setAllmemberEntityList(List<MemberEntity> allmemberEntityList) {
        this.allmemberEntityList = allmemberEntityList;
    }

    public List<MemberEntity> getAllmemberEntityList() {
        return allmemberEntityList;
    }
}
