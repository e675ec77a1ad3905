// Stand-in for FileUploadTask of the Tencent COS upload SDK.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;

public class FileUploadTask extends ITask {
    private final String bucket;
    private final String srcFilePath;
    private final String destFilePath;
    private final IUploadTaskListener listener;

    /**
     * bizAttr is dropped in this stub, while the COS SDK sends it as the stored file's attribute.
     */
    public FileUploadTask(String bucket, String srcFilePath, String destFilePath, String bizAttr,
                          IUploadTaskListener listener) {
        this.bucket = bucket;
        this.srcFilePath = srcFilePath;
        this.destFilePath = destFilePath;
        this.listener = listener;
    }

    public String getBucket() {
        return bucket;
    }

    public String getSrcFilePath() {
        return srcFilePath;
    }

    public String getDestFilePath() {
        return destFilePath;
    }

    public IUploadTaskListener getListener() {
        return listener;
    }
}
