package com.altara.genshang.bean.im;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.altara.genshang.adapter.im.ChatAdapter;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

/**
 * A chat message as the chat list shows it.
 */
public abstract class Message {

    /**
     * Set by each subclass constructor. getBubbleView assumes it is not null.
     */
    protected TIMMessage message;
    protected Context mContext;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * Fills a chat row for this message.
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * The text the conversation list shows for this message.
     */
    public abstract String getSummary();

    /**
     * Shows the bubble on the sender's side (own messages on the right) and returns its emptied
     * content area.
     */
    protected RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        viewHolder.systemMessage.setVisibility(View.GONE);
        viewHolder.customLayout.setVisibility(View.VISIBLE);
        boolean self = message.isSelf();
        // Only one side is ever visible, so a recycled row never shows both.
        viewHolder.leftPanel.setVisibility(self ? View.GONE : View.VISIBLE);
        viewHolder.rightPanel.setVisibility(self ? View.VISIBLE : View.GONE);
        TIMUserProfile profile = message.getSenderProfile();
        // Falls back to the sender's id when there is no profile for them.
        viewHolder.sender.setText(profile == null ? message.getSender() : profile.getNickName());
        RelativeLayout bubble = self ? viewHolder.rightMessage : viewHolder.leftMessage;
        // Rows are recycled, so the bubble is emptied before a subclass adds its view. Otherwise
        // old content would stack up.
        bubble.removeAllViews();
        return bubble;
    }
}
