/*
 * Holds one member's profile, contact, identity document, group and role fields, as read from a
 * reply; it is Serializable so it can be passed between screens and nested in GroupEntity. Only
 * markPhone and isAdmin have setters; every other field is read-only after parsing. Gson fills
 * fields by name, so renaming a field silently leaves it at its default.
 */
package com.altara.genshang.bean.group;

import com.altara.genshang.bean.personalCenter.UserEntity;

import java.io.Serializable;

/**
 * A team member. joinStatus 0 = not joined; type 2 = child; role 1 leader, 2 guide, 3 temporary; groupId "-1" = no group.
 */
public class MemberEntity implements Serializable {

    private String id;
    private String realName;
    private String photoUrl;
    private String phone;
    private String markPhone;
    private int sex;
    private String sexDescn;
    private String birthday;
    private String cardType;
    private String cardNum;
    private String cardTime;
    /**
     * Kept as text, so the no-group marker is compared as the string "-1", not as a number.
     */
    private String groupId;
    private String groupName;
    private int role;
    private int type;
    private int joinStatus;
    private int isAdmin;
    private int isLeader;
    private int isCurrentUser;
    /**
     * A nested UserEntity; Java serialization walks every non-transient field, so that class must
     * also be Serializable for this object to serialize.
     */
    private UserEntity userEntity;

    public String getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPhone() {
        return phone;
    }

    public String getMarkPhone() {
        return markPhone;
    }

    public void setMarkPhone(String markPhone) {
        this.markPhone = markPhone;
    }

    public int getSex() {
        return sex;
    }

    public String getSexDescn() {
        return sexDescn;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getCardTime() {
        return cardTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getRole() {
        return role;
    }

    public int getType() {
        return type;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getIsLeader() {
        return isLeader;
    }

    public int getIsCurrentUser() {
        return isCurrentUser;
    }

    public UserEntity getUserEntity() {
        return userEntity;
    }
}
