/*
 * Sends signed requests that fetch the reply list of a notice or a report, or post a reply to
 * either one, and passes each result to an OnNetLinListener. Every method builds the common
 * parameters (session token, version, client id, timestamp) and signs them with SignUtil. It then
 * calls the matching method on the generated API client, running the request on an IO thread and
 * observing the result on the main thread. This class keeps no subscription of its own. Each call
 * stores its subscription in the activity's subscription field and registers it through
 * activity.addSub. A new request does not cancel earlier ones.
 */
package com.altara.genshang.business;

import com.landavex.androidtoolbox.GetTimestamp;
import com.altara.genshang.MyApplication;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.SuperBaseActivity;
import com.altara.genshang.bean.importantmessage.inform.NoticeReplyEntity;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.utils.SignUtil;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InformReplyBiz {
    /**
     * Receives every subscription started here through its subscription field and addSub; it must
     * be non-null before any method is called.
     */
    private SuperBaseActivity activity;

    public InformReplyBiz(SuperBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 根据通知id获取回复列表
     *
     * @param id 通知id
     * @param onNetLinListener 网络请求接口
     */
    public void callNetGetNoticeReplyList(String id, OnNetLinListener onNetLinListener) {
        // The token is read at call time, so a refreshed token is used by the next request.
        String access_token = MyApplication.getInstance().getToken();
        String ver = "1.0";
        String client_id = "YOUR_CLIENT_ID";
        String timestamp = GetTimestamp.getTimestamp();

        Map<String, Object> param = new HashMap<>();
        // The id is signed along with the common fields, so the same value must be the one passed
        // to getNoticeReplyList.
        param.put("id", id);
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

        // Overwrites activity.subscription without cancelling whatever it held before.
        activity.subscription = RXClientGenerator.getInstance().creatClient()
                .getNoticeReplyList(id, access_token, ver, client_id, timestamp, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(noticeReplyList -> onNetLinListener.netSuccess(noticeReplyList),
                        throwable -> onNetLinListener.netFailed()
                );
        // Registers the new request with the activity alongside any subscriptions it has already
        // added.
        activity.addSub(activity.subscription);
    }

    /**
     * 根据报告id获取回复列表
     *
     * @param id 报告id
     * @param onNetLinListener 网络请求接口
     */
    public void callNetGetGatherReplyList(String id, OnNetLinListener onNetLinListener) {
        String access_token = MyApplication.getInstance().getToken();
        String ver = "1.0";
        String client_id = "YOUR_CLIENT_ID";
        String timestamp = GetTimestamp.getTimestamp();

        Map<String, Object> param = new HashMap<>();
        // Uses the same signing steps as the notice reply list; only the API method,
        // getGatherReplyList, differs.
        param.put("id", id);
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

        // The callback parameter is named noticeReplyList here as well, but it receives whatever
        // getGatherReplyList emits.
        activity.subscription = RXClientGenerator.getInstance().creatClient()
                .getGatherReplyList(id, access_token, ver, client_id, timestamp, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(noticeReplyList -> onNetLinListener.netSuccess(noticeReplyList),
                        throwable -> onNetLinListener.netFailed()
                );
        activity.addSub(activity.subscription);
    }

    /**
     * 回复通知
     *
     * @param noticeReplyEntity 通知或者报告回复参数实体
     * @param onNetLinListener 网络请求回调接口
     */
    public void callNetReplyNotice(NoticeReplyEntity noticeReplyEntity, OnNetLinListener onNetLinListener) {
        String access_token = MyApplication.getInstance().getToken();
        String ver = "1.0";
        String client_id = "YOUR_CLIENT_ID";
        String timestamp = GetTimestamp.getTimestamp();

        // Only the four common fields are signed here; the reply entity goes to replyNotice as its
        // own argument and is not put into the signed map.
        Map<String, Object> param = new HashMap<>();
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

        // On success the listener gets the server's response object; any error, including a failed
        // request, calls netFailed without details.
        activity.subscription = RXClientGenerator.getInstance().creatClient()
                .replyNotice(noticeReplyEntity, access_token, ver, client_id, timestamp, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onlyCM -> onNetLinListener.netSuccess(onlyCM),
                        throwable -> onNetLinListener.netFailed()
                );
        activity.addSub(activity.subscription);
    }

    /**
     * 回复报告
     *
     * @param noticeReplyEntity 通知或者报告回复参数实体
     * @param onNetLinListener 网络请求回调接口
     */
    public void callNetReplyGather(NoticeReplyEntity noticeReplyEntity, OnNetLinListener onNetLinListener) {
        String access_token = MyApplication.getInstance().getToken();
        String ver = "1.0";
        String client_id = "YOUR_CLIENT_ID";
        String timestamp = GetTimestamp.getTimestamp();

        // As in callNetReplyNotice, the signature covers only the common fields, not the entity.
        Map<String, Object> param = new HashMap<>();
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

        // Follows the same steps as replyNotice but targets replyGather.
        activity.subscription = RXClientGenerator.getInstance().creatClient()
                .replyGather(noticeReplyEntity, access_token, ver, client_id, timestamp, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onlyCM -> onNetLinListener.netSuccess(onlyCM),
                        throwable -> onNetLinListener.netFailed()
                );
        // Registered with the activity like the other requests, and not cancelled by later calls
        // from this class.
        activity.addSub(activity.subscription);
    }
}
