/*
 * Fetches two kinds of confirmation list for an id from the remote API and passes each result to
 * the caller's listener. Both methods take the same path: read the token from the application,
 * take a timestamp, sign the request fields with SignUtil, then send those same values through the
 * Rx client. Success or failure is reported on the main thread. Every subscription is registered
 * with the activity given to the constructor.
 */
package com.altara.genshang.business;

import com.landavex.androidtoolbox.GetTimestamp;
import com.altara.genshang.MyApplication;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseFragmentActivity;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.utils.SignUtil;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InformYesStateBiz {

    /**
     * Holder of the subscriptions; each request is registered through its addSub.
     */
    private BaseFragmentActivity activity;

    public InformYesStateBiz(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Requests the notice list for id. The listener receives netSuccess with the response object,
     * or netFailed with no detail about the error.
     */
    public void callNetGetNoticeComfirmList(String id, OnNetLinListener onNetLinListener) {

        String token = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();

        // The map holds the same five values that are passed to the call, so the signature covers
        // every parameter that is sent.
        Map<String, Object> map = new HashMap<>();

        map.put("id", id);
        map.put("access_token", token);
        map.put("ver", "1.0");
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("timestamp", timestamp);

        // If signing throws, the stack trace is printed and sign stays null, and the request is
        // still sent with that null value.
        String sign = null;
        try {
            sign = SignUtil.sign(map, "YOUR_CLIENT_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }

        // Work runs on the io scheduler and results come back on the main thread. The subscription
        // is added to the activity, which cancels it when it is destroyed.
        activity.addSub(RXClientGenerator.getInstance().creatClient()
                .getNoticeComfirmList(id, token, "1.0", "YOUR_CLIENT_ID", timestamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(comfirmList -> {
                            onNetLinListener.netSuccess(comfirmList);

                        },
                        throwable -> {
                            onNetLinListener.netFailed();
                        }));
    }

    /**
     * Same steps as the notice request, except that the call goes to getGatherComfirmList.
     */
    public void callNetGetGatherComfirmList(String id, OnNetLinListener onNetLinListener) {

        String token = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();

        Map<String, Object> map = new HashMap<>();

        map.put("id", id);
        map.put("access_token", token);
        map.put("ver", "1.0");
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("timestamp", timestamp);

        String sign = null;
        try {
            sign = SignUtil.sign(map, "YOUR_CLIENT_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }

        activity.addSub(RXClientGenerator.getInstance().creatClient()
                .getGatherComfirmList(id, token, "1.0", "YOUR_CLIENT_ID", timestamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(comfirmList -> {
                            onNetLinListener.netSuccess(comfirmList);

                        },
                        throwable -> {
                            onNetLinListener.netFailed();
                        }));
    }

}
