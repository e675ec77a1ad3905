// Stand-in for FriendshipEvent of the Tencent IM demo's presentation module.
package com.tencent.qcloud.presentation.event;

import java.util.Observable;

/** Friendship changes; the IM stand-in has no friend lists, so observers are never notified. */
public class FriendshipEvent extends Observable {
    private static final FriendshipEvent INSTANCE = new FriendshipEvent();

    public static FriendshipEvent getInstance() {
        return INSTANCE;
    }

    /** Starts a session's friendship events: observers of an earlier session are dropped. */
    public void init() {
        deleteObservers();
    }
}
