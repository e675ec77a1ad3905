/*
 * Screen for creating a new group inside a team, or for editing or removing an existing one. The
 * int passed to actionStart picks the mode: 0 is create, any other value is edit. The starting
 * leader and members come from RxBus events, so toObservable runs after the views and the adapter
 * exist. The chosen leader is held in leaderEnty and the other members in the adapter. Save and
 * remove build a signed request through RXClientGenerator; on a zero return code they post the
 * OnlyCM reply as a sticky event and close the screen.
 */
package com.altara.genshang.activity.group;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landavex.androidtoolbox.GetTimestamp;
import com.tencent.qcloud.tlslibrary.helper.Util;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.adapter.group.GroupDivideTeamMemberRecyclerAdpter;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.OnlyCM;
import com.altara.genshang.bean.group.GroupRequest;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bus.RxBus;
import com.altara.genshang.bus.event.AddMemberRersultEvent;
import com.altara.genshang.bus.event.GroupDivideEvent;
import com.altara.genshang.bus.event.SelectLeaderEvent;
import com.altara.genshang.bus.event.SelectMemberEvent;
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

/**
 * Receives clicks on the title bar, the leader picture and the remove button, and receives
 * per-item remove taps from the member adapter, which it hands back to that adapter.
 */
public class GroupDividedTeamConstituteActivity extends BaseActivity implements View.OnClickListener,GroupDivideTeamMemberRecyclerAdpter.onRemoveClickListener {

    private ImageView barLogo;
    private TextView centerTitle;
    private TextView rightTitle;
    private List<MemberEntity> mMemberList = new ArrayList<>();
    /**
     * Starts as an empty MemberEntity rather than null. The event handlers in toObservable replace
     * it, and in edit mode a group with no members sets it to null.
     */
    private MemberEntity leaderEnty = new MemberEntity();
    private static final String TYPE_ACTION = "TypeAction";
    /**
     * Static, so every instance of this screen shares it, and each initView overwrites it from its
     * own intent. Both the title and the choice between addGroup and modifyGroup read it.
     */
    private static int mTypeAction = 0;
    private static final String TEAM_ID = "TeamnId";
    /**
     * The team id from the intent; it is passed to the adapter and sent with every save.
     */
    private String mTeamId;
    /**
     * Set only by the GroupDivideEvent handler, so it stays null in create mode and the save
     * request then carries a null group id.
     */
    private String groupId;
    private Button reMovewBtn;
    private EditText groupName;
    private ImageView leaderImg;
    private TextView leaderName;
    private RecyclerView recyclerView;
    private GroupDivideTeamMemberRecyclerAdpter adpter;
    private LoadingDialog loadingDialog;
    /**
     * Opens this screen for the given team. Pass typeaction 0 to create a group; any other value
     * opens it in edit mode.
     */
    public static void actionStart(Context context, String teamId,int typeaction) {

        Intent intent = new Intent(context, GroupDividedTeamConstituteActivity.class);
        intent.putExtra(TEAM_ID,teamId);
        intent.putExtra(TYPE_ACTION,typeaction);
        context.startActivity(intent);

    }

