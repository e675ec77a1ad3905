/*
 * Decides at start whether the user sees the login screen or the home, then builds the home's
 * three tabs. The conversation list is a view held in this activity, and the two fragments share
 * one container; showTab shows one of these at a time. initContent logs in to IM if needed, which
 * stores the own profile in MyApplication's parameters and fills the conversation list; it also
 * checks for a newer release and starts reporting every location fix. The list is rebuilt from the
 * IM SDK on resume and on each MessageEvent notification, and onDestroy removes the observer.
 */
package com.altara.genshang.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.base.BaseFragmentActivity;
import com.altara.genshang.bean.im.Conversation;
import com.altara.genshang.bean.im.IMData;
import com.altara.genshang.bean.im.NomalConversation;
import com.altara.genshang.bean.update.AppVerEntity;
import com.altara.genshang.frag.home.GroupFragment;
import com.altara.genshang.frag.home.InformFragment;
import com.altara.genshang.receiver.im.PushUtil;
import com.altara.genshang.utils.GDLocationUtils;
import com.altara.genshang.utils.LoginUtil;
import com.altara.genshang.utils.SignUtil;
import com.amap.api.location.AMapLocation;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.landavex.androidtoolbox.GetTimestamp;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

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
    /**
     * Backs the adapter by reference: refreshConversations clears and refills this same list, so
     * it must stay the instance that was passed to ConversationAdapter.
     */
    private final List<Conversation> conversations = new ArrayList<>();
    private ConversationAdapter conversationAdapter;

    @Override
    protected void setContentViewId() {
        // Without a valid login the login screen takes over and the home layout is never set;
        // initContent checks isFinishing for this case.
        if (LoginUtil.needLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void initContent() {
        // Guards the case where setContentViewId finished the activity: the home layout was never
        // inflated then, so none of the views below exist.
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
        // Both fragments are added once to the same container; showTab then switches between them
        // with hide and show instead of replacing them, so neither fragment is recreated.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.home_container, informFragment)
                .add(R.id.home_container, groupFragment)
                .commit();
        // The teams tab is shown first, which also hides the conversation page.
        showTab(tabGroup);

        // Registered after the adapter exists, because update calls refreshConversations, which
        // notifies the adapter.
        MessageEvent.getInstance().addObserver(this);
        loginIm();
        checkVersion();
        // Every fix of the continuous client (one each 20 minutes) is reported; logout stops it.
        GDLocationUtils.getMoreGDLocation(this, HomeActivity::submitLocation);
    }

    /**
     * Asks for the latest release of the guide app; a newer one than this build is announced, and
     * a forced one (updateforce 1) can't be dismissed: OK opens its URL and closes the home.
     */
    private void checkVersion() {
        // The same timestamp is signed and sent, so the signed map holds exactly the five values
        // passed to getLastestVerInfo.
        String timestamp = GetTimestamp.getTimestamp();
        Map<String, Object> map = new HashMap<>();
        map.put(RXApiConstants.DEVICETYPE_KEY, RXApiConstants.DEVICETYPE_VALUE);
        map.put(RXApiConstants.MODULE_KEY, RXApiConstants.MODULE_TOUR_ESCORT);
        map.put(RXApiConstants.CLIENTID_KEY, RXApiConstants.CLIENTID_VALUE);
        map.put(RXApiConstants.TIMESTAMP, timestamp);
        map.put(RXApiConstants.VER_KEY, RXApiConstants.VER_VALUE);
        // If signing throws, sign stays null and the request is still sent.
        String sign = null;
        try {
            sign = SignUtil.sign(map, "YOUR_SIGN_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        // The subscription is given to addSub; the network call runs on the io scheduler and the
        // dialog is built on the main thread.
        addSub(RXClientGenerator.getInstance().creatClient()
                .getLastestVerInfo(RXApiConstants.DEVICETYPE_VALUE, RXApiConstants.MODULE_TOUR_ESCORT,
                        RXApiConstants.VER_VALUE, RXApiConstants.CLIENTID_VALUE, timestamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    AppVerEntity app = response.getAppVerEntity();
                    // A dialog appears only when retCode is 0, the entity is present and its
                    // version is strictly greater than the installed versionName; equal versions
                    // give false.
                    if (response.getRetCode() == 0 && app != null && isNewer(app.getVersion(), appVersion())) {
                        // Any updateforce value other than 1 is an optional update, with a cancel
                        // button and a dialog that can be dismissed.
                        boolean force = app.getUpdateforce() == 1;
                        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.update_title, app.getVersion()))
                                .setMessage(app.getContent())
                                .setCancelable(!force)
                                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUpdateurl())));
                                    // Only a forced update closes the home after opening the
                                    // update URL.
                                    if (force) {
                                        finish();
                                    }
                                });
                        if (!force) {
                            builder.setNegativeButton(android.R.string.cancel, null);
                        }
                        builder.show();
                    }
                }, throwable -> Log.e(TAG, "version check failed", throwable)));
    }

    private String appVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Compares dot-separated numbers one by one ("1.0.10" is newer than "1.0.9"). */
    private static boolean isNewer(String version, String current) {
        // Trace "1.0.10" against "1.0.9": 1 equals 1, 0 equals 0, then 10 is greater than 9, so
        // the result is true. A missing part counts as 0, so "1.2" against "1.2.0" finds all three
        // parts equal and gives false.
        String[] a = version.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /** Sends one fix of the continuous location client as the user's position. */
    private static void submitLocation(AMapLocation location) {
        // A fix with an error code is dropped without a report.
        if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return;
        }
        // The token is read from the stored login at each fix rather than captured when reporting
        // starts.
        String token = MyApplication.getInstance().getToken();
        String timestamp = GetTimestamp.getTimestamp();
        // The same module value as in checkVersion, sent and signed here under the key flag.
        String flag = RXApiConstants.MODULE_TOUR_ESCORT;
        Map<String, Object> map = new HashMap<>();
        map.put("lng", location.getLongitude());
        map.put("lat", location.getLatitude());
        map.put("flag", flag);
        map.put(RXApiConstants.ACCESS_TOKEN, token);
        map.put(RXApiConstants.CLIENTID_KEY, RXApiConstants.CLIENTID_VALUE);
        map.put(RXApiConstants.TIMESTAMP, timestamp);
        map.put(RXApiConstants.VER_KEY, RXApiConstants.VER_VALUE);
        String sign = null;
        try {
            sign = SignUtil.sign(map, "YOUR_SIGN_SECRET");
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        // Unlike in checkVersion, the subscription is not passed to addSub, because this static
        // method has no activity to hold it.
        RXClientGenerator.getInstance().creatClient()
                .submitLocation(location.getLongitude(), location.getLatitude(), flag, token,
                        RXApiConstants.VER_VALUE, RXApiConstants.CLIENTID_VALUE, timestamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getRetCode() != 0) {
                        Log.e("HomeActivity", "submitLocation: " + response.getRetMsg());
                    }
                }, throwable -> Log.e("HomeActivity", "submitLocation failed", throwable));
    }

    /**
     * A start with a stored login logs in to IM again; then the own profile is kept for the
     * screens that show it.
     */
    private void loginIm() {
        // A non-empty login user means the IM session is already logged in, so only the steps
        // after login run.
        if (!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            onImLogin();
            return;
        }
        IMData imData = MyApplication.getInstance().getImdata();
        // Uses the identifier and user signature from the stored login; on error only a log line
        // is written and onImLogin does not run.
        LoginBusiness.loginIm(imData.getIdentifier(), imData.getUsersig(), RXApiConstants.getTIMAppid(),
                RXApiConstants.getTIMAccounType(), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e(TAG, "IM login error : code " + code + " " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        // The returned instance is not kept; the call is made only after a
                        // successful login.
                        PushUtil.getInstance();
                        onImLogin();
                    }
                });
    }

    private void onImLogin() {
        // The own profile is stored under TIMUSERPROFILE_SELF in MyApplication's parameter map for
        // other screens; the list refresh below does not wait for it.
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
        // Rebuilt from scratch each time; only one-to-one conversations add a peer whose profile
        // is then fetched.
        conversations.clear();
        List<String> peers = new ArrayList<>();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            // An empty result from getLastMsgs(1) means the conversation has no stored message, so
            // it gets no row.
            if (!conversation.getLastMsgs(1).isEmpty()) {
                conversations.add(new NomalConversation(conversation));
                if (conversation.getType() == TIMConversationType.C2C) {
                    peers.add(conversation.getPeer());
                }
            }
        }
        // Newest first, because b is compared before a: times 300, 100 and 200 end up as 300, 200,
        // 100.
        Collections.sort(conversations, (a, b) -> Long.compare(b.getLastMessageTime(), a.getLastMessageTime()));
        // The adapter is notified before the profiles arrive, so one-to-one rows first appear
        // without them and receive them later through setmUserProfiles.
        conversationAdapter.notifyDataSetChanged();
        if (!peers.isEmpty()) {
            // the one-to-one rows show their peers' nick names and avatars
            TIMFriendshipManager.getInstance().getUsersProfile(peers, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int code, String desc) {
                    Log.e(TAG, "users profile error : code " + code + " " + desc);
                }

                @Override
                public void onSuccess(List<TIMUserProfile> profiles) {
                    // Keyed by identifier so each row can find its peer; if an identifier repeats,
                    // the last profile wins.
                    HashMap<String, TIMUserProfile> byIdentifier = new HashMap<>();
                    for (TIMUserProfile profile : profiles) {
                        byIdentifier.put(profile.getIdentifier(), profile);
                    }
                    conversationAdapter.setmUserProfiles(byIdentifier);
                }
            });
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any MessageEvent notification rebuilds the whole list, whatever its data.
        refreshConversations();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null when setContentViewId sent the user to the login screen, so there is
        // nothing to refresh.
        if (conversationAdapter != null) {
            refreshConversations();
        }
    }

    /**
     * The badge of the important-messages tab: unread and unconfirmed notices, gathers and
     * announcements.
     */
    public void setInformUnread(int count) {
        // Zero or less hides the badge; above 99 the text is "..." instead of the number, so 150
        // shows "..." and 7 shows "7".
        informUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        informUnread.setText(count > 99 ? "..." : String.valueOf(count));
    }

    private void showTab(TextView tab) {
        tabConversation.setSelected(tab == tabConversation);
        tabInform.setSelected(tab == tabInform);
        tabGroup.setSelected(tab == tabGroup);
        // The conversation page is a plain view in this layout, not a fragment, so it is shown or
        // hidden outside the fragment transactions.
        conversationPage.setVisibility(tab == tabConversation ? View.VISIBLE : View.GONE);
        Fragment shown = tab == tabInform ? informFragment : tab == tabGroup ? groupFragment : null;
        // Both fragments are hidden first and the chosen one is shown in a second commit; for the
        // conversation tab, shown is null and both stay hidden.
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
        // Only the three tab TextViews have this listener, so the cast holds.
        showTab((TextView) v);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The cast relies on refreshConversations filling the list only with NomalConversation
        // rows.
        NomalConversation conversation = (NomalConversation) conversations.get(position);
        ChatActivity.navToChat(this, conversation.getIdentify(), conversation.getType());
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from MessageEvent so that later notifications no longer call
        // update on it.
        MessageEvent.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
