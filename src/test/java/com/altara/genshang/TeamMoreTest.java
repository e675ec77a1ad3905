/*
 * Robolectric tests for a team's more screen, adding tour guides, the journey with its first-time
 * help, and the members' locations page, all reached through the home's team list. team(), menu()
 * and more() open each screen and wait for its data. fetch() then loads the page URL that a
 * WebView was given and reads it over HTTP from the rule's backend. The
 * PermissionCheckingLocationManager shadow makes location requests throw unless
 * ACCESS_FINE_LOCATION is granted, and location tests advance the paused main-looper clock while
 * feeding GPS fixes. tearDown releases the static location client after each test.
 */
package com.altara.genshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static android.os.Looper.getMainLooper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.altara.genshang.activity.HomeActivity;
import com.altara.genshang.activity.group.GroupPersonActivity;
import com.altara.genshang.activity.group.MembersLocationsActivity;
import com.altara.genshang.activity.help.FirstHelpActivity;
import com.altara.genshang.activity.journey.JourneyActivity;
import com.altara.genshang.activity.more.AddTourGuideActivity;
import com.altara.genshang.activity.more.MoreActivity;
import com.altara.genshang.bean.im.GroupInfo;
import com.altara.genshang.frag.home.GroupFragment;
import com.altara.genshang.utils.GDLocationUtils;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** A team's "more" screen, tour guides, the journey and its first-time help, members' locations. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TeamMoreTest.PermissionCheckingLocationManager.class)
public class TeamMoreTest {
    /**
     * The team's IM group id, used to read the mute option stored in the GroupInfo singleton.
     */
    private static final String TEAM = "@TGS#1A0001";
    @Rule
    public final Stub.Backend backend = new Stub.Backend();

    @After
    public void tearDown() {
        GDLocationUtils.destroyGD(); // its static client holds this test's application
    }

