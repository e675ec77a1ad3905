/*
 * Shows a team's time zones and lets the user confirm one, passing the choice back through
 * MyApplication's parameter map instead of an activity result. actionStart packs the team id, the
 * current zone and an optional zone list into the intent. initData reads them, and when no list
 * arrived it asks the server for one via sendData, whose reply replaces the list contents in
 * setData. When the current zone has a non-empty destination it sits at index 0 and the adapter
 * gets a 1 instead of 0. On confirm, onClick uses the adapter's selected index to read from zones.
 */
package com.altara.genshang.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landavex.androidtoolbox.GetTimestamp;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.adapter.inform.SelectTimeZoneAdapter;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.importantmessage.DestinationInfo;
import com.altara.genshang.bean.importantmessage.TimeZoneInfo;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 项目名称：根上
 * 描述：选择时区界面
 */

public class SelectTimeZoneActivity extends BaseActivity implements SelectTimeZoneAdapter.OnItemClickLitener, View.OnClickListener {


    private RecyclerView recyclerview_time_zone;

    private SelectTimeZoneAdapter adapter;


    /**
     * The list handed to the adapter; the adapter's selected index is read back as an index into
     * it, so the current-zone-first ordering must match on both sides.
     */
    private List<TimeZoneInfo> zones;

    private String teamId;
    private TimeZoneInfo currentTimeZone;

    private ImageView bar_logo;
    private TextView bar_right_title;
    private LoadingDialog loadingDialog;


    /**
     * 开启Activity
     *
     * @param context
     * @param teamId          团队id
     * @param currentTimeZone 当前时区
     * @param zones           时区
     */
    public static void actionStart(Context context, String teamId, TimeZoneInfo currentTimeZone, ArrayList<TimeZoneInfo> zones) {
        Intent intent = new Intent(context, SelectTimeZoneActivity.class);
        intent.putExtra("Team_Id", teamId);
        Bundle bundle = new Bundle();
        // Both values travel as Serializable extras, which is why the list parameter is an
        // ArrayList and TimeZoneInfo must be Serializable.
        bundle.putSerializable("TIMEZONEINFOS", zones);
        bundle.putSerializable("TIMEZONEINFO", currentTimeZone);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }


    @Override
    public void initView() {

        setContentView(R.layout.activity_select_time_zone);

        loadingDialog = new LoadingDialog();

        initTitleBar();

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        bar_logo = (ImageView) findViewById(R.id.bar_logo);
        bar_logo.setImageResource(R.mipmap.btn_back);
        bar_logo.setOnClickListener(this);

        bar_right_title = (TextView) findViewById(R.id.bar_right_title);
        bar_right_title.setVisibility(View.VISIBLE);
        bar_right_title.setText("确定");
        bar_right_title.setOnClickListener(this);

        TextView bar_center_title = (TextView) findViewById(R.id.bar_center_title);
        bar_center_title.setVisibility(View.VISIBLE);
        bar_center_title.setText("时区");

    }

    @Override
    public void initData() {

        teamId = getIntent().getStringExtra("Team_Id");

        zones = (ArrayList<TimeZoneInfo>) getIntent().getSerializableExtra("TIMEZONEINFOS");

        currentTimeZone = (TimeZoneInfo) getIntent().getSerializableExtra("TIMEZONEINFO");

        // A null list is replaced by an empty one because the adapter below is built from zones in
        // every case. The fetch result is delivered through the main-thread scheduler, so setData
        // runs only after this method has created the adapter.
        if (zones == null || zones.size() == 0) {
            if (zones == null) {
                zones = new ArrayList<TimeZoneInfo>();
            }

            //从服务器获取时区列表
            sendData();
        }


        recyclerview_time_zone = (RecyclerView) findViewById(R.id.recyclerview_time_zone);
        recyclerview_time_zone.setLayoutManager(new LinearLayoutManager(this));
        recyclerview_time_zone.setHasFixedSize(true);
        // Example: with two zones passed in and a current zone whose destination is non-empty, the
        // list becomes three items with the current zone first and the adapter gets 1. A null
        // current zone, a null destination or "" leaves the list as passed and the adapter gets 0.
        if(currentTimeZone!=null&&currentTimeZone.getDestination()!=null&&!currentTimeZone.getDestination().equals("")){
            zones.add(0,currentTimeZone);
        }
        adapter = new SelectTimeZoneAdapter(this, 0, zones,currentTimeZone!=null&&currentTimeZone.getDestination()!=null&&!currentTimeZone.getDestination().equals("")?1:0);

        recyclerview_time_zone.setAdapter(adapter);

        adapter.setOnItemClickLitener(this);

    }


