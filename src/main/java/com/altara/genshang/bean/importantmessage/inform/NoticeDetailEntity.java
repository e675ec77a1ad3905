/*
 * Serializable row of a notice or gather confirmation list that holds either a member or a group,
 * together with the time of its activity.
 */
package com.altara.genshang.bean.importantmessage.inform;

import com.altara.genshang.bean.group.GroupEntity;
import com.altara.genshang.bean.group.MemberEntity;

import java.io.Serializable;

/**
 * One row of a confirmation list: a member (groupId "-1") or a whole group.
 */
public class NoticeDetailEntity implements Serializable {

    private String memberId;
    /**
     * Compare this with "-1" to tell a member row from a group row before reading memberEntity or
     * groupEntity.
     */
    private String groupId;
    private String activeTime;
    private MemberEntity memberEntity;
    private GroupEntity groupEntity;

    public String getMemberId() {
        return memberId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public MemberEntity getMemberEntity() {
        return memberEntity;
    }

    public GroupEntity getGroupEntity() {
        return groupEntity;
    }
}
