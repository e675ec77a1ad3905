/*
 * Robolectric tests log in through Stub, open the notice and gather lists from the
 * important-messages tab, and check counts, replies, confirmations, reminders, location and
 * traffic pages, voice playback and the rules for the create button. Some tests build an adapter,
 * a screen or InformListBiz directly and do not walk the UI. row() lays out a RecyclerView so that
 * its holders exist, texts() flattens the shown text of a view tree into a '|' separated string
 * that tests compare with, and tap() clicks a view and follows the activity it starts. Tests
 * reload by resuming controllers, wait on async loads with Stub.idleUntil, and stop backend.server
 * to reach the error paths.
 */
package com.altara.genshang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.altara.genshang.activity.HomeActivity;
import com.altara.genshang.activity.group.GroupPersonActivity;
import com.altara.genshang.activity.inform.*;
import com.altara.genshang.adapter.inform.GroupMemberListAdapter;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.bean.importantmessage.inform.NoticeDetailEntity;
import com.altara.genshang.bean.importantmessage.inform.NoticeEntity;
import com.altara.genshang.common.StateEnum;
import com.altara.genshang.business.InformListBiz;
import com.altara.genshang.listener.OnNetLinListener;
import com.altara.genshang.utils.MediaUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.upload.UploadManager;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Notice and gather lists from the important-messages tab: replies, confirmations, reminders, location, traffic. */
@RunWith(RobolectricTestRunner.class)
public class InformListsTest {
    /**
     * Each test gets the stubbed backend; its server records reminders and can be stopped.
     */
    @Rule
    public final Stub.Backend backend = new Stub.Backend();

    private static ActivityController<HomeActivity> guideHome() {
        // Logs in with Stub's phone and password, then follows the login screen to home.
        return Stub.follow(Stub.loginWithPassword(Stub.PHONE, Stub.PASSWORD), HomeActivity.class);
    }

