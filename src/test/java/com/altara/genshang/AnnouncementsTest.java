/*
 * Drives the announcement screens under Robolectric against the stub backend held by the rule.
 * Each test walks from the home screen into a team's list or the global notice list through
 * helpers that click rows and follow the started activity. From there it publishes, checks a
 * permission dialog, or stops the server to see how failures are handled. Rows are reached only
 * through row(), which scrolls the list and advances the paused main looper until the view holder
 * exists, so no test reads a row before it is laid out.
 */
package com.altara.genshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altara.genshang.activity.HomeActivity;
import com.altara.genshang.activity.group.GroupPersonActivity;
import com.altara.genshang.activity.inform.NoticeCreateActivity;
import com.altara.genshang.activity.inform.NoticeDetailsAtivity;
import com.altara.genshang.activity.inform.NoticeListActivity;
import com.altara.genshang.activity.inform.SelectTeamActivity;
import com.altara.genshang.frag.home.GroupFragment;
import com.altara.genshang.frag.home.InformFragment;
import com.altara.genshang.stubserver.StubServer;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Announcements: the team's and the global list, publishing one, its details. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementsTest {
    /**
     * A new rule per test instance, so stopping or replacing backend.server affects only the test
     * that does it.
     */
    @Rule
    public final Stub.Backend backend = new Stub.Backend();

    /** A row of a list, scrolled to and laid out (layout waits for the next frame on the paused clock). */
    private static View row(View root, int id, int position) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        // Scrolling and advancing the looper by 20 ms are repeated inside the condition: a
        // RecyclerView has holders only for rows it has laid out, and layout runs on a later
        // frame.
        Stub.idleUntil(() -> {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // Looked up again after the wait, which ended only once this lookup returned a holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(Activity a, int id, int position) {
        return row(a.getWindow().getDecorView(), id, position);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns the view of the first attached fragment of the given type, and throws AssertionError
     * with the type's name if none is attached, so a failed navigation names the missing fragment.
     */
    private static View fragment(HomeActivity home, Class<?> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Home's teams tab -> a team -> its menu -> announcements. */
    private static ActivityController<NoticeListActivity> teamList(HomeActivity home, int team) {
        // The team is chosen by its position in the teams tab; the travelled-team test uses
        // position 1, the others 0.
        row(fragment(home, GroupFragment.class), R.id.recyclerview_pager, team).performClick();
        GroupPersonActivity members = Stub.follow(home, GroupPersonActivity.class).get();
        members.findViewById(R.id.bar_right_img).performClick();
        // The team menu is a PopupWindow, not an activity, so its item is found through the latest
        // popup the application shadow recorded.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_notice).performClick();
        return Stub.follow(members, NoticeListActivity.class);
    }

    /** Home -> important messages tab -> the announcements row. */
    private static ActivityController<NoticeListActivity> globalList(HomeActivity home) {
        // Switches to the important-messages tab first; the third row (position 2) of its list
        // opens the announcements.
        home.findViewById(R.id.tab_inform).performClick();
        row(fragment(home, InformFragment.class), R.id.recyclerview_pager, 2).performClick();
        return Stub.follow(home, NoticeListActivity.class);
    }

    /**
     * The length test reads the send button right after this call, so setText alone must update
     * the button's state.
     */
    private static void fill(Activity create, String title, String content) {
        ((EditText) create.findViewById(R.id.id_et_title)).setText(title);
        ((EditText) create.findViewById(R.id.id_et_content)).setText(content);
    }

    @Test
    public void leaderPublishesToTheTeamAndFindsItInTheTeamListAndTheGlobalList() {
        HomeActivity home = Stub.home();
        ActivityController<NoticeListActivity> team = teamList(home, 0);
        NoticeListActivity list = team.get();
        // Before publishing, the first row holds the notice that the stub server starts with.
        assertEquals("京都参观须知", text(row(list, R.id.recyclerview_infrom, 0), R.id.noticeItem_title));

        list.findViewById(R.id.bar_right_img).performClick();
        NoticeCreateActivity create = Stub.follow(list, NoticeCreateActivity.class).get();
        fill(create, "明日集合时间", "明早八点在酒店大堂集合出发。");
        create.findViewById(R.id.bar_right_title).performClick();
        // The create screen finishing itself is taken as the sign that the send succeeded.
        Stub.idleUntil(create::isFinishing);

        // Pausing and resuming the list makes it load again, and the new notice must then be
        // first.
        team.pause().resume();
        View first = row(list, R.id.recyclerview_infrom, 0);
        // The row view is kept, so its title is polled until the reload rebinds it.
        Stub.idleUntil(() -> "明日集合时间".equals(text(first, R.id.noticeItem_title)));
        // In a team's own list the source line is hidden; in the global list below it names the
        // team, and the guide is shown too.
        assertEquals(View.GONE, first.findViewById(R.id.noticeItem_from).getVisibility());

        NoticeListActivity global = globalList(home).get();
        View top = row(global, R.id.recyclerview_infrom, 0);
        assertEquals("明日集合时间", text(top, R.id.noticeItem_title));
        assertEquals("来自 “日本关西五日游” 团队", text(top, R.id.noticeItem_from));
        assertEquals("陈导", text(top, R.id.noticeItem_guide));

        top.performClick();
        NoticeDetailsAtivity details = Stub.follow(global, NoticeDetailsAtivity.class).get();
        assertEquals("明日集合时间", text(details.getWindow().getDecorView(), R.id.id_tv_title));
        assertEquals("明早八点在酒店大堂集合出发。", text(details.getWindow().getDecorView(), R.id.id_tv_content));
        assertEquals("来自 “日本关西五日游” 团队", text(details.getWindow().getDecorView(), R.id.id_tv_teamname));
    }

    @Test
    public void globalPlusPicksATeamThenPublishesThere() {
        // The controller is kept so that this home can be paused and resumed at the end.
        ActivityController<HomeActivity> back = Stub.follow(Stub.loginWithPassword(Stub.PHONE, Stub.PASSWORD), HomeActivity.class);
        HomeActivity home = back.get();
        ActivityController<NoticeListActivity> global = globalList(home);
        NoticeListActivity list = global.get();
        // Fetching the first row only waits for the list to load before plus is tapped.
        row(list, R.id.recyclerview_infrom, 0);
        list.findViewById(R.id.bar_right_img).performClick();
        SelectTeamActivity pick = Stub.follow(list, SelectTeamActivity.class).get();
        // From the global list, plus opens a team picker first; the chosen team's name must then
        // appear on the create screen.
        row(pick, R.id.recyclerview_infrom, 0).performClick();
        NoticeCreateActivity create = Stub.follow(pick, NoticeCreateActivity.class).get();
        assertEquals("日本关西五日游", text(create.getWindow().getDecorView(), R.id.id_tv_teamname));
        fill(create, "返程提醒", "请提前两小时到达机场办理登机。");
        create.findViewById(R.id.bar_right_title).performClick();
        Stub.idleUntil(create::isFinishing);
        global.pause().resume();
        View first = row(list, R.id.recyclerview_infrom, 0);
        Stub.idleUntil(() -> "返程提醒".equals(text(first, R.id.noticeItem_title)));

        // back home, a team row opens the team again, not the finished picker's next screen
        back.pause().resume();
        // The teams tab must be selected again, because globalList left the home on the
        // important-messages tab.
        home.findViewById(R.id.tab_group).performClick();
        teamList(home, 0);
    }

    @Test
    public void sendIsEnabledOnlyWithinTheLengthLimits() {
        NoticeListActivity list = teamList(Stub.home(), 0).get();
        row(list, R.id.recyclerview_infrom, 0);
        list.findViewById(R.id.bar_right_img).performClick();
        NoticeCreateActivity create = Stub.follow(list, NoticeCreateActivity.class).get();
        View send = create.findViewById(R.id.bar_right_title);
        assertFalse(send.isClickable());
        // The pairs probe the bounds: a 3-character title fails and a 4-character one passes with
        // the 12-character content, 6 characters of content fail, and a 41-character title fails.
        fill(create, "三个字", "明早八点在酒店大堂集合。");
        assertFalse(send.isClickable());
        fill(create, "四个字啊", "明早八点在酒店大堂集合。");
        assertTrue(send.isClickable());
        fill(create, "四个字啊", "七个字的内容");
        assertFalse(send.isClickable());
        // 41 NUL characters, each replaced, give a title 41 characters long.
        fill(create, new String(new char[41]).replace('\0', '长'), "明早八点在酒店大堂集合。");
        assertFalse(send.isClickable());
    }

    @Test
    public void plusOnATravelledTeamShowsTheTripIsOver() {
        NoticeListActivity list = teamList(Stub.home(), 1).get();
        // The travelled team's list is empty; waiting for the no-data view makes sure it has
        // loaded before plus is tapped.
        Stub.idleUntil(() -> list.findViewById(R.id.id_rl_no_data).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.bar_right_img).performClick();
        assertEquals(list.getString(R.string.showpermission_team_traveled), dialogMessage());
    }

    @Test
    public void aMemberMayPublishNeitherToTheTeamNorGlobally() {
        // A phone that the SMS login signs in as a plain member, not as the guide.
        String phone = "13800000003";
        HomeActivity home = backend.smsHome(phone);

        NoticeListActivity team = teamList(home, 0).get();
        row(team, R.id.recyclerview_infrom, 0);
        team.findViewById(R.id.bar_right_img).performClick();
        assertEquals(team.getString(R.string.showpermission_team_guide), dialogMessage());

        NoticeListActivity global = globalList(home).get();
        row(global, R.id.recyclerview_infrom, 0);
        global.findViewById(R.id.bar_right_img).performClick();
        assertEquals(global.getString(R.string.showpermission_global_notice), dialogMessage());
    }

    @Test
    public void withTheServerGoneSendingKeepsTheFormAndTheListShowsNoData() {
        HomeActivity home = Stub.home();
        NoticeListActivity team = teamList(home, 0).get();
        row(team, R.id.recyclerview_infrom, 0);
        team.findViewById(R.id.bar_right_img).performClick();
        NoticeCreateActivity create = Stub.follow(team, NoticeCreateActivity.class).get();
        fill(create, "明日集合时间", "明早八点在酒店大堂集合出发。");
        // Stopped just before the send, so the request fails to connect and the create screen must
        // show the net_error toast.
        backend.server.stop();
        create.findViewById(R.id.bar_right_title).performClick();
        String netError = create.getString(R.string.net_error);
        Stub.idleUntil(() -> netError.equals(ShadowToast.getTextOfLatestToast()));
        // The form stays open, so what was typed is not lost.
        assertFalse(create.isFinishing());

        NoticeListActivity global = globalList(home).get();
        // With the server still stopped, the global list's fetch fails too, and the no-data view
        // must show its text.
        Stub.idleUntil(() -> global.findViewById(R.id.id_rl_no_data).getVisibility() == View.VISIBLE);
        assertEquals("暂未收到公告消息", text(global.getWindow().getDecorView(), R.id.id_tv_no_text));
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aSendTheServerRefusesTakesTheSpinnerDownAndKeepsTheForm() {
        NoticeListActivity team = teamList(Stub.home(), 0).get();
        row(team, R.id.recyclerview_infrom, 0);
        team.findViewById(R.id.bar_right_img).performClick();
        NoticeCreateActivity create = Stub.follow(team, NoticeCreateActivity.class).get();
        fill(create, "明日集合时间", "明早八点在酒店大堂集合出发。");
        int port = backend.server.port();
        backend.server.stop();
        backend.server = StubServer.start(port); // restarted: the session is no longer known
        create.findViewById(R.id.bar_right_title).performClick();
        String serverError = create.getString(R.string.server_error);
        Stub.idleUntil(() -> serverError.equals(ShadowToast.getTextOfLatestToast()));
        // Runs the pending main-thread work so that the loading fragment's removal has happened
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(create.getFragmentManager().findFragmentByTag("loading"));
        assertFalse(create.isFinishing());
    }
}
