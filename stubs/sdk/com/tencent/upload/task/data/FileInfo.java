// Stand-in for FileInfo of the Tencent COS upload SDK.
package com.tencent.upload.task.data;

/** An uploaded file; url is "cos://bucket/path", which Downloader reads back. */
public class FileInfo {
    public String url;
}
