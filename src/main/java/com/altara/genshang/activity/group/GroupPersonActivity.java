/*
 * Shows a team's members in sections and a title-bar menu of team actions, some gated by the
 * caller's role and the team's status. initView builds the views, and initData sends a signed
 * member-list request whose result setDate turns into sections: the leader/guide section first,
 * then the server's groups, then individual members. The adminStatus, roleStatus and teamStatus
 * values saved from that reply decide in onClick which menu actions open and which show a
 * permission dialog. A member click records its section and position so onResume can apply an
 * "isAdmin" value that the details screen leaves in the application's parameter store.
 */
package com.altara.genshang.activity.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landavex.androidtoolbox.GetTimestamp;
import com.tencent.TIMConversationType;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.activity.house.PartHouseActivity;
import com.altara.genshang.activity.im.ChatActivity;
import com.altara.genshang.activity.inform.InformListActivity;
import com.altara.genshang.activity.inform.NoticeListActivity;
import com.altara.genshang.activity.journey.JourneyActivity;
import com.altara.genshang.activity.more.AddTourGuideActivity;
import com.altara.genshang.activity.more.MoreActivity;
import com.altara.genshang.activity.rollcall.RollcallActivity;
import com.altara.genshang.adapter.group.GroupPersonAdapter;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.group.GroupEntity;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bean.group.TeamMemberList;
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

/**
 * 类：群成员的界面
 */

public class GroupPersonActivity extends BaseActivity implements View.OnClickListener, GroupPersonAdapter.OnItemClickLitener {
    private static final String GroupName = "GroupName";
    private static final String GroupId = "GroupId";
    private static final String Page_Parent = "Page_Parent";
    private Activity activity = this;

    private RecyclerView recyclerview_group_person;
    private GroupPersonAdapter adapter;
    private PopupWindow mPopWindow;
    private ImageView bar_right_img;

    private List<GroupEntity> groupEntities = new ArrayList<>();
    private int pagerParent;//来源页面：0隐藏聊天入口和菜单，1显示

    //点击位置索引
    private int memberIndex;
    private int groupIndex;

    //判断权限值
    private int adminStatus;//管理员状态
    private int roleStatus;//角色状态
    private int teamStatus;//团队状态

    private LoadingDialog loadingDialog;
    private String groupID;
    private String groupName;

    public static void actionStart(Context context, String groupName, String groupId, int pagerNumber) {
        Intent intent = new Intent(context, GroupPersonActivity.class);
        intent.putExtra(GroupName, groupName);
        intent.putExtra(GroupId, groupId);
        intent.putExtra(Page_Parent, pagerNumber);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_group_person);
        // A missing extra defaults to 0, which hides the chat entry and the menu button below; a
        // value other than 0 or 1 leaves both as the title bar and layout set them.
        pagerParent = getIntent().getIntExtra(Page_Parent, 0);
        loadingDialog = new LoadingDialog();
        // a flag left by a details screen that another screen opened is not this list's
        MyApplication.getInstance().reMoveParam("isAdmin");

        // Must run before the visibility check below, because it assigns bar_right_img and makes
        // it visible, which the check may then undo.
        initTitleBar();

        initPopupWindow();

        RelativeLayout rl_group_to_im = (RelativeLayout) findViewById(R.id.rl_group_to_im);
        rl_group_to_im.setOnClickListener(this);
        if (pagerParent == 0) {
            rl_group_to_im.setVisibility(View.GONE);
            bar_right_img.setVisibility(View.GONE);
        } else if (pagerParent == 1) {
            rl_group_to_im.setVisibility(View.VISIBLE);
            bar_right_img.setVisibility(View.VISIBLE);
        }

