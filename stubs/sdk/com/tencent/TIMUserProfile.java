// Stand-in for the Tencent IM SDK's TIMUserProfile.
package com.tencent;

/** A user's profile: identifier, nick name and avatar URL ("" when none). */
public class TIMUserProfile {
    private final String identifier;
    private String nickName;
    private String faceUrl = "";

    TIMUserProfile(String identifier, String nickName) {
        this.identifier = identifier;
        this.nickName = nickName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
