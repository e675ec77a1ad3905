/*
 * Read-only holder for the getUserInfo reply: a status code and the user's profile.
 */
package com.altara.genshang.bean.personalCenter;

/**
 * Reply of getUserInfo.
 */
public class UserResponse {

    private int retCode;
    private UserEntity userEntity;

    public int getRetCode() {
        return retCode;
    }

    public UserEntity getUserEntity() {
        return userEntity;
    }
}
