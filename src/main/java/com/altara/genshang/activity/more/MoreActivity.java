/*
 * Shows a group's "more" screen: a team summary, a horizontal strip of its members, a switch for
 * the group's message notifications, and rows that open related screens for the same group.
 * actionStart puts the group name and id into the intent. initView reads them back and wires the
 * views. initData then sends a signed request, and setData writes its result into those views and
 * into the role flags isLeader and isTraveled. onClick reads those flags to decide whether the
 * rollcall, grouping and room rows may open, and the switch writes the receive option through the
 * Tencent IM group manager.
 */
package com.altara.genshang.activity.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.landavex.androidtoolbox.EmptyUtils;
import com.landavex.androidtoolbox.GetTimestamp;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.activity.group.GroupDividedActivity;
import com.altara.genshang.activity.group.GroupPersonActivity;
import com.altara.genshang.activity.house.PartHouseActivity;
import com.altara.genshang.activity.inform.InformListActivity;
import com.altara.genshang.activity.inform.NoticeListActivity;
import com.altara.genshang.activity.journey.JourneyActivity;
import com.altara.genshang.activity.rollcall.RollcallActivity;
import com.altara.genshang.adapter.more.MoreTeamMemberAdapter;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bean.im.GroupInfo;
import com.altara.genshang.bean.more.TeamDetail;
import com.altara.genshang.utils.PermissionDialog;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private RecyclerView rv_team_membeer;
    /**
     * This same list object is handed to the adapter in initRecycle, so adding to it and calling
     * notifyDataSetChanged is all a refresh needs.
     */
    private List<MemberEntity> memberEntities = new ArrayList();
    private MoreTeamMemberAdapter mAdapter;
    private String groupId;
    private String groupName;
    /**
     * Both flags stay false until a response with retCode 0 arrives, so until then the guarded
     * rows in onClick show the guide permission dialog.
     */
    private boolean isLeader;
    private boolean isTraveled;
    private boolean isRestoring; // set while a failed change puts the toggle back

    /**
     * Intent extra keys shared by actionStart, which writes them, and initView, which reads them.
     */
    private static final String Group_id = "Group_id";
    private static final String Group_name = "Group_name";
    private ToggleButton mTogBtn;
    private LoadingDialog loadingDialog;
    private TextView id_tv_groupName;  //群名称
    private ImageView id_iv_groupAvatar;  // 群头像
    private TextView groupMemberNum; //群成员数量
    private TextView id_tv_agency_name; // 所属导游公司名称
    private TextView id_tv_groupNameOneLine; // 群名称单行

    /**
     * Static entry point so callers never touch the extra keys; groupID is the id every later
     * request and child screen uses.
     */
    public static void actionStart(Context context, String group_name, String groupID) {
        Intent intent = new Intent(context, MoreActivity.class);
        intent.putExtra(Group_name, group_name);
        intent.putExtra(Group_id, groupID);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_group_more);
        loadingDialog = new LoadingDialog();
        // Must be set before initRecycle, because the adapter is built with this field and would
        // otherwise receive null.
        activity = this;
        // groupId has to be read before findView, which looks up the stored receive option for
        // this group.
        groupId = getIntent().getStringExtra(Group_id);
        groupName = getIntent().getStringExtra(Group_name);
        initTitleBar();
        initRecycle();
        findView();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        ImageView bar_logo = (ImageView) findViewById(R.id.bar_logo);
        bar_logo.setImageResource(R.mipmap.btn_back);
        bar_logo.setOnClickListener(this);
        TextView bar_center_title = (TextView) findViewById(R.id.bar_center_title);
        bar_center_title.setText("更多");
    }

    @Override
    public void initData() {
        // The dialog is stopped on both the success path (setData) and the error path (setError),
        // so it never stays up after the request ends.
        loadingDialog.show(false, getFragmentManager());
        String token = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();
        // The map holds the same values later passed to teamEntity, so the signature covers
        // exactly what is sent.
        Map<String, Object> map = new HashMap();
        map.put("id", groupId);
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("access_token", token);
        map.put("timestamp", timestamp);
        map.put("ver", "1.0");
        String sign = null;
        try {
            sign = SignUtil.sign(map, "YOUR_SECRET_KEY");
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        // Work runs on the io scheduler and results come back on the main thread, which setData
        // needs because it writes to views; addSub keeps the subscription so the base class can
        // manage it.
        subscription = RXClientGenerator.getInstance().creatClient().teamEntity(groupId, token, "1.0",
                "YOUR_CLIENT_ID", timestamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        teamDetail -> setData(teamDetail),
                        throwable -> setError()
                );
        addSub(subscription);
    }

    private void setError() {
        loadingDialog.stop();
        Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
    }


    private void setData(TeamDetail teamDetail) {
        loadingDialog.stop();
        // A non-zero retCode only shows the server error toast; the flags keep their false
        // defaults and no views change.
        if (teamDetail.getRetCode() == 0) {
            Log.d("", "");
            isTraveled = teamDetail.getTeamStatus() == 3;
            // && binds tighter than ||, so role 1 always counts as leader, role 2 counts only with
            // admin status 1 (role 2 with admin 0 gives false), and any other role gives false.
            isLeader = teamDetail.getRoleStatus() == 1
                    || teamDetail.getRoleStatus() == 2 && teamDetail.getAdminStatus() == 1;
            if (teamDetail.getTeamEntity() != null) {
                // Concatenating with "" turns the count into text, so a numeric count is not taken
                // as a resource id by setText.
                groupMemberNum.setText(teamDetail.getTeamEntity().getTotalCount() + "");
                id_tv_groupName.setText(EmptyUtils.EmptyString(teamDetail.getTeamEntity().getName()));
                id_tv_groupNameOneLine.setText(EmptyUtils.EmptyString(teamDetail.getTeamEntity().getName()));
                id_tv_agency_name.setText(EmptyUtils.EmptyString(teamDetail.getTeamEntity().getTravelName()));
                Glide.with(this)
                        .load(EmptyUtils.EmptyString(teamDetail.getTeamEntity().getPhotoUrl()))
                        .placeholder(R.mipmap.default_group_avatar).into(id_iv_groupAvatar);
                // Members are appended to the list the adapter already holds, then the adapter is
                // told to redraw.
                memberEntities.addAll(teamDetail.getTeamEntity().getMembers());
                mAdapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 初始化recycler
     */
    private void initRecycle() {
        rv_team_membeer = (RecyclerView) findViewById(R.id.rv_team_membeer);
        rv_team_membeer.setLayoutManager(new LinearLayoutManager(this));
        // The horizontal manager set on the next lines is the one the member strip ends up using.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_team_membeer.setLayoutManager(mLayoutManager);
        mAdapter = new MoreTeamMemberAdapter(activity, 0, memberEntities);
        rv_team_membeer.setAdapter(mAdapter);

    }

    private void findView() {
        id_iv_groupAvatar = (ImageView) findViewById(R.id.id_iv_groupAvatar);
        id_tv_groupName = (TextView) findViewById(R.id.id_tv_groupName);
        id_tv_groupNameOneLine = (TextView) findViewById(R.id.id_tv_groupNameOneLine);
        groupMemberNum = (TextView) findViewById(R.id.groupMemberNum);
        id_tv_agency_name = (TextView) findViewById(R.id.id_tv_agency_name);
        findViewById(R.id.rl_team_membeer).setOnClickListener(this);
        findViewById(R.id.rl_add_guide).setOnClickListener(this);
        findViewById(R.id.rl_notic).setOnClickListener(this);
        findViewById(R.id.rl_travel).setOnClickListener(this);
        findViewById(R.id.rl_inform).setOnClickListener(this);
        findViewById(R.id.rl_gather).setOnClickListener(this);
        findViewById(R.id.rl_rollcall).setOnClickListener(this);
        findViewById(R.id.rl_grouping).setOnClickListener(this);
        findViewById(R.id.rl_house).setOnClickListener(this);
        //根据群消息接收设置来设定开关的默认状态
        mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);
        // Checked means muted: only ReceiveAndNotify leaves the switch off, and any other stored
        // option turns it on.
        TIMGroupReceiveMessageOpt groupReceiveMessageOpt = GroupInfo.getInstance().getGroupReceiveMessageOpt(groupId);
        if (groupReceiveMessageOpt == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
            mTogBtn.setChecked(false);
        } else {
            mTogBtn.setChecked(true);
        }
        // This listener is attached after the initial setChecked, so showing the stored state does
        // not send a change request.
        mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While onError puts the switch back, setChecked fires this listener again; the
                // flag stops that from sending a second request.
                if (!isRestoring) {
                    setMessageIgnore(isChecked);
                }
            }
        });

    }

    /**
     * 设置群消息提示
     *
     * @param isIgnore
     */
    private void setMessageIgnore(final boolean isIgnore) {
        // isIgnore true maps to ReceiveNotNotify and false to ReceiveAndNotify, the reverse of the
        // mapping used when the switch is first set.
        TIMGroupReceiveMessageOpt opt = isIgnore ? TIMGroupReceiveMessageOpt.ReceiveNotNotify :
                TIMGroupReceiveMessageOpt.ReceiveAndNotify;
        // The SDK call is async; on failure the toggle is set back to !isIgnore so it again shows
        // the stored option, without sending a request for it.
        TIMGroupManager.getInstance().modifyReceiveMessageOpt(groupId, opt, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // Raising the flag around setChecked stops the listener's guard from forwarding
                // this programmatic change.
                isRestoring = true;
                mTogBtn.setChecked(!isIgnore);
                isRestoring = false;
            }

            // On success the switch already shows the new state, so nothing needs updating.
            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_team_membeer:
                // 团队成员
                GroupPersonActivity.actionStart(activity, groupName, groupId, 0);
                break;
            case R.id.rl_add_guide:
                // 添加导游
                AddTourGuideActivity.actionStart(this, groupId);
                break;
            case R.id.rl_notic:
                // 公告
                NoticeListActivity.actionStart(activity, groupId, 1);
                break;
            case R.id.rl_travel:
                // 行程
                JourneyActivity.actionStart(activity, groupId, null, null);
                break;
            case R.id.rl_inform:
                // 通知
                InformListActivity.actionStart(activity, 0, groupId, 1);
                break;
            case R.id.rl_gather:
                // 集合
                InformListActivity.actionStart(activity, 1, groupId, 1);
                break;
            case R.id.rl_rollcall:
                // 点名
                if (!isLeader){
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_team_guide));
                    return;
                }
                if (isTraveled){
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_team_traveled));
                    return;
                }
                // This is reached only when the user is a leader and the team status is not 3.
                RollcallActivity.actionStart(activity, groupId);
                break;
            case R.id.rl_grouping:
                // 分组
                if (!isLeader){
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_team_guide));
                    return;
                }
                if (isTraveled){
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_team_traveled));
                    return;
                }
                GroupDividedActivity.actionStart(activity, groupId);
                break;
            case R.id.rl_house:
                // 分房
                if (!isLeader){
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_team_guide));
                    return;
                }
                if (isTraveled){
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_team_traveled));
                    return;
                }
                PartHouseActivity.actionStart(activity, groupId);
                break;
            case R.id.bar_logo:
                // 返回
                finish();
                break;
        }
    }
}
