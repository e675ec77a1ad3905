/*
 * Lets the user pick recipients from one team's member list. It is launched with a team id and
 * name, fetches the team's groups and individual members, shows each group as one row and each
 * person as another, and starts with every row selected. A running headcount is updated as rows
 * are toggled. Confirming copies the selected rows, the team name, the team id and a
 * "selected/total" label into the application's shared parameter store, then closes. The mode
 * passed at launch switches between a select-all view and a view with a single reminder action
 * button.
 */
package com.altara.genshang.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landavex.androidtoolbox.GetTimestamp;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.adapter.inform.SelectPersonRecyclerAdapter;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.group.GroupEntity;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bean.group.TeamMemberList;
import com.altara.genshang.bean.importantmessage.GroupAndPerson;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择群/选择人
 */
public class SelectPersonActivity extends BaseActivity implements View.OnClickListener, SelectPersonRecyclerAdapter.OnItemClickLitener {

    /**
     * Intent extra keys written by actionStart and read back in initView; both sides must use the
     * same constants.
     */
    private static final String FROM_TYPE = "FromType";
    private static final String TEAM_ID = "TeamId";
    private static final String TEAM_NAME = "TeamName";
    private TextView title;
    private TextView rightTitle;
    private ImageView barLogo;
    private RecyclerView recyclerView;
    private SelectPersonRecyclerAdapter adapter;
    private CheckBox checkBox;
    private TextView chckedNum, allNum;
    private LoadingDialog loadingDialog;
    private LinearLayout checkNum_yesAction_layout;
    private TextView id_yesInform_action;
    /**
     * Headcount of people currently selected, not a number of rows: a group row adds its whole
     * total count. It is shown in the checked-number label and in the reminder button text.
     */
    private int isSelectEdNum = 0;
    /**
     * Any non-zero value shows the reminder button instead of the select-all controls.
     */
    private int fromType = 0;  //为0时是选择界面
    /**
     * Backing list shared with the adapter. Rows are appended in place, so the adapter sees them
     * after notifyDataSetChanged, and row positions double as keys in the adapter's selection map.
     */
    List<GroupAndPerson> groupAndPersons = new ArrayList<>();
    /**
     * Selectable headcount: group totals plus individual members whose join status is 1.
     * Select-all resets the selected count to this value.
     */
    private int memberCount = 0;
    /**
     * Headcount of everyone listed, including members with other join statuses; it is shown as the
     * denominator.
     */
    private int memberAllCount = 0;
    private String teamId, teamName;

