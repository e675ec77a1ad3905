/*
 * Loads the replies for a notice or gathering and posts new replies, choosing the notice or
 * gathering request by fromType 0 or 1. Two listeners are kept as fields: one shows the fetched
 * list and hides the reply input when the server reports the item as not operable; the other adds
 * the reply just sent to the view on success. replyNotice stores the entity before sending so the
 * reply listener can add it without reloading the list. Both public methods store the context that
 * the listeners use for error strings.
 */
package com.altara.genshang.presenter;

import android.content.Context;

import com.altara.genshang.R;
import com.altara.genshang.base.SuperBaseActivity;
import com.altara.genshang.bean.OnlyCM;
import com.altara.genshang.bean.importantmessage.inform.NoticeReplyEntity;
import com.altara.genshang.bean.importantmessage.inform.NoticeReplyList;
import com.altara.genshang.business.InformReplyBiz;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.presenterview.InformReplyView;

/**
 * Description: 回复说明 界面 Presenter<p>
 */
public class InformReplyPresenter {
    private InformReplyView informReplyView;
    private InformReplyBiz informReplyBiz;
    /**
     * Set by each public method before its request, so the listeners can load error strings.
     */
    private Context context;
    /**
     * The reply most recently sent; the reply listener adds this object to the view when the
     * server accepts it.
     */
    private NoticeReplyEntity noticeReplyEntity;
    private SuperBaseActivity activity;
    OnNetLinListener onNetLinListenerReply = new OnNetLinListener() {
        @Override
        public void netSuccess(Object o) {
            informReplyView.hideLoading();
            OnlyCM onlyCM = (OnlyCM) o;
            if (onlyCM.getRetCode() == 0) {
                // The list is not fetched again; the local entity is appended as it was sent.
                informReplyView.addReply(noticeReplyEntity);
            } else {
                informReplyView.showToast(context.getResources().getString(R.string.server_error));
            }
        }

        @Override
        public void netFailed() {
            informReplyView.hideLoading();
            informReplyView.showToast(context.getResources().getString(R.string.net_error));
        }
    };
    OnNetLinListener onNetLinListenerGetList = new OnNetLinListener() {
        @Override
        public void netSuccess(Object o) {
            informReplyView.hideLoading();
            NoticeReplyList noticeReplyList = (NoticeReplyList) o;
            if (noticeReplyList.getRetCode() == 0) {
                informReplyView.showActivity(noticeReplyList.getNoticeReplyList());
                // goneReply receives true when isOperable is 0, so the reply input is hidden for
                // non-operable items.
                informReplyView.goneReply(noticeReplyList.getIsOperable() == 0);
            } else {
                informReplyView.showToast(context.getResources().getString(R.string.server_error));
            }
        }

        @Override
        public void netFailed() {
            informReplyView.hideLoading();
            informReplyView.showToast(context.getResources().getString(R.string.net_error));
        }
    };
    /**
     * The view must also be a SuperBaseActivity, which is passed to the business object for its
     * network calls.
     */
    public InformReplyPresenter(InformReplyView informReplyView) {
        this.informReplyView = informReplyView;
        activity = (SuperBaseActivity) informReplyView;
        informReplyBiz = new InformReplyBiz(activity);
    }

    public void getReplyNoticeList(String id, int fromType, Context context) {
        this.context = context;
        informReplyView.showLoading();
        // Only 0 (notice) and 1 (gathering) issue a request.
        switch (fromType){
            case 0:
                informReplyBiz.callNetGetNoticeReplyList(id,onNetLinListenerGetList);
                break;
            case 1:
                informReplyBiz.callNetGetGatherReplyList(id,onNetLinListenerGetList);
                break;
        }

    }

    public void replyNotice(NoticeReplyEntity noticeReplyEntity,int fromType,Context context) {
        this.context = context;
        informReplyView.showLoading();
        // Stored before the request starts so the success callback knows which entity to add.
        this.noticeReplyEntity = noticeReplyEntity;
        switch (fromType){
            case 0:
                informReplyBiz.callNetReplyNotice(noticeReplyEntity,onNetLinListenerReply);
                break;
            case 1:
                informReplyBiz.callNetReplyGather(noticeReplyEntity,onNetLinListenerReply);
                break;
        }

    }
}
