/*
 * Shows the people and groups of an existing notice or gathering so that some of them can be
 * reminded again. The caller passes the detail entities, the notice id and the source type through
 * actionStart. initView reads those extras and builds the list views. initData then turns each
 * entity into a GroupAndPerson row and sums the counts. Row taps change the selection flags held
 * by SelectPersonRecyclerAdapter, and sendData posts the ids of the selected rows as a signed
 * request; the reply either closes the screen or shows a toast.
 */
package com.altara.genshang.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landavex.androidtoolbox.EmptyUtils;
import com.landavex.androidtoolbox.GetTimestamp;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.adapter.inform.SelectPersonRecyclerAdapter;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.OnlyCM;
import com.altara.genshang.bean.group.GroupEntity;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bean.importantmessage.GroupAndPerson;
import com.altara.genshang.bean.importantmessage.inform.NoticeDetailEntity;
import com.altara.genshang.bean.importantmessage.inform.RemindRequest;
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

public class RemindAgainActivity extends BaseActivity implements View.OnClickListener, SelectPersonRecyclerAdapter.OnItemClickLitener {

    private ImageView barLogo;
    private TextView title;
    private TextView rightTitle;
    private CheckBox checkBox;
    private TextView chckedNum;
    private TextView allNum;
    private TextView id_yesInform_action;
    /**
     * Count shown as selected and in the button label; a group row adds its whole totalCount, not
     * 1.
     */
    private int isSelectEdNum = 0;
    /**
     * Backing list shared with the adapter; positions in it are the keys of the adapter's
     * selection map.
     */
    private List<GroupAndPerson> groupAndPersons = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Sum of joined single members (joinStatus 1) plus every group's totalCount; it is what
     * select-all sets as the selected count.
     */
    private int memberCount = 0;
    /**
     * Sum of all single members regardless of joinStatus plus every group's totalCount, shown as
     * the total.
     */
    private int memberAllCount = 0;
    private SelectPersonRecyclerAdapter adapter;
    private String noticId;
    private List<NoticeDetailEntity> noticeDetailEntities;
    private LinearLayout checkNum_yesAction_layout;
    private LoadingDialog loadingDialog;
    /**
     * 0 sends through remindAgainNotic; any other value sends through remindAgainGather.
     */
    private int fromType;

    /**
     * The extra keys written here must match the ones read back in initView.
     */
    public static void actionStart(Context context, ArrayList<NoticeDetailEntity> noticeDetailEntities, String noticId, int fromType) {
        Intent intent = new Intent(context, RemindAgainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("NOTICEDETAILENTITIES", noticeDetailEntities);
        intent.putExtras(bundle);
        intent.putExtra("NOTIC_ID", noticId);
        intent.putExtra("FROM_TYPE", fromType);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_inform_list);
        loadingDialog = new LoadingDialog();
        findViewById(R.id.id_ll_has_data).setVisibility(View.VISIBLE);
        // Cast to ArrayList because actionStart stores the list as a Serializable extra.
        noticeDetailEntities = (ArrayList<NoticeDetailEntity>) getIntent().getSerializableExtra("NOTICEDETAILENTITIES");
        noticId = getIntent().getStringExtra("NOTIC_ID");
        fromType = getIntent().getIntExtra("FROM_TYPE", 0);

        initTitleBar();
        findView();
    }

