// Stand-in for DownloadResult of the Tencent COS download SDK.
package com.tencent.download.core;

public class DownloadResult {
    private final String path;

    public DownloadResult(String path) {
        this.path = path;
    }

    /** The local file the download was written to; null when it failed. */
    public String getPath() {
        return path;
    }
}
