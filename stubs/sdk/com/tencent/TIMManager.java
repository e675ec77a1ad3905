// Stand-in for the Tencent IM SDK's TIMManager (the IM service, in the app's process).
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM session: who is logged in, their conversations (created on demand), and the message
 * listeners. Callbacks and new messages reach the app on the main thread.
 */
public class TIMManager {
    /** Error codes handed to onError. */
    public static final int ERR_FILE = 6004;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID = 6017;

    private static final TIMManager INSTANCE = new TIMManager();

    private String loginUser = "";
    private TIMUserProfile selfProfile;
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Logs in; an empty identifier or sig fails with ERR_INVALID. A new identifier starts a fresh session. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(() -> cb.onError(ERR_INVALID, "identifier or sig is empty"));
            return;
        }
        synchronized (this) {
            if (!identifier.equals(loginUser)) {
                clear();
                loginUser = identifier;
                selfProfile = TIMFriendshipManager.getInstance().profile(identifier);
            }
        }
        post(cb::onSuccess);
    }

    /** Ends the session: identity, conversations and group receive options go; listeners stay. */
    public void logout(TIMCallBack cb) {
        synchronized (this) {
            clear();
        }
        if (cb != null) {
            post(cb::onSuccess);
        }
    }

    private void clear() {
        loginUser = "";
        selfProfile = null;
        conversations.clear();
        TIMGroupManager.getInstance().clearReceiveMessageOpts();
    }

    /** The logged-in identifier, "" when nobody is logged in. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    synchronized TIMUserProfile getSelfProfile() {
        return selfProfile;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation c = conversations.get(key);
        if (c == null) {
            c = new TIMConversation(type, peer);
            conversations.put(key, c);
        }
        return c;
    }

    /** The conversations in the order they were first opened. */
    public synchronized List<TIMConversation> getConversationList() {
        return new ArrayList<>(conversations.values());
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The IM service's side: a message from another member arrives in the (type, peer)
     * conversation, unread, and goes to the listeners on the main thread. A C2C message without a
     * sender is from the peer. False when nobody is logged in (nothing is delivered).
     */
    public boolean deliver(TIMConversationType type, String peer, TIMMessage msg) {
        TIMConversation conversation;
        synchronized (this) {
            if (loginUser.isEmpty()) {
                return false;
            }
            conversation = getConversation(type, peer);
        }
        if (msg.getSender() == null && type == TIMConversationType.C2C) {
            msg.setSender(peer);
        }
        conversation.receive(msg);
        List<TIMMessage> msgs = Collections.singletonList(msg);
        post(() -> {
            for (TIMMessageListener l : listeners) {
                if (l.onNewMessages(msgs)) {
                    break;
                }
            }
        });
        return true;
    }
}
