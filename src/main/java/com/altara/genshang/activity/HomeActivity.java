package com.altara.genshang.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.altara.genshang.MyApplication;
import com.altara.genshang.R;
import com.altara.genshang.activity.im.ChatActivity;
import com.altara.genshang.activity.login.LoginActivity;
import com.altara.genshang.adapter.im.ConversationAdapter;
import com.altara.genshang.apiservice.rx.RXApiConstants;
import com.altara.genshang.base.BaseFragmentActivity;
import com.altara.genshang.bean.im.Conversation;
import com.altara.genshang.bean.im.IMData;
import com.altara.genshang.bean.im.NomalConversation;
import com.altara.genshang.frag.home.GroupFragment;
import com.altara.genshang.frag.home.InformFragment;
import com.altara.genshang.receiver.im.PushUtil;
import com.altara.genshang.utils.LoginUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The app's start: the login screen when login is needed, else the home with its tabs: the
 * conversations, the important messages and the teams.
 */
public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener, Observer,
        ConversationAdapter.OnItemClickLitener {

    private final String TAG = getClass().getSimpleName();
    private GroupFragment groupFragment;
    private InformFragment informFragment;
    private View conversationPage;
    private TextView tabConversation, tabInform, tabGroup, informUnread;
    private final List<Conversation> conversations = new ArrayList<>();
    private ConversationAdapter conversationAdapter;

    @Override
    protected void setContentViewId() {
        if (LoginUtil.needLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void initContent() {
        if (isFinishing()) {
            return;
        }
        conversationPage = findViewById(R.id.conversation_page);
        findViewById(R.id.bar_logo).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.bar_center_title)).setText(R.string.bottom_lefttitle);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.conversation_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        conversationAdapter = new ConversationAdapter(this, 0, conversations);
        conversationAdapter.setOnItemClickLitener(this);
        recyclerView.setAdapter(conversationAdapter);

        tabConversation = (TextView) findViewById(R.id.tab_conversation);
        tabInform = (TextView) findViewById(R.id.tab_inform);
        tabGroup = (TextView) findViewById(R.id.tab_group);
        informUnread = (TextView) findViewById(R.id.tab_inform_unread);
        tabConversation.setOnClickListener(this);
        tabInform.setOnClickListener(this);
        tabGroup.setOnClickListener(this);

        groupFragment = new GroupFragment();
        informFragment = new InformFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.home_container, informFragment)
                .add(R.id.home_container, groupFragment)
                .commit();
        showTab(tabGroup);

        MessageEvent.getInstance().addObserver(this);
        loginIm();
    }

    /**
     * A start with a stored login logs in to IM again; then the own profile is kept for the
     * screens that show it.
     */
    private void loginIm() {
        if (!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            onImLogin();
            return;
        }
        IMData imData = MyApplication.getInstance().getImdata();
        LoginBusiness.loginIm(imData.getIdentifier(), imData.getUsersig(), RXApiConstants.getTIMAppid(),
                RXApiConstants.getTIMAccounType(), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e(TAG, "IM login error : code " + code + " " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        PushUtil.getInstance();
                        onImLogin();
                    }
                });
    }

    private void onImLogin() {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "self profile error : code " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMUserProfile profile) {
                MyApplication.getInstance().addParam(RXApiConstants.TIMUSERPROFILE_SELF, profile);
            }
        });
        refreshConversations();
    }

    private void refreshConversations() {
        conversations.clear();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            if (!conversation.getLastMsgs(1).isEmpty()) {
                conversations.add(new NomalConversation(conversation));
            }
        }
        Collections.sort(conversations, (a, b) -> Long.compare(b.getLastMessageTime(), a.getLastMessageTime()));
        conversationAdapter.notifyDataSetChanged();
    }

    @Override
    public void update(Observable observable, Object data) {
        refreshConversations();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (conversationAdapter != null) {
            refreshConversations();
        }
    }

    /**
     * The badge of the important-messages tab: unread and unconfirmed notices, gathers and
     * announcements.
     */
    public void setInformUnread(int count) {
        informUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        informUnread.setText(count > 99 ? "..." : String.valueOf(count));
    }

    private void showTab(TextView tab) {
        tabConversation.setSelected(tab == tabConversation);
        tabInform.setSelected(tab == tabInform);
        tabGroup.setSelected(tab == tabGroup);
        conversationPage.setVisibility(tab == tabConversation ? View.VISIBLE : View.GONE);
        Fragment shown = tab == tabInform ? informFragment : tab == tabGroup ? groupFragment : null;
        getSupportFragmentManager().beginTransaction()
                .hide(informFragment)
                .hide(groupFragment)
                .commit();
        if (shown != null) {
            getSupportFragmentManager().beginTransaction().show(shown).commit();
        }
    }

    @Override
    public void onClick(View v) {
        showTab((TextView) v);
    }

    @Override
    public void onItemClick(View view, int position) {
        NomalConversation conversation = (NomalConversation) conversations.get(position);
        ChatActivity.navToChat(this, conversation.getIdentify(), conversation.getType());
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    protected void onDestroy() {
        MessageEvent.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
