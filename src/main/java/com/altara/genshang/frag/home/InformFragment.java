package com.altara.genshang.frag.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landavex.androidtoolbox.GetTimestamp;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.activity.HomeActivity;
import com.altara.genshang.activity.inform.InformListActivity;
import com.altara.genshang.activity.inform.NoticeListActivity;
import com.altara.genshang.activity.personalCenter.HomePageActivity;
import com.altara.genshang.adapter.im.InformRecyclerViewAdapter2;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseFragment;
import com.altara.genshang.bean.group.Information;
import com.altara.genshang.bean.group.UnreadAndUnconfirmedCount;
import com.altara.genshang.bean.group.UnreadAndUnconfirmedRequest;
import com.altara.genshang.utils.SignUtil;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InformFragment extends BaseFragment implements InformRecyclerViewAdapter2.OnItemClickLitener{

    private View view;
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    private InformRecyclerViewAdapter2 adapter;
    private List<Information> infromList=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_conversation, container, false);
        }
        Log.e("InformFragment", InformFragment.class.getSimpleName());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initTitle(view);
        loadingDialog=new LoadingDialog();
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerview_pager);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        initData();

        super.onViewCreated(view, savedInstanceState);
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
        title.setText(getResources().getString(R.string.bottom_centertitle));
    }

    public void initData(){
        infromList.clear();
        infromList.add(new Information());
        infromList.add(new Information());
        infromList.add(new Information());
        adapter=new InformRecyclerViewAdapter2(getActivity(),0,infromList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(this);
    }

    @Override
    public void onItemClick(TextView view, int position) {
        if (position==0){
            InformListActivity.actionStart(getActivity(),position,"",0);
        }else if (position==1){
            InformListActivity.actionStart(getActivity(),position,"",0);
        }else{
            NoticeListActivity.actionStart(getActivity(),"",0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

       getUnreadAndUnconfirmedCount();

    }

    private void getUnreadAndUnconfirmedCount() {
        loadingDialog.show(false,getActivity().getFragmentManager());
        UnreadAndUnconfirmedRequest unreadAndUnconfirmedRequest=new UnreadAndUnconfirmedRequest();
        List<Integer> list=new ArrayList<>();
        list.add(2);
        list.add(1);
        list.add(3);
        unreadAndUnconfirmedRequest.setTypes(list);

        String accessToken= MyApplication.getInstance().getToken();
        String timestamp= GetTimestamp.getTimestamp();
        Map<String, Object> param = new HashMap<>();
        param.put("client_id","YOUR_CLIENT_ID");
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

                .getUnreadAndUnconfirmedCount(unreadAndUnconfirmedRequest,accessToken,"1.0","YOUR_CLIENT_ID",timestamp,sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        unreadAndUnconfirmedCount -> setData(unreadAndUnconfirmedCount),
                        throwable -> errorData(throwable));
    }

    private void setData(UnreadAndUnconfirmedCount unreadAndUnconfirmedCount) {
        loadingDialog.stop();
        if (unreadAndUnconfirmedCount.getRetCode()==0){
            unreadAndUnconfirmedCount.getInfo();
            //Show the badge number
            if (getActivity() instanceof HomeActivity){
                ((HomeActivity) getActivity()).setInformUnread(unreadAndUnconfirmedCount.getTotal());
            }
            List<Information> infroms=unreadAndUnconfirmedCount.getInfo();
            if (infroms.size()==3){
                adapter.setInfromList(infroms);
            }
        }else{
            Toast.makeText(getActivity(),R.string.server_error,Toast.LENGTH_SHORT).show();
        }
    }

    private void errorData(Throwable throwable) {
        loadingDialog.stop();
        Toast.makeText(getActivity(),R.string.net_error,Toast.LENGTH_SHORT).show();
    }
}
