// Stand-in for the Tencent IM SDK's TIMElemType.
package com.tencent;

public enum TIMElemType {
    /**
     * Unlike the SDK's enum, this stub has no Custom type.
     */
    Text, Image, Sound, File, GroupTips, Video
}
