/*
 * Starts a roll call for a team. A button press shows a loading dialog and asks GDLocationUtils
 * for one location fix. On success it sends the team id, longitude and latitude in a signed
 * request. The reply then decides what follows: a toast for a nonzero return code, a dialog when
 * the user lacks leader rights or the team has travelled, or else the state screen opens and the
 * response is posted on RxBus. Every outcome calls GDLocationUtils.destroyGD, which onDestroy also
 * calls.
 */
package com.altara.genshang.activity.rollcall;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.landavex.androidtoolbox.GetTimestamp;
import com.landavex.androidtoolbox.LocationHelper;
import com.landavex.androidtoolbox.PermissionHelper;
import com.tencent.qcloud.tlslibrary.helper.Util;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.rollcall.CallResponse;
import com.altara.genshang.bus.RxBus;
import com.altara.genshang.utils.GDLocationUtils;
import com.altara.genshang.utils.PermissionDialog;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 发起点名界面
 */
public class RollcallActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = RollcallActivity.class.getSimpleName();
    private static final int ACCESS_COARSE_CODE = 100;
    private static final int ACCESS_FINE_CODE = 101;

    // 模糊定位
    private static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    // 精确定位
    private static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    /**
     * Intent extra key: actionStart writes it and initView reads it.
     */
    private static final String TEAM_ID = "TeamId";


    private ImageView barLogo;
    private TextView title;
    private Button rollcallDo;

    // 传入的团队Id
    private String teamId = null;
    private LoadingDialog loadingDialog;
    private PermissionHelper mPermissionHelper;

    @Override
    public void initView() {
        // Null if the Intent lacks the extra; getDada then passes the null on unchanged, both in
        // the signed map and in the call.
        teamId = getIntent().getStringExtra(TEAM_ID);
        setContentView(R.layout.activity_rollcall);

        loadingDialog = new LoadingDialog();
        // Must exist before any location callback, because the permission-failure branch in
        // navigateTo calls showMissingPermissionDialog on it.
        permissionHelper = new PermissionHelper(this);
        barLogo = (ImageView) findViewById(R.id.bar_logo);
        title = (TextView) findViewById(R.id.bar_center_title);
        rollcallDo = (Button) findViewById(R.id.rollcall_do);

        barLogo.setImageResource(R.mipmap.btn_back);
        title.setText(getResources().getString(R.string.activity_rollcall));

        barLogo.setOnClickListener(this);
        rollcallDo.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {

        // Only the back logo and the roll call button register this listener, so other ids do
        // nothing.
        if (v.getId() == R.id.rollcall_do) {
            navigateTo();
        } else if (v.getId() == R.id.bar_logo) {
            finish();
        }
    }

    /**
     * 启动这个Activity的Intent
     *
     * @param context
     * @param teamId
     */
    public static void actionStart(Context context, String teamId) {
        // Callers pass the team id here instead of needing to know the TEAM_ID extra key.
        Intent i = new Intent(context, RollcallActivity.class);
        i.putExtra(TEAM_ID, teamId);
        context.startActivity(i);
    }

    private void navigateTo() {
        // Every branch of the location callback stops this dialog, either directly or through
        // getDada's success or error subscriber.
        loadingDialog.show(false, getFragmentManager());
        LocationHelper locationHelper = new LocationHelper();

        // This is a local final array so the anonymous listener can write into it, and it shadows
        // the field of the same name. Index 0 holds longitude and index 1 holds latitude.
        final double[] simpleLocation = new double[2];

        GDLocationUtils.getOnceGDLocation(this, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Coordinates are copied before the error code is checked, but only the success
                // branch passes the array on.
                double lan = amapLocation.getLongitude();
                double lat = amapLocation.getLatitude();
                simpleLocation[0] = lan;
                simpleLocation[1] = lat;
                Log.w(TAG, "lan==" + lan + "lat==" + lat);
                // A missing permission gets its own dialog. Every other non-success code just
                // closes the loading dialog and releases the location client.
                if (amapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    //需要权限处理
                    loadingDialog.stop();
                    permissionHelper.showMissingPermissionDialog(getString(R.string.permission_location));

                    GDLocationUtils.destroyGD();
                } else if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    getDada(simpleLocation);
                } else {
                    // Any other error code means there is no position, so no request is sent.
                    loadingDialog.stop();
                    GDLocationUtils.destroyGD();
                }
            }
        });

    }

    /**
     * Platform listener that only logs provider status and each fix's time, longitude, latitude
     * and altitude; it changes no state of the activity.
     */
    LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {//监听状态变化
            // Stays null for a status outside the three cases, so nothing is logged.
            String s = null;
            //位置状态。可以是 LocationProvider.OUT_OF_SERVICE（无服务）
            // LocationProvider.TEMPORARILY_UNAVAILABLE（暂停服务）LocationProvider.AVAILABLE（可见）
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    s = "当前GPS状态为服务区外状态";
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    s = "当前GPS状态为暂停服务状态";
                    break;
                case LocationProvider.AVAILABLE:
                    s = "当前GPS状态为可见状态";
                    break;
            }
            if (s != null) {
                Log.i(TAG, s);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i(TAG, provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i(TAG, provider);
        }

        @Override
        public void onLocationChanged(Location loc) {//位置发送改变
            Log.v("Location", loc.getLongitude() + "," + loc.getLatitude());
            Log.i(TAG, "时间：" + loc.getTime());
            Log.i(TAG, "经度：" + loc.getLongitude());
            Log.i(TAG, "纬度：" + loc.getLatitude());
            Log.i(TAG, "海拔：" + loc.getAltitude());
        }
    };

    //----------------------------------------------------- 发起点名 ---------------------------------------------------

    private PermissionHelper permissionHelper;
    private double[] simpleLocation = new double[2];
    /**
     * Set from each successful response; true when teamStatus is 3.
     */
    private boolean isTraveled;
    private boolean isLeader;


    /**
     * Builds the parameter map only to compute a signature with SignUtil.sign. The same values are
     * then passed one by one to createCall, so any key or value added to the map must also be sent
     * in the call.
     */
    public void getDada(final double[] mLocation) {
        String token = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();

        Map<String, Object> map = new HashMap<>();
        map.put("teamId", teamId);
        map.put("lng", mLocation[0]);
        map.put("lat", mLocation[1]);
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("access_token", token);
        map.put("timestamp", timestamp);
        map.put("ver", "1.0");
        String signKey = null;

        // If signing throws, the trace is printed and signKey stays null, and the request is still
        // sent with that null signature.
        try {
            signKey = SignUtil.sign(map, "YOUR_SIGN_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }

        // The network call runs on the io scheduler and the callbacks run on the Android main
        // thread, so they can close dialogs and start activities.
        subscription = RXClientGenerator.getInstance()
                .creatClient()
                .createCall(teamId, mLocation[0], mLocation[1], token, "1.0", "YOUR_CLIENT_ID", timestamp, signKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CallResponse>() {
                    @Override
                    public void call(CallResponse response) {
                        // Releases the location client before looking at the response. A null
                        // response only closes the dialog.
                        GDLocationUtils.destroyGD();
                        loadingDialog.stop();
                        if (response != null) {
                            if (response.getRetCode() == 0) {
                                isTraveled = response.getTeamStatus() == 3;
                                // && binds tighter than ||, so this means roleStatus 1, or
                                // roleStatus 2 together with adminStatus 1. Example: roleStatus 2
                                // with adminStatus 0 gives false, so the team guide dialog
                                // appears.
                                isLeader = response.getRoleStatus() == 1 || response.getRoleStatus() == 2 && response.getAdminStatus() == 1;
                                if (!isLeader) {
                                    PermissionDialog.showDialog(RollcallActivity.this, getString(R.string.showpermission_team_guide));
                                } else {
                                    if (isTraveled) {
                                        PermissionDialog.showDialog(RollcallActivity.this, getString(R.string.showpermission_team_traveled));
                                    } else {
                                        // The next screen gets the team id and the fixed
                                        // coordinates, and the whole response is then posted
                                        // through RxBus.postStickEvent.
                                        RollcallStateActivity.actionStart(RollcallActivity.this, teamId, mLocation);
                                        RxBus.getRxBus().postStickEvent(response);
                                    }
                                }
                            } else {
                                // A nonzero retCode shows the server's retMsg and leaves the user
                                // on this screen.
                                Util.showToast(RollcallActivity.this, response.getRetMsg());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Request failures are silent apart from releasing location and closing
                        // the dialog.
                        GDLocationUtils.destroyGD();
                        loadingDialog.stop();
                    }
                });
        // Registered through addSub, the BaseActivity method, so the base class keeps track of
        // this request.
        addSub(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client even if the screen closes while a fix or request is still
        // pending.
        GDLocationUtils.destroyGD();
    }
}
