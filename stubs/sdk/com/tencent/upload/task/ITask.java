// Stand-in for ITask of the Tencent COS upload SDK.
package com.tencent.upload.task;

/** An upload task; it must carry the cloud signature (setAuth) to be accepted. */
public abstract class ITask {
    public enum TaskState {
        SENDING, SUCCEED, FAILED
    }

    private String auth;

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getAuth() {
        return auth;
    }
}
