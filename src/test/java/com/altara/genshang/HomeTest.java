/*
 * Covers the home screen's three tabs: teams, important messages with their unread badges, and
 * conversations. Other members' actions are simulated in two ways. Notices are posted through the
 * REST client after a real SMS login on the stub backend, and chat messages are injected through
 * TIMManager. After a notice is posted, the tab's fragment is resumed by hand so that it reloads.
 * Opened screens are checked through the intents that the home recorded, and some are built from
 * them.
 */
package com.altara.genshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.altara.genshang.activity.HomeActivity;
import com.altara.genshang.activity.group.GroupPersonActivity;
import com.altara.genshang.activity.im.ChatActivity;
import com.altara.genshang.activity.inform.InformListActivity;
import com.altara.genshang.activity.inform.NoticeListActivity;
import com.altara.genshang.activity.inform.SelectTeamActivity;
import com.altara.genshang.activity.personalCenter.HomePageActivity;
import com.altara.genshang.apiservice.rx.RXApi;
import com.altara.genshang.apiservice.rx.RXApiConstants;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.apiservice.rx.RXLoginAPIService;
import com.altara.genshang.bean.im.IMData;
import com.altara.genshang.bean.importantmessage.inform.NoticeEntity;
import com.altara.genshang.frag.home.GroupFragment;
import com.altara.genshang.frag.home.InformFragment;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.upload.UploadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The home's tabs: teams, important messages, conversations. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String TEAM = "@TGS#1A0001";
    @Rule
    public final Stub.Backend backend = new Stub.Backend();

    /**
     * Finds the fragment of the given tab type and waits until its list has exactly rows children.
     * If no such fragment exists, it fails with an AssertionError.
     */
    private static RecyclerView list(HomeActivity home, Class<? extends Fragment> tab, int rows) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerview_pager);
                Stub.idleUntil(() -> list.getChildCount() == rows);
                return list;
            }
        }
        throw new AssertionError();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Another member, logged in on their own phone, sends a notice to the team. */
    private void noticeFromWangFang(String content, String videoUrl, String videoLen) {
        RXApi api = RXClientGenerator.getInstance().creatClient();
        String phone = "86-13800000001";
        api.sendValidCode(phone, "1.0", RXApiConstants.CLIENTID_VALUE, "0", "").toBlocking().single();
        String token = RXLoginAPIService.getInstance().creatClient().doLogin("", "", RXApiConstants.GRANT_TYPE_SMS_VALUE,
                phone, backend.server.sentCode("13800000001")).toBlocking().single().getAccess_token();
        NoticeEntity notice = new NoticeEntity();
        notice.setTeamId(TEAM);
        notice.setContent(content);
        notice.setVideoUrl(videoUrl);
        notice.setVideoLen(videoLen);
        assertEquals(0, api.addNotice(notice, token, "1.0", "", "0", "").toBlocking().single().getRetCode());
    }

    @Test
    public void teamsTabShowsTheTeamsWithTheirStatusAndOpensATeam() {
        HomeActivity home = Stub.home();
        // The seeded account has two teams. The first is travelling (出行中) and the second has
        // finished (已出行).
        RecyclerView teams = list(home, GroupFragment.class, 2);
        assertEquals("日本关西五日游", text(teams.getChildAt(0), R.id.text_group_title));
        assertEquals("出行中", text(teams.getChildAt(0), R.id.btn_group_state));
        assertEquals("已出行", text(teams.getChildAt(1), R.id.btn_group_state));

        teams.getChildAt(0).performClick();
        Intent team = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupPersonActivity.class.getName(), team.getComponent().getClassName());
        // The team's id only has to appear somewhere in the extras, whatever the key.
        assertTrue(team.getExtras().toString().contains(TEAM));

        ((View) teams.getParent()).findViewById(R.id.bar_logo).performClick();
        assertEquals(HomePageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void importantMessagesShowTheCountsAndANewNoticeRaisesTheBadge() {
        HomeActivity home = Stub.home();
        home.findViewById(R.id.tab_inform).performClick();
        RecyclerView rows = list(home, InformFragment.class, 3);
        TextView badge = home.findViewById(R.id.tab_inform_unread);
        Stub.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("发送人:王芳", text(rows.getChildAt(0), R.id.top_left_text));
        // The tab badge must equal the sum of the visible per-row badges. Rows without a visible
        // badge add 0.
        int before = Integer.parseInt(badge.getText().toString());
        int rowBadges = 0;
        for (int i = 0; i < 3; i++) {
            TextView rowBadge = rows.getChildAt(i).findViewById(R.id.infromUnReade);
            rowBadges += rowBadge.getVisibility() == View.VISIBLE ? Integer.parseInt(rowBadge.getText().toString()) : 0;
        }
        assertEquals(before, rowBadges);

        noticeFromWangFang("下午两点酒店门口上车", null, null);
        // The fragment at index 0 is taken to be the inform tab. Calling onResume directly makes
        // it fetch the new notice.
        Fragment inform = home.getSupportFragmentManager().getFragments().get(0);
        inform.onResume();
        Stub.idleUntil(() -> Integer.parseInt(badge.getText().toString()) > before);
        assertEquals("下午两点酒店门口上车", text(rows.getChildAt(0), R.id.center_text));

        // Row 1 opens the gathering list and row 2 opens the notice list.
        rows.getChildAt(1).performClick();
        Intent gathers = shadowOf(home).getNextStartedActivity();
        assertEquals(InformListActivity.class.getName(), gathers.getComponent().getClassName());
        rows.getChildAt(2).performClick();
        assertEquals(NoticeListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVoiceNoticePlaysFromTheHome() throws Exception {
        File clip = new File(UploadManager.storeDir(), "letsgo/voice/hello.amr");
        clip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[] {35, 33, 65, 77, 82, 10});
        }
        // Every media source reports a 3000 ms duration to the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        noticeFromWangFang(null, "cos://letsgo/voice/hello.amr", "3");
        HomeActivity home = Stub.home();
        home.findViewById(R.id.tab_inform).performClick();
        View notices = list(home, InformFragment.class, 3).getChildAt(0);
        View voice = notices.findViewById(R.id.inform_center_voice_layout);
        Stub.idleUntil(() -> voice.getVisibility() == View.VISIBLE);
        // The label comes from the notice's videoLen of "3" followed by ”.
        assertEquals("3”", text(notices, R.id.inform_center_voice_text));

        voice.performClick();
        View speaker = notices.findViewById(R.id.inform_center_voice_img);
        // Playing is detected through the speaker's background: it must be an AnimationDrawable
        // that is running.
        Stub.idleUntil(() -> speaker.getBackground() instanceof AnimationDrawable
                && ((AnimationDrawable) speaker.getBackground()).isRunning());
    }

    private static TIMMessage message(String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        return message;
    }

    /** The conversation row with the given title, or null. */
    private static View conversation(RecyclerView conversations, String title) {
        for (int i = 0; i < conversations.getChildCount(); i++) {
            if (title.equals(text(conversations.getChildAt(i), R.id.text_title))) {
                return conversations.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps a conversation row and returns the title of the chat it opens. */
    private static String chatTitle(HomeActivity home, View row) {
        row.performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        TextView title = Robolectric.buildActivity(ChatActivity.class, chat).setup().get().findViewById(R.id.bar_center_title);
        // The title first shows the raw peer id, starting with gs, until the name loads. The wait
        // ends once a name replaces it.
        Stub.idleUntil(() -> !title.getText().toString().startsWith("gs"));
        return title.getText().toString();
    }

    @Test
    public void messagesMakeConversationsNamedAfterTheTeamAndThePeerThatOpenTheChats() {
        HomeActivity home = Stub.home();
        TIMMessage message = message("大家好");
        message.setSender("gs1002");
        // The group message comes from gs1002, and the C2C message from gs1003 is named 李明 in the
        // list.
        TIMManager.getInstance().deliver(TIMConversationType.Group, TEAM, message);
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "gs1003", message("陈导您好"));
        home.findViewById(R.id.tab_conversation).performClick();
        RecyclerView conversations = home.findViewById(R.id.conversation_list);
        Stub.idleUntil(() -> conversation(conversations, "李明") != null);
        View team = conversation(conversations, "日本关西五日游");
        assertEquals("大家好", text(team, R.id.text_subtitle));
        // One unread message for the team conversation. The state button shows the team's travel
        // status.
        assertEquals("1", text(team, R.id.recent_unread_num));
        assertEquals("出行中", text(team, R.id.state_btn));
        assertEquals(View.VISIBLE, team.findViewById(R.id.state_btn).getVisibility());
        assertEquals("陈导您好", text(conversation(conversations, "李明"), R.id.text_subtitle));

        assertEquals("日本关西五日游", chatTitle(home, team));
        assertEquals("李明", chatTitle(home, conversation(conversations, "李明")));
    }

    @Test
    public void aNoticeRowShowsTheTextOfANoticeAfterAVoiceOneAndNoAnnouncementTitle() {
        noticeFromWangFang(null, "cos://letsgo/voice/hello.amr", "3");
        HomeActivity home = Stub.home();
        home.findViewById(R.id.tab_inform).performClick();
        RecyclerView rows = list(home, InformFragment.class, 3);
        View voice = rows.getChildAt(0).findViewById(R.id.inform_center_voice_layout);
        Stub.idleUntil(() -> voice.getVisibility() == View.VISIBLE);
        noticeFromWangFang("下午两点酒店门口上车", null, null);
        // The newer text notice must replace the voice layout of row 0 with its text.
        home.getSupportFragmentManager().getFragments().get(0).onResume();
        Stub.idleUntil(() -> voice.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.center_text).getVisibility());
        assertEquals("下午两点酒店门口上车", text(rows.getChildAt(0), R.id.center_text));

        View announcement = rows.getChildAt(2);
        assertEquals(View.VISIBLE, announcement.findViewById(R.id.top_title).getVisibility());
        // The announcement row shows a title at position 2. Rebinding the same holder at position
        // 0 must hide that title, so a reused holder does not keep it.
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(announcement), 0);
        assertEquals(View.GONE, announcement.findViewById(R.id.top_title).getVisibility());
    }

    /** Presses a row past the long-press timeout, then lets go. */
    private static void longPress(View row) {
        // Both events share the same down time. Idling a full second lets the platform's
        // long-press check fire before the finger lifts.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // The final idle runs whatever the release posted, so a late click would be recorded
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLongPressOnATeamOrAConversationOpensNothing() {
        HomeActivity home = Stub.home();
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "gs1003", message("陈导您好"));
        longPress(list(home, GroupFragment.class, 2).getChildAt(0));
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.tab_conversation).performClick();
        RecyclerView conversations = home.findViewById(R.id.conversation_list);
        Stub.idleUntil(() -> conversation(conversations, "李明") != null);
        longPress(conversation(conversations, "李明"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aTeamRowOpensTheTeamWhileATeamPickerIsOpenToo() {
        HomeActivity home = Stub.home();
        RecyclerView teams = list(home, GroupFragment.class, 2);
        // A team picker is opened alongside the home. Its list is loaded before the home's team
        // row is tapped.
        Intent pick = new Intent(home, SelectTeamActivity.class).putExtra("Type", 2);
        RecyclerView picks = Robolectric.buildActivity(SelectTeamActivity.class, pick).setup().get()
                .findViewById(R.id.recyclerview_infrom);
        Stub.idleUntil(() -> picks.getChildCount() > 0);
        teams.getChildAt(0).performClick();
        assertEquals(GroupPersonActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHomeClosedWhileItsTabsLoadTakesNoLateAnswers() {
        // Logs in with the stub account and takes the intent that opens the home.
        Intent start = Stub.waitForStart(Stub.loginWithPassword(Stub.PHONE, Stub.PASSWORD));
        // Inside the block, the backend is stopped and the home is destroyed while its tabs may
        // still be loading. Any crash from an answer arriving late would be reported, and none may
        // occur.
        assertEquals(Collections.emptyList(), Stub.crashesOfLateAnswers(() -> {
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, start).setup();
            backend.server.stop();
            home.pause().stop().destroy();
        }));
    }

    @Test
    public void theLastNoticeAndAnnouncementIdsAreKeptApart() {
        IMData imData = MyApplication.getInstance().getImdata();
        // The last notice id and the last announcement id are set one after the other. Each must
        // read back its own value and not the other one.
        imData.setLastNoticeId("201");
        imData.setlastAnnouncementId("501");
        assertEquals("201", imData.getLastNoticeId());
        assertEquals("501", imData.getlastAnnouncementId());
    }
}
