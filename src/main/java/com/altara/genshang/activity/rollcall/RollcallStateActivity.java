/*
 * Shows a roll call split into arrived and not-arrived members, lets the user move a member
 * between the two lists, and closes the roll call once the user confirms. A one-minute timer calls
 * getDada, which fetches the call details and, on return code 0, posts the response to RxBus as a
 * sticky event. The subscriber set up in toObservable copies the response's two lists into
 * mArrivedList and mNotarrivedList and refreshes the adapter and the tab labels. onItemClick sends
 * a status change and, on success, moves the entity between those shared lists itself. Every
 * request carries a parameter map signed with SignUtil, and callId, taken from the latest
 * response, ties the detail, status and finish requests to one roll call.
 */
package com.altara.genshang.activity.rollcall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavex.androidtoolbox.GetTimestamp;
import com.landavex.androidtoolbox.LocationHelper;
import com.landavex.androidtoolbox.PermissionHelper;
import com.tencent.qcloud.tlslibrary.helper.Util;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.adapter.rollcall.StateAdapter;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseFragmentActivity;
import com.altara.genshang.bean.OnlyCM;
import com.altara.genshang.bean.rollcall.CallDetailEntity;
import com.altara.genshang.bean.rollcall.CallEntity;
import com.altara.genshang.bean.rollcall.CallResponse;
import com.altara.genshang.bus.RxBus;
import com.altara.genshang.common.StateEnum;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.view.dialog.NotifyDialog;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener for the title bar and tabs and as the adapter's item listener, so
 * every tap arrives in onClick or onItemClick.
 */
