package com.altara.genshang.presenterview;

import com.altara.genshang.bean.importantmessage.inform.NoticeDetailEntity;

import java.util.List;

/**
 * What InformYesStateProsenter asks of the "who confirmed" screen.
 */
public interface InformYesStateView {
    /**
     * Each request is expected to sit between showLoading and hideLoading.
     */
    void showLoading();

    void hideLoading();

    /** Shows the unconfirmed and confirmed head counts on the two tabs. */
    void showComfirmCount(int notsureCount, int sureCount);

    /** Selects the unconfirmed tab and shows its list. */
    void switchToNo(List<NoticeDetailEntity> notSureList);

    /** Selects the confirmed tab and shows its list. */
    void switchToIs(List<NoticeDetailEntity> sureList);

    void showToast(String toast);

    void finishActivity();
}
