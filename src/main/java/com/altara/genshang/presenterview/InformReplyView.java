package com.altara.genshang.presenterview;

import com.altara.genshang.bean.importantmessage.inform.NoticeReplyEntity;

import java.util.List;

/**
 * What InformReplyPresenter asks of the notice / gather detail screen with its replies.
 */
public interface InformReplyView {
    /**
     * Each request is expected to sit between showLoading and hideLoading.
     */
    void showLoading();

    void hideLoading();

    /** Shows the replies loaded from the server. */
    void showActivity(List<NoticeReplyEntity> noticeReplyEntities);

    /** Appends a reply the server accepted. */
    void addReply(NoticeReplyEntity noticeReplyEntity);

    /** Hides (true) or shows (false) the reply bar. */
    void goneReply(boolean gone);

    void showToast(String toast);

    void finishActivity();
}
