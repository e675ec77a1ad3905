// Stand-in for the Tencent IM SDK's TIMGroupDetailInfo.
package com.tencent;

import java.util.HashMap;
import java.util.Map;

/** A group's profile: name, avatar and custom fields (UTF-8 bytes, e.g. "TripData"). */
public class TIMGroupDetailInfo {
    private final String groupId;
    private String groupName;
    private String faceUrl = "";
    private Map<String, byte[]> custom = new HashMap<>();

    TIMGroupDetailInfo(String groupId) {
        this.groupId = groupId;
        this.groupName = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public Map<String, byte[]> getCustom() {
        return custom;
    }

}
