/*
 * A multi-select member list whose mode comes from the SELEC_TYPE extra. With 0 it loads members
 * from a sticky TeamMemberList. On confirm it posts a SelectMemberEvent holding the selected and
 * all members, then opens GroupDividedTeamConstituteActivity with the team id. With any other
 * value it loads from a sticky AddMemberEvent and posts an AddMemberRersultEvent with only the
 * selected members. Checked state lives in the adapter's static isSelected map keyed by row
 * position. selectNum counts checked rows and drives the confirm button's label and clickability.
 */
package com.altara.genshang.activity.group;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.altara.genshang.R;
import com.altara.genshang.adapter.group.SelectMemberRecyclerAdapter;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bean.group.TeamMemberList;
import com.altara.genshang.bus.RxBus;
import com.altara.genshang.bus.event.AddMemberEvent;
import com.altara.genshang.bus.event.AddMemberRersultEvent;
import com.altara.genshang.bus.event.SelectMemberEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 成员分组添加更多成员界面
 */
public class GroupDivideSelectMemberActivity extends BaseActivity implements View.OnClickListener, SelectMemberRecyclerAdapter.OnItemClickLitener {
    private static final String SELEC_TYPE = "SelecType";

    private ImageView barLogo;              //返回按钮
    private TextView centerTitle;           //标题
    private TextView rightTitle;

    private RecyclerView recyclerView;
    private SelectMemberRecyclerAdapter adapter;

    /**
     * 0 selects the member grouping mode; any other value selects the add member mode. This is
     * read once in initView and decides both the data source and the confirm result.
     */
    private int selecType = 0;              //进入当前界面 进行的选择

    private String teamId;

    /**
     * Number of rows currently checked; confirm acts only while it is non-zero.
     */
    private int selectNum = 0;


    public static void actionStart(Context context, int selectType) {
        Intent intent = new Intent(context, GroupDivideSelectMemberActivity.class);
        intent.putExtra(SELEC_TYPE, selectType);
        context.startActivity(intent);

    }

    @Override
    public void initView() {
        selecType = getIntent().getIntExtra(SELEC_TYPE, 0);
        setContentView(R.layout.activity_inform_list);
        findViewById(R.id.id_ll_has_data).setVisibility(View.VISIBLE);
        iniTitle();
    }

    // 初始化标题栏
    private void iniTitle() {
        barLogo = (ImageView) findViewById(R.id.bar_logo);
        centerTitle = (TextView) findViewById(R.id.bar_center_title);
        rightTitle = (TextView) findViewById(R.id.bar_right_title);
        barLogo.setImageResource(R.mipmap.btn_back);
        rightTitle.setVisibility(View.VISIBLE);
        centerTitle.setText(getResources().getString(R.string.activity_group_select_member));
        // Starting at 0 shows a plain, greyed, non-clickable confirm button.
        refreshRightView(0);
        barLogo.setOnClickListener(this);
        rightTitle.setOnClickListener(this);
    }

    // 刷新确定按钮的状态
    private void refreshRightView(int num) {
        if (num == 0) {
            rightTitle.setTextColor(getResources().getColor(R.color.color_43def5));
            rightTitle.setClickable(false);
            rightTitle.setText("确定");
        } else {
            rightTitle.setText("确定" + "(" + num + ")");
            rightTitle.setTextColor(getResources().getColor(R.color.white));
            rightTitle.setClickable(true);
        }
    }

    @Override
    public void initData() {
        findViewById(R.id.menber_select_tipText).setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_infrom);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Starts empty; the bus subscription in addRxBus replaces it with the received members.
        List<MemberEntity> personalList = new ArrayList<>();
        adapter = new SelectMemberRecyclerAdapter(this, 0, personalList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(this);
        addRxBus();
    }

    private void addRxBus() {
        if (selecType == 0) {
            subscription = RxBus.getRxBus().toStickObservable(TeamMemberList.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<TeamMemberList>() {
                        @Override
                        public void call(TeamMemberList teamMemberList) {
                            // The team id is kept for the confirm step, where it is passed on to
                            // the team screen as a string.
                            teamId = teamMemberList.getTeamId();
                            List<MemberEntity> list = teamMemberList != null ? teamMemberList.getPersonalList() : new ArrayList<MemberEntity>();
                            adapter.setPersonalList(list);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
            addSub(subscription);
        } else {//添加成员
            subscription = RxBus.getRxBus().toStickObservable(AddMemberEvent.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<AddMemberEvent>() {
                        @Override
                        public void call(AddMemberEvent addMemberEvent) {
                            // A null event or a null member list falls back to an empty list.
                            List<MemberEntity> list = addMemberEvent != null && addMemberEvent.getSelectMemberEnties() != null ? addMemberEvent.getSelectMemberEnties() : new ArrayList<MemberEntity>();
                            adapter.setPersonalList(list);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
            addSub(subscription);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_logo) {//返回按钮

            finish();

        } else if (v.getId() == R.id.bar_right_title && selectNum != 0) {
            if (selecType == 0) {//成员分组

                final SelectMemberEvent selectMemberEvent = new SelectMemberEvent();

                List<MemberEntity> isSelectList = new ArrayList<>();
                // The static map is keyed by row position and may lack entries; a missing or false
                // entry counts as unselected.
                HashMap<Integer, Boolean> isSelected = SelectMemberRecyclerAdapter.getIsSelected();
                List<MemberEntity> allMemberList = new ArrayList<>();
                List<MemberEntity> entities = adapter.getPersonalList();
                allMemberList.addAll(entities);
                // Walks positions 0 to size-1 against the map; for example, with four members and
                // {0: true, 2: false, 3: true}, members 0 and 3 are selected.
                for (int i = 0; i < allMemberList.size(); i++) {
                    Boolean aBoolean = isSelected.get(i);
                    if (aBoolean != null && aBoolean) {
                        isSelectList.add(allMemberList.get(i));
                    }
                }

                selectMemberEvent.setMemberEntityList(isSelectList);
                selectMemberEvent.setAllmemberEntityList(allMemberList);

                // Posted before the next screen is opened so that screen can read it from the bus.
                RxBus.getRxBus().postStickEvent(selectMemberEvent);


                GroupDividedTeamConstituteActivity.actionStart(this, String.valueOf(teamId), 0);

            } else {//添加成员

                AddMemberRersultEvent addMemberEvent = new AddMemberRersultEvent();

                List<MemberEntity> isSelectList = new ArrayList<>();
                HashMap<Integer, Boolean> isSelected = SelectMemberRecyclerAdapter.getIsSelected();
                List<MemberEntity> entities = adapter.getPersonalList();
                for (int i = 0; i < entities.size(); i++) {
                    Boolean aBoolean = isSelected.get(i);
                    if (aBoolean != null && aBoolean) {
                        isSelectList.add(entities.get(i));
                    }
                }
                addMemberEvent.setSelectMemberEnties(isSelectList);
                RxBus.getRxBus().postStickEvent(addMemberEvent);
            }
            // Both modes close this screen after posting their result.
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked view is treated as the row's CheckBox. It is toggled first, and then its new
        // state is recorded at that position.
        CheckBox checkbox = (CheckBox) view;
        checkbox.toggle(); // 将CheckBox的选中状况记录下来
        SelectMemberRecyclerAdapter.getIsSelected().put(position, checkbox.isChecked());
        // The count moves in step with each toggle, so it matches the number of true entries
        // written through this handler.
        if (checkbox.isChecked()) {
            selectNum++;
        } else {
            selectNum--;
        }
        refreshRightView(selectNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) adapter = null;
    }
}
