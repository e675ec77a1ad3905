/*
 * A text message that either wraps a received IM message or is built from a string for sending;
 * the chat row and the summary both show the first element's text.
 */
package com.altara.genshang.bean.im;

import android.content.Context;
import android.widget.TextView;

import com.altara.genshang.R;
import com.altara.genshang.adapter.im.ChatAdapter;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * A text message.
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Creates a new IM message holding one text element, so getSummary's cast of element 0 holds.
     */
    public TextMessage(String text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        mContext = context;
        TextView text = new TextView(context);
        text.setTextColor(context.getResources().getColor(R.color.text_main));
        text.setText(getSummary());
        getBubbleView(viewHolder).addView(text);
    }

    @Override
    public String getSummary() {
        return ((TIMTextElem) message.getElement(0)).getText();
    }
}
