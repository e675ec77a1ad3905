/*
 * Displays one announcement that is passed in as a Serializable extra, together with a type that
 * decides whether the "from team" row is shown. initView sets the layout, applies the type and
 * title bar, and finds the text views. initData then fills those views from the entity, or leaves
 * the layout text in place when the extra is missing.
 */
package com.altara.genshang.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavex.androidtoolbox.DateFormat;
import com.landavex.androidtoolbox.EmptyUtils;
import com.altara.genshang.R;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.importantmessage.notic.AnnouncementEntity;

public class NoticeDetailsAtivity extends BaseActivity implements View.OnClickListener{

    private static final String TYPE = "Type";

    private int mType = 0;


    private TextView id_tv_title;
    private TextView id_tv_teamname;
    private TextView id_tv_sendername;
    private TextView id_tv_createtime;
    private TextView id_tv_content;

    public static void actionStart(Context context, AnnouncementEntity announcementEntity,int type) {
        Intent intent = new Intent(context, NoticeDetailsAtivity.class);
        Bundle bundle=new Bundle();
        // This key must match the one initData reads with getSerializableExtra.
        bundle.putSerializable("announcementEntity",announcementEntity);
        intent.putExtras(bundle);
        intent.putExtra(TYPE,type);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_notic_details);
        // Only touches ll_from_team, so it can run before the text fields are looked up.
        initTeamOrGlobal();
        initTitleBar();
        id_tv_title = (TextView) findViewById(R.id.id_tv_title);
        id_tv_teamname = (TextView) findViewById(R.id.id_tv_teamname);
        id_tv_sendername = (TextView) findViewById(R.id.id_tv_sendername);
        id_tv_createtime = (TextView) findViewById(R.id.id_tv_createtime);
        id_tv_content = (TextView) findViewById(R.id.id_tv_content);

    }

    /**
     * 设置titlebar
     */
    private void initTitleBar() {
        ImageView bar_logo= (ImageView) findViewById(R.id.bar_logo);
        bar_logo.setVisibility(View.VISIBLE);
        bar_logo.setImageResource(R.mipmap.btn_back);
        bar_logo.setOnClickListener(this);

        TextView center_title=(TextView)findViewById(R.id.bar_center_title);
        center_title.setVisibility(View.VISIBLE);
        center_title.setText("公告详情");
    }

    @Override
    public void initData() {
        AnnouncementEntity announcementEntity= (AnnouncementEntity) getIntent().getSerializableExtra("announcementEntity");
        // A missing entity leaves every field with its layout text.
        if (announcementEntity!=null){
            id_tv_title.setText(EmptyUtils.EmptyString(announcementEntity.getTitle()));
            // The team name is wrapped in quotes, for example "来自 “X” 团队" for team X.
            id_tv_teamname.setText("来自 “"+ EmptyUtils.EmptyString(announcementEntity.getTeamName())+"” 团队");
            id_tv_sendername.setText(EmptyUtils.EmptyString(announcementEntity.getSenderName()));
            // An empty create time falls back to "0" before it is formatted with the month-day
            // hour:minute pattern.
            id_tv_createtime.setText(DateFormat.format(EmptyUtils.EmptyString(announcementEntity.getCreateTime(),"0"),"MM月dd日 HH:mm"));
            id_tv_content.setText(EmptyUtils.EmptyString(announcementEntity.getContent()));

        }
    }

    private void initTeamOrGlobal() {
        mType=getIntent().getIntExtra(TYPE,0);
        // Type 0 (the default when the extra is absent) shows the team row; any other value hides
        // it.
        if (mType==0){
            findViewById(R.id.ll_from_team).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.ll_from_team).setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bar_logo:
                finish();
                break;
        }
    }

}
