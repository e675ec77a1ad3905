/*
 * A team group with its id, name, photo and members. It is Serializable, so it can be passed whole
 * between screens, which also requires each MemberEntity to be Serializable, as it is.
 */
package com.altara.genshang.bean.group;

import java.io.Serializable;
import java.util.List;

/**
 * A group within a team and its members.
 */
public class GroupEntity implements Serializable {

    private String id;
    private String name;
    private String photoUrl;
    /**
     * Taken from the reply as is and never recomputed from memberList; nothing here keeps the two
     * in step.
     */
    private int totalCount;
    private List<MemberEntity> memberList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<MemberEntity> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<MemberEntity> memberList) {
        this.memberList = memberList;
    }
}
