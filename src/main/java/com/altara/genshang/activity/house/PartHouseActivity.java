/*
 * Lets a user split a team's members into rooms of at most two people each, then save that split
 * for the team passed in by actionStart. The presenter loads the current rooms and unassigned
 * members and hands them to refreshActivity. Taps on the two lists move a member between
 * groupSquadInfos (unassigned members, grouped by squad) and the two slots of the selected room in
 * groupHouseInfos. Each move ends in refreshAdapter, which redraws both lists and enables saving
 * only once no member other than type 2 is left unassigned. Saving drops empty rooms, requires
 * every remaining room to have a number, and sends the rooms through the presenter.
 */
package com.altara.genshang.activity.house;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.adapter.house.HouseRVAdapter;
import com.altara.genshang.adapter.house.PersonRVAdapter;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.group.GroupEntity;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bean.im.GroupHouseInfo;
import com.altara.genshang.presenter.PartHousePresenter;
import com.altara.genshang.presenterview.PartHouseView;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 分房Activity
 */

public class PartHouseActivity extends BaseActivity implements View.OnClickListener, HouseRVAdapter.OnAddLitener, HouseRVAdapter.OnDeletePersonLitener,
        HouseRVAdapter.OnDeleteHouseLitener, PersonRVAdapter.OnAddPersonToHouseLitener,PartHouseView {

    private RecyclerView rv_house;
    private RecyclerView rv_team_member;
    private TextView bar_right_title;
    /**
     * Intent extra key; actionStart writes the team id under it and initData reads it back.
     */
    private static final String Team_Id = "Team_Id";
    /**
     * Rooms, each holding up to two members in its MemberEntity1 and MemberEntity2 slots;
     * houseRVAdapter is built on this same list instance, so changes made here appear after
     * notifyDataSetChanged.
     */
    private List<GroupHouseInfo> groupHouseInfos = new ArrayList<>();
    /**
     * Members not yet placed in a room, grouped by squad; the member adapter is rebuilt on this
     * list after every change.
     */
    private List<GroupEntity> groupSquadInfos = new ArrayList<>();
    private HouseRVAdapter houseRVAdapter;
    private PersonRVAdapter personRVAdapter;
    /**
     * Selected room index, copied from houseRVAdapter before each use; -1 is treated as no room
     * selected.
     */
    private int isSelect;
    private LoadingDialog loadingDialog;
    private String teamId;
    /**
     * Built with this activity as its view, so the presenter reports back through refreshActivity,
     * showToast, showLoading, hideLoading and finishActivity.
     */
    private PartHousePresenter partHousePresenter=new PartHousePresenter(this);

    public static void actionStart(Context context,String teamId){
        Intent intent=new Intent(context,PartHouseActivity.class);
        intent.putExtra(Team_Id,teamId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // The layout must be set first, because initTitleBar and initRecyclerView look up views in
        // it.
        setContentView(R.layout.ativity_part_house);
        loadingDialog=new LoadingDialog();
        initTitleBar();
        initRecyclerView();
    }

    /**
     * Shows the first guide overlay whose key, "7" to "11", has no stored value. Tapping the
     * overlay hides it and calls this method again, which shows the next one. For example, with
     * keys 7 and 8 already stored, overlay 9 appears, and a tap moves on to 10. Once all five keys
     * are stored, nothing is shown.
     */
    private void showOperation(){
        if(TextUtils.isEmpty(MyApplication.getInstance().getImdata().getOperation("7"))){
            View view=findViewById(R.id.id_rl_operation71);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> {
                v.setVisibility(View.GONE);
                showOperation();
            });
            // The key is stored as soon as the overlay appears, so the overlay will not come back
            // even if the user leaves without tapping it.
            MyApplication.getInstance().getImdata().setOperation("7","7");
        }else if(TextUtils.isEmpty(MyApplication.getInstance().getImdata().getOperation("8"))){
            View view=findViewById(R.id.id_rl_operation8);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> {
                v.setVisibility(View.GONE);
                showOperation();
            });
            MyApplication.getInstance().getImdata().setOperation("8","8");
        }else if(TextUtils.isEmpty(MyApplication.getInstance().getImdata().getOperation("9"))){
            View view=findViewById(R.id.id_rl_operation9);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> {
                v.setVisibility(View.GONE);
                showOperation();
            });
            MyApplication.getInstance().getImdata().setOperation("9","9");
        }else if(TextUtils.isEmpty(MyApplication.getInstance().getImdata().getOperation("10"))){
            View view=findViewById(R.id.id_rl_operation10);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> {
                v.setVisibility(View.GONE);
                showOperation();
            });
            MyApplication.getInstance().getImdata().setOperation("10","10");
        }else if(TextUtils.isEmpty(MyApplication.getInstance().getImdata().getOperation("11"))){
            View view=findViewById(R.id.id_rl_operation11);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> {
                v.setVisibility(View.GONE);
                showOperation();
            });
            MyApplication.getInstance().getImdata().setOperation("11","11");
        }
    }

    private void initRecyclerView() {
        rv_house = (RecyclerView) findViewById(R.id.rv_house);
        rv_house.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Rooms scroll sideways; the member list below them scrolls vertically.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_house.setLayoutManager(linearLayoutManager);
        rv_team_member = (RecyclerView) findViewById(R.id.rv_team_member);
        rv_team_member.setLayoutManager(new LinearLayoutManager(this));
        // Starts with one blank room, so the room list has an entry before the presenter's data
        // arrives.
        groupHouseInfos.add(new GroupHouseInfo());
        houseRVAdapter = new HouseRVAdapter(this, 0, groupHouseInfos);
        rv_house.setAdapter(houseRVAdapter);
        houseRVAdapter.setOnAddLitener(this);
        houseRVAdapter.setOnDeletePersonLitener(this);
        houseRVAdapter.setOnDeleteHouseLitener(this);
        personRVAdapter = new PersonRVAdapter(this, 0, groupSquadInfos);
        rv_team_member.setAdapter(personRVAdapter);
        personRVAdapter.setOnAddPersonToHouseLitener(this);

    }

    private void initTitleBar() {
        ImageView bar_logo = (ImageView) findViewById(R.id.bar_logo);
        bar_logo.setImageResource(R.mipmap.btn_back);
        bar_logo.setOnClickListener(this);
        TextView bar_center_title = (TextView) findViewById(R.id.bar_center_title);
        bar_center_title.setText("分房");
        bar_right_title = (TextView) findViewById(R.id.bar_right_title);
        bar_right_title.setVisibility(View.VISIBLE);
        bar_right_title.setText("保存");
        bar_right_title.setTextColor(getResources().getColor(R.color.color_43def5));
        bar_right_title.setOnClickListener(this);
        // Save starts disabled; setSaveBtn turns it on once every member who must be placed has
        // been placed.
        bar_right_title.setClickable(false);
    }

    @Override
    public void initData() {
        teamId=getIntent().getStringExtra(Team_Id);
        // The presenter loads the team's rooms and members and answers through refreshActivity.
        partHousePresenter.initData(teamId,this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_logo:
                finish();
                break;
            case R.id.bar_right_title:
                // Empty houses are dropped before the house list is sent, so only houses that hold
                // someone are saved, and each of them needs a number.
                onDeleteEmptyHouse();
                if (checkHouseName()) {
                    partHousePresenter.sendData(teamId,groupHouseInfos,this);
                }
                break;
        }
    }

    /**
     * Re-reads the room list from the adapter and stops at the first room whose number is null or
     * empty, showing a toast; true means every room has a number.
     */
    private boolean checkHouseName() {
        groupHouseInfos = houseRVAdapter.getGroupHouseInfos();
        for (GroupHouseInfo groupHuseInfo : groupHouseInfos) {
            if (groupHuseInfo.getHouseName() == null || groupHuseInfo.getHouseName().equals("")) {
                Toast.makeText(this, "房间号不能为空", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onAddClick() {
        // A new room is refused once there are as many rooms as members.
        if(!checkHouseCount()){
            Toast.makeText(this, "房间数量上限", Toast.LENGTH_SHORT).show();
            return;
        }
        GroupHouseInfo groupHuseInfo = new GroupHouseInfo();
        groupHouseInfos.add(groupHuseInfo);
        // The new room becomes the selected one, so the next member tapped goes into it.
        houseRVAdapter.setIsSelect(groupHouseInfos.size() - 1);
        houseRVAdapter.notifyDataSetChanged();
        rv_house.smoothScrollToPosition(groupHouseInfos.size());
    }

    /**
     * Counts every member, both the unassigned ones and those seated in rooms, and allows one more
     * room only while members outnumber rooms. Example: with 5 members and 3 rooms, 5 > 3 allows a
     * fourth room. With 4 rooms, 5 > 4 allows a fifth. With 5 rooms, 5 > 5 is false.
     */
    private boolean checkHouseCount(){
        int personCount=0;
        for(int i=0;i<groupSquadInfos.size();i++){
            personCount+=groupSquadInfos.get(i).getMemberList().size();
        }
        for(int i=0;i<groupHouseInfos.size();i++){
            if(groupHouseInfos.get(i).getMemberEntity1()!=null){
                personCount++;
            }
            if(groupHouseInfos.get(i).getMemberEntity2()!=null){
                personCount++;
            }
        }
        if(personCount>groupHouseInfos.size()){
            return true;
        }
        return false;
    }

    @Override
    public void onDeletePerson(MemberEntity memberEntity) {
        addPersonToSquad(memberEntity);
        deletePersonForHouse(memberEntity);
        refreshAdapter();
    }

    @Override
    public void onDeleteHouse(GroupHouseInfo groupHuseInfo) {
        for (int i = 0; i < groupHouseInfos.size(); i++) {
            if (groupHouseInfos.get(i).equals(groupHuseInfo)) {
                groupHouseInfos.remove(groupHuseInfo);
            }
        }
        if (groupHuseInfo.getMemberEntity1() != null) {
            addPersonToSquad(groupHuseInfo.getMemberEntity1());
        }
        if (groupHuseInfo.getMemberEntity2() != null) {
            addPersonToSquad(groupHuseInfo.getMemberEntity2());
        }
        refreshAdapter();
    }

    /**
     * Empty rooms are gathered into a second list first and removed afterwards, so the main list
     * is not changed while it is being looped over.
     */
    public void onDeleteEmptyHouse() {
        List<GroupHouseInfo> groupHuseInfos2 = new ArrayList<>();
        for (int i = 0; i < groupHouseInfos.size(); i++) {
            if (groupHouseInfos.get(i).getMemberEntity1() == null && groupHouseInfos.get(i).getMemberEntity2() == null) {
                groupHuseInfos2.add(groupHouseInfos.get(i));
            }
        }
        for (GroupHouseInfo groupHuseInfo : groupHuseInfos2) {
            groupHouseInfos.remove(groupHuseInfo);
        }
        refreshAdapter();
    }

    @Override
    public void OnAddPersonToHouseLitener(MemberEntity memberEntity) {
        addPersonToHouse(memberEntity);
    }

    /**
     * Counts unassigned members whose type is not 2. Saving is enabled, in white, only when that
     * count is zero; otherwise it is disabled and keeps its accent colour. Example: if the only
     * members left unassigned are type 2, the count is 0 and Save can be tapped.
     */
    private void setSaveBtn() {
        int userSize = 0;
        for(GroupEntity groupEntity:groupSquadInfos){
            for(MemberEntity memberEntity:groupEntity.getMemberList()){
                if(memberEntity.getType()!=2){
                    userSize++;
                }
            }
        }
        if (userSize == 0) {
            bar_right_title.setTextColor(getResources().getColor(R.color.white));
            bar_right_title.setClickable(true);
        } else {
            bar_right_title.setTextColor(getResources().getColor(R.color.color_43def5));
            bar_right_title.setClickable(false);
        }
    }

    /**
     * Puts the tapped member into the first empty slot of the selected room, slot 1 before slot 2,
     * and only then takes them off the squad list. If no room is selected, or both slots are
     * taken, nothing changes and the member stays unassigned.
     */
    private void addPersonToHouse(MemberEntity memberEntity) {
        isSelect = houseRVAdapter.getIsSelect();
        if(isSelect!=-1){
        if (groupHouseInfos.get(isSelect).getMemberEntity1() == null) {
            groupHouseInfos.get(isSelect).setMemberEntity1(memberEntity);
            deletePersonForSquad(memberEntity);
        } else if (groupHouseInfos.get(isSelect).getMemberEntity2() == null) {
            groupHouseInfos.get(isSelect).setMemberEntity2(memberEntity);
            deletePersonForSquad(memberEntity);
        }
        }
    }

    /**
     * Appends the member to the squad whose id matches their group id. If no squad matches, a new
     * one is created: id "-1" becomes a personal group named "个人" added at the end, and any other
     * id becomes a squad named after the member's group, added at the front.
     */
    private void addPersonToSquad(MemberEntity memberEntity) {
        boolean haveGroup=false;
        for (int i = 0; i < groupSquadInfos.size(); i++) {
            if (groupSquadInfos.get(i).getId().equals(memberEntity.getGroupId())) {
                groupSquadInfos.get(i).getMemberList().add(memberEntity);
                haveGroup=true;
            }
        }
        if(!haveGroup){
            if("-1".equals(memberEntity.getGroupId())){//个人
                List<MemberEntity> memberEntities=new ArrayList<>();
                memberEntities.add(memberEntity);
                GroupEntity groupEntity=new GroupEntity();
                groupEntity.setId("-1");
                groupEntity.setName("个人");
                groupEntity.setMemberList(memberEntities);
                groupSquadInfos.add(groupEntity);
            }else {
                List<MemberEntity> memberEntities=new ArrayList<>();
                memberEntities.add(memberEntity);
                GroupEntity groupEntity=new GroupEntity();
                groupEntity.setId(memberEntity.getGroupId());
                groupEntity.setName(memberEntity.getGroupName());
                groupEntity.setMemberList(memberEntities);
                groupSquadInfos.add(0,groupEntity);
            }
        }
    }

    /**
     * Works only on the currently selected room and clears whichever slot holds a member with the
     * same id.
     */
    private void deletePersonForHouse(MemberEntity memberEntity) {
        isSelect = houseRVAdapter.getIsSelect();
        if (groupHouseInfos.get(isSelect).getMemberEntity1() != null && groupHouseInfos.get(isSelect).getMemberEntity1().getId() == memberEntity.getId()) {
            groupHouseInfos.get(isSelect).setMemberEntity1(null);
        } else if (groupHouseInfos.get(isSelect).getMemberEntity2() != null && groupHouseInfos.get(isSelect).getMemberEntity2().getId() == memberEntity.getId()) {
            groupHouseInfos.get(isSelect).setMemberEntity2(memberEntity);
            groupHouseInfos.get(isSelect).setMemberEntity2(null);
        }
    }

    /**
     * Removes the member, matched by id, from the squad member lists; a squad left empty stays in
     * the list. The refresh then redraws the screen and updates Save.
     */
    private void deletePersonForSquad(MemberEntity memberEntity) {
        for (int i = 0; i < groupSquadInfos.size(); i++) {
            for (int j = 0; j < groupSquadInfos.get(i).getMemberList().size(); j++) {
                if (memberEntity.getId() == groupSquadInfos.get(i).getMemberList().get(j).getId()) {
                    groupSquadInfos.get(i).getMemberList().remove(j);
                }
            }
        }
        refreshAdapter();
    }

    /**
     * The member adapter is replaced with a new instance and its listener is wired again. The room
     * adapter only needs notifying, because it shares groupHouseInfos. The view then scrolls back
     * to the selected room, and Save is re-checked.
     */
    private void refreshAdapter(){
        isSelect = houseRVAdapter.getIsSelect();
        personRVAdapter = new PersonRVAdapter(this, 0, groupSquadInfos);
        rv_team_member.setAdapter(personRVAdapter);
        personRVAdapter.setOnAddPersonToHouseLitener(this);
        houseRVAdapter.notifyDataSetChanged();
        if(isSelect>=0){
            rv_house.smoothScrollToPosition(isSelect);
        }
        setSaveBtn();
    }

    @Override
    public void refreshActivity(List<GroupHouseInfo> groupHouseInfos, List<GroupEntity> groupSquadInfos) {
        showOperation();
        this.groupHouseInfos=groupHouseInfos;
        this.groupSquadInfos=groupSquadInfos;
        isSelect = houseRVAdapter.getIsSelect();
        personRVAdapter = new PersonRVAdapter(this, 0, this.groupSquadInfos);
        rv_team_member.setAdapter(personRVAdapter);
        personRVAdapter.setOnAddPersonToHouseLitener(this);
        // An empty room list gets one blank room, as in initRecyclerView, so there is always a
        // room that can be selected.
        if(groupHouseInfos.size()==0){
            this.groupHouseInfos.add(new GroupHouseInfo());
        }
        houseRVAdapter = new HouseRVAdapter(this, 0, this.groupHouseInfos);
        houseRVAdapter.setIsSelect(isSelect);
        rv_house.setAdapter(houseRVAdapter);
        houseRVAdapter.setOnAddLitener(this);
        houseRVAdapter.setOnDeletePersonLitener(this);
        houseRVAdapter.setOnDeleteHouseLitener(this);
        if(isSelect>=0){
            rv_house.smoothScrollToPosition(isSelect);
        }
        setSaveBtn();
    }

    @Override
    public void showToast(String toast) {
        Toast.makeText(this,toast,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void showLoading() {
        loadingDialog.show(false,getFragmentManager());
    }

    @Override
    public void hideLoading() {
        loadingDialog.stop();
    }
}