public class RollcallStateActivity extends BaseFragmentActivity implements View.OnClickListener,
        StateAdapter.OnItemClickLitener {

    /**
     * Created in getPermission and used only to check whether both location permissions are
     * already held.
     */
    private PermissionHelper mPermissionHelper;

    private ImageView barLogo;//返回键
    private TextView centerTitle;//标题
    private TextView rightTitle;//右上角关闭按钮
    /**
     * These are kept in fields, besides being passed to addSub, so the close path can cancel the
     * latest detail fetch and the latest status changes directly through doUnsubscribe.
     */
    private Subscription subgetCallDetailLsit;
    private Subscription subscriptionChange1;
    private Subscription subscriptionChange2;

    private TextView is;//已到
    private View isLine;
    private TextView no;//未到
    private View noLine;
    /**
     * Both lists are refilled in place by the bus subscriber and edited by onItemClick, and the
     * adapter is pointed at one of them by initView, switchToIs or switchToNo. They stay the same
     * list objects for the life of the activity.
     */
    private List<CallDetailEntity> mArrivedList = new ArrayList<>();
    private List<CallDetailEntity> mNotarrivedList = new ArrayList<>();

    private StateAdapter adapter;
    private RecyclerView mRecyclerView;

    /**
     * Tracks which tab is showing; it starts on the arrived tab, matching the list the adapter is
     * built with in initView.
     */
    private StateEnum mType = StateEnum.ROOLCALL_YES;

    private static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    private static final int ACCESS_COARSE_CODE = 100; // 粗略定位请求码
    private static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    private static final int ACCESS_FINE_CODE = 101; // 精确定位请求码

    /**
     * Intent extra keys written by actionStart and read back in getBoundle.
     */
    private static final String LOCATION = "Location";
    private static final String TEAM_ID = "TeamId";

    /**
     * Set each time a CallResponse reaches the bus subscriber; until the first one arrives it is
     * null, and the signed maps then carry a null id.
     */
    private String callId;// 点名ID
    /**
     * Replaced in getBoundle by the array from the intent, which is null when the extra was not
     * supplied.
     */
    private double[] mLocation = new double[2];
    private String teamId = null;

    /**
     * Starts this screen with the team id and the location array as intent extras under the keys
     * above.
     */
    public static void actionStart(Context context, String teamId, double[] location) {
        Intent intent = new Intent(context, RollcallStateActivity.class);
        intent.putExtra(TEAM_ID, teamId);
        intent.putExtra(LOCATION, location);
        context.startActivity(intent);
    }

    /**
     * Subscribes to CallResponse events posted as sticky on RxBus and handles them on the main
     * thread; each event replaces both member lists and then refreshes the adapter and the tab
     * counts.
     */
    private void toObservable() {
        unsubscribe();
        Subscription subscription = RxBus.getRxBus().toStickObservable(CallResponse.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CallResponse>() {
                    @Override
                    public void call(CallResponse callResponse) {
                        CallEntity callEntity = callResponse.getCallEntity();
                        // The status and finish requests read this id, so it must be set before
                        // they are sent.
                        callId = callEntity.getId();

                        List<CallDetailEntity> yList = new ArrayList<CallDetailEntity>();
                        List<CallDetailEntity> nList = new ArrayList<CallDetailEntity>();
                        List<CallDetailEntity> arrivedList = callEntity.getArrivedList();
                        List<CallDetailEntity> notarrivedList = callEntity.getNotarrivedList();
                        // Copying into fresh lists and then clearing and refilling the fields
                        // keeps the field list objects unchanged while their content is replaced;
                        // addAll throws on a null list, so the entity must supply both lists.
                        yList.addAll(arrivedList);
                        nList.addAll(notarrivedList);
                        mArrivedList.clear();
                        mArrivedList.addAll(yList);
                        mNotarrivedList.clear();
                        mNotarrivedList.addAll(nList);
                        // The null checks cover an event that arrives before initView has created
                        // the adapter and the tab labels.
                        if (adapter != null)
                            adapter.notifyDataSetChanged();

                        if (is != null)
                            is.setText("\u5df2\u5230(" + getPersonCount(mArrivedList) + ")");
                        if (no != null)
                            no.setText("\u672a\u5230(" + getPersonCount(mNotarrivedList) + ")");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        addSub(subscription);
    }

    @Override
    protected void setContentViewId() {
        // Reads the intent extras first, then inflates the layout, asks for location permissions
        // and subscribes to the bus; the views themselves are looked up later, in initView.
        getBoundle();
        setContentView(R.layout.activity_rollcall_state);
        getPermission();
        toObservable();
    }

    private void getPermission() {
        mPermissionHelper = new PermissionHelper(this);
        // Both permissions are asked in one request, since a second request made while the first
        // prompt is open comes back with an empty result. The result is handled in
        // onRequestPermissionsResult.
        boolean perSuc = mPermissionHelper.checkPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        // No prompt is shown when both permissions are already held.
        if (!perSuc) {
            ActivityCompat.requestPermissions(this, new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION}, ACCESS_FINE_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both request codes reach the same case. The screen closes when the result is empty, or
        // when the first permission in the request, coarse location, was refused; a refusal of
        // only fine location leaves it open.
        switch (requestCode) {
            case ACCESS_COARSE_CODE:
            case ACCESS_FINE_CODE: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                }
            }
            break;
            default:
                break;
        }
    }

    public void getBoundle() {
        // getStringExtra and getDoubleArrayExtra return null for a missing extra, so both fields
        // may be null afterwards.
        teamId = getIntent().getStringExtra(TEAM_ID);
        mLocation = getIntent().getDoubleArrayExtra(LOCATION);
    }

    @Override
    protected void initContent() {
        // The views must exist before switchToIs touches the adapter and labels, and the polling
        // timer starts only after that.
        initView();
        switchToIs();
        doRefrsh();
    }

    /**
     * 轮训数据
     */
    private void doRefrsh() {
        // interval(1, 1, MINUTES) first fires one minute after subscribing and then once a minute,
        // so this timer does not fetch right away. Its ticks arrive off the main thread, and
        // getDada moves its own work to io and back to main.
        Subscription subscription = Observable.interval(1, 1, TimeUnit.MINUTES).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                navigateTo();
            }
        });
        addSub(subscription);
    }

    /**
     * Runs on each timer tick and passes a fixed coordinate pair to getDada.
     */
    private void navigateTo() {
        new LocationHelper();
        double[] location = {116.41667, 39.91667};
        getDada(location);
    }

    /**
     * Builds the signed parameter set and requests the details on the io scheduler. Only a
     * non-null response with return code 0 is posted to the bus; other codes, null responses and
     * errors change nothing.
     */
    public void getDada(double[] mLocation) {
        String access_token = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();
        // The map mirrors the id, client id, token, timestamp and version passed to
        // getCallDetailLsit, and SignUtil.sign turns it into signHeader.
        Map<String, Object> map1 = new HashMap<>();
        map1.put("id", callId);
        map1.put("client_id", "YOUR_CLIENT_ID");
        map1.put("access_token", access_token);
        map1.put("timestamp", timestamp);
        map1.put("ver", "1.0");
        String signHeader = null;
        // If signing throws SignatureException, the stack trace is printed and the request still
        // goes out with a null signHeader.
        try {
            signHeader = SignUtil.sign(map1, "YOUR_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }

        // Each tick overwrites this field with the newest fetch, which is the one onfinish can
        // cancel directly.
        subgetCallDetailLsit = RXClientGenerator.getInstance().creatClient()
                .getCallDetailLsit(callId, access_token, "1.0", "YOUR_CLIENT_ID", timestamp, signHeader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CallResponse>() {
                    @Override
                    public void call(CallResponse callResponse) {
                        if (callResponse != null) {
                            if (callResponse.getRetCode() == 0) {
                                // Posting to the bus rather than updating here sends every refresh
                                // through the single handler in toObservable.
                                RxBus.getRxBus().postStickEvent(callResponse);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        addSub(subgetCallDetailLsit);
    }

    /**
     * Finds the title bar and tab views, routes their clicks to this activity and builds the
     * adapter over mArrivedList with the initial mType.
     */
    public void initView() {
        barLogo = (ImageView) findViewById(R.id.bar_logo);
        centerTitle = (TextView) findViewById(R.id.bar_center_title);
        rightTitle = (TextView) findViewById(R.id.bar_right_title);
        barLogo.setImageResource(R.mipmap.btn_back);
        rightTitle.setVisibility(View.VISIBLE);
        centerTitle.setText(getResources().getString(R.string.activity_rollcall));
        rightTitle.setText(getResources().getString(R.string.rollcall_close));
        rightTitle.setOnClickListener(this);

        is = (TextView) findViewById(R.id.id_left_btn);
        isLine = findViewById(R.id.id_left_line);
        no = (TextView) findViewById(R.id.id_right_btn);
        noLine = findViewById(R.id.id_right_line);

        barLogo.setOnClickListener(this);
        is.setOnClickListener(this);
        no.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_rollcall_state);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        adapter = new StateAdapter(this, mType, mArrivedList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(this);
    }

    /**
     * 显示已到人员列表
     */
    private void switchToIs() {
        // Points the adapter at the arrived list, refreshes both counts, colours the left tab and
        // shows only its underline; switchToNo mirrors this for the other list.
        mType = StateEnum.ROOLCALL_YES;
        adapter.reSetData(mArrivedList, mType);
        is.setText("\u5df2\u5230(" + getPersonCount(mArrivedList) + ")");
        no.setText("\u672a\u5230(" + getPersonCount(mNotarrivedList) + ")");
        is.setTextColor(getResources().getColor(R.color.color_1fbad1));
        no.setTextColor(getResources().getColor(R.color.black));
        isLine.setVisibility(View.VISIBLE);
        noLine.setVisibility(View.GONE);

    }

    /**
     * 显示未到人员列表
     */
    private void switchToNo() {
        // reSetData receives the list and the type together, and onItemClick uses the type it is
        // given to decide which list its position indexes.
        mType = StateEnum.ROOLCALL_NO;
        adapter.reSetData(mNotarrivedList, mType);
        is.setText("\u5df2\u5230(" + getPersonCount(mArrivedList) + ")");
        no.setText("\u672a\u5230(" + getPersonCount(mNotarrivedList) + ")");
        is.setTextColor(getResources().getColor(R.color.black));
        no.setTextColor(getResources().getColor(R.color.color_1fbad1));
        isLine.setVisibility(View.GONE);
        noLine.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // Both title bar buttons lead to the same confirmation dialog instead of closing the
        // screen at once.
        if (v.getId() == R.id.id_left_btn) {
            switchToIs();
        } else if (v.getId() == R.id.id_right_btn) {
            switchToNo();
        } else if (v.getId() == R.id.bar_logo) {
            onfinish();
        } else if (v.getId() == R.id.bar_right_title) {
            onfinish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a press opens the dialog, so holding the key does not stack
        // dialogs. The method returns false in every case and does not call super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onfinish();
        }
        return false;
    }

    /**
     * 关闭按钮
     */
    private void onfinish() {
        // Asks for confirmation, then sends finishCall for callId. The screen closes both when the
        // server answers and when the request fails, except when the answer is null.
        NotifyDialog dialog = new NotifyDialog();
        dialog.show(getResources().getString(R.string.close_rollcall_title),
                getResources().getString(R.string.close_rollcall_message),
                getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Uses the same signing scheme as getDada, over the finish request's
                        // parameters.
                        String access_token = MyApplication.getInstance().getToken();
                        String timestamp = GetTimestamp.getTimestamp();
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("id", callId);
                        map1.put("client_id", "YOUR_CLIENT_ID");
                        map1.put("access_token", access_token);
                        map1.put("timestamp", timestamp);
                        map1.put("ver", "1.0");
                        String signHeader = null;
                        try {
                            signHeader = SignUtil.sign(map1, "YOUR_SECRET");
                        } catch (SignatureException e) {
                            e.printStackTrace();
                        }

                        Subscription subscription = RXClientGenerator.getInstance().creatClient()
                                .finishCall(callId, access_token, "1.0", "YOUR_CLIENT_ID", timestamp, signHeader)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<OnlyCM>() {
                                    @Override
                                    public void call(OnlyCM onlyCM) {
                                        if (onlyCM != null) {
                                            // Cancels the base class subscriptions and the three
                                            // tracked request subscriptions before finish, so
                                            // pending detail or status callbacks do not run on the
                                            // closing screen.
                                            unsubscribe();
                                            doUnsubscribe(subgetCallDetailLsit, subscriptionChange1, subscriptionChange2);
                                            finish();
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        unsubscribe();
                                        doUnsubscribe(subgetCallDetailLsit, subscriptionChange1, subscriptionChange2);
                                        finish();
                                    }
                                });
                        addSub(subscription);
                    }
                });

    }

    /**
     * 取消订阅
     *
     * @param subscriptions
     */
    private void doUnsubscribe(Subscription... subscriptions) {
        // Null entries, for requests never started, and ones already cancelled are skipped, so any
        // mix can be passed in.
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * 修改考勤状态时调用的方法
     *
     * @param type
     * @param position
     */
    @Override
    public void onItemClick(StateEnum type, final int position) {

        // position indexes the list that matches type: the arrived list for ROOLCALL_YES and the
        // not-arrived list for ROOLCALL_NO. Any other type does nothing.
        final String access_token;
        final String timestamp;

        if (StateEnum.ROOLCALL_YES == type) {
            final int status = 0;//已到--->未到
            // The entity is captured before the request, so the success handler moves that same
            // object even if the list changes while the request is pending.
            final CallDetailEntity callDetailEntity = mArrivedList.get(position);
            access_token = MyApplication.getInstance().getToken();
            timestamp = GetTimestamp.getTimestamp();
            String signHeader = null;
            Map<String, Object> map1 = new HashMap<>();
            map1.put("cdid", callDetailEntity.getId());
            map1.put("status", status);
            map1.put("client_id", "YOUR_CLIENT_ID");
            map1.put("access_token", access_token);
            map1.put("timestamp", timestamp);
            map1.put("ver", "1.0");
            try {
                signHeader = SignUtil.sign(map1, "YOUR_SECRET");
            } catch (SignatureException e) {
                e.printStackTrace();
            }

            // On return code 0, the entity leaves mArrivedList, takes the new status and is
            // appended to mNotarrivedList; the adapter and both counts then refresh. Any other
            // code shows the server message as a toast, and a null answer or an error leaves both
            // lists as they were.
            subscriptionChange1 = RXClientGenerator.getInstance().creatClient()
                    .setSign(callDetailEntity.getId(),
                            status, access_token, "1.0", "YOUR_CLIENT_ID", timestamp, signHeader)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<OnlyCM>() {
                        @Override
                        public void call(OnlyCM commonModel) {
                            if (commonModel != null) {
                                if (commonModel.getRetCode() == 0) {
                                    // remove matches by equals, so the first matching entry is
                                    // taken out.
                                    mArrivedList.remove(callDetailEntity);
                                    callDetailEntity.setStatus(status);
                                    mNotarrivedList.add(callDetailEntity);
                                    adapter.notifyDataSetChanged();
                                    is.setText("\u5df2\u5230(" + getPersonCount(mArrivedList) + ")");
                                    no.setText("\u672a\u5230(" + getPersonCount(mNotarrivedList) + ")");
                                } else {
                                    Util.showToast(RollcallStateActivity.this, commonModel.getRetMsg());
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
            addSub(subscriptionChange1);
        } else if (StateEnum.ROOLCALL_NO == type) {

            final int status = 1;//未到--->已到
            final CallDetailEntity callDetailEntity = mNotarrivedList.get(position);

            access_token = MyApplication.getInstance().getToken();
            timestamp = GetTimestamp.getTimestamp();
            String signHeader = null;
            Map<String, Object> map1 = new HashMap<>();
            map1.put("cdid", callDetailEntity.getId());
            map1.put("status", status);
            map1.put("client_id", "YOUR_CLIENT_ID");
            map1.put("access_token", access_token);
            map1.put("timestamp", timestamp);
            map1.put("ver", "1.0");
            try {
                signHeader = SignUtil.sign(map1, "YOUR_SECRET");
            } catch (SignatureException e) {
                e.printStackTrace();
            }

            // Mirrors the branch above with status 1: on success the entity moves from
            // mNotarrivedList to the end of mArrivedList.
            subscriptionChange2 = RXClientGenerator.getInstance().creatClient()
                    .setSign(callDetailEntity.getId(), status, access_token, "1.0", "YOUR_CLIENT_ID", timestamp, signHeader)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<OnlyCM>() {
                        @Override
                        public void call(OnlyCM commonModel) {
                            if (commonModel != null) {
                                if (commonModel.getRetCode() == 0) {
                                    mNotarrivedList.remove(callDetailEntity);
                                    callDetailEntity.setStatus(status);
                                    mArrivedList.add(callDetailEntity);
                                    adapter.notifyDataSetChanged();
                                    is.setText("\u5df2\u5230(" + getPersonCount(mArrivedList) + ")");
                                    no.setText("\u672a\u5230(" + getPersonCount(mNotarrivedList) + ")");
                                } else {
                                    Util.showToast(RollcallStateActivity.this, commonModel.getRetMsg());
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
            addSub(subscriptionChange2);
        }
    }

    /**
     * 集体签到时的人数
     *
     * @param list
     * @return
     */
    private int getPersonCount(List<CallDetailEntity> list) {
        // A member whose leader flag is 1 counts as its group count, and any other member counts
        // as one. A leader with group count 5 plus two ordinary members gives 5 + 1 + 1 = 7, and
        // an empty list gives 0.
        int personCount = 0;
        for (CallDetailEntity callDetailEntity : list) {
            personCount += (callDetailEntity.getMemberEntity().getIsLeader() == 1 ? callDetailEntity.getGroupCount() : 1);
        }
        return personCount;
    }
}
