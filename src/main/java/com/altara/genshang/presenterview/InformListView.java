package com.altara.genshang.presenterview;

import com.altara.genshang.bean.importantmessage.inform.NoticeEntity;

import java.util.List;

/**
 * What InformListPresenter asks of the notice / gather list screen.
 */
public interface InformListView {
    /**
     * Each request is expected to sit between showLoading and hideLoading.
     */
    void showLoading();

    void hideLoading();

    /** Shows the empty view (no items, or the load failed). */
    void showNullActivity();

    /** Shows the loaded cards; fromType 0 = notices, 1 = gathers. */
    void showActivity(List<NoticeEntity> noticeEntities, int fromType, String teamId);

    void showToast(String toast);

    void finishActivity();
}
