/*
 * Lists notice feedback entries in a vertical RecyclerView through InformStateAdapter, with the
 * state type set by whoever constructs the fragment. The layout is inflated in onCreateView and
 * wired up in onViewCreated, and tapping an item shows its position in a toast.
 */
package com.altara.genshang.frag.inform;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.altara.genshang.R;
import com.altara.genshang.adapter.inform.InformStateAdapter;
import com.altara.genshang.bean.importantmessage.inform.NoticeDetailEntity;
import com.altara.genshang.common.StateEnum;

import java.util.ArrayList;
import java.util.List;

/** 通知的回馈  未评论 */
@SuppressLint("ValidFragment")
public class InformStateNoFragment extends Fragment implements
		InformStateAdapter.OnItemClickLitener {
    /**
     * Null when the fragment is recreated through the no-arg constructor; it is passed to the
     * adapter as is.
     */
    private StateEnum mType;
    /**
     * Starts empty and is handed to the adapter; no code in this class adds entries to it.
     */
    private List<NoticeDetailEntity> noticeDetailEntities = new ArrayList<>();
    private InformStateAdapter adapter;

    public InformStateNoFragment() {
        super();
    }

    public InformStateNoFragment(StateEnum type) {
        super();
        this.mType = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rollcall_state, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View v) {
        RecyclerView recyclerview = (RecyclerView) v.findViewById(R.id.recyclerview_state);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fixed size tells RecyclerView that changes to the adapter's contents do not change its
        // own size, so it can skip relaying out the whole list.
        recyclerview.setHasFixedSize(true);
        adapter = new InformStateAdapter(getActivity(), mType, noticeDetailEntities);//没有通知的回馈
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickLitener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        Toast.makeText(getActivity(), "position==" + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

}
