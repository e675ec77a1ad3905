/*
 * Callback interface the member detail presenter uses to drive its screen, covering loading state,
 * toasts, the invite dialog and its result, admin and bottom-bar state, and the profile.
 */
package com.altara.genshang.presenterview;

import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bean.personalCenter.UserEntity;

/**
 * What GroupPersonDetailedPresenter asks of the member detail screen.
 */
public interface GroupPersonDetailedView {

    void showInviteJoinDialogOK();

    /**
     * Overloaded: the argument's type picks whether a team member or a user profile is shown.
     */
    void showAvtivity(MemberEntity memberEntity);

    void showAvtivity(UserEntity userEntity);

    void showBottomBar(int bottomBarNo);

    void showSetIsAdmin(int isAdmin);

    void showInviteJoinDialog();

    void showToast(String toast);

    void showLoading();

    void hideLoading();

    void setTeamStatus(int teamStatus, int roleStatus, int adminStatus);
}
