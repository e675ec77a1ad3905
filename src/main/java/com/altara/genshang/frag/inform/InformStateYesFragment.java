package com.altara.genshang.frag.inform;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altara.genshang.R;
import com.altara.genshang.adapter.inform.InformStateAdapter;
import com.altara.genshang.bean.importantmessage.inform.NoticeDetailEntity;
import com.altara.genshang.common.StateEnum;

import java.util.ArrayList;
import java.util.List;

/** 通知的回馈  已确认: the recipients who confirmed, each with the time of confirming. */
public class InformStateYesFragment extends Fragment {

    private List<NoticeDetailEntity> noticeDetailEntities = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rollcall_state, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview_state);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setHasFixedSize(true);
        recyclerview.setAdapter(new InformStateAdapter(getActivity(), StateEnum.INFORM_YES, noticeDetailEntities));
    }
}
