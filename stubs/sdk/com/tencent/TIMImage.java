// Stand-in for the Tencent IM SDK's TIMImage.
package com.tencent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** One image of a TIMImageElem; its bytes are read from the element's file. */
public class TIMImage {
    private final String uuid;
    private final String path;

    TIMImage(String uuid, String path) {
        this.uuid = uuid;
        this.path = path;
    }

    public String getUuid() {
        return uuid;
    }

    public TIMImageType getType() {
        // Always Original here; the SDK also gives Thumb and Large.
        return TIMImageType.Original;
    }

    /** Reads the image's bytes; the answer comes on the main thread, a missing file through onError. */
    public void getImage(TIMValueCallBack<byte[]> cb) {
        TIMManager.post(() -> {
            File file = path == null ? null : new File(path);
            if (file == null || !file.isFile()) {
                cb.onError(TIMManager.ERR_FILE, "image file not found: " + path);
                return;
            }
            try {
                cb.onSuccess(Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                cb.onError(TIMManager.ERR_FILE, e.toString());
            }
        });
    }
}
