/*
 * Fetches who has and who has not confirmed a notice or gathering and lets the view switch between
 * the two lists. initData picks the request by fromType (0 notice, 1 gathering) and the shared
 * listener stores both lists from the response. On success it shows the two counts and then the
 * unconfirmed list. showNotSureList and showSureList do nothing until a response has filled their
 * field, since both start null.
 */
package com.altara.genshang.presenter;

import android.content.Context;

import com.altara.genshang.R;
import com.altara.genshang.base.BaseFragmentActivity;
import com.altara.genshang.bean.importantmessage.inform.NoticeComfirmList;
import com.altara.genshang.bean.importantmessage.inform.NoticeDetailEntity;
import com.altara.genshang.business.InformYesStateBiz;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.presenterview.InformYesStateView;

import java.util.List;

/**
 * Description: 确认情况 界面 Presenter<p>
 */

public class InformYesStateProsenter {
    private InformYesStateView informYesStateView;
    private InformYesStateBiz informYesStateBiz;
    private Context context;
    private BaseFragmentActivity activity;

    /**
     * Unconfirmed and confirmed entries from the latest response; null until one arrives.
     */
    private List<NoticeDetailEntity> notsureList;
    private List<NoticeDetailEntity> sureList;
    OnNetLinListener onNetLinListener = new OnNetLinListener() {
        @Override
        public void netSuccess(Object o) {
            informYesStateView.hideLoading();
            NoticeComfirmList noticeComfirmList = (NoticeComfirmList) o;
            // Both lists are copied before retCode is checked, so a server-error response still
            // replaces them.
            notsureList = noticeComfirmList.getNotsureList();
            sureList = noticeComfirmList.getSureList();
            if (noticeComfirmList.getRetCode() == 0) {
                informYesStateView.showComfirmCount(noticeComfirmList.getNotsureCount(), noticeComfirmList.getSureCount());
                // The unconfirmed list is what the view shows first after loading.
                showNotSureList();
            }else{
                informYesStateView.showToast(context.getResources().getString(R.string.server_error));
            }
        }

        @Override
        public void netFailed() {
            informYesStateView.hideLoading();
            informYesStateView.showToast(context.getResources().getString(R.string.net_error));
        }
    };

    /**
     * The view must also be a BaseFragmentActivity, which is passed to the business object.
     */
    public InformYesStateProsenter(InformYesStateView informYesStateView) {
        this.informYesStateView = informYesStateView;
        activity = (BaseFragmentActivity) informYesStateView;
        informYesStateBiz = new InformYesStateBiz(activity);
    }

    public void initData(int fromType, String noticId, Context context) {
        this.context = context;
        informYesStateView.showLoading();
        switch (fromType){
            case 0:
                informYesStateBiz.callNetGetNoticeComfirmList(noticId,onNetLinListener);
                break;
            case 1:
                informYesStateBiz.callNetGetGatherComfirmList(noticId,onNetLinListener);
                break;
            // Unknown fromType values make no request and just hide the loading indicator.
            default:
                informYesStateView.hideLoading();
        }
    }

    public void showNotSureList(){
        if (notsureList != null) {
            informYesStateView.switchToNo(notsureList);
        }
    }

    public void showSureList(){
        if (sureList != null) {
            informYesStateView.switchToIs(sureList);
        }
    }

    /**
     * Returns null before the first response.
     */
    public List<NoticeDetailEntity> getNotsureList() {
        return notsureList;
    }

}