    /** The home's pages: 0 important messages, 1 teams. */
    private static RecyclerView pager(HomeActivity home, int page) {
        // Takes the fragment at that page index and its recycler view.
        return (RecyclerView) home.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.recyclerview_pager);
    }

    /** On the important-messages tab, taps the notice (0) or gather (1) row: the list, loaded. */
    private static ActivityController<InformListActivity> openList(HomeActivity home, int row) {
        home.findViewById(R.id.tab_inform).performClick();
        // Waits until the tab shows either a sender label or its empty-state text, that is until
        // it has loaded.
        Stub.idleUntil(() -> texts(pager(home, 0)).contains("发送人:") || texts(pager(home, 0)).contains("暂无"));
        return loaded(tap(home, row(pager(home, 0), row), InformListActivity.class));
    }

    private static ActivityController<InformListActivity> loaded(ActivityController<InformListActivity> list) {
        // A list counts as loaded once either its data layout or its no-data layout is shown.
        Stub.idleUntil(() -> list.get().findViewById(R.id.id_ll_has_data).getVisibility() == View.VISIBLE
                || list.get().findViewById(R.id.id_rl_no_data).getVisibility() == View.VISIBLE);
        return list;
    }

    /** A row of a list, laid out. */
    private static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        // Measures exactly 1080 by 6000 px and lays out, so holders exist without a window;
        // findViewHolderForAdapterPosition needs this.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The shown texts under a view, each followed by '|'. */
    private static String texts(View v) {
        // A view that is not visible contributes nothing, so hidden text can never match.
        if (v.getVisibility() != View.VISIBLE) return "";
        // A recycler with items is laid out first so its rows are children to read.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter().getItemCount() > 0) row(v, 0);
        // A TextView adds its text and '|': one showing 2 gives "2|".
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        // Children are read depth-first, in layout order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static String text(Activity a, int id) {
        return texts(a.findViewById(id));
    }

    private static <T extends Activity> ActivityController<T> tap(Activity from, View target, Class<T> next) {
        target.performClick();
        return Stub.follow(from, next);
    }

    private static void assertDialog(int message, Activity shown) {
        // Checks the latest alert dialog against the string resource, and that no activity was
        // started.
        assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(shown).getNextStartedActivity());
    }

    /** From the list's first row to its reply screen, replies loaded; sends one. */
    private static InformReplyActivity reply(ActivityController<InformListActivity> list, String text) {
        // Taps the root of the first row, which opens its reply screen.
        InformReplyActivity reply = tap(list.get(), row(list.get().findViewById(R.id.recyclerview_infrom), 0)
                .findViewById(R.id.id_ll_root), InformReplyActivity.class).get();
        // Waits for the reply area; send stays hidden with empty input.
        Stub.idleUntil(() -> reply.findViewById(R.id.id_rl_replay).getVisibility() == View.VISIBLE);
        View send = reply.findViewById(R.id.return_msg_send);
        assertEquals(View.GONE, send.getVisibility());
        ((EditText) reply.findViewById(R.id.edit_return_msg)).setText(text);
        send.performClick();
        // Waits until the reply list shows the text that marks the sent reply; after sending, the
        // send button is gone again.
        Stub.idleUntil(() -> text(reply, R.id.recyclerview_reply).contains("我|"));
        assertEquals(View.GONE, send.getVisibility());
        return reply;
    }

    @Test
    public void noticeListShowsConfirmedCountsAndReadingClearsUnread() {
        ActivityController<HomeActivity> home = guideHome();
        ActivityController<InformListActivity> list = openList(home.get(), 0);
        // The unread badge on the first row of the tab shows 2 before reading.
        View badge = row(pager(home.get(), 0), 0).findViewById(R.id.infromUnReade);
        assertEquals("2|", texts(badge));
        assertEquals("通知|", text(list.get(), R.id.bar_center_title));
        String shown = text(list.get(), R.id.recyclerview_infrom);
        assertTrue(shown, shown.contains("王芳|来自 “日本关西五日游”|今晚自由活动，请注意安全，22点前回酒店。|暂无回复|0/4已确认|"));
        // bar_logo leaves the list; resuming home reloads the tab.
        list.get().findViewById(R.id.bar_logo).performClick();
        home.pause().resume();
        // Reading the list drops the unread count from 2 to 1.
        Stub.idleUntil(() -> "1|".equals(texts(row(pager(home.get(), 0), 0).findViewById(R.id.infromUnReade))));
    }

    @Test
    public void replyIsSentStoredAndCountedOnReload() {
        ActivityController<InformListActivity> list = openList(guideHome().get(), 0);
        reply(list, "好的，收到");
        list.pause().resume();
        // Resuming without the refresh flag keeps the old counts.
        assertTrue(text(list.get(), R.id.recyclerview_infrom).contains("暂无回复|0/4已确认|"));
        // REFRESH_LIST makes the next resume load again, which picks up one reply and one of four
        // confirmed.
        MyApplication.REFRESH_LIST = true;
        list.pause().resume();
        Stub.idleUntil(() -> text(list.get(), R.id.recyclerview_infrom).contains("1条回复|1/4已确认|"));
        InformReplyActivity again = tap(list.get(), row(list.get().findViewById(R.id.recyclerview_infrom), 0)
                .findViewById(R.id.id_ll_root), InformReplyActivity.class).get();
        // The reopened reply screen shows the stored reply with the sender's name.
        Stub.idleUntil(() -> text(again, R.id.recyclerview_reply).contains("陈导|好的，收到|"));
    }

    @Test
    public void gatherConfirmationsSplitAndReminderGoesToTheUnconfirmed() {
        InformReplyActivity reply = reply(openList(guideHome().get(), 1), "收到");
        // The confirmation row of the first reply opens the confirmation-state screen.
        InformYesStateActivity state = tap(reply, row(reply.findViewById(R.id.recyclerview_reply), 0)
                .findViewById(R.id.yesaction_layout), InformYesStateActivity.class).get();
        // Waits for the unconfirmed tab: three members, against one confirmed, listed as one group
        // of three.
        Stub.idleUntil(() -> text(state, R.id.id_left_btn).equals("未确认(3)|"));
        assertEquals("已确认(1)|", text(state, R.id.id_right_btn));
        assertEquals("第一小组(3人)|", text(state, R.id.recyclerview_state));
        // The confirmed tab lists the member who replied.
        state.findViewById(R.id.id_right_btn).performClick();
        assertTrue(text(state, R.id.recyclerview_state).startsWith("陈导|"));
        state.findViewById(R.id.id_left_btn).performClick();
        // Back on the unconfirmed tab, the group row opens its member list.
        GroupMemberListActivity members = tap(state, row(state.findViewById(R.id.recyclerview_state), 0), GroupMemberListActivity.class).get();
        assertTrue(text(members, R.id.recyclerview_group_person).matches("李明\\|.*张伟\\|.*李小宝\\|.*"));

        // Remind-again counts the three unconfirmed members.
        RemindAgainActivity remind = tap(state, state.findViewById(R.id.bar_right_title), RemindAgainActivity.class).get();
        assertEquals("再次提醒(3)|", text(remind, R.id.id_yesInform_action));
        remind.findViewById(R.id.id_yesInform_action).performClick();
        Stub.idleUntil(remind::isFinishing);
        // The server records one reminder for gather 303, whose ids are those of the three
        // unconfirmed members as a JSON array.
        assertEquals(Collections.singletonList("[\"103\",\"104\",\"105\"]"), backend.server.reminded("303"));
    }

    /** Feeds a GPS fix in Tokyo each 1.1 s of the paused clock until the web view loads a page. */
    private static void feedUntilLoaded(LocationManager gps, WebView web) {
        // Each wait step feeds one reading and moves the paused clock 1.1 s, until a URL has been
        // loaded.
        Stub.idleUntil(() -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(35.6895);
            fix.setLongitude(139.6917);
            fix.setAccuracy(5f);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(gps).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            return shadowOf(web).getLastLoadedUrl() != null;
        });
    }

    @Test
    public void gatherTrafficAndLocationPageOpen() throws Exception {
        InformListActivity list = openList(guideHome().get(), 1).get();
        assertEquals("集合|", text(list, R.id.bar_center_title));
        View gather = row(list.findViewById(R.id.recyclerview_infrom), 0);
        // The gather row shows the place; its traffic row opens the traffic page.
        assertTrue(texts(gather).contains("集合位置:|东京站八重洲中央口|"));
        TrafficMessageShowActivity traffic = tap(list, gather.findViewById(R.id.inform_trafficInfor), TrafficMessageShowActivity.class).get();
        assertEquals("新干线 东京—京都 08:30发车|", text(traffic, R.id.id_tv_traffic_show));

        // Location permissions and GPS come on only now, before the location page opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LookLocationActivity look = tap(list, gather.findViewById(R.id.inform_location_layout), LookLocationActivity.class).get();
        assertEquals("集合位置|", text(look, R.id.center_title));
        WebView web = (WebView) look.findViewById(R.id.webView);
        feedUntilLoaded(gps, web);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL carries the gather id and the reading's longitude, then latitude.
        assertTrue(url, url.contains("gather/getGatherLocation?id=303&lng=139.6917&lat=35.6895"));
        // Fetches the loaded page from the backend; the \A delimiter reads the whole stream as one
        // token.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("东京站八重洲中央口") && page.contains("距离您"));
    }

    @Test
    public void voiceNoticePlays() throws Exception {
        ActivityController<HomeActivity> home = guideHome();
        File clip = new File(UploadManager.storeDir(), "voice/notice.amr");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), "#!AMR\n".getBytes());
        NoticeEntity voice = new NoticeEntity();
        voice.setTeamId("@TGS#1A0001");
        voice.setVideoUrl("cos://voice/notice.amr");
        voice.setVideoLen("3");
        // Adds the voice notice through the API client; a retCode of 0 means it was stored.
        assertEquals(0, RXClientGenerator.getInstance().creatClient().addNotice(voice, MyApplication.getInstance().getToken(),
                "1.0", "YOUR_CLIENT_ID", "0", "").toBlocking().single().getRetCode());
        // Every source reports 3000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

        View row = row(openList(home.get(), 0).get().findViewById(R.id.recyclerview_infrom), 0);
        // The row shows the clip length of 3 stored with the notice.
        assertEquals("3”|", texts(row.findViewById(R.id.inform_center_voice_text)));
        View img = row.findViewById(R.id.inform_center_voice_img);
        row.findViewById(R.id.inform_center_voice_layout).performClick();
        // Waits until the voice image's background is a running frame animation.
        Stub.idleUntil(() -> img.getBackground() instanceof AnimationDrawable && ((AnimationDrawable) img.getBackground()).isRunning());
        MediaUtil.getInstance().stop(); // the player's end stops the animation
        // Running the main looper handles the stop before the animation is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((AnimationDrawable) img.getBackground()).isRunning());
    }

    @Test
    public void plusOpensCreateOnlyUnderTheRules() {
        ActivityController<HomeActivity> home = guideHome();
        InformListActivity notices = openList(home.get(), 0).get();
        notices.findViewById(R.id.bar_right_img).performClick();
        // Plus on the notice list starts the create screen.
        assertEquals(InformCreateActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());

        // the team menu of the ended trip, where the guide is administrator
        Stub.idleUntil(() -> texts(pager(home.get(), 1)).contains("泰国曼谷三日游"));
        // Row 1 of the teams page is the ended trip; its menu opens a gather list.
        GroupPersonActivity team = tap(home.get(), row(pager(home.get(), 1), 1), GroupPersonActivity.class).get();
        team.findViewById(R.id.bar_right_img).performClick();
        // The gather item of the team menu's popup opens the gather list of that team.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_gather).performClick();
        InformListActivity gathers = loaded(Stub.follow(team, InformListActivity.class)).get();
        gathers.findViewById(R.id.bar_right_img).performClick();
        // Here plus shows the ended-trip dialog and starts nothing.
        assertDialog(R.string.showpermission_team_traveled, gathers);
    }

    @Test
    public void leaderOfAnEndedTripSeesNoGathersMayNotCreateAndNetErrorsShow() {
        // A leader logs in by SMS, and the gather list shows the no-data text.
        ActivityController<InformListActivity> list = openList(backend.smsHome("13800000004"), 1);
        assertEquals("暂未收到集合消息|", text(list.get(), R.id.id_rl_no_data));
        list.get().findViewById(R.id.bar_right_img).performClick();
        // Plus shows the gather-permission dialog and starts nothing.
        assertDialog(R.string.showpermission_global_gather, list.get());

        backend.server.stop();
        // With the server stopped and the refresh flag set, the reload shows the network-error
        // toast and the no-data layout stays.
        MyApplication.REFRESH_LIST = true;
        list.pause().resume();
        Stub.idleUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.id_rl_no_data).getVisibility());
    }

    @Test
    public void aGroupRowInAHolderThatShowedAPersonReportsItsClick() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        // One person row, groupId -1, then one group row; Gson's fromJson reads the unquoted keys
        // leniently.
        GroupMemberListAdapter adapter = new GroupMemberListAdapter(screen, StateEnum.INFORM_NO, Arrays.asList(
                gson.fromJson("{groupId:'-1',memberId:'103',memberEntity:{realName:'李明'}}", NoticeDetailEntity.class),
                gson.fromJson("{groupId:'11',groupEntity:{name:'第一小组'}}", NoticeDetailEntity.class)));
        // A one-item array lets the listener record the clicked position.
        int[] clicked = {-1};
        adapter.setOnItemClickLitener(new GroupMemberListAdapter.OnItemClickLitener() {
            public void onItemClick(View view, int position) { clicked[0] = position; }
            public void onItemLongClick(View view, int position) { }
        });
        // One holder, view type 0, bound to the person and then rebound to the group.
        GroupMemberListAdapter.ViewHolder holder = adapter.createViewHolder(new FrameLayout(screen), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);    // recycled for the group
        holder.itemView.performClick();
        // The click reaches the listener with position 1 and starts no activity.
        assertEquals(1, clicked[0]);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void remindAgainSkipsARowWithoutItsMemberAndKeepsTheRest() {
        // The first row has no memberEntity; only the second, with a member, is kept.
        ArrayList<NoticeDetailEntity> rows = new Gson().fromJson("[{\"groupId\":\"-1\",\"memberId\":\"103\"},"
                + "{\"groupId\":\"-1\",\"memberId\":\"104\",\"memberEntity\":{\"id\":\"104\",\"realName\":\"张伟\",\"joinStatus\":1}}]",
                new TypeToken<ArrayList<NoticeDetailEntity>>() {}.getType());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // actionStart puts the rows and gather 303 into an intent, which the screen is then built
        // from.
        RemindAgainActivity.actionStart(host, rows, "303", 1);
        RemindAgainActivity remind = Robolectric.buildActivity(RemindAgainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The count covers only the kept row, whose member is then listed.
        assertEquals("再次提醒(1)|", text(remind, R.id.id_yesInform_action));
        assertTrue(text(remind, R.id.recyclerview_infrom).contains("张伟|"));
    }

    @Test
    public void gatherLocationWithoutAFixOffersARetryThatLoadsThePage() {
        InformListActivity list = openList(guideHome().get(), 1).get();
        View gather = row(list.findViewById(R.id.recyclerview_infrom), 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is off, so the location page cannot get a reading and shows its error view.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LookLocationActivity look = tap(list, gather.findViewById(R.id.inform_location_layout), LookLocationActivity.class).get();
        View error = look.findViewById(R.id.layoutNetWorkError);
        // Each wait step passes 1.1 paused seconds until the error view shows.
        Stub.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            return error.getVisibility() == View.VISIBLE;
        });
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS back on, retry loads the page once a reading is fed.
        look.findViewById(R.id.click_retry).performClick();
        WebView web = (WebView) look.findViewById(R.id.webView);
        feedUntilLoaded(gps, web);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("gather/getGatherLocation?id=303&lng=139.6917&lat=35.6895"));
    }

    /** Counts the answers that reach the listener into answers[i]. */
    private static OnNetLinListener counted(int[] answers, int i) {
        // Success and failure both add one, so answers[i] counts any answer.
        return new OnNetLinListener() {
            @Override
            public void netSuccess(Object o) {
                answers[i]++;
            }

            @Override
            public void netFailed() {
                answers[i]++;
            }
        };
    }

    @Test
    public void aListLoadedAgainDropsTheLoadStillOnItsWay() {
        // The biz object is built on a loaded list activity.
        InformListBiz biz = new InformListBiz(openList(guideHome().get(), 0).get());
        TestScheduler io = new TestScheduler(); // requests wait until triggered
        // All io work goes to the test scheduler, so both requests wait before either is run.
        RxJavaHooks.setOnIOScheduler(s -> io);
        int[] answers = new int[4];
        try {
            // Two notice loads are queued, then run together by triggerActions.
            biz.callNetGetNoticeList("", counted(answers, 0));
            biz.callNetGetNoticeList("", counted(answers, 1));
            io.triggerActions();
            // Waits until the second load answers.
            Stub.idleUntil(() -> answers[1] == 1);
            // The gather loads repeat the check for the gather list.
            biz.callNetGetGatherList("", counted(answers, 2));
            biz.callNetGetGatherList("", counted(answers, 3));
            io.triggerActions();
            Stub.idleUntil(() -> answers[3] == 1);
        } finally {
            // Resetting the hook in finally gives other tests the real io scheduler back.
            RxJavaHooks.setOnIOScheduler(null);
        }
        // Only the later load of each pair answers; each earlier one stays unanswered: 0, 1, 0, 1.
        assertArrayEquals(new int[] {0, 1, 0, 1}, answers);
    }
}
