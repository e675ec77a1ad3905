/*
 * Callback interface for the room assignment screen. refreshActivity redraws it from the room list
 * and the group list together, and the other methods cover toasts, finishing and loading.
 */
package com.altara.genshang.presenterview;

import com.altara.genshang.bean.group.GroupEntity;
import com.altara.genshang.bean.im.GroupHouseInfo;

import java.util.List;

/**
 * What PartHousePresenter asks of the room assignment screen.
 */
public interface PartHouseView {

    void refreshActivity(List<GroupHouseInfo> groupHouseInfos, List<GroupEntity> groupSquadInfos);

    void showToast(String toast);

    void finishActivity();

    void showLoading();

    void hideLoading();
}
