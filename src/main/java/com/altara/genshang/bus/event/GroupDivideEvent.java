/*
 * Pairs one GroupEntity with a list of MemberEntity values in a mutable holder; each field is set
 * separately, so a reader finds null for any field whose setter was never called.
 */
package com.altara.genshang.bus.event;

import com.altara.genshang.bean.group.GroupEntity;
import com.altara.genshang.bean.group.MemberEntity;

import java.util.List;

public class GroupDivideEvent {

    private GroupEntity groupEntity;
    private List<MemberEntity> memberEntityList;

    public void setGroupEntity(GroupEntity groupEntity) {
        this.groupEntity = groupEntity;
    }

    public void setMemberEntityList(List<MemberEntity> memberEntityList) {
        this.memberEntityList = memberEntityList;
    }

    public GroupEntity getGroupEntity() {
        return groupEntity;
    }

    public List<MemberEntity> getMemberEntityList() {
        return memberEntityList;
    }
}
