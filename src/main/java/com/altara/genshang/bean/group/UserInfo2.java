/*
 * A reply holding a retCode and the user's UserEntity, which stays null if it is absent from the
 * JSON.
 */
package com.altara.genshang.bean.group;

import com.altara.genshang.bean.personalCenter.UserEntity;

/**
 * Reply of getUserInfo2.
 */
public class UserInfo2 {

    private int retCode;
    private UserEntity userEntity;

    public int getRetCode() {
        return retCode;
    }

    public UserEntity getUserEntity() {
        return userEntity;
    }
}
