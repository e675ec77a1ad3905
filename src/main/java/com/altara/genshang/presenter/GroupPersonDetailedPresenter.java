/*
 * Presenter for a person-detail screen. It loads either a group-member record (type 1) or a user
 * record (any other type) through GroupPersonDetailedBiz and pushes the results to the view. Every
 * network action follows the same pattern: show loading, call the biz, hide loading in both
 * callbacks, then update the view on return code 0 or show a server_error or net_error toast. The
 * member actions (temp-phone delete, admin toggle, invites, calls, chat) work on the cached
 * memberEntity. They change it in place after a success rather than reloading it. The type passed
 * to initData is kept for startCallPhoneActivity.
 */
package com.altara.genshang.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.landavex.androidtoolbox.EmptyUtils;
import com.tencent.TIMConversationType;
import com.altara.genshang.R;
import com.altara.genshang.activity.group.AddTempPhoneNumberActivity;
import com.altara.genshang.activity.group.CallPhoneActivity;
import com.altara.genshang.activity.group.InviteJoinActivity;
import com.altara.genshang.activity.im.ChatActivity;
import com.altara.genshang.base.SuperBaseActivity;
import com.altara.genshang.bean.OnlyCM;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bean.group.TeamMemberDetail;
import com.altara.genshang.bean.group.UserInfo2;
import com.altara.genshang.bean.personalCenter.UserEntity;
import com.altara.genshang.business.GroupPersonDetailedBiz;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.presenterview.GroupPersonDetailedView;

public class GroupPersonDetailedPresenter {
    /**
     * The same object as the view, cast in the constructor; it is used to build the biz.
     */
    private SuperBaseActivity activity;
    private GroupPersonDetailedView groupPersonDetailedView;
    private GroupPersonDetailedBiz groupPersonDetailedBiz;

    /**
     * Starts as an empty MemberEntity so the member actions below can run before any data has
     * loaded. A successful type-1 load that carries a member replaces it; an answer without one
     * is shown as a server error.
     */
    private MemberEntity memberEntity = new MemberEntity();
    private UserEntity userEntity;
    /**
     * Recorded by initData; until then it is 0, which startCallPhoneActivity treats as the
     * user-record case.
     */
    private int type;

    /**
     * The view must also be a SuperBaseActivity, or the cast throws ClassCastException.
     */
    public GroupPersonDetailedPresenter(GroupPersonDetailedView groupPersonDetailedView) {
        this.groupPersonDetailedView = groupPersonDetailedView;
        this.activity = (SuperBaseActivity) groupPersonDetailedView;
        groupPersonDetailedBiz = new GroupPersonDetailedBiz(activity);
    }

    /**
     * Type 1 fetches a team member with team, role and admin status; any other value fetches a
     * plain user record into userEntity.
     */
    public void initData(String id, int type, Context mcontext) {
        groupPersonDetailedView.showLoading();
        this.type = type;
        if (type == 1) {
            groupPersonDetailedBiz.callNetGetDataByType1(id, new OnNetLinListener() {
                @Override
                public void netSuccess(Object o) {
                    groupPersonDetailedView.hideLoading();
                    final TeamMemberDetail cm = ((TeamMemberDetail) o);
                    // Both checks are needed: return code 0 without a member falls to the error
                    // toast and keeps the previous memberEntity.
                    if (cm.getRetCode() == 0 && cm.getMemberEntity() != null) {
                        memberEntity = cm.getMemberEntity();
                        groupPersonDetailedView.setTeamStatus(cm.getTeamStatus(), cm.getRoleStatus(), cm.getAdminStatus());
                        // The biz decides how many bottom-bar actions a member gets.
                        groupPersonDetailedView.showBottomBar(groupPersonDetailedBiz.getBottomBarNum(memberEntity));
                        groupPersonDetailedView.showAvtivity(memberEntity);
                    } else {
                        groupPersonDetailedView.showToast(mcontext.getResources().getString(R.string.server_error));
                    }
                }

                @Override
                public void netFailed() {
                    groupPersonDetailedView.hideLoading();
                    groupPersonDetailedView.showToast(mcontext.getResources().getString(R.string.net_error));
                }
            });
        } else {
            groupPersonDetailedBiz.callNetGetDataByType2(id, new OnNetLinListener() {
                @Override
                public void netSuccess(Object o) {
                    groupPersonDetailedView.hideLoading();
                    final UserInfo2 cm = ((UserInfo2) o);
                    if (cm.getRetCode() == 0) {
                        userEntity = cm.getUserEntity();
                        // The user branch derives the bar count itself: 1 if the user has a
                        // non-empty phone, else 0. For example, phone "" gives 0.
                        groupPersonDetailedView.showBottomBar(userEntity.getPhone() != null && !"".equals(userEntity.getPhone()) ? 1 : 0);
                        groupPersonDetailedView.showAvtivity(userEntity);
                    } else {
                        groupPersonDetailedView.showToast(mcontext.getResources().getString(R.string.server_error));
                    }
                }

                @Override
                public void netFailed() {
                    groupPersonDetailedView.hideLoading();
                    groupPersonDetailedView.showToast(mcontext.getResources().getString(R.string.net_error));
                }
            });
        }
    }

