/*
 * Shows a member list with a tip and lets the user pick one as the group leader. The picked member
 * is posted back through RxBus and the screen closes. initData first builds the adapter on an
 * empty list, then toObservable subscribes to SelectLeaderEvent through the bus's sticky
 * observable and swaps the event's members into the adapter. The choice is sent as a sticky
 * MemberEntity event for whichever screen listens for that type.
 */
package com.altara.genshang.activity.group;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altara.genshang.R;
import com.altara.genshang.adapter.group.LeaderChangeRecyclerAdapter;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bus.RxBus;
import com.altara.genshang.bus.event.SelectLeaderEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 成员分组 分组选择队长页面
 */
public class GroupDivideLeaderChangeActivity extends BaseActivity implements View.OnClickListener, LeaderChangeRecyclerAdapter.OnItemClickLitener {
    private ImageView barLogo;//返回按钮
    private TextView centerTitle;//标题

    private RecyclerView recyclerView;
    private LeaderChangeRecyclerAdapter adapter;

    /**
     * Empty list the adapter starts with; it is later replaced through setMemberEnties rather than
     * filled in place.
     */
    private List<MemberEntity> memberEnties = new ArrayList<>();

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, GroupDivideLeaderChangeActivity.class);
        context.startActivity(intent);

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_inform_list);
        findViewById(R.id.id_ll_has_data).setVisibility(View.VISIBLE);
        iniTitle();
    }

    // 初始化标题栏
    private void iniTitle() {
        barLogo = (ImageView) findViewById(R.id.bar_logo);
        centerTitle = (TextView) findViewById(R.id.bar_center_title);
        barLogo.setImageResource(R.mipmap.btn_back);
        centerTitle.setText(getResources().getString(R.string.activity_group_select_member));
        barLogo.setOnClickListener(this);
    }

    @Override
    public void initData() {
        TextView tip = (TextView) findViewById(R.id.menber_select_tipText);
        tip.setVisibility(View.VISIBLE);
        tip.setText(getString(R.string.group_leader_change_tip));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_infrom);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The adapter must exist before toObservable subscribes, because the subscription callback
        // writes into it.
        adapter = new LeaderChangeRecyclerAdapter(this, 0, memberEnties);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(this);
        toObservable();
    }

    private void toObservable() {
        // Results are observed on the main thread because the callback updates the adapter and
        // therefore the RecyclerView.
        subscription = RxBus.getRxBus().toStickObservable(SelectLeaderEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SelectLeaderEvent>() {
                    @Override
                    public void call(SelectLeaderEvent selectLeaderEvent) {
                        // Copies into a fresh list so the adapter does not hold the event's own
                        // list; a null event or an empty member list gives an empty adapter.
                        List<MemberEntity> copy = new ArrayList<MemberEntity>();
                        copy.addAll(selectLeaderEvent == null || selectLeaderEvent.getSelectMemberList().isEmpty() ? new ArrayList<MemberEntity>() : selectLeaderEvent.getSelectMemberList());
                        adapter.setMemberEnties(copy);
                    }
                }, new Action1<Throwable>() {
                    // Errors are ignored, so the list simply keeps whatever it showed before.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        addSub(subscription);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_logo) {
            finish();
        }
    }

    /**
     * Looks up the member at the tapped position, posts it as a sticky event, then closes so the
     * listening screen can take it up.
     */
    @Override
    public void onItemClick(int position) {
        MemberEntity memberEntry = adapter.getMemberEntry(position);
        RxBus.getRxBus().postStickEvent(memberEntry);
        finish();
    }

}
