/*
 * Shows a list of announcements for a team or a global list, chosen by the TYPE extra, and gates
 * the add button on permissions returned with the list. initView reads the extras, builds the
 * title bar, the RecyclerView and the empty-state panel. initData sends a signed request on the io
 * scheduler and delivers the result on the main thread to setData or setError. Those two methods
 * swap the has-data and no-data panels and record the flags that onClick later checks.
 */
package com.altara.genshang.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landavex.androidtoolbox.GetTimestamp;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.adapter.inform.NoticeListRecyclerAdapter;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.importantmessage.notic.AnnouncementEntity;
import com.altara.genshang.bean.importantmessage.notic.AnnouncementList;
import com.altara.genshang.utils.PermissionDialog;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NoticeListActivity extends BaseActivity implements View.OnClickListener, NoticeListRecyclerAdapter.OnItemClickLitener {

    // intent传递值
    private static final String TEAM_ID = "TeamId";
    private static final String TYPE = "Type";

    // view
    private ImageView barLog, barRightImage;
    private TextView title;
    private LoadingDialog loadingDialog;

    private RecyclerView recyclerView;
    private NoticeListRecyclerAdapter adapter;
    private LinearLayout id_ll_has_data; // 有数据
    private RelativeLayout id_rl_no_data; // 无数据

    // 数据更新
    private String teamId;
    /**
     * 1 selects the team branch in onClick; 0, the default when the extra is missing, and any
     * other value take the global-announcement branch.
     */
    private int mType = 0;

    private int isOperable; // 是否能发起公告
    private boolean isTraveled; // 旅行是否已经结束
    private boolean isLeader; // 是否为领队或管理员
    /**
     * Passed to the adapter at construction and reassigned in setData; onItemClick indexes this
     * field, so it must stay the list last handed to the adapter.
     */
    private List<AnnouncementEntity> announcementEntities = new ArrayList<>();

    /**
     * activty的start方法
     *
     * @param context
     * @param teamId
     */
    public static void actionStart(Context context, String teamId, int mTyp) {
        Intent intent = new Intent(context, NoticeListActivity.class);
        intent.putExtra(TEAM_ID, teamId);
        intent.putExtra(TYPE, mTyp);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // A missing team id becomes an empty string, so the request map and NoticeCreateActivity
        // never receive null.
        teamId = getIntent().getStringExtra(TEAM_ID) == null ? "" : getIntent().getStringExtra(TEAM_ID);
        mType = getIntent().getIntExtra(TYPE, 0);
        // The layout is set before any findViewById call, including those made inside
        // initTitleBar.
        setContentView(R.layout.activity_inform_list);

        loadingDialog = new LoadingDialog();
        initTitleBar();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_infrom);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NoticeListRecyclerAdapter(this, mType, announcementEntities);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(this);

        id_ll_has_data = (LinearLayout) findViewById(R.id.id_ll_has_data);
        id_rl_no_data = (RelativeLayout) findViewById(R.id.id_rl_no_data);
        ImageView id_iv_no_data = (ImageView) findViewById(R.id.id_iv_no_data);
        TextView id_tv_no_text = (TextView) findViewById(R.id.id_tv_no_text);
        id_iv_no_data.setImageResource(R.mipmap.error_notic);
        id_tv_no_text.setText("暂未收到公告消息");
    }

    private void initTitleBar() {
        barLog = (ImageView) findViewById(R.id.bar_logo);
        title = (TextView) findViewById(R.id.bar_center_title);
        barRightImage = (ImageView) findViewById(R.id.bar_right_img);
        barRightImage.setVisibility(View.VISIBLE);

        barLog.setImageResource(R.mipmap.btn_back);
        title.setText(getResources().getString(R.string.activity_notice));
        barRightImage.setImageResource(R.mipmap.btn_add_white);

        barLog.setOnClickListener(this);
        barRightImage.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The dialog is stopped by both setData and setError, so each request path closes it.
        loadingDialog.show(false, getFragmentManager());
        String token = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();
        // The same value goes into the signed map and into the request, so the signature covers
        // what is actually sent.
        int markRead = 1;

        //签名算法
        final Map<String, Object> map = new HashMap<>();
        // The keys here must match the request parameters one for one, since the sign is computed
        // from this map.
        map.put("teamId", teamId);
        map.put("markRead", markRead);
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("access_token", token);
        map.put("timestamp", timestamp);
        map.put("ver", "1.0");

        // If signing throws, sign stays null and the request is still sent with a null signature.
        String sign = null;
        try {
            sign = SignUtil.sign(map, "YOUR_APP_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        // Called while subscription still holds the previous request, before it is reassigned
        // below.
        unsubscribe();
        subscription = RXClientGenerator.getInstance().creatClient()
                .getAnnouncementList(teamId, markRead, token, "1.0", "YOUR_CLIENT_ID", timestamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AnnouncementList>() {
                    @Override
                    public void call(AnnouncementList announcementList) {
                        setData(announcementList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setError();
                    }
                });
        // The new subscription is registered with the base class in addition to being kept in the
        // field.
        addSub(subscription);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MyApplication.REFRESH_LIST is a static flag shared with other screens; when it is set,
        // the list is reloaded on return here.
        if(MyApplication.REFRESH_LIST){
            initData();
        }

        // Cleared on every resume, whether or not a reload ran, so one flag setting triggers at
        // most one reload.
        MyApplication.REFRESH_LIST = false;
    }

    // 网络无数据
    private void setError() {
        id_rl_no_data.setVisibility(View.VISIBLE);
        id_ll_has_data.setVisibility(View.GONE);
        loadingDialog.stop();
        Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
    }

    // 做数据的预判断
    private void setData(AnnouncementList announcementList) {

        // The loading dialog is stopped before branching, so it closes for success, empty and
        // server-error replies alike.
        loadingDialog.stop();
        // A retCode other than 0 shows the no-data panel and a server-error toast, and leaves the
        // permission flags from any earlier load unchanged.
        if (announcementList.getRetCode() == 0) {
            //判断当前用户的权限
            isOperable = announcementList.getIsOperable();
            isTraveled = announcementList.getTeamStatus() == 3;
            // For example, roleStatus 2 with adminStatus 1 gives true, roleStatus 2 with
            // adminStatus 0 gives false, and roleStatus 1 gives true regardless of adminStatus.
            isLeader = announcementList.getRoleStatus() == 1 || (announcementList.getRoleStatus() == 2 && announcementList.getAdminStatus() == 1);


            // A null or empty list shows the empty panel while keeping the previous entities in
            // the adapter.
            if (announcementList != null && announcementList.getAnnouncementList() != null && announcementList.getAnnouncementList().size() != 0) {
                // The field is replaced as well as passed to the adapter so onItemClick positions
                // match the displayed rows.
                announcementEntities = announcementList.getAnnouncementList();
                adapter.setAnnouncementEntitys(announcementEntities);
                adapter.notifyDataSetChanged();

                id_rl_no_data.setVisibility(View.GONE);
                id_ll_has_data.setVisibility(View.VISIBLE);
            } else {
                id_rl_no_data.setVisibility(View.VISIBLE);
                id_ll_has_data.setVisibility(View.GONE);
            }
        } else {
            id_rl_no_data.setVisibility(View.VISIBLE);
            id_ll_has_data.setVisibility(View.GONE);
            Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_logo) {
            finish();
        } else if (v.getId() == R.id.bar_right_img) {
            if (mType == 1) {
                // The leader check comes first, so a non-leader sees the guide message even when
                // the team status is 3.
                if (!isLeader) {
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_team_guide));
                } else if (isTraveled) {
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_team_traveled));
                } else {
                    // The third argument is an empty string, and the current mType is forwarded to
                    // the create screen.
                    NoticeCreateActivity.actionStart(this, teamId, "", mType);
                }
            } else { // 全球公告必须要有运营权限
                // Only isOperable equal to 1 allows the global path; it stays 0 until a successful
                // load sets it.
                if (isOperable == 1) {
                    // The value 2 is passed on to SelectTeamActivity as its mode.
                    SelectTeamActivity.actionStart(this,2);
                } else {
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_global_notice));
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The entity is taken from this activity's field by the adapter position, not read back
        // from the adapter.
        NoticeDetailsAtivity.actionStart(this, announcementEntities.get(position), mType);
    }
}