    /** Home -> teams tab -> the given row's team screen, loaded. */
    private static GroupPersonActivity team(HomeActivity home, int row) {
        RecyclerView list = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Keeps the last GroupFragment's list; fragments of other types leave the previous
            // value unchanged.
            list = f instanceof GroupFragment ? f.getView().findViewById(R.id.recyclerview_pager) : list;
        }
        // Copied to an effectively final local so that the lambda below can use it.
        RecyclerView teams = list;
        // Counts attached child views, not adapter items, and taps the row-th child, which relies
        // on the children being in adapter order.
        Stub.idleUntil(() -> teams.getChildCount() > row);
        teams.getChildAt(row).performClick();
        GroupPersonActivity team = Stub.follow(home, GroupPersonActivity.class).get();
        RecyclerView members = team.findViewById(R.id.recyclerview_group_person);
        Stub.idleUntil(() -> members.getChildCount() > 0);
        return team;
    }

    /** Taps an entry of the team screen's menu. */
    private static void menu(GroupPersonActivity team, int entry) {
        team.findViewById(R.id.bar_right_img).performClick();
        // Each call opens the popup afresh before tapping the entry.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    private static MoreActivity more(GroupPersonActivity team) {
        menu(team, R.id.ll_more);
        MoreActivity more = Stub.follow(team, MoreActivity.class).get();
        TextView count = more.findViewById(R.id.groupMemberNum);
        // The member count is filled from the server, so a non-empty count marks the screen as
        // loaded.
        Stub.idleUntil(() -> count.getText().length() > 0);
        return more;
    }

    private static String text(Activity a, int id) {
        // The id must name a TextView, otherwise the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void moreShowsTheTeamAndMutingSticks() {
        GroupPersonActivity team = team(Stub.home(), 0);
        MoreActivity more = more(team);
        assertEquals("日本关西五日游", text(more, R.id.id_tv_groupName));
        assertEquals("海鸥国际旅行社", text(more, R.id.id_tv_agency_name));
        assertEquals("7", text(more, R.id.groupMemberNum));
        RecyclerView avatars = more.findViewById(R.id.rv_team_membeer);
        // One avatar per member, matching the count of 7 shown above.
        Stub.idleUntil(() -> avatars.getChildCount() == 7);

        ToggleButton mute = more.findViewById(R.id.mTogBtn);
        assertFalse(mute.isChecked());
        mute.performClick();
        // Waits until the IM setting has changed, not just the toggle.
        Stub.idleUntil(() -> GroupInfo.getInstance().getGroupReceiveMessageOpt(TEAM) == TIMGroupReceiveMessageOpt.ReceiveNotNotify);
        // Each more() opens a new screen, so its toggle shows the stored option rather than the
        // tapped one.
        ToggleButton again = more(team).findViewById(R.id.mTogBtn);
        assertTrue(again.isChecked());
        again.performClick();
        Stub.idleUntil(() -> GroupInfo.getInstance().getGroupReceiveMessageOpt(TEAM) == TIMGroupReceiveMessageOpt.ReceiveAndNotify);
        assertFalse(((ToggleButton) more(team).findViewById(R.id.mTogBtn)).isChecked());
    }

    @Test
    public void onATravelledTeamAnAdminGuideIsRefusedTheLeadersRows() {
        // Row 1 is the travelled team, where the house row is refused.
        MoreActivity more = more(team(Stub.home(), 1));
        more.findViewById(R.id.rl_house).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("行程已结束，不能再发布", message.getText().toString());
        // The refusal is only a dialog; no screen is started.
        assertEquals(null, shadowOf(more).getNextStartedActivity());
    }

    @Test
    public void aTourGuideIsAddedOnceAndShowsInTheMembers() {
        MoreActivity more = more(team(Stub.home(), 0));
        // The same guide is submitted twice: the first save finishes the screen, the second is
        // rejected by a toast and leaves it open.
        for (int i = 0; i < 2; i++) {
            more.findViewById(R.id.rl_add_guide).performClick();
            AddTourGuideActivity add = Stub.follow(more, AddTourGuideActivity.class).get();
            ((EditText) add.findViewById(R.id.et_name)).setText("周导");
            ((EditText) add.findViewById(R.id.et_phone_number)).setText("13800000009");
            add.findViewById(R.id.bar_right_title).performClick();
            if (i == 0) {
                Stub.idleUntil(add::isFinishing);
            } else {
                Stub.idleUntil(() -> "该导游已存在".equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(add.isFinishing());
            }
        }
        more.findViewById(R.id.rl_team_membeer).performClick();
        GroupPersonActivity members = Stub.follow(more, GroupPersonActivity.class).get();
        // The new guide must appear in the team's member list once it has loaded.
        Stub.idleUntil(() -> shows(members.findViewById(R.id.recyclerview_group_person), "周导"));
    }

    @Test
    public void theJourneyOpensThroughTheHelpTheFirstTimeAndLoadsTheSignedSchedule() throws Exception {
        GroupPersonActivity team = team(Stub.home(), 0);
        menu(team, R.id.ll_travel);
        JourneyActivity first = Stub.follow(team, JourneyActivity.class).get();
        FirstHelpActivity help = Stub.follow(first, FirstHelpActivity.class).get();
        // On the first visit, the journey screen finishes itself and opens the help screen
        // instead.
        assertTrue(first.isFinishing());
        assertEquals("欢迎加入 \"日本关西五日游\"", text(help, R.id.id_tv_title));
        assertEquals("浦东机场T2出发大厅", text(help, R.id.id_tv_collectionPlace));
        help.findViewById(R.id.id_rl_help_first).performClick();
        WebView web = Stub.follow(help, JourneyActivity.class).get().findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is the failure message, so a missing flag or sign shows what was loaded.
        assertTrue(url, url.contains("flag=today") && url.contains("sign=") && !url.contains("sign=null"));
        assertTrue(fetch(url).contains("class=\"day\""));
        ((JourneyActivity.JsInterface) shadowOf(web).getJavascriptInterface("control")).showToast("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // showToast both shows the text and reloads the web view once.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        menu(team, R.id.ll_travel);
        // The second visit goes straight to the journey, without the help screen.
        JourneyActivity journey = Stub.follow(team, JourneyActivity.class).get();
        String all = fetch(shadowOf((WebView) journey.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(all, all.contains("浅草寺") && all.contains("大阪城"));
    }

    /** Feeds a GPS fix in Kyoto each 1.1 s of the paused clock until the web view loads a page (20 s at most). */
    private static void feedUntilLoaded(LocationManager lm, WebView web) throws InterruptedException {
        // Bounded by wall-clock time: a page that never loads ends the loop after 20 s, and the
        // caller's assertion then fails.
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(web).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(35.0116);
            fix.setLongitude(135.7681);
            // Stamping the fix with the current wall and elapsed time keeps it fresh, within the 5
            // s reuse window.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            // Gives work off the main thread a moment before the clock is advanced.
            Thread.sleep(50);
            // Advancing 1.1 s runs every main-looper callback that is due within it.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
    }

    @Test
    public void membersLocationsAskThePageWithTheFixAndListTheServersLocations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled so that the location client can start without a
        // disabled-provider error.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        WebView web = locations(2).findViewById(R.id.webView);
        feedUntilLoaded(lm, web);
        String url = shadowOf(web).getLastLoadedUrl();
        // The team id is URL-encoded, with @ as %40 and # as %23, and the coordinates are those of
        // the fed fix.
        assertTrue(url, url.contains("teamId=%40TGS%231A0001") && url.contains("&lng=135.7681&lat=35.0116&") && !url.contains("sign=null"));
        String page = fetch(url);
        // the seeded members' locations, and the guide's own once the home's reports have sent it
        assertTrue(page, page.contains("王芳") && page.contains("李明") && page.contains("张伟") && page.matches("(?s).*共[34]人有位置.*"));
    }

    @Test
    public void aLocationWithoutPermissionAsksForItAndLoadsNoPage() {
        // No permission is granted here, so the shadow throws when updates are requested.
        MembersLocationsActivity locations = locations(4);
        long end = System.currentTimeMillis() + 20000;
        // Steps the clock 1.1 s at a time until an AlertDialog is the latest dialog, or until 20 s
        // of wall time have passed.
        while (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("缺少[定位]"));
        assertEquals(null, shadowOf((WebView) locations.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * The travelling team's members' locations, the phone up for some days: AMap passes fixes on
     * once elapsedRealtime passes the interval (20 min), and reuses its static fix of <= 5 s ago.
     */
    private static MembersLocationsActivity locations(int daysUp) {
        // Moves the paused clock forward, including elapsedRealtime, before the team screen opens.
        shadowOf(getMainLooper()).idleFor(Duration.ofDays(daysUp));
        GroupPersonActivity team = team(Stub.home(), 0);
        menu(team, R.id.ll_location);
        return Stub.follow(team, MembersLocationsActivity.class).get();
    }

    /** The host's location service as a phone's: updates need the location permission. */
    @Implements(LocationManager.class)
    public static class PermissionCheckingLocationManager extends ShadowLocationManager {
        @Implementation
        @Override
        protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
            // Only the fine-location permission is checked; coarse alone still throws.
            if (RuntimeEnvironment.getApplication().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("no location permission");
            }
            super.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
        }
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read.
        assertEquals(HttpURLConnection.HTTP_OK, c.getResponseCode());
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // "\\A" matches only at the start of the input, so next() returns the whole body; an
            // empty body makes it throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    private static boolean shows(View v, String text) {
        // Unlike find() in TeamMembersTest, it visits the whole tree and ORs the results, ignoring
        // visibility.
        boolean found = v instanceof TextView && text.equals(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found |= shows(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void aMuteChangeTheIMRefusesPutsTheToggleBackOnce() {
        MoreActivity more = more(team(Stub.home(), 0));
        ToggleButton mute = more.findViewById(R.id.mTogBtn);
        // Logging out of the IM makes it refuse the change.
        TIMManager.getInstance().logout(null);    // the IM session has ended: it refuses the change
        mute.performClick();
        // Runs at most 100 main-looper tasks; a toggle that kept reverting and retrying would
        // leave the looper busy after them.
        for (int i = 0; i < 100 && !shadowOf(getMainLooper()).isIdle(); i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        assertTrue("the toggle keeps asking", shadowOf(getMainLooper()).isIdle());
        // After the refusal, the toggle is back to unchecked.
        assertFalse(mute.isChecked());
    }

    @Test
    public void thePagesCallsReloadTheirWebViewsOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Two days of clock time pass before the team is opened, as in the locations test.
        shadowOf(getMainLooper()).idleFor(Duration.ofDays(2));
        GroupPersonActivity team = team(Stub.home(), 0);
        menu(team, R.id.ll_travel);
        FirstHelpActivity help = Stub.follow(Stub.follow(team, JourneyActivity.class).get(), FirstHelpActivity.class).get();
        help.findViewById(R.id.id_rl_help_first).performClick();
        WebView journey = Stub.follow(help, JourneyActivity.class).get().findViewById(R.id.webView);
        fromPage(() -> ((JourneyActivity.JsInterface) shadowOf(journey).getJavascriptInterface("control")).showToast("已保存"));
        // Called from the bridge thread, the reload is only posted and has not run yet.
        assertEquals(0, shadowOf(journey).getReloadInvocations());
        shadowOf(getMainLooper()).idle();
        // Idling the main looper runs the posted reload exactly once.
        assertEquals(1, shadowOf(journey).getReloadInvocations());

        menu(team, R.id.ll_location);
        WebView web = Stub.follow(team, MembersLocationsActivity.class).get().findViewById(R.id.webView);
        feedUntilLoaded(lm, web);
        String url = shadowOf(web).getLastLoadedUrl();
        // Loads something else first so that the reload is visible.
        web.loadUrl("about:blank");    // the page's error
        fromPage(() -> ((MembersLocationsActivity.JsInterface) shadowOf(web).getJavascriptInterface("control")).showError());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        shadowOf(getMainLooper()).idle();
        // showError loads the page's last URL again, on the main thread.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /** Calls a page's bridge as the page does: on the web view's own script thread, not the main one. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // A separate looper thread stands for the web view's script thread.
        HandlerThread bridge = new HandlerThread("JavaBridge");
        bridge.start();
        new Handler(bridge.getLooper()).post(call);
        // quitSafely still runs the already-posted call, and join waits until it has finished
        // before the caller asserts.
        bridge.quitSafely();
        bridge.join();
    }
}
