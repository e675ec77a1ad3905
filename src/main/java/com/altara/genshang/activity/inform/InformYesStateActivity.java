/*
 * Shows, for one plain or gathering notice, which recipients have and have not confirmed it, using
 * one RecyclerView whose list is swapped between the two tabs. The activity is a passive view for
 * InformYesStateProsenter. initContent reads the extras, builds the title bar and tabs, and then
 * asks the presenter to load. The presenter answers through the InformYesStateView callbacks:
 * counts, tab switches, loading, toasts and finishing. Tab clicks also go through the presenter,
 * which chooses the list and calls back switchToIs or switchToNo, and the remind-again action
 * hands the presenter's unconfirmed list to RemindAgainActivity.
 */
package com.altara.genshang.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altara.genshang.R;
import com.altara.genshang.adapter.inform.InformStateAdapter;
import com.altara.genshang.base.BaseFragmentActivity;
import com.altara.genshang.bean.importantmessage.inform.NoticeDetailEntity;
import com.altara.genshang.common.StateEnum;
import com.altara.genshang.frag.inform.InformStateNoFragment;
import com.altara.genshang.frag.inform.InformStateYesFragment;
import com.altara.genshang.presenter.InformYesStateProsenter;
import com.altara.genshang.presenterview.InformYesStateView;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class InformYesStateActivity extends BaseFragmentActivity implements View.OnClickListener,InformYesStateView,InformStateAdapter.OnItemClickLitener{
    /**
     * Extra keys written by actionStart and read back in initContent, so both sides must use these
     * same constants.
     */
    private static final String NOTICE_ID = "Notice_Id";
    private static final String FROM_TYPE = "FromType";

    private ImageView barLogo;
    private TextView centerTitle;
    private TextView rightTitle;
    // 普通通知
    private final int INFORM=0;
    // 集合通知
    private final int COLLECTION=1;

    private TextView leftBtn;
    private View leftLine;
    private TextView rightBtn;
    private View rightLine;

    // 未确认收到的通知界面
    private InformStateNoFragment outFragment;
    // 确认收到的通知界面
    private InformStateYesFragment inFragment;
    // 当前选中的界面
    private Fragment mTempFragMent;
    private InformYesStateProsenter informYesStateProsenter;
    private RecyclerView recyclerview_state;
    private InformStateAdapter adapter;
    private int fromType;
    private String noticId;
    private LoadingDialog loadingDialog;

    public InformYesStateActivity(){
        // Built in the constructor with this activity as its view, so the presenter exists before
        // initContent runs; it owns the confirmed and unconfirmed lists that the tab clicks and
        // the remind-again action read.
        informYesStateProsenter = new InformYesStateProsenter(this);
    }

    /**
     * @param context  Context
     * @param fromType 区别是从普通还是集合通知过来 0:普通 1:集合
     */
    public static void actionStart(Context context, int fromType,String noticId) {
        // The notice id goes to both the presenter and RemindAgainActivity; fromType picks the
        // title wording and is passed on unchanged.
        Intent intent = new Intent(context, InformYesStateActivity.class);
        intent.putExtra(FROM_TYPE, fromType);
        intent.putExtra(NOTICE_ID, noticId);
        context.startActivity(intent);
    }


    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_inform_state);
    }

    @Override
    protected void initContent() {
        loadingDialog = new LoadingDialog();
        // A missing extra falls back to INFORM, so the plain-notice title is shown.
        fromType = getIntent().getIntExtra(FROM_TYPE, INFORM);
        noticId = getIntent().getStringExtra(NOTICE_ID);
        // Order matters: iniTitle reads fromType, and initData runs last because the presenter's
        // callbacks write into the tab buttons and the adapter that initView creates.
        iniTitle();
        initView();
        initData();
    }

    private void initData() {
        informYesStateProsenter.initData(fromType,noticId,this);
    }

    private void iniTitle(){
        barLogo=(ImageView) findViewById(R.id.bar_logo);
        centerTitle=(TextView) findViewById(R.id.bar_center_title);
        rightTitle=(TextView) findViewById(R.id.bar_right_title);

        barLogo.setImageResource(R.mipmap.btn_back);
        rightTitle.setVisibility(View.VISIBLE);

        if (fromType==INFORM){
            centerTitle.setText(getResources().getString(R.string.activity_inform_yesstate));
        }else {
            centerTitle.setText(getResources().getString(R.string.activity_collection_yesstate));
        }
        rightTitle.setText(getResources().getString(R.string.inform_again));

        barLogo.setOnClickListener(this);
        rightTitle.setOnClickListener(this);
    }

    public void initView() {
        leftBtn = (TextView) findViewById(R.id.id_left_btn);
        leftLine = findViewById(R.id.id_left_line);
        rightBtn = (TextView) findViewById(R.id.id_right_btn);
        rightLine = findViewById(R.id.id_right_line);
        recyclerview_state = (RecyclerView) findViewById(R.id.recyclerview_state);
        // Labels without counts until showComfirmCount replaces them.
        leftBtn.setText("未确认");
        rightBtn.setText("已确认");

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        recyclerview_state.setLayoutManager(new LinearLayoutManager(this));
        recyclerview_state.setHasFixedSize(true);
        List<NoticeDetailEntity> noticeDetailEntities=new ArrayList<>();
        // Starts empty and in INFORM_NO state, matching the unconfirmed tab as the first one
        // shown; the presenter fills it later through switchToIs or switchToNo.
        adapter = new InformStateAdapter(this,StateEnum.INFORM_NO, noticeDetailEntities);
        recyclerview_state.setAdapter(adapter);
        adapter.setOnItemClickLitener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_left_btn:
                informYesStateProsenter.showNotSureList();
                break;
            case R.id.id_right_btn:
                informYesStateProsenter.showSureList();
                break;
            case R.id.bar_logo:
                finish();
                break;
            case R.id.bar_right_title:
                // Casts the presenter's unconfirmed list to a raw ArrayList, so that list must
                // actually be an ArrayList or a ClassCastException is thrown here.
                RemindAgainActivity.actionStart(this, (ArrayList) informYesStateProsenter.getNotsureList(),
                        noticId,fromType);
                break;

        }
    }

    /**
     * 显示几确认几未 确认
     * @param notsureCount
     * @param sureCount
     */
    @Override
    public void showComfirmCount(int notsureCount, int sureCount) {
        // For example, 3 unconfirmed and 5 confirmed give the labels "未确认(3)" and "已确认(5)".
        leftBtn.setText("未确认("+notsureCount+")");
        rightBtn.setText("已确认("+sureCount+")");
    }

    /**
     * 菜单选择确认
     * @param sureList
     */
    @Override
    public void switchToIs(List<NoticeDetailEntity> sureList) {
        // The remind-again title shows only while the unconfirmed tab is active; switchToNo makes
        // it visible again.
        rightTitle.setVisibility(View.GONE);
        leftBtn.setTextColor(getResources().getColor(R.color.black));
        rightBtn.setTextColor(getResources().getColor(R.color.color_1fbad1));
        leftLine.setVisibility(View.GONE);
        rightLine.setVisibility(View.VISIBLE);
        // The state passed with the list tells the adapter which row style to use, so the list and
        // the state must change together.
        adapter.setNoticeDetailEntities(sureList,StateEnum.INFORM_YES);
    }

    /**
     * 菜单选择未确认
     * @param notSureList
     */
    @Override
    public void switchToNo(List<NoticeDetailEntity> notSureList) {
        rightTitle.setVisibility(View.VISIBLE);
        leftBtn.setTextColor(getResources().getColor(R.color.color_1fbad1));
        rightBtn.setTextColor(getResources().getColor(R.color.black));
        leftLine.setVisibility(View.VISIBLE);
        rightLine.setVisibility(View.GONE);
        adapter.setNoticeDetailEntities(notSureList,StateEnum.INFORM_NO);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void showToast(String toast) {
        Toast.makeText(this,toast,Toast.LENGTH_SHORT).show();
    }


    /**
     * 结束界面
     */
    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * for loading 显示加载框
     */
    @Override
    public void showLoading() {
        // Uses the platform fragment manager, not the support one; hideLoading stops the same
        // dialog instance.
        loadingDialog.show(false, getFragmentManager());
    }

    /**
     * stop loading
     */
    @Override
    public void hideLoading() {
        loadingDialog.stop();
    }


}
