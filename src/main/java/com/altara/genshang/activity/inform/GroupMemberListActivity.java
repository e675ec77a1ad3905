/*
 * Lists a group's members without any actions. actionStart serializes the member list into the
 * launching intent, and initData reads it back and hands it to an InformStatePersonAdapter in the
 * INFORM_NO state. Item clicks are registered, but their handlers do nothing.
 */
package com.altara.genshang.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altara.genshang.R;
import com.altara.genshang.adapter.inform.InformStateAdapter;
import com.altara.genshang.adapter.inform.InformStatePersonAdapter;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.common.StateEnum;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListActivity extends BaseActivity implements InformStateAdapter.OnItemClickLitener, InformStatePersonAdapter.OnItemClickLitener {

    private RecyclerView recyclerview_group_person;
    private List<MemberEntity> memberEntities;
    private InformStatePersonAdapter adapter;

    /**
     * The list has to be an ArrayList so it can go into the Bundle as a Serializable. It travels
     * under the MEMBERENTITIES key that initData reads.
     */
    public static void actionStart(Context context, ArrayList<MemberEntity> memberEntities){
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MEMBERENTITIES", memberEntities);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_group_member_list);
        initTitleBar();
    }

    private void initTitleBar(){
        ImageView bar_logo = (ImageView) findViewById(R.id.bar_logo);
        bar_logo.setImageResource(R.mipmap.btn_back);
        // The back icon just closes this screen.
        bar_logo.setOnClickListener(view -> finish());

        ((TextView) findViewById(R.id.bar_center_title)).setText("小组成员");
    }

    @Override
    public void initData() {
        // Views are looked up here, so this needs the layout set in initView to be in place first.
        recyclerview_group_person = (RecyclerView) findViewById(R.id.recyclerview_group_person);
        recyclerview_group_person.setLayoutManager(new LinearLayoutManager(this));
        recyclerview_group_person.setHasFixedSize(true);

        // The cast assumes the extra came from actionStart; starting the activity any other way
        // leaves memberEntities null.
        memberEntities = (List<MemberEntity>) getIntent().getSerializableExtra("MEMBERENTITIES");
        adapter = new InformStatePersonAdapter(this, StateEnum.INFORM_NO, memberEntities);
        recyclerview_group_person.setAdapter(adapter);
        adapter.setOnItemClickLitener(this);
    }

    /**
     * Clicks and long clicks on members are received but ignored.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