    /**
     * Starts this screen with the team to load and the mode; fromCode 0 gives the selection view.
     */
    public static void actionStart(Context context, String teamId, String teamName, int fromCode) {
        Intent intent = new Intent(context, SelectPersonActivity.class);
        intent.putExtra(FROM_TYPE, fromCode);
        intent.putExtra(TEAM_ID, teamId);
        intent.putExtra(TEAM_NAME, teamName);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_inform_list);
        loadingDialog = new LoadingDialog();
        findViewById(R.id.id_ll_has_data).setVisibility(View.VISIBLE);
        // Mode and team must be read before initTitleBar and findView, which branch on fromType,
        // and before initData, which sends teamId.
        fromType = getIntent().getIntExtra(FROM_TYPE, 0);
        teamId = getIntent().getStringExtra(TEAM_ID);
        teamName = getIntent().getStringExtra(TEAM_NAME);
        initTitleBar();
        findView();
    }

    private void findView() {

        findViewById(R.id.checked_all_ll).setVisibility(View.VISIBLE);
        chckedNum = (TextView) findViewById(R.id.checkedNum);
        checkNum_yesAction_layout = (LinearLayout) findViewById(R.id.checkNum_yesAction_layout);
        allNum = (TextView) findViewById(R.id.allNum);
        TextView yesText = (TextView) findViewById(R.id.yesText);
        yesText.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.checked_box);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all marks every row in the adapter, then sets the count straight to
                // memberCount instead of summing rows. Clearing gives 0; checking gives, for
                // example, 10.
                adapter.setAllIsSelected(checkBox.isChecked());
                if (checkBox.isChecked()) isSelectEdNum = memberCount;
                else isSelectEdNum = 0;
                chckedNum.setText(isSelectEdNum + "");
            }
        });
        id_yesInform_action = (TextView) findViewById(R.id.id_yesInform_action);
        id_yesInform_action.setOnClickListener(this);


        // Selection mode shows the select-all box, the counter and the confirm text. The other
        // mode hides them and shows only the reminder action, which confirms through onClick in
        // the same way.
        if (fromType == 0) {
            checkBox.setVisibility(View.VISIBLE);
            checkNum_yesAction_layout.setVisibility(View.VISIBLE);
            findViewById(R.id.checkAll_text).setVisibility(View.VISIBLE);
            id_yesInform_action.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.GONE);
            checkNum_yesAction_layout.setVisibility(View.GONE);
            findViewById(R.id.checkAll_text).setVisibility(View.GONE);
            id_yesInform_action.setVisibility(View.VISIBLE);
        }

        /**   recycler view */
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_infrom);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The adapter receives the same list object that setDate fills later.
        adapter = new SelectPersonRecyclerAdapter(this, 0, groupAndPersons);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(this);
    }

    private void initTitleBar() {
        barLogo = (ImageView) findViewById(R.id.bar_logo);
        title = (TextView) findViewById(R.id.bar_center_title);
        rightTitle = (TextView) findViewById(R.id.bar_right_title);
        rightTitle.setVisibility(View.VISIBLE);
        barLogo.setImageResource(R.mipmap.btn_back);
        if (fromType == 0) {
            title.setText(getResources().getString(R.string.activity_select_person));
        } else {
            title.setText(getResources().getString(R.string.activity_select_person_confirm));
        }
        rightTitle.setText("取消");
        barLogo.setOnClickListener(this);
        rightTitle.setOnClickListener(this);

    }

    @Override
    public void initData() {
        /** 获取团队成员列表 */
        loadingDialog.show(false, getFragmentManager());
        // The signed map holds the same client id, team id, token, timestamp and version that are
        // passed to getTeamMemberList, so the two are kept in step.
        String token = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();

        Map<String, Object> params = new HashMap<>();
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("id", teamId);
        params.put("access_token", token);
        params.put("timestamp", timestamp);
        params.put("ver", "1.0");
        String signatrue = null;
        try {
            signatrue = SignUtil.sign(params, "YOUR_SIGN_KEY");
        } catch (SignatureException e) {
            e.printStackTrace();
        }

        // The request runs on an IO thread, and its result or error is delivered on the main
        // thread, where setDate or setError touch views. addSub registers the subscription with
        // the base activity.
        subscription = RXClientGenerator.getInstance()
                .creatClient()
                .getTeamMemberList(token, teamId, "1.0", "YOUR_CLIENT_ID", timestamp, signatrue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(teamMemberList -> setDate(teamMemberList), throwable -> setError());
        addSub(subscription);
    }

    private void setError() {
        // Closes the loading dialog opened in initData before reporting the network error.
        loadingDialog.stop();
        Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置列表
     *
     * @param teamMemberList
     */
    private void setDate(TeamMemberList teamMemberList) {
        loadingDialog.stop();
        // A return code of 0 means success; any other code leaves the list unchanged and shows a
        // server-error toast.
        if (teamMemberList.getRetCode() == 0) {
            // Clearing keeps the same list instance that the adapter holds.
            groupAndPersons.clear();
            //分组处理
            List<GroupEntity> groupEntities = teamMemberList.getGroupList();
            for (int i = 0; i < groupEntities.size(); i++) {
                GroupEntity groupEntity = groupEntities.get(i);
                // Each group becomes a single row that stands for all its members. Its id comes
                // from the first member, or is "-1" when the group has no members.
                groupAndPersons.add(new GroupAndPerson(groupEntity.getMemberList().isEmpty() ? "-1" : groupEntity.getMemberList().get(0).getId(),
                        true, groupEntity.getTotalCount(), groupEntity.getPhotoUrl(), groupEntity.getName(), 1, 1));
                // Every group's total counts as selectable, selected and listed, since groups
                // start selected.
                memberCount += groupEntity.getTotalCount();
                isSelectEdNum += groupEntity.getTotalCount();
                memberAllCount += groupEntity.getTotalCount();
            }
            //个人添加
            List<MemberEntity> memberEntities = teamMemberList.getPersonalList();
            for (int i = 0; i < memberEntities.size(); i++) {
                MemberEntity memberEntity = memberEntities.get(i);
                groupAndPersons.add(new GroupAndPerson(memberEntity.getId(), false, 1, memberEntity.getPhotoUrl(), memberEntity.getRealName(), memberEntity.getJoinStatus(), memberEntity.getType()));
                // Only members with join status 1 add to the selectable and selected counts, while
                // every member adds to the listed total. For example, two groups of 5 and 3 plus
                // members with statuses 1, 1 and 0 give 10 selectable and 11 listed.
                if (memberEntity.getJoinStatus() == 1) {
                    memberCount++;
                    isSelectEdNum++;
                }
                memberAllCount++;
            }

            adapter.notifyDataSetChanged();
            allNum.setText(memberAllCount + "");
            // Everything starts selected, which matches the isSelectEdNum value built up in the
            // loops.
            adapter.setAllIsSelected(true);
            checkBox.setChecked(true);
            chckedNum.setText(isSelectEdNum + "");
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_logo:
            case R.id.bar_right_title:
                //finish Activity
                finish();
                break;
            case R.id.yesText:
            case R.id.id_yesInform_action:
                //点击确定选择成员
                HashMap<Integer, Boolean> map = adapter.getIsSelected();
                Set<Integer> kes = map.keySet();
                List<GroupAndPerson> myselectPerson = new ArrayList<>();
                for (Integer key : kes) {
                    if (map.get(key)) {
                        myselectPerson.add(groupAndPersons.get(key));
                    }
                }
                // Results are handed back through the application's parameter store under these
                // keys rather than as an activity result; a reader must use the same keys.
                MyApplication.getInstance().addParam("My_Select_Person", myselectPerson);
                MyApplication.getInstance().addParam("team_Name", teamName);
                // Label such as "10/11人", built from the two counters as they are displayed.
                MyApplication.getInstance().addParam("check_all_number", chckedNum.getText().toString().trim() + "/" + allNum.getText().toString().trim() + "人");
                MyApplication.getInstance().addParam("team_Id", teamId);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int p) {

        // Any single toggle clears the select-all box without changing other rows.
        checkBox.setChecked(false);
        CheckBox checked = (CheckBox) view;
        // The clicked view is treated as the row's CheckBox, and its new state is written to the
        // selection map at position p.
        checked.toggle();
        adapter.getIsSelected().put(p, checked.isChecked());

        if (checked.isChecked()) {
            // A group row adds or removes its whole total, a person row adds or removes 1. For
            // example, unchecking a group of 5 when the count is 10 leaves 5.
            isSelectEdNum = isSelectEdNum + groupAndPersons.get(p).getTotalCount();
        } else {
            isSelectEdNum = isSelectEdNum - groupAndPersons.get(p).getTotalCount();
        }
        chckedNum.setText(isSelectEdNum + "");
        id_yesInform_action.setText("再次提醒(" + isSelectEdNum + ")");

    }

}
