package com.altara.genshang.bean;

/**
 * Reply of oauth/token (doLogin); retCode 3 = wrong password or code.
 */
public class AccessToken {

    private int retCode;
    private String access_token;
    /**
     * In seconds, as OAuth token replies give it. Field names must match the JSON keys Gson reads.
     */
    private long expires_in;

    public int getRetCode() {
        return retCode;
    }

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }
}