        recyclerview_group_person = (RecyclerView) findViewById(R.id.recyclerview_group_person);
        recyclerview_group_person.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview_group_person.setLayoutManager(layoutManager);
        // setDate refills groupEntities in place and calls notifyDataSetChanged instead of giving
        // the adapter a new list.
        adapter = new GroupPersonAdapter(this, 0, groupEntities);
        recyclerview_group_person.setAdapter(adapter);
        adapter.setOnItemClickLitener(this);
    }

    //初始化标题栏
    private void initTitleBar() {
        ImageView bar_logo = (ImageView) findViewById(R.id.bar_logo);
        bar_right_img = (ImageView) findViewById(R.id.bar_right_img);
        TextView bar_left_title = (TextView) findViewById(R.id.bar_left_title);
        TextView bar_center_title = (TextView) findViewById(R.id.bar_center_title);
        bar_center_title.setText("团队成员");
        bar_right_img.setImageResource(R.mipmap.btn_down);
        bar_right_img.setVisibility(View.VISIBLE);
        bar_left_title.setVisibility(View.VISIBLE);
        bar_left_title.setText(getIntent().getStringExtra(GroupName));
        bar_logo.setImageResource(R.mipmap.btn_back);
        bar_logo.setOnClickListener(this);
        bar_right_img.setOnClickListener(this);
        bar_right_img.setOnClickListener(this);
        ImageView bar_right_add = (ImageView) findViewById(R.id.bar_right_add);
        bar_right_add.setVisibility(View.VISIBLE);
        bar_right_add.setOnClickListener(this);
    }

    @Override
    public void initData() {
        groupName = getIntent().getStringExtra(GroupName);
        groupID = getIntent().getStringExtra(GroupId);
        // Stopped again in both setDate and errorData, so the dialog closes whether the request
        // succeeds or fails.
        loadingDialog.show(false, getFragmentManager());
        String token = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();
        // These are the same values that go to getTeamMemberList below, and the sign is computed
        // over this map.
        Map<String, Object> params = new HashMap<>();
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("id", groupID);
        params.put("access_token", token);
        params.put("timestamp", timestamp);
        params.put("ver", "1.0");
        // If signing throws, sign stays null and the request is still sent with a null sign.
        String sign = null;
        try {
            sign = SignUtil.sign(params, "YOUR_CLIENT_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        // The request runs on an IO thread and the result comes back on the main thread, since
        // setDate and errorData update views and show toasts.
        subscription = RXClientGenerator.getInstance().creatClient().getTeamMemberList(token, groupID,
                "1.0", "YOUR_CLIENT_ID", timestamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((TeamMemberList teamMemberList) -> setDate(teamMemberList),
                        (Throwable throwable) -> errorData(throwable));
        addSub(subscription);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The value is present only when the details screen has set it since the last removal; the
        // cast unboxes it, so it must be stored as an Integer.
        Object param = MyApplication.getInstance().getParam("isAdmin");
        if (param != null) {
            int res = (int) param;
            // groupIndex and memberIndex come from the last item click on this list.
            groupEntities.get(groupIndex).getMemberList().get(memberIndex).setIsAdmin(res);
            adapter.setGroupEntities(groupEntities);
        }
        // Removing the flag after each check means one change from the details screen is applied
        // only once.
        MyApplication.getInstance().reMoveParam("isAdmin");
    }

    private void setDate(TeamMemberList teamMemberList) {
        loadingDialog.stop();
        // A non-zero retCode leaves the current sections and status fields as they are and only
        // shows the server error toast.
        if (teamMemberList.getRetCode() == 0) {
            if (teamMemberList != null) {
                // Kept for onClick; until a successful reply arrives all three are 0, which gates
                // the leader-only actions.
                adminStatus = teamMemberList.getAdminStatus();
                roleStatus = teamMemberList.getRoleStatus();
                teamStatus = teamMemberList.getTeamStatus();
                GroupEntity groupEntityAdmin = new GroupEntity();
                groupEntityAdmin.setId("-1");
                groupEntityAdmin.setName("领队导游");
                groupEntityAdmin.setMemberList(teamMemberList.getAdministratorList());
                GroupEntity groupEntityOthers = new GroupEntity();
                groupEntityOthers.setId("-2");
                groupEntityOthers.setName("个人");
                groupEntityOthers.setMemberList(teamMemberList.getPersonalList());
                // The resulting order is fixed: the admin section is at index 0, the server groups
                // are at 1..n, and the individual section is last. Example: three server groups
                // give five sections, with individuals at index 4.
                groupEntities.clear();
                groupEntities.add(groupEntityAdmin);//添加管理员信息
                groupEntities.addAll(teamMemberList.getGroupList());
                groupEntities.add(groupEntityOthers);//添加单独成员信息
                adapter.notifyDataSetChanged();
                Log.d("", "");
            }
        } else {
            Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void errorData(Throwable throwable) {
        loadingDialog.stop();
        Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * 进入功能页面之前判断此用户该团是否游览过，是否有权限进行操作
     */
    @Override
    public void onClick(View view) {
        // Both flags are recomputed on every click from the latest reply. Example: roleStatus 2
        // with adminStatus 0 is not a leader, while roleStatus 2 with adminStatus 1 is.
        boolean isTraveled = (teamStatus == 3);
        boolean isLeader = (roleStatus == 1) || ((roleStatus == 2) && (adminStatus == 1));//权限人：1,2&1
        switch (view.getId()) {
            case R.id.rl_group_to_im://跳转到聊天界面
                ChatActivity.navToChat(this, groupID, TIMConversationType.Group);
                break;
            case R.id.bar_logo://返回
                finish();
                break;
            case R.id.bar_right_img:
                // The arrow points up while the popup is open; the dismiss listener sets it back
                // to down.
                bar_right_img.setImageResource(R.mipmap.btn_up);
                showPopupWindow();
                break;
            case R.id.bar_right_add://跳转至添加导游界面
                // Only roleStatus 1 may add a guide, and only while teamStatus is 1 or 2. Any
                // other team status, including 0 before the data loads, shows the traveled dialog.
                if (roleStatus != 1) {
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_only_leade));
                } else if ((teamStatus == 1) || (teamStatus == 2)) {
                    AddTourGuideActivity.actionStart(this, groupID);
                } else {
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_team_traveled));
                }
                break;
            case R.id.ll_notice://通告
                NoticeListActivity.actionStart(activity, groupID, 1);
                break;
            case R.id.ll_inform://知会
                InformListActivity.actionStart(activity, 0, groupID, 1);
                break;
            case R.id.ll_house://房间分配
                // The role check comes first, so a non-leader sees the guide-only message even
                // when the team has already traveled; the same order is used for roll call and
                // member locations.
                if (!isLeader) {
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_team_guide));
                } else if (isTraveled) {
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_team_traveled));
                } else {
                    PartHouseActivity.actionStart(activity, groupID);
                }
                break;
            case R.id.ll_gather://发起集合
                InformListActivity.actionStart(activity, 1, groupID, 1);
                break;
            case R.id.ll_rollcall://发起点名
                if (!isLeader) {
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_team_guide));
                } else if (isTraveled) {
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_team_traveled));
                } else {
                    RollcallActivity.actionStart(activity, groupID);
                }
                break;
            case R.id.ll_location://成员位置
                if (!isLeader) {
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_team_guide));
                } else if (isTraveled) {
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_team_traveled));
                } else {
                    MembersLocationsActivity.actionStart(activity, groupID);
                }
                break;
            case R.id.ll_more:
                MoreActivity.actionStart(activity, groupName, groupID);
                break;
            case R.id.ll_travel://行程
                JourneyActivity.actionStart(activity, groupID, null, null);
                break;
        }
    }

    /**
     * 显示PopupWindow
     */
    private void showPopupWindow() {
        // The popup is anchored below the title bar, and the window is dimmed while it is open.
        mPopWindow.showAsDropDown(findViewById(R.id.titlebar));
        backgroundAlpha(0.7f);
    }

    /**
     * 初始化 PopupWindow
     */
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_group_menu, null);
        // The final true makes the popup focusable. The background drawable is what lets a touch
        // outside dismiss it on older platform versions.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // The dismiss listener is the only place the arrow and the window alpha are restored, so
        // it runs however the popup closes.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bar_right_img.setImageResource(R.mipmap.btn_down);
                backgroundAlpha(1f);
            }
        });
        // Each menu item sends its click to this activity's onClick, which tells them apart by
        // view id.
        contentView.findViewById(R.id.ll_notice).setOnClickListener(this);//通告
        contentView.findViewById(R.id.ll_inform).setOnClickListener(this);//知会
        contentView.findViewById(R.id.ll_travel).setOnClickListener(this);//行程
        contentView.findViewById(R.id.ll_house).setOnClickListener(this);//房间分配
        contentView.findViewById(R.id.ll_gather).setOnClickListener(this);//发起集合
        contentView.findViewById(R.id.ll_rollcall).setOnClickListener(this);//发起点名
        contentView.findViewById(R.id.ll_location).setOnClickListener(this);//成员位置
        contentView.findViewById(R.id.ll_more).setOnClickListener(this);//更多
    }

    /**
     * Changes the alpha of the whole activity window, which is set to 0.7 while the menu is open
     * and back to 1 on dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 点击用户：进入个人界面信息
     * 群成员界面获取点击的位置信息：用于之后更改头衔后信息的更新
     */
    @Override
    public void OnItemClickLitener(MemberEntity memberEntity, int itemIndex, int parentIndex) {
        // Both indices are read back in onResume to update the same member after the details
        // screen returns.
        memberIndex = itemIndex;
        groupIndex = parentIndex;
        // The id is turned into a string by concatenation; the final argument is passed to the
        // details screen as 1.
        GroupPersonDetailedActivityMVP.actionStart(this, "" + memberEntity.getId(), 1);
    }
}
