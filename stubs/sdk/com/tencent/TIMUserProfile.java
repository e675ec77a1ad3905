// Stand-in for the Tencent IM SDK's TIMUserProfile.
package com.tencent;

/** A user's profile; the nick name starts as the identifier, the avatar URL as "". */
public class TIMUserProfile {
    private final String identifier;
    private String nickName;
    private String faceUrl = "";

    public TIMUserProfile(String identifier) {
        this.identifier = identifier;
        this.nickName = identifier;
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
