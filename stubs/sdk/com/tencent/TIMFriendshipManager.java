// Stand-in for the Tencent IM SDK's TIMFriendshipManager.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The users' profiles, as the backend imported the accounts (nick name, avatar). */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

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

    /** The profiles of the given identifiers, in their order, on the main thread. */
    public void getUsersProfile(List<String> users, TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<TIMUserProfile> list = new ArrayList<>();
        for (String user : users) {
            list.add(profile(user));
        }
        TIMManager.post(() -> cb.onSuccess(list));
    }

    /** The IM service's side: the backend imports an account with its nick name and avatar. */
    public synchronized void importAccount(String identifier, String nickName, String faceUrl) {
        TIMUserProfile profile = new TIMUserProfile(identifier, nickName);
        profile.setFaceUrl(faceUrl == null ? "" : faceUrl);
        profiles.put(identifier, profile);
    }

    /** The imported profile; one named after its identifier for an account never imported. */
    synchronized TIMUserProfile profile(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        return profile == null ? new TIMUserProfile(identifier, identifier) : profile;
    }
}