    private void findView() {
        findViewById(R.id.checked_all_ll).setVisibility(View.VISIBLE);
        chckedNum = (TextView) findViewById(R.id.checkedNum);
        checkNum_yesAction_layout = (LinearLayout) findViewById(R.id.checkNum_yesAction_layout);
        allNum = (TextView) findViewById(R.id.allNum);
        checkBox = (CheckBox) findViewById(R.id.checked_box);
        // This checkbox is hidden further down, but initData still sets it checked and onItemClick
        // clears it.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.setAllIsSelected(checkBox.isChecked());
                if (checkBox.isChecked()) {
                    isSelectEdNum = memberCount;
                } else {
                    isSelectEdNum = 0;
                }
                chckedNum.setText(isSelectEdNum + "");
            }
        });
        id_yesInform_action = (TextView) findViewById(R.id.id_yesInform_action);
        id_yesInform_action.setOnClickListener(this);
        checkBox.setVisibility(View.GONE);
        checkNum_yesAction_layout.setVisibility(View.GONE);
        findViewById(R.id.checkAll_text).setVisibility(View.GONE);
        id_yesInform_action.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_infrom);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setHasFixedSize(true);
        // The adapter keeps the same list reference, so rows added in initData appear after
        // notifyDataSetChanged.
        adapter = new SelectPersonRecyclerAdapter(this, 0, groupAndPersons);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickLitener(this);
    }

    //初始化titlebar
    private void initTitleBar() {
        barLogo = (ImageView) findViewById(R.id.bar_logo);
        barLogo.setVisibility(View.GONE);
        //中间标题
        title = (TextView) findViewById(R.id.bar_center_title);

        rightTitle = (TextView) findViewById(R.id.bar_right_title);
        rightTitle.setVisibility(View.VISIBLE);

        title.setText(getResources().getString(R.string.activity_select_person_confirm));

        rightTitle.setText("取消");

        //设置监听
        rightTitle.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // Needs findView to have run first, because it uses adapter, allNum, checkBox and the two
        // count views. Group id "-1" marks a single member; any other id marks a group. Example:
        // one joined member, one member with another joinStatus and a group of 5 give memberCount
        // 6, isSelectEdNum 6 and memberAllCount 7, so the button reads "再次提醒(6)".
        for (int i = 0; i < noticeDetailEntities.size(); i++) {
            //单个成员
            if ("-1".equals(noticeDetailEntities.get(i).getGroupId())) {
                MemberEntity memberEntity = noticeDetailEntities.get(i).getMemberEntity();

                // A row without its member entity is skipped; the later rows are still added.
                if (memberEntity == null) {
                    continue;
                }
                // A single member row has totalCount 1, so a tap in onItemClick changes the count
                // by one.
                groupAndPersons.add(new GroupAndPerson(memberEntity.getId(), false, 1, memberEntity.getPhotoUrl(), memberEntity.getRealName(), memberEntity.getJoinStatus(), memberEntity.getType()));
                if (memberEntity.getJoinStatus() == 1) {
                    memberCount++;
                    isSelectEdNum++;
                }
                memberAllCount++;
            } else {
                GroupEntity groupEntity = noticeDetailEntities.get(i).getGroupEntity();
                if (groupEntity == null) {
                    continue;
                }
                // A group row carries the id of its first member, or "-1" when the member list is
                // empty.
                String id = "-1";
                if (groupEntity != null && groupEntity.getMemberList() != null && groupEntity.getMemberList().size() != 0) {
                    id = EmptyUtils.EmptyString(groupEntity.getMemberList().get(0).getId());
                }

                // joinStatus and type are fixed at 1 for group rows.
                groupAndPersons.add(new GroupAndPerson(id, true, groupEntity.getTotalCount(), EmptyUtils.EmptyString(groupEntity.getPhotoUrl()), EmptyUtils.EmptyString(groupEntity.getName()), 1, 1));
                memberCount += groupEntity.getTotalCount();
                isSelectEdNum += groupEntity.getTotalCount();
                memberAllCount += groupEntity.getTotalCount();
            }
        }

        adapter.notifyDataSetChanged();
        allNum.setText(memberAllCount + "");
        // Marks every row as selected in the adapter. The counts above already assume this.
        adapter.setAllIsSelected(true);
        checkBox.setChecked(true);
        chckedNum.setText(isSelectEdNum + "");
        id_yesInform_action.setText("再次提醒(" + isSelectEdNum + ")");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.id_yesInform_action: {
                sendData();
            }
            break;
            case R.id.bar_right_title:
                finish();
                break;
        }
    }

    /**
     * Shows the dialog before the request; setData and setError both stop it.
     */
    private void sendData() {
        loadingDialog.show(false, getFragmentManager());
        RemindRequest remindRequest = new RemindRequest();
        remindRequest.setNoticeId(noticId);
        remindRequest.setMemberIds(getMemberIds());

        String accessToken = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();

        // The signature covers only these four parameters. The same token, version, client id and
        // timestamp are then sent as separate arguments, so they must stay in step with this map.
        Map<String, Object> map = new HashMap<>();
        map.put("access_token", accessToken);
        map.put("ver", "1.0");
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("timestamp", timestamp);

        String sign = null;
        try {
            // If signing throws, the trace is printed, sign stays null and the request is still
            // made.
            sign = SignUtil.sign(map, "YOUR_CLIENT_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }

        // Both branches subscribe on the io scheduler and handle the result on the main thread.
        // addSub hands the subscription to BaseActivity.
        if (fromType == 0) {
            subscription = RXClientGenerator.getInstance().creatClient().remindAgainNotic(remindRequest, accessToken, "1.0", "YOUR_CLIENT_ID", timestamp, sign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onlyCM -> setData(onlyCM), throwable -> setError());
            addSub(subscription);
        } else {
            subscription = RXClientGenerator.getInstance().creatClient().remindAgainGather(remindRequest, accessToken, "1.0", "YOUR_CLIENT_ID", timestamp, sign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onlyCM -> setData(onlyCM), throwable -> setError());
            addSub(subscription);
        }


    }

    /**
     * Called for any error from the request observable.
     */
    private void setError() {
        loadingDialog.stop();
        Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the adapter's static selection map. Its keys are row positions and are turned into ids
     * through groupAndPersons. The order of the ids follows the HashMap's key iteration, not the
     * list order.
     */
    private List<String> getMemberIds() {
        HashMap<Integer, Boolean> isSelected = SelectPersonRecyclerAdapter.getIsSelected();
        Set<Integer> integers = isSelected.keySet();
        List<String> memberIds = new ArrayList<>();
        for (Integer integer : integers) {
            // Unboxes the stored Boolean. Only true entries contribute an id.
            if (isSelected.get(integer)) {
                memberIds.add(groupAndPersons.get(integer).getId());
            }
        }
        return memberIds;
    }

    /**
     * A retCode of 0 closes the screen; any other code keeps it open and shows a server error
     * toast.
     */
    private void setData(OnlyCM data) {
        loadingDialog.stop();
        if (data.getRetCode() == 0) {
            finish();
        } else {
            Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Assumes the clicked view is the row's CheckBox. The box is toggled here, and the new state
     * is written back into the adapter's map under the row position.
     */
    @Override
    public void onItemClick(View view, int position) {
        // Any single tap clears the hidden select-all box, even if every row is still selected.
        checkBox.setChecked(false);
        CheckBox box = (CheckBox) view;
        box.toggle();
        SelectPersonRecyclerAdapter.getIsSelected().put(position, box.isChecked());
        if (box.isChecked()) {
            // Adds or removes the row's totalCount. Example: unchecking a group of 5 when the
            // count is 6 gives 1.
            isSelectEdNum = isSelectEdNum + groupAndPersons.get(position).getTotalCount();
        } else {
            isSelectEdNum = isSelectEdNum - groupAndPersons.get(position).getTotalCount();
        }
        chckedNum.setText(isSelectEdNum + "");
        id_yesInform_action.setText("再次提醒(" + isSelectEdNum + ")");
    }
}
