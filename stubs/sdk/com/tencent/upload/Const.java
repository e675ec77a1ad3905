// Stand-in for Const of the Tencent COS upload SDK.
package com.tencent.upload;

public class Const {
    public enum FileType {
        File
    }
}
