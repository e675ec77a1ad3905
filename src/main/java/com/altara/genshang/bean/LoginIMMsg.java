package com.altara.genshang.bean;

/**
 * Reply of updateUserDevice: the IM identifier and signature, and the cloud-storage signature.
 */
public class LoginIMMsg {

    private int retCode;
    private String identifier;
    /**
     * Gson fills these by field name, so the names must match the reply's keys. usersig is the IM
     * signature, and cloudSign is the storage one.
     */
    private String usersig;
    private String cloudSign;

    public int getRetCode() {
        return retCode;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getUsersig() {
        return usersig;
    }

    public String getCloudSign() {
        return cloudSign;
    }
}
