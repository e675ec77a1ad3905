// Stand-in for VideoAttr of the Tencent COS upload SDK.
package com.tencent.upload.task;

public class VideoAttr {
    public boolean isCheck;
    public String title;
    public String desc;
}
