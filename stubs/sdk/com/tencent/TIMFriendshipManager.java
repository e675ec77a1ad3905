// Stand-in for the Tencent IM SDK's TIMFriendshipManager.
package com.tencent;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** The logged-in user's own profile (the same object each time), on the main thread. */
    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        TIMUserProfile profile = TIMManager.getInstance().getSelfProfile();
        if (profile == null) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
        } else {
            TIMManager.post(() -> cb.onSuccess(profile));
        }
    }
}
