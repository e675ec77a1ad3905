// Stand-in for the Tencent IM SDK's TIMMessageListener.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** Returning true stops the messages from reaching the listeners added after this one. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
