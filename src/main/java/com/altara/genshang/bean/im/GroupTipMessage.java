/*
 * Chat message type for group tip events: it wraps a TIMMessage, hides every part of the chat row
 * it is drawn into, and picks a summary text by the tip type of the message's first element.
 */
package com.altara.genshang.bean.im;

import android.content.Context;
import android.view.View;

import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMMessage;
import com.altara.genshang.adapter.im.ChatAdapter;

public class GroupTipMessage extends Message{
    public GroupTipMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        mContext = context;
        // After these steps all four parts of the row are GONE, so the tip occupies no visible
        // space in the list.
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.customLayout.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setVisibility(View.GONE);
    }

    @Override
    public String getSummary() {
        // The cast requires element 0 to be a TIMGroupTipsElem; a message whose first element is
        // another kind throws ClassCastException here.
        TIMGroupTipsElem e = (TIMGroupTipsElem) message.getElement(0);
        // Every branch, including default, returns an empty string.
        switch (e.getTipsType()){
            case Join:{
                return "";
            }
            case Quit:{
                return "";
            }
            case Kick:
                return "";
            case SetAdmin:
                return "";
            case CancelAdmin:{
                return "";
            }
            default:
                return "";
        }
    }
    private String getName(TIMGroupMemberInfo info){
        // Prefers the member's name card and falls back to the user identifier when the card is an
        // empty string; a null card would throw NullPointerException from equals.
        return info.getNameCard().equals("") ? info.getUser():info.getNameCard();
    }
}
