/*
 * Shows a welcome card for a team the user has just joined, filled from the ScheduleInfo of a
 * Schedule passed as a serializable extra. initView inflates the layout and binds views through
 * findView, then initData hides each row whose value is empty or zero and fills every text.
 * Tapping the card opens JourneyActivity for the team, and the close icon finishes. Both
 * startActivity and finish are overridden so that entering and leaving screens use the bottom push
 * animation.
 */
package com.altara.genshang.activity.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavex.androidtoolbox.DateUtils;
import com.altara.genshang.R;
import com.altara.genshang.activity.journey.JourneyActivity;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.Schedule;
import com.altara.genshang.bean.ScheduleInfo;

/**
 * des:第一次开启旅程界面
 * ---------------------------------
 */
public class FirstHelpActivity extends BaseActivity implements View.OnClickListener {

    private TextView id_tv_teamname;
    private TextView id_tv_teamnumber;
    private TextView id_tv_startPlace;
    private TextView id_tv_startdate;
    private TextView id_tv_collectiontime;
    private TextView id_tv_collectionPlace;
    private TextView id_tv_title;
    private LinearLayout id_ll_teamname;
    private LinearLayout id_ll_teamnumber;
    private LinearLayout id_ll_startPlace;
    private LinearLayout id_ll_startdate;
    private LinearLayout id_ll_collectiontime;
    private LinearLayout id_ll_collectionPlace;
    /**
     * Set in initData; the click handler checks it for null before using it.
     */
    private ScheduleInfo scheduleInfo;

    private RelativeLayout id_rl_help_first;

    /**
     * The key "SCHEDULE" must match the one initData reads back.
     */
    public static void actionStart(Context context, Schedule bean) {
        Intent intent = new Intent(context, FirstHelpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SCHEDULE", bean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_help_first);

        findView();
    }

    @Override
    public void initData() {
        // Expects the extra and its ScheduleInfo to be present; a missing one throws a
        // NullPointerException on the next line.
        Schedule schedule = (Schedule) getIntent().getSerializableExtra("SCHEDULE");
        scheduleInfo = schedule.getScheduleInfo();
        if(TextUtils.isEmpty(scheduleInfo.getTeamName())){
            id_ll_teamname.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(scheduleInfo.getTeamNumber())){
            id_ll_teamnumber.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(scheduleInfo.getStartPlace())){
            id_ll_startPlace.setVisibility(View.GONE);
        }
        // The two times use 0 to mean unset, so their rows are hidden; their text is still
        // formatted below, only out of sight.
        if(scheduleInfo.getStartDate()==0){
            id_ll_startdate.setVisibility(View.GONE);
        }
        if(scheduleInfo.getCollectionTime()==0){
            id_ll_collectiontime.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(scheduleInfo.getCollectionPlace())){
            id_ll_collectionPlace.setVisibility(View.GONE);
        }
        // Built even when the team name is empty, in which case the title shows empty quotes.
        id_tv_title.setText("欢迎加入 \"" + scheduleInfo.getTeamName() + "\"");
        id_tv_teamname.setText(scheduleInfo.getTeamName());
        id_tv_teamnumber.setText(scheduleInfo.getTeamNumber());
        id_tv_startPlace.setText(scheduleInfo.getStartPlace());
        // Both times use the same month-day hour:minute pattern, e.g. "03月15日 08:30".
        id_tv_startdate.setText(DateUtils.date2String(scheduleInfo.getStartDate(),"MM月dd日 HH:mm"));
        id_tv_collectiontime.setText(DateUtils.date2String(scheduleInfo.getCollectionTime(),"MM月dd日 HH:mm"));
        id_tv_collectionPlace.setText(scheduleInfo.getCollectionPlace());
    }

    private void findView() {
        findViewById(R.id.iv_clouse).setOnClickListener(this);
        id_tv_title = (TextView) findViewById(R.id.id_tv_title);
        id_tv_teamname = (TextView) findViewById(R.id.id_tv_teamname);
        id_tv_teamnumber = (TextView) findViewById(R.id.id_tv_teamnumber);
        id_tv_startPlace = (TextView) findViewById(R.id.id_tv_startPlace);
        id_tv_startdate = (TextView) findViewById(R.id.id_tv_startdate);
        id_tv_collectiontime = (TextView) findViewById(R.id.id_tv_collectiontime);
        id_tv_collectionPlace = (TextView) findViewById(R.id.id_tv_collectionPlace);
        id_ll_teamname = (LinearLayout) findViewById(R.id.id_ll_teamname);
        id_ll_teamnumber = (LinearLayout) findViewById(R.id.id_ll_teamnumber);
        id_ll_startPlace = (LinearLayout) findViewById(R.id.id_ll_startPlace);
        id_ll_startdate = (LinearLayout) findViewById(R.id.id_ll_startdate);
        id_ll_collectiontime = (LinearLayout) findViewById(R.id.id_ll_collectiontime);
        id_ll_collectionPlace = (LinearLayout) findViewById(R.id.id_ll_collectionPlace);
        // The whole card is the click target for moving on to the journey screen.
        id_rl_help_first = (RelativeLayout) findViewById(R.id.id_rl_help_first);
        id_rl_help_first.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_rl_help_first:
                // 点击跳转至旅程界面
                if (scheduleInfo != null) {
                    // Passes the team id and flag; the last argument is always an empty string
                    // here.
                    JourneyActivity.actionStart(this,scheduleInfo.getTeamId(),scheduleInfo.getFlag(),"");
                }
                break;
            case R.id.iv_clouse:
                finish();
                break;
        }
    }

    /**
     * Covers every launch from this screen, including the JourneyActivity one, so it opens with
     * the bottom push animation.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Run after super.finish so the close also uses the bottom push animation instead of the
        // default.
        overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
    }
}
