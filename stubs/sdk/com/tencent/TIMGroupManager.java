// Stand-in for the Tencent IM SDK's TIMGroupManager.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups of the logged-in user: a group is known once a Group conversation exists for its id.
 * Keeps each group's receive option and detail info. Answers come on the main thread.
 */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private final Map<String, TIMGroupReceiveMessageOpt> opts = new HashMap<>();
    private final Map<String, TIMGroupDetailInfo> details = new HashMap<>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<TIMGroupBaseInfo> groups = new ArrayList<>();
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            if (c.getType() == TIMConversationType.Group) {
                groups.add(new TIMGroupBaseInfo(c.getPeer(), getGroupDetailInfo(c.getPeer()).getGroupName()));
            }
        }
        TIMManager.post(() -> cb.onSuccess(groups));
    }

    public void modifyReceiveMessageOpt(String groupId, TIMGroupReceiveMessageOpt opt, TIMCallBack cb) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        if (groupId == null || groupId.isEmpty() || opt == null) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_INVALID, "no group id or option"));
            return;
        }
        synchronized (this) {
            opts.put(groupId, opt);
        }
        TIMManager.post(cb::onSuccess);
    }

    /** The stored receive option of the group, ReceiveAndNotify when none was set. */
    public synchronized TIMGroupReceiveMessageOpt getReceiveMessageOpt(String groupId) {
        TIMGroupReceiveMessageOpt opt = opts.get(groupId);
        return opt == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : opt;
    }

    synchronized void clearReceiveMessageOpts() {
        opts.clear();
    }

    /** The IM service's side: the backend imports a group's name, avatar and custom fields. */
    public synchronized void importGroup(String groupId, String name, String faceUrl, Map<String, byte[]> custom) {
        TIMGroupDetailInfo info = getGroupDetailInfo(groupId);
        info.setGroupName(name);
        info.setFaceUrl(faceUrl == null ? "" : faceUrl);
        info.getCustom().clear();
        info.getCustom().putAll(custom);
    }

    /** The group's detail info, created (named after its id, no custom fields) on first use. */
    public synchronized TIMGroupDetailInfo getGroupDetailInfo(String groupId) {
        TIMGroupDetailInfo info = details.get(groupId);
        if (info == null) {
            info = new TIMGroupDetailInfo(groupId);
            details.put(groupId, info);
        }
        return info;
    }
}
