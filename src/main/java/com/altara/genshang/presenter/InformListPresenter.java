/*
 * Loads the list of notices or gatherings for a team and keeps the last response so the view can
 * ask about permissions. initData stores the team, type and context, then picks the request by
 * fromType, 0 for notices and 1 for gatherings; both requests share one listener that shows either
 * the list or the empty state. isOperable, isTraveled and isLeader all read the stored NoticeList,
 * so before a response arrives they read the initial empty object. doDestroy releases the business
 * object and the view.
 */
package com.altara.genshang.presenter;

import android.content.Context;

import com.altara.genshang.R;
import com.altara.genshang.base.SuperBaseActivity;
import com.altara.genshang.bean.importantmessage.inform.NoticeList;
import com.altara.genshang.business.InformListBiz;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.presenterview.InformListView;

/**
 * Description: 重要说明，重要信息，集合 Fragmenr Presenter<p>
 */
public class InformListPresenter {
    private InformListView informListView;
    private int mType;
    private InformListBiz informListBiz;
    private Context context;
    private String teamId;
    private int fromType;
    private SuperBaseActivity activity;
    /**
     * Created up front so the permission getters have an object to read before the first response
     * replaces it.
     */
    private NoticeList noticeList = new NoticeList();
    /**
     * Shared by both list requests; it reads fromType and teamId from the fields set in initData.
     */
    private OnNetLinListener onNetLinListener = new OnNetLinListener() {
        @Override
        public void netSuccess(Object o) {
            informListView.hideLoading();
            noticeList = (NoticeList) o;
            if (noticeList.getRetCode() == 0) {
                // A null list and an empty list are treated alike and both show the empty page.
                if (noticeList.getNoticeList() == null || noticeList.getNoticeList().size() == 0) {
                    informListView.showNullActivity();
                } else {
                    informListView.showActivity(noticeList.getNoticeList(), fromType, teamId);
                }
            } else {
                // A server error shows the empty page and a toast, so any earlier list is no
                // longer displayed.
                informListView.showNullActivity();
                informListView.showToast(context.getResources().getString(R.string.server_error));
            }
        }

        @Override
        public void netFailed() {
            informListView.showNullActivity();
            informListView.hideLoading();
            informListView.showToast(context.getResources().getString(R.string.net_error));
        }
    };

    public InformListPresenter(InformListView informListView) {
        this.informListView = informListView;
        activity = (SuperBaseActivity) informListView;
        informListBiz = new InformListBiz(activity);
    }

    public void initData(String teamId, int fromType, int mType, Context context) {
        this.context = context;
        informListView.showLoading();
        this.teamId = teamId;
        this.fromType = fromType;
        this.mType = mType;
        switch (fromType) {
            case 0:
                informListBiz.callNetGetNoticeList(teamId, onNetLinListener);
                break;
            case 1:
                informListBiz.callNetGetGatherList(teamId, onNetLinListener);
                break;
            // Any other fromType makes no request and only hides the loading indicator.
            default:
                informListView.hideLoading();
        }
    }

    /**
     * Calls unsubscribe on the business object and then clears the view reference; call it when
     * the screen goes away.
     */
    public void doDestroy() {
        if (informListBiz != null) {
            informListBiz.unsubscribe();
        } else {
            informListBiz = null;
        }
        if (informListView != null) {
            informListView = null;
        }
    }

    /**
     * 是否可操作（1为可操作）
     */
    public boolean isOperable() {
        return noticeList.getIsOperable() == 1;
    }
    /**
     * 是否已结束（旅游已结束）
     */
    public boolean isTraveled() {
        return noticeList.getTeamStatus() == 3;
    }

    /**
     * 是否是队长（角色为1，或角色为2且为管理员）
     */
    public boolean isLeader() {
        // Example: role 1 gives true whatever the admin status; role 2 with admin 1 gives true,
        // and role 2 with admin 0 gives false.
        return noticeList.getRoleStatus() == 1 || (noticeList.getRoleStatus() == 2 && noticeList.getAdminStatus() == 1);
    }

}