    /**
     * On success the cached member's markPhone is cleared locally and the view is redrawn, without
     * a new fetch.
     */
    public void deleteTempPhone(String id, final Context mcontext) {
        groupPersonDetailedView.showLoading();
        groupPersonDetailedBiz.callNetDeleteTempPhone(id, new OnNetLinListener() {
            @Override
            public void netSuccess(Object o) {
                groupPersonDetailedView.hideLoading();
                OnlyCM cm = ((OnlyCM) o);
                if (cm.getRetCode() == 0) {
                    // Clearing markPhone keeps the cached entity in line with the server.
                    memberEntity.setMarkPhone("");
                    groupPersonDetailedView.showAvtivity(memberEntity);
                } else {
                    groupPersonDetailedView.showToast(mcontext.getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void netFailed() {
                groupPersonDetailedView.hideLoading();
                groupPersonDetailedView.showToast(mcontext.getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Toggles admin status for the member with the given id, based on the cached flag.
     */
    public void setAdmin(String id, final Context mcontext) {
        groupPersonDetailedView.showLoading();
        // Computed before the request so the request and the success handler use the same value.
        // An isAdmin of 1 becomes 0; any other value becomes 1.
        final int newIsAdmin = memberEntity.getIsAdmin() == 1 ? 0:1;
        groupPersonDetailedBiz.callNetSetAdmin(id, newIsAdmin, new OnNetLinListener() {
            @Override
            public void netSuccess(Object o) {
                groupPersonDetailedView.hideLoading();
                OnlyCM cm = ((OnlyCM) o);
                if (cm.getRetCode() == 0) {
                    memberEntity.setIsAdmin(newIsAdmin);
                    groupPersonDetailedView.showSetIsAdmin(newIsAdmin);
                    groupPersonDetailedView.showAvtivity(memberEntity);
                }else if (cm.getRetCode() == 7) {
                    // Return code 7 gets its own have_admin message instead of the generic server
                    // error.
                    groupPersonDetailedView.showToast(mcontext.getResources().getString(R.string.have_admin));
                } else {
                    groupPersonDetailedView.showToast(mcontext.getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void netFailed() {
                groupPersonDetailedView.hideLoading();
                groupPersonDetailedView.showToast(mcontext.getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * A member with a phone gets the invite dialog; one without a phone opens InviteJoinActivity
     * with the member's real name and id.
     */
    public void inviteJoin(Context mcontext) {
        if (memberEntity.getPhone() != null && !"".equals(memberEntity.getPhone())) {
            groupPersonDetailedView.showInviteJoinDialog();
        } else {
            InviteJoinActivity.actionStart(mcontext, EmptyUtils.EmptyString(memberEntity.getRealName()), "" + memberEntity.getId());
        }
    }

    /**
     * Invites the cached member by id with an empty phone.
     */
    public void sendInvite(Context mcontext) {
        sendInvite("" + memberEntity.getId(), "", mcontext);
    }

    /**
     * Shows the invite-confirmation dialog on return code 0; otherwise it shows the usual error
     * toasts.
     */
    public void sendInvite(String id, String phone, final Context mcontext) {
        groupPersonDetailedView.showLoading();
        groupPersonDetailedBiz.callNetSendInvite(id, phone, new OnNetLinListener() {
            @Override
            public void netSuccess(Object o) {
                groupPersonDetailedView.hideLoading();
                OnlyCM cm = ((OnlyCM) o);
                if (cm.getRetCode() == 0) {
                    groupPersonDetailedView.showInviteJoinDialogOK();
                } else {
                    groupPersonDetailedView.showToast(mcontext.getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void netFailed() {
                groupPersonDetailedView.hideLoading();
                groupPersonDetailedView.showToast(mcontext.getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Passes the cached member's id as a string; before a type-1 load, this is the id of the
     * default empty entity.
     */
    public void startAddTempPhoneNumberActivity(Context mcontext) {
        AddTempPhoneNumberActivity.actionStart(mcontext, "" + memberEntity.getId());
    }

    public void startCallPhoneActivity(Context mcontext) {
        // Type 1 requires a non-empty member phone and type 0 a non-empty user phone. Any other
        // type passes both checks and uses the user's phone.
        if ((type != 1 || memberEntity != null && !TextUtils.isEmpty(memberEntity.getPhone())) && (type != 0 || userEntity != null && !TextUtils.isEmpty(userEntity.getPhone()))) {
            // Only the member case passes a mark phone; the user case passes an empty string.
            CallPhoneActivity.actionStart(mcontext, type == 1 ? memberEntity.getPhone() : userEntity.getPhone(), type == 1 ? memberEntity.getMarkPhone() : "");
        }
    }

    /**
     * Opens a one-to-one (C2C) chat only when the member carries a user entity with a non-empty
     * user name; otherwise nothing happens.
     */
    public void startChatActivity(Context mcontext) {
        if (memberEntity != null && memberEntity.getUserEntity() != null && !TextUtils.isEmpty(memberEntity.getUserEntity().getUserName())) {
            ChatActivity.navToChat(mcontext, memberEntity.getUserEntity().getUserName(), TIMConversationType.C2C);
        }
    }

    /**
     * Returns the field itself, the same object that the presenter's member actions change.
     */
    public MemberEntity getMemberEntity() {
        return memberEntity;
    }
}
