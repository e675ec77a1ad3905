package com.altara.genshang.bean.im;

import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupReceiveMessageOpt;

/**
 * The user's groups as the IM service keeps them.
 */
public class GroupInfo {

    private static final GroupInfo instance = new GroupInfo();

    public static GroupInfo getInstance() {
        return instance;
    }

    /**
     * Whether the group's messages raise notifications.
     */
    public TIMGroupReceiveMessageOpt getGroupReceiveMessageOpt(String groupId) {
        // Read from the IM SDK on every call, with nothing cached here.
        return TIMGroupManager.getInstance().getReceiveMessageOpt(groupId);
    }
}
