/*
 * Lists the user's teams fetched from the server and, when one is tapped, opens the next step for
 * that team and closes itself. Types 0 and 1 open the member-selection screen, and type 2 opens
 * the notice-creation screen. The type comes from the launching intent and is also passed to the
 * adapter. Loading signs the request parameters, fetches on an IO thread and applies results on
 * the main thread.
 */
package com.altara.genshang.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landavex.androidtoolbox.GetTimestamp;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.adapter.im.GroupRecyclerViewAdapter;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.group.TeamEntity;
import com.altara.genshang.bean.group.TeamList;
import com.altara.genshang.bean.im.RecentEntity;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectTeamActivity extends BaseActivity implements GroupRecyclerViewAdapter.OnItemClickLitener, View.OnClickListener {

    /**
     * Intent extra key for the mode, written by actionStart and read in initView.
     */
    private static final String TYPE = "Type";
    private RecyclerView lv_groups;
    private GroupRecyclerViewAdapter groupListAdapter;
    private List<RecentEntity> entitys;
    private ImageView barLogo;
    private TextView title;
    private TextView rightTitle;
    private LoadingDialog loadingDialog;
    /**
     * Starts empty and is replaced by the server's list in setData. onItemClick indexes into it,
     * so it must stay the same list the adapter shows.
     */
    private List<TeamEntity> teamEntities;
    private int mType = 0;

    public static void actionStart(Context context, int type) {
        Intent to = new Intent(context, SelectTeamActivity.class);
        to.putExtra(TYPE, type);
        context.startActivity(to);
    }

    @Override
    public void initView() {
        // The mode is read before the adapter is built, because the adapter receives it.
        mType = getIntent().getIntExtra(TYPE, 0);
        setContentView(R.layout.activity_inform_list);
        loadingDialog = new LoadingDialog();
        findViewById(R.id.id_ll_has_data).setVisibility(View.VISIBLE);
        initTitleBar();
        lv_groups = (RecyclerView) findViewById(R.id.recyclerview_infrom);
        lv_groups.setLayoutManager(new LinearLayoutManager(this));
        lv_groups.setHasFixedSize(true);
        teamEntities = new ArrayList<>();
        groupListAdapter = new GroupRecyclerViewAdapter(this, mType, teamEntities);
        groupListAdapter.setOnItemClickLitener(this);
        lv_groups.setAdapter(groupListAdapter);
    }

    private void initTitleBar() {
        barLogo = (ImageView) findViewById(R.id.bar_logo);
        title = (TextView) findViewById(R.id.bar_center_title);
        rightTitle = (TextView) findViewById(R.id.bar_right_title);
        rightTitle.setVisibility(View.VISIBLE);
        // The back logo is hidden, so only the right-hand cancel text can close the screen, even
        // though both keep click listeners.
        barLogo.setVisibility(View.GONE);
        title.setText(getResources().getString(R.string.activity_select_person));
        rightTitle.setText("取消");
        barLogo.setOnClickListener(this);
        rightTitle.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loadingDialog.show(false, getFragmentManager());
        String token = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();

        Map<String, Object> params = new HashMap<>();
        params.put("client_id", "YOUR_CLIENT_ID");
        // Flag 1 is signed here and also passed as the first argument of getTeamList.
        params.put("flag", 1);
        params.put("access_token", token);
        params.put("timestamp", timestamp);
        params.put("ver", "1.0");
        String signatrue = null;
        try {
            signatrue = SignUtil.sign(params, "YOUR_SIGN_KEY");
        } catch (SignatureException e) {
            e.printStackTrace();
        }

        // Fetched on an IO thread and handled on the main thread; the subscription is registered
        // with addSub.
        subscription = RXClientGenerator.getInstance()
                .creatClient().getTeamList(1, token, "1.0", "YOUR_CLIENT_ID", timestamp, signatrue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(teamList -> setData(teamList), throwable -> setError());
        addSub(subscription);
    }

    private void setError() {
        loadingDialog.stop();
        Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
    }

    private void setData(TeamList teamList) {
        loadingDialog.stop();
        // A null response or a non-zero return code shows a server-error toast and keeps the
        // previous list.
        if (teamList != null && teamList.getRetCode() == 0) {
            // The field and the adapter are both pointed at the new list, so positions in
            // onItemClick match the rows shown.
            teamEntities = teamList.getTeamList();
            groupListAdapter.setTeamEntities(teamEntities);
            groupListAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Each handled mode passes the tapped team's group id and name with mode 0, then closes
        // this screen; any other type does nothing.
        switch (mType) {
            case 0://选择团队后选择成员
                SelectPersonActivity.actionStart(this, teamEntities.get(position).getTxGroupid(), teamEntities.get(position).getName(), 0);
                finish();
                break;
            case 1:
                SelectPersonActivity.actionStart(this, teamEntities.get(position).getTxGroupid(), teamEntities.get(position).getName(), 0);
                finish();
                break;
            case 2://创建通知
                NoticeCreateActivity.actionStart(this, teamEntities.get(position).getTxGroupid(), teamEntities.get(position).getName(), 0);
                finish();
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Requests the group list from the messaging library. On success it makes the list view
     * visible and refreshes the adapter with the data it already holds; errors produce no action.
     */
    public void loadGroupList() {
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> timGroupInfos) {
                for (TIMGroupBaseInfo item : timGroupInfos) {
                }
                lv_groups.setVisibility(View.VISIBLE);
                groupListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The non-short-circuit | evaluates both comparisons, and either id closes the screen.
        if (v.getId() == R.id.bar_logo | v.getId() == R.id.bar_right_title) {
            finish();
        }
    }

}
