/*
 * Lets the user pick a notification date, time and time zone for a team, then leaves the result in
 * the application's shared parameter store and closes. initView and initData build the screen, and
 * initData starts a one-shot location lookup. The coordinates from that lookup are sent to the
 * server with a signed parameter map, and setData fills the zone list and the default zone from
 * the reply. Five wheels drive five text labels through one scroll listener, and the day wheel is
 * rebuilt for the selected year and month. The zone row opens SelectTimeZoneActivity, onResume
 * applies any zone left under TIME_ZONE, and the confirm button builds the stored text from the
 * labels rather than the wheels.
 */
package com.altara.genshang.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.landavex.androidtoolbox.EmptyUtils;
import com.landavex.androidtoolbox.GetTimestamp;
import com.landavex.androidtoolbox.PermissionHelper;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.importantmessage.DestinationInfo;
import com.altara.genshang.bean.importantmessage.TimeZoneInfo;
import com.altara.genshang.utils.GDLocationUtils;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.view.dialog.LoadingDialog;
import com.altara.genshang.wheelview.OnWheelScrollListener;
import com.altara.genshang.wheelview.WheelView;
import com.altara.genshang.wheelview.adapter.NumericWheelAdapter;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择时间界面
 */
public class SelectTimeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout no_traffic_rl, set_traffic_rl, id_rl_select_zone;
    private ImageView no_traffic_icon, set_traffic_icon;
    /**
     * True when the user has chosen to set a time; in fromtype 1 the confirm handler forces it to
     * true.
     */
    private boolean hasMsg = false;
    private LinearLayout id_ll_has_time;
    private ImageView barLogo;
    private TextView title, rightTitle;

    private LoadingDialog loadingDialog;

    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView hour;
    private WheelView min;

    private TextView yearText;
    private TextView monthText;
    private TextView dayText;
    private TextView hourText;
    private TextView minText;
    private int curYear;
    private int curMonth;
    private int curDay;
    private int curHour;
    private int curMin;

    private TextView timeZone;
    PermissionHelper permissionHelper;

    /**
     * Zone the server reports for the current location, replaced in onResume when
     * TIME_ZONE_CURRENT is present; it is passed to the zone picker together with zones.
     */
    private TimeZoneInfo currentTimeZone;
    private ArrayList<TimeZoneInfo> zones = new ArrayList<>();
    /**
     * Holds the zone name stored on confirm; the literal "无" is the no-zone marker that onClick
     * checks alongside an empty string.
     */
    private String selectTimeZone = "无";//选择的时区

    /**
     * A value of 1 hides the with/without-time choice and shows the picker directly; any other
     * value, including the default 0, starts with the choice rows shown and the picker hidden.
     */
    private int fromtype;

    String teamId;

    /**
     * Extras written here under TEAM_ID and FROM_TYPE are read back in initData and initView.
     */
    public static void actionStart(Context context, String teamId, int fromtype) {
        Intent intent = new Intent(context, SelectTimeActivity.class);
        intent.putExtra("TEAM_ID", teamId);
        intent.putExtra("FROM_TYPE", fromtype);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        fromtype = getIntent().getIntExtra("FROM_TYPE", 0);
        setContentView(R.layout.activity_select_time);
        loadingDialog = new LoadingDialog();
        permissionHelper = new PermissionHelper(this);
        no_traffic_rl = (RelativeLayout) findViewById(R.id.no_traffic_Rl);
        no_traffic_icon = (ImageView) findViewById(R.id.no_traffic_icon);
        set_traffic_rl = (RelativeLayout) findViewById(R.id.set_traffic_Rl);
        set_traffic_icon = (ImageView) findViewById(R.id.set_traffic_icon);
        id_ll_has_time = (LinearLayout) findViewById(R.id.id_ll_has_time);

        id_rl_select_zone = (RelativeLayout) findViewById(R.id.id_rl_select_zone);
        id_rl_select_zone.setOnClickListener(this);

        no_traffic_rl.setOnClickListener(this);
        set_traffic_rl.setOnClickListener(this);
        initTitleBar();
        if (fromtype == 1) {
            no_traffic_rl.setVisibility(View.GONE);
            set_traffic_rl.setVisibility(View.GONE);
            id_ll_has_time.setVisibility(View.VISIBLE);
        } else {
            no_traffic_rl.setVisibility(View.VISIBLE);
            set_traffic_rl.setVisibility(View.VISIBLE);
            id_ll_has_time.setVisibility(View.GONE);
        }
    }

    /**
     * The back logo and the 确定 title both route to onClick, which either finishes the screen or
     * confirms the selection.
     */
    private void initTitleBar() {
        barLogo = (ImageView) findViewById(R.id.bar_logo);
        title = (TextView) findViewById(R.id.bar_center_title);
        rightTitle = (TextView) findViewById(R.id.bar_right_title);
        rightTitle.setVisibility(View.VISIBLE);
        barLogo.setImageResource(R.mipmap.btn_back);
        title.setText(getResources().getString(R.string.activity_select_time));
        rightTitle.setText("确定");
        barLogo.setOnClickListener(this);
        rightTitle.setOnClickListener(this);
    }


    @Override
    public void initData() {
        teamId = getIntent().getStringExtra("TEAM_ID");
        sendData();
        // Calendar.MONTH counts from 0, hence the +1; these five values seed both the labels and
        // the wheel positions in getDataPickView, so they must be set before that method runs.
        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;
        curDay = c.get(Calendar.DATE);
        curHour = c.get(Calendar.HOUR_OF_DAY);
        curMin = c.get(Calendar.MINUTE);
        yearText = (TextView) findViewById(R.id.yearText);
        monthText = (TextView) findViewById(R.id.monthText);
        dayText = (TextView) findViewById(R.id.dayText);
        hourText = (TextView) findViewById(R.id.hourText);
        minText = (TextView) findViewById(R.id.minuText);
        timeZone = (TextView) findViewById(R.id.timeZone_text);
        yearText.setText(String.valueOf(curYear));
        // Month and day labels are zero-padded to two digits, so 3 becomes "03", matching the
        // "%02d" wheels.
        if (curMonth < 10) {
            monthText.setText("0" + curMonth);
        } else {
            monthText.setText(String.valueOf(curMonth));
        }
        if (curDay < 10) {
            dayText.setText("0" + curDay);
        } else {
            dayText.setText(String.valueOf(curDay));
        }
        hourText.setText(String.valueOf(curHour));
        minText.setText(String.valueOf(curMin));
        LinearLayout dataTimePickerViewgroup = (LinearLayout) findViewById(R.id.dateTimePicker);
        dataTimePickerViewgroup.addView(getDataPickView());
    }

    /**
     * The network call runs inside the location callback, so it waits for one location fix; the
     * loading dialog shown here is stopped only by setData or setError.
     */
    private void sendData() {
        loadingDialog.show(false, getFragmentManager());
        GDLocationUtils
                .getOnceGDLocation(this, new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        double lat = aMapLocation.getLatitude();//获取纬度
                        double lon = aMapLocation.getLongitude();//获取经度
                        // A permission failure shows a dialog, but the request below still goes
                        // out with whatever coordinates the fix carries.
                        if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                            permissionHelper.showMissingPermissionDialog(getString(R.string.permission_location));
                        }
                        String token = MyApplication.getInstance().getToken();
                        String timestamp = GetTimestamp.getTimestamp();
                        // The map carries the same values that are passed to getDestinationInfo,
                        // so the signature covers them; if signing throws, sign stays null and is
                        // passed as is.
                        Map<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("client_id", "YOUR_CLIENT_ID");
                        paramsMap.put("teamId", teamId);
                        paramsMap.put("lat", lat);
                        paramsMap.put("lng", lon);
                        paramsMap.put("access_token", token);
                        paramsMap.put("timestamp", timestamp);
                        paramsMap.put("ver", "1.0");
                        String sign = null;
                        try {
                            sign = SignUtil.sign(paramsMap, "YOUR_CLIENT_SECRET");
                        } catch (SignatureException e) {
                            e.printStackTrace();
                        }
                        // Dropping any earlier subscription first keeps a single request in
                        // flight; addSub then hands the new one to the base class.
                        unsubscribe();
                        subscription = RXClientGenerator.getInstance().creatClient()
                                .getDestinationInfo(teamId, lat, lon, token, "1.0", "YOUR_CLIENT_ID", timestamp, sign)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(destinationInfo -> {
                                    setData(destinationInfo);
                                }, throwable -> setError());
                        addSub(subscription);
                    }
                });
    }

    /**
     * Any error from the request ends here; the dialog stops, and zones and the selection keep
     * their previous values.
     */
    final void setError() {
        loadingDialog.stop();
        Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Return code 0 replaces zones with the server list and adopts the current zone as the default
     * selection. Code 7 means there is no trip and closes the screen. Any other code only shows a
     * toast and leaves the previous state.
     */
    final void setData(DestinationInfo destinationInfo) {
        loadingDialog.stop();
        if (destinationInfo.getRetCode() == 0) {
            zones.clear();
            currentTimeZone = destinationInfo.getCurrentTimeZone();
            zones.addAll(destinationInfo.getTimeZoneInfoList());
            // The label shows 当前时区(...) only for a non-empty destination, while selectTimeZone is
            // set whenever the zone object exists, passed through EmptyUtils.EmptyString.
            if (currentTimeZone != null && currentTimeZone.getDestination() != null && !currentTimeZone.getDestination().equals("")) {
                timeZone.setText("当前时区(" + EmptyUtils.EmptyString(currentTimeZone.getDestination()) + ")");

            }
            if (currentTimeZone != null) {
                selectTimeZone = EmptyUtils.EmptyString(currentTimeZone.getDestination());
            }
        } else if (destinationInfo.getRetCode() == 7) {
            Toast.makeText(this, getResources().getString(R.string.no_trip), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wheel item indices map to values as offsets: year item = year − 1950, month and day item =
     * value − 1, and hour and minute item = value. For example, 2024-03-05 14:30 gives items 74,
     * 2, 4, 14 and 30.
     */
    private View getDataPickView() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.wheel_date_picker, null);
        year = (WheelView) view.findViewById(R.id.year);
        // The year range ends at the current year, so later years cannot be picked, and cyclic
        // scrolling wraps from that year back to 1950.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1950, curYear);
        numericWheelAdapter1.setLabel("年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);
        year.addScrollingListener(scrollListener);
        month = (WheelView) view.findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);

        day = (WheelView) view.findViewById(R.id.day);

        // initDay needs the day field assigned just above, since it installs the adapter on that
        // wheel.
        initDay(curYear, curMonth);
        day.setCyclic(true);
        day.addScrollingListener(scrollListener);

        hour = (WheelView) view.findViewById(R.id.hour);
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(this, 0, 23, "%02d");
        numericWheelAdapter3.setLabel("时");
        hour.setViewAdapter(numericWheelAdapter3);
        hour.setCyclic(true);
        hour.addScrollingListener(scrollListener);

        min = (WheelView) view.findViewById(R.id.min);
        NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(this, 0, 59, "%02d");
        numericWheelAdapter4.setLabel("分");
        min.setViewAdapter(numericWheelAdapter4);
        min.setCyclic(true);
        min.addScrollingListener(scrollListener);

        year.setVisibleItems(7);
        month.setVisibleItems(7);
        day.setVisibleItems(7);
        hour.setVisibleItems(7);
        min.setVisibleItems(7);

        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDay - 1);
        hour.setCurrentItem(curHour);
        min.setCurrentItem(curMin);
        return view;
    }

    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {

        }

        // All five wheels share this handler; it refreshes only the label of the wheel that
        // stopped, then always rebuilds the day range from the year and month wheels.
        public void onScrollingFinished(WheelView wheel) {
            int n_year = year.getCurrentItem() + 1950;//选中的年份

            int n_month = month.getCurrentItem() + 1;//选中的月份
            if (wheel == month) {
                if (n_month < 10) {
                    monthText.setText("0" + n_month);
                } else {
                    monthText.setText(String.valueOf(n_month));
                }
            } else if (wheel == day) {
                int n_day = day.getCurrentItem() + 1;
                if (n_day < 10) {
                    dayText.setText("0" + n_day);
                } else {
                    dayText.setText(String.valueOf(n_day));
                }
            } else if (wheel == hour) {
                int n_hour = hour.getCurrentItem();//选中的小时
                hourText.setText(String.valueOf(n_hour));
            } else if (wheel == min) {
                int n_min = min.getCurrentItem();//选中的分钟
                minText.setText(String.valueOf(n_min));
            } else if (wheel == year) {
                yearText.setText(String.valueOf(n_year));
            }
            // This runs for every wheel, including hour and minute, so the day adapter is replaced
            // on each stop.
            initDay(n_year, n_month);
            // A shorter month pulls the day wheel back to its last day, so the label follows it.
            int n_day = day.getCurrentItem() + 1;
            dayText.setText(n_day < 10 ? "0" + n_day : String.valueOf(n_day));
            String date = (year.getCurrentItem() + 1950) + "-"
                    + ((month.getCurrentItem() + 1) < 10 ? "0"
                    + (month.getCurrentItem() + 1) : (month
                    .getCurrentItem() + 1))
                    + "-"
                    + ((day.getCurrentItem() + 1) < 10 ? "0"
                    + (day.getCurrentItem() + 1) : day
                    .getCurrentItem() + 1);

        }

    };

    /**
     * Returns the length of month in year, and every year divisible by 4 counts as leap. For
     * example, getDay(2024, 2) = 29, getDay(2023, 2) = 28 and getDay(2023, 4) = 30.
     */
    private int getDay(int year, int month) {
        int day;
        boolean flag = false;

        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    /**
     * Replaces the day wheel's adapter with the range 1 to getDay(year, month), labelled "日".
     */
    private void initDay(int year, int month) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(year, month), "%02d");
        numericWheelAdapter.setLabel("日");
        day.setViewAdapter(numericWheelAdapter);
    }

    @Override
    public void onClick(View v) {
        // Each clickable view wired in initView and initTitleBar arrives here, and is dispatched
        // by id.
        switch (v.getId()) {
            case R.id.no_traffic_Rl:
                hasMsg = false;
                // The choice rows set hasMsg and toggle the check icons and picker visibility to
                // match it.
                initSelectViews(hasMsg);
                break;
            case R.id.set_traffic_Rl:
                hasMsg = true;
                initSelectViews(hasMsg);
                break;
            case R.id.id_rl_select_zone:
                SelectTimeZoneActivity.actionStart(this, teamId, currentTimeZone, zones);
                break;
            case R.id.bar_logo:
                finish();
                break;
            case R.id.bar_right_title:
                // Without a zone, confirm is blocked only when a time is required (hasMsg true or
                // fromtype 1); in no-time mode it falls through.
                if (TextUtils.isEmpty(selectTimeZone) || "无".equals(selectTimeZone)) {
                    if (hasMsg | fromtype == 1) {
                        Toast.makeText(SelectTimeActivity.this, "请选择时区信息！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                if (fromtype == 1) {
                    hasMsg = true;
                }
                // The stored text comes from the labels, so March 5, 2024 at 14:30 gives
                // 2024年03月05日 14:30.
                String text;
                String zone;
                if (!hasMsg) {
                    text = "无";
                    zone = "";
                } else {
                    text = yearText.getText().toString() + "年" + monthText.getText().toString() + "月" + dayText.getText().toString() + "日 " + hourText.getText().toString()
                            + ":" + minText.getText().toString();
                    zone = selectTimeZone;
                }
                // Nothing is stored unless a real zone is present, so the no-time choice, whose
                // zone is "", finishes without writing inform_time or TIME_ZONE_SEND.
                if (!TextUtils.isEmpty(zone) && !"无".equals(zone)) {
                    MyApplication.getInstance().addParam("inform_time", text);
                    MyApplication.getInstance().addParam("TIME_ZONE_SEND", zone);
                }
                finish();
                break;
        }
    }

    /**
     * 切换是否设置时间的选中状态
     *
     * @param hasMsg boolean
     */
    private void initSelectViews(boolean hasMsg) {
        if (hasMsg) {
            no_traffic_icon.setVisibility(View.GONE);
            set_traffic_icon.setVisibility(View.VISIBLE);
            id_ll_has_time.setVisibility(View.VISIBLE);
        } else {
            set_traffic_icon.setVisibility(View.GONE);
            no_traffic_icon.setVisibility(View.VISIBLE);
            id_ll_has_time.setVisibility(View.GONE);
        }
    }

    //读取选择的时区
    @Override
    protected void onResume() {
        super.onResume();
        // TIME_ZONE and TIME_ZONE_CURRENT are read from the application's parameter store and
        // removed at the end, so each value is applied to this screen once.
        String time_zone = (String) MyApplication.getInstance().getParam("TIME_ZONE");
        if (MyApplication.getInstance().getParam("TIME_ZONE_CURRENT") != null) {
            currentTimeZone = (TimeZoneInfo) MyApplication.getInstance().getParam("TIME_ZONE_CURRENT");
        }
        // A zone equal to the current zone's destination is labelled 当前时区(...). When no current
        // zone is known, only the label changes and selectTimeZone keeps its value.
        if (time_zone != null && currentTimeZone != null) {
            String text = time_zone.equals(currentTimeZone.getDestination()) ? "当前时区(" + EmptyUtils.EmptyString(time_zone) + ")" : EmptyUtils.EmptyString(time_zone);
            timeZone.setText(text);
            selectTimeZone = EmptyUtils.EmptyString(time_zone);
        } else if (time_zone != null && currentTimeZone == null) {
            timeZone.setText(EmptyUtils.EmptyString(time_zone));
        }
        MyApplication.getInstance().reMoveParam("TIME_ZONE");
        MyApplication.getInstance().reMoveParam("TIME_ZONE_CURRENT");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GDLocationUtils.destroyGD();
    }
}
