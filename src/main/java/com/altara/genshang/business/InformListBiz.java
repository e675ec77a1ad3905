/*
 * Builds signed requests for a team's notice list and report list, and hands each result to a
 * listener that the caller supplies. Each call fills a parameter map with the team id, the read
 * flag, the session token, the version, the client id and the current timestamp, then signs the
 * map with SignUtil. It passes the same values and the signature to the generated API client. The
 * request runs on an IO thread, and its result or error is delivered on the Android main thread.
 * Only one list request is tracked at a time, because each call cancels the previous subscription
 * before storing the new one.
 */
package com.altara.genshang.business;

import com.landavex.androidtoolbox.GetTimestamp;
import com.altara.genshang.MyApplication;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.SuperBaseActivity;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.utils.SignUtil;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InformListBiz {
    private SuperBaseActivity activity;
    /**
     * Sent as markRead on both list requests and included in the signed parameters; it starts at
     * 1, and nothing in this class changes it.
     */
    private int markRead = 1;
    /**
     * Holds the most recent list request so that the next call or unsubscribe() can cancel it.
     */
    protected Subscription subscription;

    public InformListBiz(SuperBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 根据团队id获取通知列表
     *
     * @param teamId team_id
     * @param onNetLinListener 网络请求接口
     */
    public void callNetGetNoticeList(String teamId, OnNetLinListener onNetLinListener) {
        // Cancels a list request that is still running, so a slow earlier response cannot reach
        // its listener after a newer call has started.
        unsubscribe();
        String access_token = MyApplication.getInstance().getToken();
        String ver = "1.0";
        String client_id = "YOUR_CLIENT_ID";
        String timestamp = GetTimestamp.getTimestamp();

        Map<String, Object> param = new HashMap<>();
        param.put("teamId", teamId);
        param.put("markRead", markRead);
        param.put("access_token", access_token);
        param.put("ver", ver);
        param.put("client_id", client_id);
        param.put("timestamp", timestamp);
        // If signing throws, the stack trace is printed and the request is still sent with this
        // value left null.
        String signature = null;
        try {
            signature = SignUtil.sign(param, "YOUR_SIGN_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }

        // Sends the same values that were signed, followed by the signature; both success and any
        // error reach the listener on the main thread.
        subscription = RXClientGenerator.getInstance().creatClient()
                .getNoticeList(teamId, markRead, access_token, ver, client_id, timestamp, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(noticeList -> onNetLinListener.netSuccess(noticeList),
                        throwable -> onNetLinListener.netFailed()
                );
    }

    /**
     * 根据团队id获取报告列表
     *
     * @param teamId team_id
     * @param onNetLinListener 网络请求接口
     */
    public void callNetGetGatherList(String teamId, OnNetLinListener onNetLinListener) {
        unsubscribe();
        String access_token = MyApplication.getInstance().getToken();
        String ver = "1.0";
        String client_id = "YOUR_CLIENT_ID";
        String timestamp = GetTimestamp.getTimestamp();

        Map<String, Object> param = new HashMap<>();
        param.put("teamId", teamId);
        // Like the notice list, the report list signs and sends the same markRead flag.
        param.put("markRead", markRead);
        param.put("access_token", access_token);
        param.put("ver", ver);
        param.put("client_id", client_id);
        param.put("timestamp", timestamp);
        String signature = null;
        try {
            signature = SignUtil.sign(param, "YOUR_SIGN_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }

        subscription = RXClientGenerator.getInstance().creatClient()
                .getGatherList(teamId, markRead, access_token, ver, client_id, timestamp, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(noticeList -> onNetLinListener.netSuccess(noticeList),
                        throwable -> onNetLinListener.netFailed()
                );
    }

    /**
     * Does nothing when no request has been made or when the last one has already ended, so
     * repeated calls are harmless.
     */
    public void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
