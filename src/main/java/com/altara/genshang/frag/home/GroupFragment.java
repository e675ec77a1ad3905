package com.altara.genshang.frag.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landavex.androidtoolbox.GetTimestamp;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.activity.group.GroupPersonActivity;
import com.altara.genshang.activity.personalCenter.HomePageActivity;
import com.altara.genshang.adapter.im.GroupRecyclerViewAdapter;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseFragment;
import com.altara.genshang.bean.group.TeamEntity;
import com.altara.genshang.bean.group.TeamList;
import com.altara.genshang.receiver.im.PushUtil;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupFragment extends BaseFragment implements GroupRecyclerViewAdapter.OnItemClickLitener {

    private RecyclerView recyclerView;
    private List<String> groupList;
    private View view;
    private LoadingDialog loadingDialog;
    private GroupRecyclerViewAdapter groupListAdapter;
    private List<TeamEntity> teamEntities=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view==null){
            view=inflater.inflate(R.layout.fragment_conversation,container,false);
        }
       loadingDialog=new LoadingDialog();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        PushUtil.getInstance().reset();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }
    private void initTitle(View v) {
        ImageView barLog = (ImageView) v.findViewById(R.id.bar_logo);
        barLog.setImageResource(R.mipmap.btn_homepage);
        barLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HomePageActivity.class));
            }
        });

        TextView title = (TextView) v.findViewById(R.id.bar_center_title);
        title.setText(getResources().getString(R.string.bottom_righttitle));
    }

    @Override
    public void onItemClick(View view, int position) {
        TeamEntity teamEntity=teamEntities.get(position);
        GroupPersonActivity.actionStart(getActivity(),teamEntity.getName(),teamEntity.getTxGroupid(),1);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * 初始化布局
     */
    public void initView(){
        initTitle(view);
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerview_pager);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        groupListAdapter=new GroupRecyclerViewAdapter(getActivity(),2,teamEntities);
        groupListAdapter.setOnItemClickLitener(this);
        recyclerView.setAdapter(groupListAdapter);
    }
    /**
     * 初始化数据
     */
    public void initData(){
        loadingDialog.show(false,getActivity().getFragmentManager());

        String accessToken= MyApplication.getInstance().getToken();
        String timestamp= GetTimestamp.getTimestamp();
        Map<String, Object> param = new HashMap<>();
        param.put("client_id","YOUR_CLIENT_ID");
        param.put("flag", 0);
        param.put("access_token",accessToken);
        param.put("timestamp",timestamp);
        param.put("ver","1.0");

        String sign = null;
        try {
            sign = SignUtil.sign(param,"YOUR_CLIENT_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        unsubscribe();
        subscription = RXClientGenerator.getInstance().creatClient()

                .getTeamList(0,accessToken,"1.0","YOUR_CLIENT_ID",timestamp,sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        teamList -> setData(teamList),
                        throwable -> setError(throwable));

    }

    private void setError(Throwable throwable) {
        loadingDialog.stop();
        Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.net_error),Toast.LENGTH_SHORT).show();
    }

    private void setData(TeamList teamList) {
        loadingDialog.stop();
        if (teamList!=null&&teamList.getRetCode()==0){
            teamEntities=teamList.getTeamList();
            groupListAdapter.setTeamEntities(teamEntities);
            groupListAdapter.notifyDataSetChanged();
        }else{
            Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
        }
    }

}
