/*
 * Serializable user profile that exposes its name fields, phone, photo, sex text, birthday,
 * password flag and identity documents, all through getters only.
 */
package com.altara.genshang.bean.personalCenter;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user's (or another user's) profile; isPass 1 = has a password.
 */
public class UserEntity implements Serializable {

    private String userName;
    private String realName;
    private String phone;
    private String photoUrl;
    /**
     * The sex as descriptive text rather than a numeric code.
     */
    private String sexDescn;
    private String birthday;
    private int isPass;
    /**
     * Each document entry is a CardResponse holding type, number and validity.
     */
    private List<CardResponse> cardInfoList;

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getSexDescn() {
        return sexDescn;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getIsPass() {
        return isPass;
    }

    public List<CardResponse> getCardInfoList() {
        return cardInfoList;
    }
}
