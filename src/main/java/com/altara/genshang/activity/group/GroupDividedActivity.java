/*
 * Shows a team's member groups in a list, reads the team id from the launching intent, and loads
 * the members from the server with a signed request. initView must run before initData, because
 * initData needs the team id and the inflated layout. The member list held here is replaced after
 * each successful load. It is handed to the next screen as a sticky bus event before opening group
 * creation or a group's detail screen. A bus event reloads the list, so the list refreshes when
 * another screen posts it.
 */
package com.altara.genshang.activity.group;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavex.androidtoolbox.GetTimestamp;
import com.tencent.qcloud.tlslibrary.helper.Util;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.adapter.group.GroupDivideRecyclerAdpter;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.OnlyCM;
import com.altara.genshang.bean.group.GroupEntity;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bean.group.TeamMemberList;
import com.altara.genshang.bus.RxBus;
import com.altara.genshang.bus.event.GroupDivideEvent;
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

public class GroupDividedActivity extends BaseActivity implements View.OnClickListener, GroupDivideRecyclerAdpter.OnItemClickLitener {
  
  private TextView rightTitle;
  private ImageView barLogo;
  private TextView centerTitle;
  private LoadingDialog mLoadingDialog;
  
  private RecyclerView recyclerView;
  
  /**
   * Starts as an empty object so the adapter has something to bind before the first response
   * arrives; upDate swaps in each successful result.
   */
  private TeamMemberList teamMemberList;
  private GroupDivideRecyclerAdpter adpter;
  
  private String teamId = null;
  private static final String TEAM_ID = "TeamId";
  
  /**
   * The team id travels as an intent extra under TEAM_ID; initView reads it back, and it stays
   * null if a caller starts the activity another way.
   */
  public static void actionStart(Context context,String teamId) {
    Intent intent = new Intent(context, GroupDividedActivity.class);
    intent.putExtra(TEAM_ID,teamId);
    context.startActivity(intent);
  }
  
  @Override
  public void initView() {
    Intent intent = getIntent();
    teamId = intent.getStringExtra(TEAM_ID);
    
    setContentView(R.layout.activity_inform_list);
    mLoadingDialog = new LoadingDialog();
    findViewById(R.id.id_ll_has_data).setVisibility(View.VISIBLE);
    iniTitle();
  }
  
  private void iniTitle() {
    barLogo = (ImageView) findViewById(R.id.bar_logo);
    centerTitle = (TextView) findViewById(R.id.bar_center_title);
    rightTitle = (TextView) findViewById(R.id.bar_right_title);
    
    barLogo.setImageResource(R.mipmap.btn_back);
    rightTitle.setVisibility(View.VISIBLE);
    centerTitle.setText(getResources().getString(R.string.activity_group_divide));
    rightTitle.setText(getResources().getString(R.string.new_create));
    
    barLogo.setOnClickListener(this);
    rightTitle.setOnClickListener(this);
  }
  
  @Override
  public void initData() {
  
    teamMemberList = new TeamMemberList();
  
    recyclerView = (RecyclerView) findViewById(R.id.recyclerview_infrom);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
  
    // The adapter gets the same empty list instance as the field; later loads reach it through
    // updateTeamMemberList, not by changing this object.
    adpter = new GroupDivideRecyclerAdpter(this, 0, teamMemberList,teamId);
    adpter.setOnItemClickLitener(this);
    recyclerView.setAdapter(adpter);
    
    // Subscribing before the first load means a bus event that arrives while the request is in
    // flight still triggers a reload.
    toObservable();
    mLoadingDialog.show(false, getFragmentManager());
    getData();
  }
  
  // Reload the member list whenever an OnlyCM event is posted on the bus, until this screen is
  // destroyed
  private void toObservable() {
    addSub(RxBus.getRxBus()
        .toStickObservable(OnlyCM.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<OnlyCM>() {
          @Override
          public void call(OnlyCM onlyCM) {
            GroupDividedActivity.this.getData();
          }
        }));
  }
  
  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.bar_logo) {
      finish();
    } else if (v.getId() == R.id.bar_right_title) {
      // Posting the current list as a sticky event before starting the next screen lets that
      // screen read the members once it subscribes.
      RxBus.getRxBus().postStickEvent(teamMemberList);
      GroupDivideSelectMemberActivity.actionStart(GroupDividedActivity.this, 0);
    }
  }
  
  @Override
  public void onItemClick(View view, int viewType, int position) {
    // Only rows of view type 0 open a group; other row types ignore taps.
    if (viewType == 0) {

      GroupDivideEvent groupDivideEvent = new GroupDivideEvent();
      GroupEntity groupEnty = adpter.getGroupEnty(position);
      groupDivideEvent.setGroupEntity(groupEnty);
      
      // Copies the personal members into a new list, so the receiving screen can add or remove
      // entries without changing this screen's list; the member objects themselves are shared.
      List<MemberEntity> memberEntityList = new ArrayList<>();
      List<MemberEntity> personalList = teamMemberList.getPersonalList();
      memberEntityList.addAll(personalList);
      
      groupDivideEvent.setMemberEntityList(memberEntityList);
    
      RxBus.getRxBus().postStickEvent(groupDivideEvent);
      GroupDividedTeamConstituteActivity.actionStart(GroupDividedActivity.this,teamId,1);
    }
  }
  
  @Override
  public void onItemLongClick(View view, int viewType, int position) {
  
  }
  
  /**
   * Builds the request fields, signs them with the client secret, then fetches on the io scheduler
   * and handles the result on the main thread.
   */
  public void getData() {
    String accessToken = MyApplication.getInstance().getToken();
    String newTicks = GetTimestamp.getTimestamp();
    String client_id = "YOUR_CLIENT_ID";
  
    String client_secret = "YOUR_CLIENT_SECRET";
    Map<String, Object> params = new HashMap<>();
    params.put("client_id", client_id);
    params.put("id", teamId);
    params.put("access_token", accessToken);
    params.put("timestamp", newTicks);
    params.put("ver", "1.0");
    // If signing throws, rxSign stays null and the request is still sent with that null signature.
    String rxSign = null;
    try {
      rxSign = SignUtil.sign(params, client_secret);
    } catch (SignatureException e) {
      e.printStackTrace();
    }
  
    // Each call replaces subscription and registers it with addSub, so every load made through the
    // bus stays tracked.
    subscription = RXClientGenerator
        .getInstance()
        .creatClient()
        .getTeamMemberList(accessToken, teamId, "1.0", client_id, newTicks, rxSign)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<TeamMemberList>() {
          @Override
          public void call(TeamMemberList teamMemberList) {
            // A null response only closes the dialog; a nonzero return code shows the server's
            // message and leaves the current list as it was.
            if (teamMemberList != null) {
              if (teamMemberList.getRetCode() == 0) {
                upDate(teamMemberList);
              } else {
                Util.showToast(GroupDividedActivity.this, teamMemberList.getRetMsg());
              }
            }
            mLoadingDialog.stop();
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // Errors close the dialog without a message, and the list stays as it was.
            mLoadingDialog.stop();
          }
        });
    addSub(subscription);
  }
  
  private void upDate(TeamMemberList teamMemberList){
    // Keeping the field in step with the adapter makes later clicks post the latest members, not
    // the first empty list.
    this.teamMemberList=teamMemberList;
    adpter.updateTeamMemberList(teamMemberList);
  }
  
}