    /**
     * Reads both extras before setContentView and iniTitle, because iniTitle picks its title text
     * from mTypeAction.
     */
    @Override
    public void initView() {
        mTeamId = getIntent().getStringExtra(TEAM_ID);
        mTypeAction = getIntent().getIntExtra(TYPE_ACTION,0);
        setContentView(R.layout.activity_groupdivide_team_constitute);
        loadingDialog = new LoadingDialog();
        iniTitle();
        // Shows a one-time guide overlay while stored operation "6" is empty, then stores a value
        // so it is not shown again. A tap on the overlay hides it.
        if(TextUtils.isEmpty(MyApplication.getInstance().getImdata().getOperation("6"))){
            View id_rl_operation6 = findViewById(R.id.id_rl_operation6);
            id_rl_operation6.setVisibility(View.VISIBLE);
            id_rl_operation6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });
            MyApplication.getInstance().getImdata().setOperation("6","6");
        }
    }

    private void iniTitle() {
        barLogo = (ImageView) findViewById(R.id.bar_logo);
        centerTitle = (TextView) findViewById(R.id.bar_center_title);
        rightTitle = (TextView) findViewById(R.id.bar_right_title);
        barLogo.setImageResource(R.mipmap.btn_back);
        rightTitle.setVisibility(View.VISIBLE);
        // Mode 0 shows the create-group title; every other value shows the group-member title.
        if(mTypeAction == 0){
            centerTitle.setText(getResources().getString(R.string.group_create_new));
        }else {
            centerTitle.setText(getResources().getString(R.string.group_member));
        }
        rightTitle.setText(getResources().getString(R.string.save));
        barLogo.setOnClickListener(this);
        rightTitle.setOnClickListener(this);
        // The name field is empty at first, so save starts disabled (after setOnClickListener,
        // which makes the view clickable).
        onRefrshRightView(null);
    }

    @Override
    public void initData() {

        groupName = (EditText) findViewById(R.id.groupDivide_name);
        // Clears focus so the name field does not start focused.
        groupName.clearFocus();
        leaderImg = (ImageView) findViewById(R.id.groupLeader_img);
        leaderImg.setOnClickListener(this);
        leaderName = (TextView) findViewById(R.id.groupLeader_name);

        groupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onRefrshRightView(s.toString());
            }
        });

         // The remove button is hidden in create mode, because there is no saved group to delete
         // yet.
         reMovewBtn = (Button) findViewById(R.id.groupDivide_reMoveBtn);
        if(mTypeAction == 0){
            reMovewBtn.setVisibility(View.GONE);
        }
        reMovewBtn.setOnClickListener(this);
        recyclerView = (RecyclerView)findViewById(R.id.groupDivide_member_recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Members are laid out in a vertical grid five columns wide.
        GridLayoutManager layoutManager = new GridLayoutManager(this,5);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets mMemberList and the team id. From here on, member changes go through
        // adapter methods, and save reads the adapter's non-leader list.
        adpter = new GroupDivideTeamMemberRecyclerAdpter(this, mMemberList,mTeamId);
        recyclerView.setAdapter(adpter);

        adpter.setOnRemoveClickListener(this);

        // Called last because its handlers write to adpter, leaderName, leaderImg and groupName,
        // which are all set up above.
        toObservable();
    }

    private void toObservable() {

        // In create mode the starting selection comes from the sticky SelectMemberEvent stream.
        if( mTypeAction == 0) {
            subscription = RxBus.getRxBus().toStickObservable(SelectMemberEvent.class)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<SelectMemberEvent>() {
                                @Override
                                public void call(SelectMemberEvent selectMemberEvent) {
                                    // Expects at least one selected member; the first one becomes
                                    // the leader and its name and photo are shown.
                                    leaderEnty = selectMemberEvent.getMemberEntityList().get(0);
                                    leaderName.setText(leaderEnty.getRealName());
                                    Glide.with(GroupDividedTeamConstituteActivity.this)
                                            .load(leaderEnty.getPhotoUrl())
                                            .placeholder(R.mipmap.ic_launcher)
                                            .into(leaderImg);
                                    // The whole event goes to the adapter, which takes its member
                                    // lists from it.
                                    adpter.setMemberList(selectMemberEvent);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                }
                            });
                    addSub(subscription);
        }else {
            // In edit mode a GroupDivideEvent carries the group being edited and the team's member
            // list.
            subscription = RxBus.getRxBus().toStickObservable(GroupDivideEvent.class)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<GroupDivideEvent>() {
                                @Override
                                public void call(GroupDivideEvent groupDivideEvent) {
                                    groupId = groupDivideEvent.getGroupEntity().getId();
                                    List<MemberEntity> allmemberList = new ArrayList<MemberEntity>();//所有人
                                    allmemberList.addAll(groupDivideEvent.getMemberEntityList());

                                    List<MemberEntity> memberEntityList = new ArrayList<MemberEntity>();//选择了的人
                                    memberEntityList.addAll(groupDivideEvent.getGroupEntity().getMemberList());

                                    // The group's data is repacked as a SelectMemberEvent so the
                                    // adapter is filled the same way as in create mode.
                                    SelectMemberEvent selectMemberEvent = new SelectMemberEvent();
                                    selectMemberEvent.setAllmemberEntityList(allmemberList);
                                    selectMemberEvent.setMemberEntityList(memberEntityList);
                                    // The first of the group's current members is taken as leader.
                                    // For a group with no members the leader becomes null, the
                                    // picture falls back to the placeholder and the name is blank.
                                    leaderEnty = (null != memberEntityList && !memberEntityList.isEmpty()) ? memberEntityList.get(0):null;
                                    adpter.setMemberList(selectMemberEvent);
                                    Glide.with(GroupDividedTeamConstituteActivity.this)
                                            .load((null != memberEntityList && !memberEntityList.isEmpty()) ? memberEntityList.get(0).getPhotoUrl():null)
                                            .placeholder(R.mipmap.ic_launcher)
                                            .into(leaderImg);
                                    leaderName.setText((null != memberEntityList && !memberEntityList.isEmpty()) ? memberEntityList.get(0).getRealName() : "");
                                    // Setting the name fires afterTextChanged, so a group with a
                                    // non-empty stored name has save enabled without any typing.
                                    groupName.setText(groupDivideEvent.getGroupEntity().getName());
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                }
                            });
            addSub(subscription);
        }

        // Members picked on another screen arrive while this screen is open and are appended to
        // the current list (not sticky: a pick for an earlier group must not replay here). This
        // subscription is made in both modes.
        subscription = RxBus.getRxBus().toObservable(AddMemberRersultEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AddMemberRersultEvent>() {
                    @Override
                    public void call(AddMemberRersultEvent addMemberRersultEvent) {
                        adpter.addMemberList(addMemberRersultEvent.getSelectMemberEnties());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        addSub(subscription);

        // A MemberEntity posted while this screen is open is taken as the new leader (not sticky,
        // like the pick above). The adapter is then told to
        // drop that member from its non-leader list, so the leader is never sent twice on save.
        subscription = RxBus.getRxBus().toObservable(MemberEntity.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberEntity>() {
                    @Override
                    public void call(MemberEntity memberEntity) {
                        leaderEnty = memberEntity;
                        leaderName.setText(leaderEnty.getRealName());
                        adpter.setmMemberListNoLeader(leaderEnty);
                        Glide.with(GroupDividedTeamConstituteActivity.this)
                                .load(leaderEnty.getPhotoUrl())
                                .placeholder(R.mipmap.ic_launcher)
                                .into(leaderImg);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        addSub(subscription);

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bar_logo){
            finish();
        }else if(v.getId() == R.id.bar_right_title){//保存操作
            // Save: the loading dialog stays up until the success or error callback stops it.
            loadingDialog.show(false,getFragmentManager());
            String[] memberids = null;

            // Only non-leader members are sent. For example, three non-leaders give a
            // three-element id array in adapter order. With none, memberids stays null instead of
            // becoming an empty array.
            List<MemberEntity> memberList = adpter.getmMemberListNoLeader();
            if(null != memberList && !memberList.isEmpty()){
                memberids = new String[memberList.size()];
                for(int i=0;i<memberList.size();i++){
                    memberids[i] = memberList.get(i).getId();
                }
            }
            GroupRequest groupRequest = new GroupRequest();
            groupRequest.setTeamId(mTeamId);
            groupRequest.setGroupId(groupId);
            // In edit mode with no members, leaderEnty is null at this point and no leader id is
            // sent; the server's answer then says so.
            groupRequest.setLeaderId(leaderEnty == null ? null : leaderEnty.getId());
            groupRequest.setMemberIds(memberids);
            // The name is trimmed only here. The enable check in onRefrshRightView tests the
            // untrimmed text, so a name of only spaces enables save and is then sent as an empty
            // string.
            groupRequest.setName(groupName.getText().toString().trim());

            String timestamp = GetTimestamp.getTimestamp();
            // The signature covers only these four request parameters; the GroupRequest body is
            // not part of the signed map.
            Map<String, Object> reqData = new HashMap<>();
            reqData.put("client_id","YOUR_CLIENT_ID");
            reqData.put("access_token", MyApplication.getInstance().getToken());
            reqData.put("timestamp",timestamp);
            reqData.put("ver","1.0");

            String signature = null;

            // If signing throws, the trace is printed, signature stays null, and the call below
            // still goes out with it.
            try {
                signature = SignUtil.sign(reqData,"YOUR_CLIENT_SECRET");
            } catch (SignatureException e) {
                e.printStackTrace();
            }

            // The mode chooses addGroup for a new group or modifyGroup for an existing one. Both
            // receive the same request, token, version, client id, timestamp and signature.
            if(mTypeAction == 0){
                 RXClientGenerator.getInstance().creatClient()
                        .addGroup(groupRequest,MyApplication.getInstance().getToken(),"1.0","YOUR_CLIENT_ID",timestamp,signature)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<OnlyCM>() {
                            @Override
                            public void call(OnlyCM onlyCM) {
                                // A return code of 0 means success: the reply is posted as a
                                // sticky event and the screen closes. Any other code shows the
                                // server's message and the user stays here to try again.
                                if(0 == onlyCM.getRetCode()){
                                    RxBus.getRxBus().postStickEvent(onlyCM);
                                    finish();
                                }else {
                                    Util.showToast(GroupDividedTeamConstituteActivity.this,onlyCM.getRetMsg());
                                }
                                loadingDialog.stop();
                            }
                        }, new Action1<Throwable>() {
                            // A network or parse failure only closes the loading dialog; no
                            // message is shown.
                            @Override
                            public void call(Throwable throwable) {

                                loadingDialog.stop();
                            }
                        });
            }else {
                subscription = RXClientGenerator.getInstance().creatClient()
                            .modifyGroup(groupRequest, MyApplication.getInstance().getToken(), "1.0", "YOUR_CLIENT_ID", timestamp, signature)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<OnlyCM>() {
                                @Override
                                public void call(OnlyCM onlyCM) {
                                    if(0 == onlyCM.getRetCode()){
                                        RxBus.getRxBus().postStickEvent(onlyCM);
                                        finish();
                                    }else {
                                        Util.showToast(GroupDividedTeamConstituteActivity.this,onlyCM.getRetMsg());
                                    }
                                    loadingDialog.stop();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                    loadingDialog.stop();
                                }
                            });
                    addSub(subscription);
            }

        }else if(v.getId() == R.id.groupDivide_reMoveBtn){//解散操作
            // In create mode the remove button only closes the screen; nothing has been saved yet.
            if(mTypeAction == 0){
                finish();
            }else {
                loadingDialog.show(false,getFragmentManager());
                String timestamp = GetTimestamp.getTimestamp();
                Map<String, Object> reqData = new HashMap<>();
                // Unlike save, the delete request puts the group id in the signed map as well as
                // the common parameters.
                reqData.put("groupId", groupId);
                reqData.put("client_id","YOUR_CLIENT_ID");
                reqData.put("access_token", MyApplication.getInstance().getToken());
                reqData.put("timestamp",timestamp);
                reqData.put("ver","1.0");

                String signature = null;

                try {
                    signature = SignUtil.sign(reqData,"YOUR_CLIENT_SECRET");
                } catch (SignatureException e) {
                    e.printStackTrace();
                }
                subscription = RXClientGenerator.getInstance().creatClient()
                            .deleteGroup(groupId, MyApplication.getInstance().getToken(), "1.0", "YOUR_CLIENT_ID", timestamp, signature)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<OnlyCM>() {
                                @Override
                                public void call(OnlyCM onlyCM) {
                                    // Handled the same way as save: code 0 posts the reply and
                                    // closes the screen, and any other code shows the server's
                                    // message.
                                    if(0 == onlyCM.getRetCode()){
                                        RxBus.getRxBus().postStickEvent(onlyCM);
                                        finish();
                                    }else {
                                        Util.showToast(GroupDividedTeamConstituteActivity.this,onlyCM.getRetMsg());
                                    }
                                    loadingDialog.stop();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    loadingDialog.stop();
                                }
                            });
                    addSub(subscription);
            }
        }else if(v.getId() == R.id.groupLeader_img){
            // Posts a fresh list holding the adapter's current members, so changes made on the
            // leader-change screen do not change the adapter's own list. The event is posted
            // before that screen starts.
            SelectLeaderEvent selectLeaderEvent = new  SelectLeaderEvent();
            List<MemberEntity> list = new ArrayList<MemberEntity>();
            List<MemberEntity> memberList = adpter.getMemberList();
            list.addAll(memberList);
            selectLeaderEvent.setSelectMemberList(list);
            RxBus.getRxBus().postStickEvent(selectLeaderEvent);
            GroupDivideLeaderChangeActivity.actionStart(GroupDividedTeamConstituteActivity.this);
        }
    }
    /**
     * A null or empty name makes save show the 43def5 colour and not clickable; any other text
     * makes it white and clickable. It runs on every edit of the name field.
     */
    public void onRefrshRightView(String text) {
        if(TextUtils.isEmpty(text)){
            rightTitle.setTextColor(getResources().getColor(R.color.color_43def5));
            rightTitle.setClickable(false);
        }else {
            rightTitle.setTextColor(getResources().getColor(R.color.white));
            rightTitle.setClickable(true);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the adapter makes onRemoveClick do nothing if a remove tap arrives after the
        // screen is destroyed.
        if(adpter != null){
            adpter = null;
        }
    }

    @Override
    public void onRemoveClick(int position) {
        // Passes the tapped position back to the adapter, which removes that member from its own
        // lists.
        if(null != adpter){
            adpter.reMoveGroup(position);
        }
    }
}
