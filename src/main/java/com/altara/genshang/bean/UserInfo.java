/*
 * A single shared holder for the logged-in IM account, reached through getInstance; callers fill
 * it after login, and only the identifier can be read back here.
 */
package com.altara.genshang.bean;

/**
 * The logged-in user's IM account: identifier, signature and cloud signature.
 */
public class UserInfo {

    private static final UserInfo instance = new UserInfo();
    private String id;
    private String userSig;
    private String cloud_Sign;

    public static UserInfo getInstance() {
        return instance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setCloud_Sign(String cloud_Sign) {
        this.cloud_Sign = cloud_Sign;
    }
}
