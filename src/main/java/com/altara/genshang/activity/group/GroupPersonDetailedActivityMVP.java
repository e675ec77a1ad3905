/*
 * Shows the detail page for one person, either a team member or a user, and leaves data loading
 * and actions to GroupPersonDetailedPresenter. The activity only draws what the presenter sends
 * back through the GroupPersonDetailedView callbacks. actionStart puts the member id and a type
 * into the Intent. initView inflates the layout and binds views, and initData reads those extras
 * and passes them to the presenter, which then calls showAvtivity, showBottomBar, setTeamStatus
 * and the dialog methods. Click handling checks the three status fields the presenter stored. The
 * application-wide parameter store brings a temporary phone number in on resume and carries the
 * isAdmin flag out on pause.
 */
package com.altara.genshang.activity.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landavex.androidtoolbox.EmptyUtils;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.adapter.group.DocumentsRVAdapter;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bean.personalCenter.CardResponse;
import com.altara.genshang.bean.personalCenter.UserEntity;
import com.altara.genshang.presenter.GroupPersonDetailedPresenter;
import com.altara.genshang.presenterview.GroupPersonDetailedView;
import com.altara.genshang.utils.DisplayUtil;
import com.altara.genshang.utils.PermissionDialog;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class GroupPersonDetailedActivityMVP extends BaseActivity implements View.OnClickListener,
        GroupPersonDetailedView {
    /**
     * Permission state from setTeamStatus. All three start at 0 until the presenter sets them, so
     * until then every guarded click in onClick shows the guide-permission dialog.
     */
    private int teamStatus,roleStatus,adminStatus;
    /**
     * Intent extra keys shared by actionStart and initData; both methods must use the same
     * constants or the extras are lost.
     */
    private static final String Type = "Type";
    private static final String Member_Id = "Member_Id";
    private String memberId;
    private int type;
    /**
     * Created with this activity as its view, so its callbacks land on the methods below.
     */
    private GroupPersonDetailedPresenter groupPersonDetailedPresenter = new GroupPersonDetailedPresenter(this);
    private ImageView iv_personhead, iv_add_phone_temp_umber, iv_delete_temp_phone_number;
    private RelativeLayout rl_temp_number;
    //标签布局
    private LinearLayout ll_add_tag;
    //电话，及编辑后的电话
    private TextView tv_phone_number, tv_temp_number;
    //创建等待dialog对象
    private LoadingDialog loadingDialog;
    /**
     * The bar3/bar4 labels are kept as fields because showBottomBar and showSetIsAdmin rewrite
     * their text after binding; bar1_setText is only bound.
     */
    private TextView bar1_setText;
    private TextView bar3_setText;
    private TextView bar4_setText;

    /**
     * Static entry point, so callers never build the Intent by hand. type is read back in initData
     * with a default of 0 when absent.
     */
    public static void actionStart(Context context, String member_id, int type) {
        Intent intent = new Intent(context, GroupPersonDetailedActivityMVP.class);
        intent.putExtra(Member_Id, member_id);
        intent.putExtra(Type, type);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The application parameter store is read on every resume, so a temporary number stored
        // elsewhere under "TempPhoneNomber" appears as soon as this screen comes back to the
        // front.
        String phoneNumber_temp =
                (String) MyApplication.getInstance().getParam("TempPhoneNomber");
        if (phoneNumber_temp != null) {
            showTempPhone(true, phoneNumber_temp);
            // Also written into the presenter's entity, so onPause and later presenter calls see
            // the new mark phone without a reload.
            groupPersonDetailedPresenter.getMemberEntity().setMarkPhone(phoneNumber_temp);
        }
        // Removed whether it was present or not, so one stored number is applied only once and not
        // again on the next resume.
        MyApplication.getInstance().reMoveParam("TempPhoneNomber");
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView() {
        // Must run before findView and initTitleBar; findViewById searches only the inflated
        // content.
        setContentView(R.layout.activity_group_person_detailed);
        // Created here, so showLoading and hideLoading depend on initView having run first.
        loadingDialog = new LoadingDialog();
        //初始化标题栏
        initTitleBar();
        //初始化控件
        findView();

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.bar_center_title);
        title.setText("详细资料");

        ImageView bar_logo = (ImageView) findViewById(R.id.bar_logo);
        bar_logo.setImageResource(R.mipmap.btn_back);
        // The back icon shares onClick with the rest of the page and is handled by the bar_logo
        // case.
        bar_logo.setOnClickListener(this);
    }

    /**
     * 绑定控件
     */
    private void findView() {
        iv_personhead = (ImageView) findViewById(R.id.iv_personhead);

        iv_add_phone_temp_umber = (ImageView) findViewById(R.id.iv_add_phone_temp_umber);
        iv_add_phone_temp_umber.setOnClickListener(this);
        iv_delete_temp_phone_number = (ImageView) findViewById(R.id.iv_delete_temp_phone_number);
        iv_delete_temp_phone_number.setOnClickListener(this);

        rl_temp_number = (RelativeLayout) findViewById(R.id.rl_temp_number);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_temp_number = (TextView) findViewById(R.id.tv_temp_number);
        bar1_setText = (TextView) findViewById(R.id.bar1_setText);
        // The whole ll_bottom_bar_1 row is clickable, not just a child. In onClick it falls into
        // the same call case as the bar2/3/4 call buttons.
        findViewById(R.id.ll_bottom_bar_1).setOnClickListener(this);
        findViewById(R.id.bar2_call).setOnClickListener(this);
        findViewById(R.id.bar2_message).setOnClickListener(this);
        bar3_setText = (TextView) findViewById(R.id.bar3_setText);
        bar3_setText.setOnClickListener(this);
        findViewById(R.id.bar3_call).setOnClickListener(this);
        findViewById(R.id.bar3_message).setOnClickListener(this);
        bar4_setText = (TextView) findViewById(R.id.bar4_setText);
        bar4_setText.setOnClickListener(this);
        findViewById(R.id.bar4_call).setOnClickListener(this);

        ll_add_tag = (LinearLayout) findViewById(R.id.ll_add_tag);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Missing extras give a null memberId and type 0. The presenter gets them as they are,
        // together with this activity.
        Intent intent = getIntent();
        memberId = intent.getStringExtra(Member_Id);
        type = intent.getIntExtra(Type, 0);
        groupPersonDetailedPresenter.initData(memberId, type, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The guarded cases all use the same gate. teamStatus 3 blocks first with the traveled
            // message. Then adminStatus 1 or roleStatus 1 is required. Example: teamStatus 2,
            // roleStatus 0, adminStatus 1 passes; teamStatus 3 with roleStatus 1 is still blocked.
            case R.id.iv_add_phone_temp_umber:
                if (teamStatus == 3) {
                    PermissionDialog.showDialog(this,
                            getString(R.string.showpermission_team_traveled));
                    // break inside the if leaves the whole switch, so the presenter call below is
                    // skipped.
                    break;
                }
                if (adminStatus != 1 && roleStatus != 1){
                    PermissionDialog.showDialog(this,
                            getString(R.string.showpermission_team_guide));
                    break;
                }
                groupPersonDetailedPresenter.startAddTempPhoneNumberActivity(this);
                break;
            case R.id.iv_delete_temp_phone_number:
                if (teamStatus == 3) {
                    PermissionDialog.showDialog(this,
                            getString(R.string.showpermission_team_traveled));
                    break;
                }
                if (adminStatus != 1 && roleStatus != 1){
                    PermissionDialog.showDialog(this,
                            getString(R.string.showpermission_team_guide));
                    break;
                }
                groupPersonDetailedPresenter.deleteTempPhone(memberId, this);
                break;
            case R.id.bar_logo:
                finish();
                break;
            // Every call button on every bottom bar leads to the same presenter call. Which number
            // is dialed is up to the presenter.
            case R.id.bar2_call://底部的
            case R.id.ll_bottom_bar_1:
            case R.id.bar3_call:
            case R.id.bar4_call:
                groupPersonDetailedPresenter.startCallPhoneActivity(this);
                break;
            case R.id.bar2_message:
            case R.id.bar3_message:
                groupPersonDetailedPresenter.startChatActivity(this);
                break;
            // This listener is attached only in showAvtivity(MemberEntity) when joinStatus is 0,
            // so this case can fire only for members who have not joined.
            case R.id.bar_right_title:
                if (teamStatus == 3) {
                    PermissionDialog.showDialog(this,getString(R.string.showpermission_team_traveled));
                    break;
                }
                if (adminStatus != 1 && roleStatus != 1){
                    PermissionDialog.showDialog(this,
                            getString(R.string.showpermission_team_guide));
                    break;
                }
                groupPersonDetailedPresenter.inviteJoin(this);
                break;
            // Changing admin status is stricter than the other actions: only roleStatus 1 passes,
            // and adminStatus is ignored. The text of bar3/bar4 switches between the two labels
            // through showSetIsAdmin and showBottomBar.
            case R.id.bar3_setText:
            case R.id.bar4_setText:
                if (teamStatus == 3) {
                    PermissionDialog.showDialog(this,
                            getString(R.string.showpermission_team_traveled));
                    break;
                }
                if (roleStatus != 1){
                    PermissionDialog.showDialog(this,
                            getString(R.string.showpermission_only_leade));
                    break;
                }
                groupPersonDetailedPresenter.setAdmin(memberId,this);
                break;


        }
    }
    @Override
    public void showInviteJoinDialogOK() {
        // Confirmation shown after an invite; its single button only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("我们已成功通过发送短信邀请此成员,一起期待他的加入吧");
        builder.setTitle("成功邀请");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * 展示是否有临时号码
     */
    public void showTempPhone(boolean isShow, String tempPhone) {
        // The temp-number row and the add icon are kept exclusive: one is VISIBLE while the other
        // is GONE. The text is set in both branches, so hiding with a stale number leaves that
        // number in the hidden view.
        if (isShow) {
            rl_temp_number.setVisibility(View.VISIBLE);
            iv_add_phone_temp_umber.setVisibility(View.GONE);
        } else {
            rl_temp_number.setVisibility(View.GONE);
            iv_add_phone_temp_umber.setVisibility(View.VISIBLE);
        }
        tv_temp_number.setText(tempPhone);
    }

    private void showOperation(final MemberEntity memberEntity)
    {
        // Shows at most one guide overlay per call, chosen in order 3, 4, 5. A key is picked only
        // while its Imdata operation value is empty, and a non-empty value is stored right after
        // the overlay shows. Clicking an overlay hides it and calls this method again to chain to
        // the next one. Example: type 1, role 3, joinStatus 0, nothing stored: overlay 3 shows; on
        // click, key "3" is set, role is not 2, so overlay 5 shows. type 0 never shows any
        // overlay.
        if (type != 0 && 1 != memberEntity.getRole()
                && 2 != memberEntity.getRole()
                && TextUtils.isEmpty(MyApplication.getInstance().getImdata().getOperation("3")))
        {
            final View id_rl_operation3 = findViewById(R.id.id_rl_operation3);
            id_rl_operation3.setVisibility(View.VISIBLE);
            id_rl_operation3.setOnClickListener((View view)->
            {
                view.setVisibility(View.GONE);
                showOperation(memberEntity);
            });
            MyApplication.getInstance().getImdata().setOperation("3","3");
        }
        else if (type != 0 && memberEntity.getRole() == 2
            && memberEntity.getJoinStatus() == 1 && memberEntity.getIsCurrentUser() != 1
                && TextUtils.isEmpty(MyApplication.getInstance().getImdata().getOperation("4")))
        {
            final View id_rl_operation4 = findViewById(R.id.id_rl_operation4);
            id_rl_operation4.setVisibility(View.VISIBLE);
            id_rl_operation4.setOnClickListener((View view)->
            {
                view.setVisibility(View.GONE);
                showOperation(memberEntity);
            });
            MyApplication.getInstance().getImdata().setOperation("4","4");
        }
        else if (type != 0 && memberEntity.getJoinStatus() == 0
            && TextUtils.isEmpty(MyApplication.getInstance().getImdata().getOperation("5")))
        {
            final View id_rl_operation5 = findViewById(R.id.id_rl_operation5);
            id_rl_operation5.setVisibility(View.VISIBLE);
            id_rl_operation5.setOnClickListener((View view)->
            {
                view.setVisibility(View.GONE);
                showOperation(memberEntity);
            });
            MyApplication.getInstance().getImdata().setOperation("5","5");
        }


    }

    /**
     * 联系人展示活动信息
     */
    @Override
    public void showAvtivity(final MemberEntity memberEntity) {
        //判断启动的那种操作引导动画
        showOperation(memberEntity);

        //头像
        Glide.with(this).load(EmptyUtils.EmptyString(memberEntity.getPhotoUrl()))
                .placeholder(R.mipmap.default_personal_avatar).into(iv_personhead);
        //姓名
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(EmptyUtils.EmptyString(memberEntity.getRealName()));
        TextView tv_name2 = (TextView) findViewById(R.id.tv_name2);
        tv_name2.setText(EmptyUtils.EmptyString(memberEntity.getRealName()));

        //姓别
        TextView tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_sex.setText(EmptyUtils.EmptyString(memberEntity.getSexDescn()));
        //生日
        TextView tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_birthday.setText(EmptyUtils.EmptyString(memberEntity.getBirthday()));
        //所在组
        TextView tv_squad = (TextView) findViewById(R.id.tv_squad);
        tv_squad.setText(EmptyUtils.EmptyString(memberEntity.getGroupName(), "无"));
        //手机号
        TextView tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_phone_number.setText(EmptyUtils.EmptyString(memberEntity.getPhone(), "无"));
        // 证件信息
        RecyclerView rv_documents = (RecyclerView) findViewById(R.id.rv_documents);
        rv_documents.setLayoutManager(new LinearLayoutManager(this));
       // All three card fields are packed into one CardResponse. It is added to the list only when
       // none of the raw values is empty.
       final CardResponse cardResponse = new CardResponse(EmptyUtils.EmptyString(memberEntity.getCardType()),
               EmptyUtils.EmptyString(memberEntity.getCardNum()),
               EmptyUtils.EmptyString(memberEntity.getCardTime()));
        List<CardResponse> list = new ArrayList<>();
        if (!(TextUtils.isEmpty(memberEntity.getCardType())
                || TextUtils.isEmpty(memberEntity.getCardNum())
                || TextUtils.isEmpty(memberEntity.getCardTime()))){
            list.add(cardResponse);
            findViewById(R.id.id_line_rv_1).setVisibility(View.VISIBLE);
            findViewById(R.id.id_line_rv_2).setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.id_line_rv_1).setVisibility(View.GONE);
            findViewById(R.id.id_line_rv_2).setVisibility(View.GONE);
        }

        // The adapter is set even when the list is empty, so a new call clears cards left from an
        // earlier call.
        rv_documents.setAdapter(new DocumentsRVAdapter(GroupPersonDetailedActivityMVP.this, list));
        //临时手机号

        if (!"".equals(EmptyUtils.EmptyString(memberEntity.getMarkPhone()))) {
            rl_temp_number.setVisibility(View.VISIBLE);
            tv_temp_number.setText(EmptyUtils.EmptyString(memberEntity.getMarkPhone()));
            iv_add_phone_temp_umber.setVisibility(View.GONE);
        } else {
            rl_temp_number.setVisibility(View.GONE);
            tv_temp_number.setText("");
            iv_add_phone_temp_umber.setVisibility(View.VISIBLE);
        }
        //联系人类型
        ll_add_tag.removeAllViews();
        // Role tags: role 1 adds one tag. Role 2 adds the guide tag, with a different background
        // for isAdmin 1 and 0; any other isAdmin adds none. Example: role 2, isAdmin 1, isLeader
        // 1, type 2, joinStatus 0 gives four tags in that order.
        if (1 == memberEntity.getRole()) {//领队
            addTag("领队", R.drawable.shape_tag_f43531, R.color.white);
        } else if (2 == memberEntity.getRole()) {
            if (1 == memberEntity.getIsAdmin()) {//导游
                addTag("导游", R.drawable.shape_circular4_ff6500, R.color.white);
            } else if (memberEntity.getIsAdmin() == 0) {
                addTag("导游", R.drawable.shape_tag_b2b2b2, R.color.white);
            }
        }
        if (1 == memberEntity.getIsLeader()) {//组长
            addTag("组长", R.drawable.shape_tag_000000, R.color.color_1fbad1);
        }
        if (2 == memberEntity.getType()) {//儿童
            addTag("儿童", R.drawable.shape_circular4_ffb400, R.color.white);
        }
        if (memberEntity.getJoinStatus() == 0){//未加入
            addTag("未加入", R.drawable.shape_tag_b2b2b2, R.color.white);
        }
        // The invite action in the title bar only becomes visible here. No branch hides it again.
        if (memberEntity.getJoinStatus() == 0){
            TextView bar_right_title = (TextView) findViewById(R.id.bar_right_title);
            bar_right_title.setVisibility(View.VISIBLE);
            bar_right_title.setText("邀请加入");
            bar_right_title.setOnClickListener(this);
        }
        // Must stay after the temp-phone block. It hides iv_add_phone_temp_umber again for roles 1
        // and 2 after that block may have made it visible.
        if (memberEntity.getRole() == 2 || memberEntity.getRole() == 1){
            findViewById(R.id.rl_birthday).setVisibility(View.GONE);
            findViewById(R.id.rl_squad).setVisibility(View.GONE);
            findViewById(R.id.ll_certificate).setVisibility(View.GONE);
            findViewById(R.id.line1).setVisibility(View.GONE);
            findViewById(R.id.line2).setVisibility(View.GONE);
            findViewById(R.id.iv_add_phone_temp_umber).setVisibility(View.GONE);
        }


    }
    @Override
    public void showAvtivity(UserEntity userEntity){
        // A null or empty phone hides the whole phone row and its divider. The text below still
        // falls back to the default for any other value.
        if (userEntity.getPhone() == null || "".equals(userEntity.getPhone())){
            findViewById(R.id.id_rl_phone).setVisibility(View.GONE);
            findViewById(R.id.line2).setVisibility(View.GONE);
        }
        //头像
        Glide.with(this).load(EmptyUtils.EmptyString(userEntity.getPhotoUrl()))
                .placeholder(R.mipmap.default_personal_avatar)
                .into(iv_personhead);
        //姓名
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(EmptyUtils.EmptyString(userEntity.getRealName()));
        TextView tv_name2 = (TextView) findViewById(R.id.tv_name2);
        tv_name2.setText(EmptyUtils.EmptyString(userEntity.getRealName()));
        //姓别
        TextView tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_sex.setText(EmptyUtils.EmptyString(userEntity.getSexDescn()));
        //生日
        TextView tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_birthday.setText(EmptyUtils.EmptyString(userEntity.getBirthday(), "无"));
        //所在组
        findViewById(R.id.rl_squad).setVisibility(View.GONE);
        findViewById(R.id.line1).setVisibility(View.GONE);
        //手机号
        TextView tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_phone_number.setText(EmptyUtils.EmptyString(userEntity.getPhone(), "无"));
        // 证件信息
        RecyclerView rv_documents = (RecyclerView) findViewById(R.id.rv_documents);
        rv_documents.setLayoutManager(new LinearLayoutManager(this));
        // Uses the user's own card list as it is. When the list is null or empty, no adapter is
        // set and the divider lines are hidden.
        if (userEntity.getCardInfoList() != null
                && userEntity.getCardInfoList().size() > 0){
            findViewById(R.id.id_line_rv_1).setVisibility(View.VISIBLE);
            findViewById(R.id.id_line_rv_2).setVisibility(View.VISIBLE);
            rv_documents.setAdapter(new DocumentsRVAdapter(GroupPersonDetailedActivityMVP.this, userEntity.getCardInfoList()));
        }else{
            findViewById(R.id.id_line_rv_1).setVisibility(View.GONE);
            findViewById(R.id.id_line_rv_2).setVisibility(View.GONE);
        }


        //临时手机号
        iv_add_phone_temp_umber.setVisibility(View.GONE);
        rl_temp_number.setVisibility(View.GONE);
        //联系人类型
        ll_add_tag.removeAllViews();
    }

    /**
     * 显示底部操作条
     */
    @Override
    public void showBottomBar(int bottomBarNo) {
        // Values 1 to 4 each reveal one bar. Values 5 to 7 reuse bars 1, 3 and 4 with new text.
        // Example: 6 shows bar 3 with the cancel-admin label. Any other value does nothing. Bars
        // shown earlier are never hidden here.
        switch (bottomBarNo) {
            case 1:
                findViewById(R.id.ll_bottom_bar_1).setVisibility(View.VISIBLE);
                break;
            case 2:
                findViewById(R.id.ll_bottom_bar_2).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.ll_bottom_bar_3).setVisibility(View.VISIBLE);
                break;
            case 4:
                findViewById(R.id.ll_bottom_bar_4).setVisibility(View.VISIBLE);
                break;
            case 5:
                findViewById(R.id.ll_bottom_bar_1).setVisibility(View.VISIBLE);
                TextView tv = (TextView) findViewById(R.id.bar1_setText);
                tv.setText("打电话给他/她的组长");
                break;
            case 6:
                findViewById(R.id.ll_bottom_bar_3).setVisibility(View.VISIBLE);
                bar3_setText.setText("取消管理员");
                break;
            case 7:
                findViewById(R.id.ll_bottom_bar_4).setVisibility(View.VISIBLE);
                bar4_setText.setText("取消管理员");
                break;
        }
    }

    @Override
    public void showSetIsAdmin(int isAdmin) {
        // Only 1 counts as admin; every other value gives the set-admin label. Both bars are
        // updated, whichever one is visible.
        if (isAdmin == 1) {
            bar3_setText.setText("取消管理员");
            bar4_setText.setText("取消管理员");
        } else {
            bar3_setText.setText("设为管理员");
            bar4_setText.setText("设为管理员");
        }
    }

    @Override
    public void showInviteJoinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("邀请此成员加入团组,一起共度美好时光");
        builder.setTitle("邀请加入");

        // Dismisses first, then asks the presenter to send the invite. Choosing the negative
        // button only dismisses.
        builder.setPositiveButton("确认邀请", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                groupPersonDetailedPresenter.sendInvite(GroupPersonDetailedActivityMVP.this);
            }
        });
        builder.setNegativeButton("稍后邀请", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // The dialog is shown through the framework FragmentManager, not the support one.
        loadingDialog.show(false, getFragmentManager());
    }

    @Override
    public void hideLoading() {
        loadingDialog.stop();
    }

    @Override
    public void setTeamStatus(int teamStatus,int roleStatus,int adminStatus) {
        this.teamStatus = teamStatus;
        this.roleStatus = roleStatus;
        this.adminStatus = adminStatus;
    }

    /**
     * 创建布局 添加
     */
    private void addTag(String tag, int drawabe, int color) {
        // The view must be added before its layout params are read. Adding it to the LinearLayout
        // gives it LinearLayout.LayoutParams; before that, getLayoutParams has nothing to cast.
        View tagView = newTag(tag, drawabe, color);
        ll_add_tag.addView(tagView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagView.getLayoutParams();
        // A 5dp right margin spaces the tags apart; the left, top and bottom margins stay 0.
        layoutParams.setMargins(0, 0, DisplayUtil.dip2px(5f), 0);
        tagView.setLayoutParams(layoutParams);
    }

    /**
     * 创建成员类型标签
     */
    private View newTag(String tag, int drawabe, int color) {
        TextView tv = new TextView(this);
        tv.setText(tag);
        tv.setBackgroundResource(drawabe);
        // The color argument is a resource id, so it is resolved here rather than passed as a
        // color value.
        tv.setTextColor(getResources().getColor(color));
        tv.setPadding(DisplayUtil.dip2px(2f), DisplayUtil.dip2px(1f),
                DisplayUtil.dip2px(2f), DisplayUtil.dip2px(1f));
        // TextView.setTextSize(float) uses sp units, so this is 11sp. The 2dp side and 1dp
        // vertical padding are converted to pixels by DisplayUtil.dip2px.
        tv.setTextSize(11);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // For type 1 only, the entity's current isAdmin is written to the application parameter
        // store on every pause, where other screens can read the latest value under "isAdmin".
        if (type == 1){
            MyApplication.getInstance().addParam("isAdmin",groupPersonDetailedPresenter.getMemberEntity().getIsAdmin());
        }
    }
}
