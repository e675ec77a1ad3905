// Stand-in for the Tencent IM SDK's TIMImageElem.
package com.tencent;

import java.util.ArrayList;
import java.util.UUID;

/** An image message element: the picture at a local path, offered as its Original image. */
public class TIMImageElem extends TIMElem {
    private String path;
    private TIMImage original;

    public void setPath(String path) {
        this.path = path;
        this.original = new TIMImage(UUID.randomUUID().toString(), path);
    }

    public String getPath() {
        return path;
    }

    /**
     * Only the Original image; the SDK also lists Thumb and Large.
     */
    public ArrayList<TIMImage> getImageList() {
        ArrayList<TIMImage> list = new ArrayList<>();
        if (original != null) {
            list.add(original);
        }
        return list;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
