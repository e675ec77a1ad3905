/*
 * Adapts an IM conversation to a row of the conversation list. The constructor fixes the peer id
 * and display name, and each getter asks the IM service again for the avatar, last message and
 * unread count. For groups, the name and avatar come from the group's detail info, and the group's
 * custom data is kept in custoMap.
 */
package com.altara.genshang.bean.im;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMMessage;

import java.util.List;
import java.util.Map;

/**
 * A chat with one member or a team's group; a group carries its custom trip data.
 */
public class NomalConversation extends Conversation {

    private final TIMConversation conversation;
    public Map<String, byte[]> custoMap;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        identify = conversation.getPeer();
        name = identify;
        if (conversation.getType() == TIMConversationType.Group) {
            TIMGroupDetailInfo info = TIMGroupManager.getInstance().getGroupDetailInfo(identify);
            name = info.getGroupName();
            // An empty custom map is stored as null, so callers test custoMap for null rather than
            // for emptiness.
            custoMap = info.getCustom().isEmpty() ? null : info.getCustom();
        }
    }

    public TIMConversationType getType() {
        return conversation.getType();
    }

    @Override
    public String getAvatar() {
        if (conversation.getType() == TIMConversationType.Group) {
            return TIMGroupManager.getInstance().getGroupDetailInfo(identify).getFaceUrl();
        }
        // Single chats have no avatar here and get the empty string.
        return "";
    }

    private TIMMessage getLastMessage() {
        List<TIMMessage> last = conversation.getLastMsgs(1);
        return last.isEmpty() ? null : last.get(0);
    }

    @Override
    public String getLastMessageSummary() {
        TIMMessage last = getLastMessage();
        Message message = last == null ? null : MessageFactory.getMessage(last);
        // Empty when there is no message, or when MessageFactory returns null for a kind the chat
        // does not show.
        return message == null ? "" : message.getSummary();
    }

    @Override
    public long getLastMessageTime() {
        TIMMessage last = getLastMessage();
        return last == null ? 0 : last.timestamp();
    }

    @Override
    public long getUnreadNum() {
        return conversation.getUnreadMessageNum();
    }
}
