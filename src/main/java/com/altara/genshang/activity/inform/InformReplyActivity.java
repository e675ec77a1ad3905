/*
 * Shows one notice or gathering with its replies and lets the user post a reply. actionStart
 * passes the NoticeEntity, fromType and team id as extras. initView reads them, builds the views
 * and an adapter over an empty list, and initData asks InformReplyPresenter for the replies, which
 * come back through showActivity. Sending builds a reply entity locally and hands it to the
 * presenter; addReply appends a reply and scrolls to it, and goneReply hides or shows the reply
 * bar.
 */
package com.altara.genshang.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.TIMUserProfile;
import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.adapter.inform.InformReplyRecyclerAdpter;
import com.altara.genshang.base.BaseActivity;
import com.altara.genshang.bean.importantmessage.inform.NoticeEntity;
import com.altara.genshang.bean.importantmessage.inform.NoticeReplyEntity;
import com.altara.genshang.presenter.InformReplyPresenter;
import com.altara.genshang.presenterview.InformReplyView;
import com.altara.genshang.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class InformReplyActivity extends BaseActivity implements View.OnClickListener, InformReplyView {

    private static final String FROM_TYPE = "FromType";
    /**
     * The notice travels as a Serializable in a Bundle under this key. initData depends on it,
     * since it reads the notice id.
     */
    private static final String NOTICE_ENTITY = "Notice_Entity";
    private static final String TEAM_ID = "TeamId";
    private final int INFORM = 0;
    private final int COLLECTION = 1;
    //接收其他页面传递过来的fromType的值
    private int fromType = INFORM;
    //点击那一条通知的bean
    private NoticeEntity noticeEntity;
    /**
     * Unlike InformListActivity, a missing team id stays null here. The create action uses
     * TextUtils.isEmpty, which treats null and empty alike.
     */
    private String teamId = null;

    private ImageView barLogo;
    private TextView title;
    private ImageView rightImage;
    private EditText returnMsg;
    private TextView tv_send;
    private RecyclerView recyclerView;
    private List<NoticeReplyEntity> noticeReplyEntities;
    private InformReplyRecyclerAdpter adpter;
    private InformReplyPresenter informReplyPresenter = new InformReplyPresenter(this);
    private LoadingDialog loadingDialog;

    public static void actionStart(Context context, NoticeEntity noticeEntity, int fromType, String teamId) {
        Intent intent = new Intent(context, InformReplyActivity.class);
        intent.putExtra(FROM_TYPE, fromType);
        intent.putExtra(TEAM_ID, teamId);
        Bundle bundle = new Bundle();
        bundle.putSerializable(NOTICE_ENTITY, noticeEntity);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        fromType = getIntent().getIntExtra(FROM_TYPE, INFORM);
        teamId = getIntent().getStringExtra(TEAM_ID);
        noticeEntity = (NoticeEntity) getIntent().getSerializableExtra(NOTICE_ENTITY);
        setContentView(R.layout.activity_inform_reply);
        loadingDialog = new LoadingDialog();
        initTitleBar();
        findView();
        initRecyclerView();
    }

    private void initTitleBar() {
        barLogo = (ImageView) findViewById(R.id.bar_logo);
        title = (TextView) findViewById(R.id.bar_center_title);
        rightImage = (ImageView) findViewById(R.id.bar_right_img);
        // The right-hand button is hidden, so the bar_right_img branch in onClick runs only if
        // something makes it visible again.
        rightImage.setVisibility(View.GONE);
        barLogo.setImageResource(R.mipmap.btn_back);
        if (fromType == INFORM) {
            title.setText(getResources().getString(R.string.activity_infrom));
        } else {
            title.setText(getResources().getString(R.string.activity_collection));
        }
        barLogo.setOnClickListener(this);
        rightImage.setOnClickListener(this);
    }

    private void findView() {
        tv_send = (TextView) findViewById(R.id.return_msg_send);
        tv_send.setOnClickListener(this);
        returnMsg = (EditText) findViewById(R.id.edit_return_msg);
        // Replies are capped at 100 characters as they are typed; longer pasted text is cut to
        // fit.
        returnMsg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        returnMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String msg = s.toString();
                // The send button shows only while the field holds text, so an empty reply can't
                // be sent. Clearing the field after sending fires this watcher again and hides the
                // button.
                if (!TextUtils.isEmpty(msg)) {
                    tv_send.setVisibility(View.VISIBLE);
                } else {
                    tv_send.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_reply);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        noticeReplyEntities = new ArrayList<>();
        // The adapter starts on an empty list; showActivity later replaces its contents with the
        // loaded replies.
        adpter = new InformReplyRecyclerAdpter(this, noticeEntity, fromType, noticeReplyEntities, teamId);
        recyclerView.setAdapter(adpter);
    }

    @Override
    public void initData() {
        // This requires the NOTICE_ENTITY extra, because the notice id selects which replies are
        // loaded. fromType is passed along unchanged.
        informReplyPresenter.getReplyNoticeList(noticeEntity.getId(), fromType, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_msg_send:
                // The current user's profile comes from the application's parameter store under
                // "TIMUserProfile_self", and its face URL becomes the avatar on the new reply.
                TIMUserProfile userProfile = (TIMUserProfile) MyApplication.getInstance().getParam("TIMUserProfile_self");
                String msg = returnMsg.getText().toString();
                NoticeReplyEntity noticeReplyEntity = new NoticeReplyEntity();
                // The reply is built locally with a fixed display name, the notice id, and the
                // notice's own team id rather than this screen's teamId.
                noticeReplyEntity.setMemberName("我");
                noticeReplyEntity.setPhotoUrl(userProfile.getFaceUrl());
                noticeReplyEntity.setNoticeId(noticeEntity.getId());
                noticeReplyEntity.setReply(msg);
                noticeReplyEntity.setTeamId(noticeEntity.getTeamId());
                informReplyPresenter.replyNotice(noticeReplyEntity, fromType, this);
                // The field is cleared as soon as the entity is handed to the presenter.
                returnMsg.setText("");
                break;
            case R.id.bar_logo:
                finish();
                break;
            case R.id.bar_right_img:
                // Scope comes from the team id: empty or null gives 0, anything else gives 1,
                // matching the mType values InformListActivity uses.
                InformCreateActivity.actionStart(this, fromType, teamId, "", TextUtils.isEmpty(teamId) ? 0 : 1);
                break;
            default:
                break;
        }

    }

    @Override
    public void showActivity(List<NoticeReplyEntity> noticeReplyEntities) {
        // Callbacks are ignored if the adapter has not been created yet.
        if (adpter != null) {
            adpter.setNoticeReplyEntities(noticeReplyEntities);
        }
    }

    @Override
    public void addReply(NoticeReplyEntity noticeReplyEntity) {
        if (adpter != null) {
            adpter.addNoticeReplyEntity(noticeReplyEntity);
            // Scrolls to the last position, where the reply was just appended; with a single item,
            // that is position 0.
            recyclerView.smoothScrollToPosition(adpter.getItemCount() - 1);
        }
    }

    @Override
    public void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void goneReply(boolean gone) {
        if (gone) {
            findViewById(R.id.id_rl_replay).setVisibility(View.GONE);
        } else {
            findViewById(R.id.id_rl_replay).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        loadingDialog.show(false, getFragmentManager());
    }

    @Override
    public void hideLoading() {
        loadingDialog.stop();
    }
}
