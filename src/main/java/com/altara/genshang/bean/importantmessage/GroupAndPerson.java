package com.altara.genshang.bean.importantmessage;

/**
 * One row of the receiver picker: a single member or a whole group (then id is its first
 * member's id and totalCount its head count).
 */
public class GroupAndPerson {

    private String id;
    private boolean group;
    private int totalCount;
    private String photoUrl;
    private String name;
    private int joinStatus;
    private int type;

    /**
     * For a group row pass the first member's id as id and the group's head count as totalCount;
     * for a single member, group is false.
     */
    public GroupAndPerson(String id, boolean group, int totalCount, String photoUrl, String name,
                          int joinStatus, int type) {
        this.id = id;
        this.group = group;
        this.totalCount = totalCount;
        this.photoUrl = photoUrl;
        this.name = name;
        this.joinStatus = joinStatus;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public boolean isGroup() {
        return group;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getName() {
        return name;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public int getType() {
        return type;
    }
}
