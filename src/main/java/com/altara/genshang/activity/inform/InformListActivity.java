/*
 * Shows the notice or gathering list, for one team or for the whole app, and opens the screen for
 * creating a new one. fromType picks notices (0) or gatherings (1) for the title, the empty-state
 * art and the permission text. mType picks team scope (1) or global scope for the
 * create-permission check. Loading goes through InformListPresenter, which gets this activity as
 * its InformListView; onResume reloads when MyApplication.REFRESH_LIST is set.
 */
package com.altara.genshang.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.adapter.inform.InformListRecyclerAdapter;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.importantmessage.inform.NoticeEntity;
import com.altara.genshang.presenter.InformListPresenter;
import com.altara.genshang.presenterview.InformListView;
import com.altara.genshang.utils.PermissionDialog;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class InformListActivity extends BaseActivity implements View.OnClickListener, InformListRecyclerAdapter.OnItemClickLitener, InformListView {

    /**
     * Intent extra keys shared by actionStart and initView.
     */
    private static final String FROM_TYPE = "FromType";
    private static final String TEAM_ID = "TeamId";
    private static final String TYPE = "TYPE";

    /**
     * The fromType values. The title treats anything but INFORM as a gathering list, while the
     * empty-state text treats anything but COLLECTION as a notice list.
     */
    private final int INFORM = 0;
    private final int COLLECTION = 1;

    //接收其他页面传递过来的fromType的值
    private int fromType = INFORM;
    private String teamId = "";

    private ImageView barLog;
    private ImageView barRightImage;
    private TextView title;
    private RecyclerView recyclerView;
    private InformListRecyclerAdapter adapter;
    private List<NoticeEntity> noticeEntities = new ArrayList<>();
    /**
     * Created with this activity as its view before any lifecycle method runs, so it exists for
     * the whole lifetime and onDestroy can hand it shutdown.
     */
    private InformListPresenter informListPresenter = new InformListPresenter(this);
    private RelativeLayout id_rl_no_data;
    private LinearLayout id_ll_has_data;
    private LoadingDialog loadingDialog;

    /**
     * Scope of the list. 1 means a single team and turns on the leader and trip-state checks in
     * onClick; any other value uses the global permission check.
     */
    private int mType;

    public static void actionStart(Context context, int fromType, String teamId, int type) {
        Intent intent = new Intent(context, InformListActivity.class);
        intent.putExtra(FROM_TYPE, fromType);
        intent.putExtra(TEAM_ID, teamId);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        fromType = getIntent().getIntExtra(FROM_TYPE, INFORM);
        // A missing team id becomes an empty string, so this screen passes on "" rather than null
        // to the presenter and InformCreateActivity.
        teamId = getIntent().getStringExtra(TEAM_ID) == null ? "" : getIntent().getStringExtra(TEAM_ID);
        mType = getIntent().getIntExtra(TYPE, 0);
        setContentView(R.layout.activity_inform_list);
        findViewById(R.id.id_ll_root).setBackgroundColor(getResources().getColor(R.color.color_f0eff5));
        loadingDialog = new LoadingDialog();
        initTitleBar();
        id_ll_has_data = (LinearLayout) findViewById(R.id.id_ll_has_data);
        id_rl_no_data = (RelativeLayout) findViewById(R.id.id_rl_no_data);
        ImageView id_iv_no_data = (ImageView) findViewById(R.id.id_iv_no_data);
        TextView id_tv_no_text = (TextView) findViewById(R.id.id_tv_no_text);
        // With fromType 1 the empty state shows the gathering image and text; any other value
        // shows the notice ones.
        id_iv_no_data.setImageResource(fromType==COLLECTION?R.mipmap.error_gather: R.mipmap.error_inform);
        id_tv_no_text.setText(fromType==COLLECTION?"暂未收到集合消息":"暂未收到通知消息");
    }


    private void initTitleBar() {
        barLog = (ImageView) findViewById(R.id.bar_logo);
        title = (TextView) findViewById(R.id.bar_center_title);
        barRightImage = (ImageView) findViewById(R.id.bar_right_img);
        barRightImage.setVisibility(View.VISIBLE);
        barLog.setImageResource(R.mipmap.btn_back);
        if (fromType == INFORM) {
            title.setText(getResources().getString(R.string.activity_infrom));
        } else {
            title.setText(getResources().getString(R.string.activity_collection));
        }
        barRightImage.setImageResource(R.mipmap.btn_add_white);
        barLog.setOnClickListener(this);
        barRightImage.setOnClickListener(this);
    }


    @Override
    public void initData() {
        // The first load. The presenter receives this activity, which implements InformListView,
        // so it can report results back.
        informListPresenter.initData(teamId, fromType,mType, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // REFRESH_LIST is a global flag. When another screen has set it, the list reloads on
        // return. It is cleared afterwards either way, so one set triggers at most one reload
        // here.
        if (MyApplication.REFRESH_LIST) {
            informListPresenter.initData(teamId, fromType,mType, this);
        }
        MyApplication.REFRESH_LIST = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_logo) {
            finish();
        } else if (v.getId() == R.id.bar_right_img) {
            //跳转到添加通知的页面
            if(mType == 1){
                // 小组通知和集合创建权限
                if(!informListPresenter.isLeader()){
                    // Team scope (mType 1): non-leaders are refused first, and a leader is still
                    // refused while isTraveled is true. Only after both checks does the create
                    // screen open, with an empty fourth argument.
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_team_guide));
                } else if (informListPresenter.isTraveled()) {
                    PermissionDialog.showDialog(this, getString(R.string.showpermission_team_traveled));
                } else {
                    InformCreateActivity.actionStart(this, fromType, teamId, "", mType);
                }
            } else {
                // 全局通知和集合创建权限
                if (informListPresenter.isOperable()) {
                    // Global scope: the create screen opens only if isOperable; otherwise the
                    // refusal text depends on fromType.
                    InformCreateActivity.actionStart(this, fromType, teamId, "", mType);
                } else {
                    PermissionDialog.showDialog(this, fromType == INFORM ? getString(R.string.showpermission_global_inform) : getString(R.string.showpermission_global_gather));
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Called with a loaded list. It swaps the empty state for the list and builds a fresh adapter
     * on every call, so a reload replaces the previous adapter instead of updating it.
     */
    @Override
    public void showActivity(List<NoticeEntity> noticeEntities, int fromType, String teamId) {
        id_rl_no_data.setVisibility(View.GONE);
        id_ll_has_data.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_infrom);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InformListRecyclerAdapter(this, fromType, noticeEntities, teamId);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(this);
    }

    @Override
    public void showNullActivity() {
        // The inverse of showActivity: it shows the empty-state view prepared in initView.
        id_rl_no_data.setVisibility(View.VISIBLE);
        id_ll_has_data.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands shutdown to the presenter once the activity itself is destroyed.
        if (informListPresenter != null) {
            informListPresenter.doDestroy();
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void showLoading() {
        // The same LoadingDialog instance created in initView is shown here and stopped in
        // hideLoading.
        loadingDialog.show(false, getFragmentManager());
    }

    @Override
    public void hideLoading() {
        loadingDialog.stop();
    }
}