    @Override
    public void onItemClick(int position) {

    }


    /**
     * 标题栏点击：返回或确定
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_logo:
                finish();
                break;
            case R.id.bar_right_title:
                // The selected index must stay below zones.size(); only the chosen zone's
                // destination string is stored under TIME_ZONE.
                if (zones != null && zones.size() != 0) {
                    MyApplication.getInstance().addParam("TIME_ZONE", zones.get(adapter.getIsSelected()).getDestination());

                }
                // The current zone is stored as a whole object under TIME_ZONE_CURRENT, separately
                // from the chosen destination, and it is stored even when the list was empty.
                if (currentTimeZone != null) {
                    MyApplication.getInstance().addParam("TIME_ZONE_CURRENT", currentTimeZone);

                }
                finish();
                break;
        }
    }


    /**
     * 发送获取时区信息的请求
     */
    private void sendData() {

        // The dialog stays up until setData or setError stops it.
        loadingDialog.show(false, getFragmentManager());

        // No position is sampled here; zero latitude and longitude are sent and signed as they
        // are.
        double lng = 0.0, lat = 0.0;

        String token = MyApplication.getInstance().getToken();
        String client_id = "YOUR_CLIENT_ID";
        String secret = "YOUR_CLIENT_SECRET";
        String timestamp = GetTimestamp.getTimestamp();
        String ver = "1.0";
        // The map holds the same values passed to getDestinationInfo apart from the signature, so
        // the signature covers each argument the request carries.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("client_id", client_id);
        map.put("teamId", teamId);
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("access_token", token);
        map.put("timestamp", timestamp);
        map.put("ver", ver);

        String signaKey = null;
        // If signing throws, the stack trace is printed and the request still goes out with a null
        // signature.
        try {
            signaKey = SignUtil.sign(map, secret);
        } catch (SignatureException e) {
            e.printStackTrace();
        }


        // Network work runs on the io scheduler, and both callbacks run on the main thread, where
        // they touch the dialog, toasts and adapter.
        subscription = RXClientGenerator.getInstance().creatClient().getDestinationInfo(teamId, lat, lng, token, ver, client_id, timestamp, signaKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(destinationInfo -> setData(destinationInfo), throwable -> setError());
        addSub(subscription);

    }

    /**
     * The list keeps whatever it held before; for a fetch started from an empty intent list, that
     * is nothing.
     */
    private void setError() {
        loadingDialog.stop();
        Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
    }

    private void setData(DestinationInfo destinationInfo) {
        loadingDialog.stop();
        // A retCode of 0 means success. The list is cleared and rebuilt in place with the same
        // current-zone-first rule as initData, then handed to setZones with the matching flag.
        if (destinationInfo.getRetCode() == 0) {
            currentTimeZone = destinationInfo.getCurrentTimeZone();
            zones.clear();
            if(currentTimeZone!=null&&currentTimeZone.getDestination()!=null&&!currentTimeZone.getDestination().equals("")){
                zones.add(0,currentTimeZone);
            }
            zones.addAll(destinationInfo.getTimeZoneInfoList());
            adapter.setZones(zones,currentTimeZone!=null&&currentTimeZone.getDestination()!=null&&!currentTimeZone.getDestination().equals("")?1:0);
        } else {
            // Any other retCode keeps the old list and only shows the server error.
            Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }
    }

}
