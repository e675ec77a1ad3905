/*
 * Drives the roll-call flow under Robolectric against the stub backend. Each test logs in, goes
 * from the teams tab through a team's members screen to the roll-call start screen, and feeds
 * simulated GPS fixes until the state screen opens. It then clicks sign-in, sign-out, contact and
 * close controls and checks the tab counts, rows, dialogs and the server's own record. rollcall
 * and state build the shared path; feed and Stub.idleUntil pump the main looper so answers from io
 * threads and the location client arrive. One test swaps the computation scheduler for a
 * TestScheduler so the screen's minute poll fires on demand, and tearDown removes that hook.
 */
package com.altara.genshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.altara.genshang.activity.HomeActivity;
import com.altara.genshang.activity.group.GroupPersonActivity;
import com.altara.genshang.activity.more.MoreActivity;
import com.altara.genshang.activity.rollcall.RollcallActivity;
import com.altara.genshang.activity.rollcall.RollcallStateActivity;
import com.altara.genshang.apiservice.rx.RXApi;
import com.altara.genshang.apiservice.rx.RXApiConstants;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.apiservice.rx.RXLoginAPIService;
import com.altara.genshang.bean.rollcall.CallResponse;
import com.altara.genshang.bus.RxBus;
import com.altara.genshang.frag.home.GroupFragment;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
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

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Roll call: a leader starts one at the phone's location, signs members in and out, closes it. */
@RunWith(RobolectricTestRunner.class)
public class RollCallTest {
    /**
     * Starts a freshly seeded stub server before each test and stops it after, so every test
     * begins from the same server data.
     */
    @Rule
    public final Stub.Backend backend = new Stub.Backend();
    /**
     * The app's location manager; its shadow receives the simulated fixes and the provider
     * switches.
     */
    private LocationManager gps;

    @Before
    public void setUp() {
        // Both location permissions are granted so the location client may request updates; one
        // test denies them again after reaching the start screen.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Enabled providers let location requests get answers; aLocationThatFailsStartsNoCall
        // turns both off to force a failure.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // RxJavaHooks holds the hook statically, so it would outlive this test; passing null
        // restores the default computation scheduler for the next test.
        RxJavaHooks.setOnComputationScheduler(null);
    }

    /** Teams tab -> the travelling team -> its members -> the menu's roll call entry (or More's row). */
    private RollcallActivity rollcall(HomeActivity home, boolean viaMore) {
        // Keeps the view of the last GroupFragment among the home's fragments; if there is none,
        // teams[0] stays null and the wait below fails on it.
        RecyclerView[] teams = new RecyclerView[1];
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupFragment) teams[0] = (RecyclerView) f.getView().findViewById(R.id.recyclerview_pager);
        }
        RecyclerView list = teams[0];
        // The team list fills from an io answer, so rows are laid out only after the looper runs;
        // the first row is taken as the team to open.
        Stub.idleUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        GroupPersonActivity members = Stub.follow(home, GroupPersonActivity.class).get();
        RecyclerView rows = (RecyclerView) members.findViewById(R.id.recyclerview_group_person);
        // Waits for the member list to load before the bar's menu button is pressed.
        Stub.idleUntil(() -> rows.getAdapter().getItemCount() > 0);
        members.findViewById(R.id.bar_right_img).performClick();
        // The menu is a popup window, so it is found as the app's latest popup; viaMore picks the
        // More row instead of the roll-call row.
        shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(viaMore ? R.id.ll_more : R.id.ll_rollcall).performClick();
        if (!viaMore) return Stub.follow(members, RollcallActivity.class).get();
        MoreActivity more = Stub.follow(members, MoreActivity.class).get();
        // The More screen fills its member count asynchronously; its roll-call row is clicked only
        // once that text is present.
        Stub.idleUntil(() -> text(more.getWindow().getDecorView(), R.id.groupMemberNum).length() > 0);
        more.findViewById(R.id.rl_rollcall).performClick();
        return Stub.follow(more, RollcallActivity.class).get();
    }

    /** A leader's roll call started at the fed point: the state screen with the server's lists. */
    private RollcallStateActivity state(boolean viaMore) {
        // Stub.home logs in as the seeded leader.
        RollcallActivity start = rollcall(Stub.home(), viaMore);
        start.findViewById(R.id.rollcall_do).performClick();
        // The start screen opens the state screen only after a fix arrives, so fixes are fed until
        // an intent is queued. peek leaves that intent in place for Stub.follow, which takes it.
        feed(() -> shadowOf(start).peekNextStartedActivity() != null);
        RollcallStateActivity state = Stub.follow(start, RollcallStateActivity.class).get();
        // With nothing signed yet, the not-arrived tab's label reads 未到(5); waiting for it makes
        // sure the server's lists are bound.
        Stub.idleUntil(() -> tab(state, false).equals("未到(5)"));
        return state;
    }

    /** Feeds GPS fixes in Kyoto until done holds. */
    private void feed(BooleanSupplier done) {
        // The loop is bounded by 60 seconds of wall-clock time; the assertion below fails the test
        // once that is exceeded.
        long deadline = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("no result", System.currentTimeMillis() < deadline);
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(35.0116);
            l.setLongitude(135.7681);
            l.setAccuracy(5f);
            // Each fix carries the current wall time and elapsed time.
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(gps).simulateLocation(l);
            LockSupport.parkNanos(20000000); // the location client's own thread runs meanwhile
            // Advancing the main looper by 1100 ms per round lets delayed callbacks that are due
            // run between fixes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static RXApi api() {
        // A plain API client used to call the server directly, outside the app's screens.
        return RXClientGenerator.getInstance().creatClient();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String tab(RollcallStateActivity state, boolean arrived) {
        // The arrived tab is the left button and the not-arrived tab the right; both labels carry
        // their count in parentheses.
        return text(state.getWindow().getDecorView(), arrived ? R.id.id_left_btn : R.id.id_right_btn);
    }

    /** Opens a tab; its row at index. */
    private static View row(RollcallStateActivity state, boolean arrived, int index) {
        // Clicking the tab rebinds the list to that tab's rows; idling lets the rebind and layout
        // finish before a child is read. getChildAt returns null past the laid-out rows.
        state.findViewById(arrived ? R.id.id_left_btn : R.id.id_right_btn).performClick();
        idle();
        return ((RecyclerView) state.findViewById(R.id.recyclerview_rollcall_state)).getChildAt(index);
    }

    private static CallResponse sticky() {
        // The latest CallResponse the bus holds as its sticky event; callers compare results by
        // reference to notice a newer one.
        return RxBus.getRxBus().toStickObservable(CallResponse.class).toBlocking().first();
    }

    private static void poll(TestScheduler clock) {
        // poll works only while the computation hook of the current test is in place: advancing
        // the TestScheduler by one minute fires the screen's poll, and the wait ends when the
        // sticky response is a new object. Without the hook, idleUntil times out after 15 seconds.
        CallResponse before = sticky();
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        Stub.idleUntil(() -> sticky() != before);
    }

    /** A session of another phone. */
    private static String token(String phone) {
        // Logs in as the given phone through the password grant, with the country prefix 86-
        // added, and returns that session's access token for direct calls made as that user.
        return RXLoginAPIService.getInstance().creatClient().doLogin(RXApiConstants.CLIENT_SECRET_VALUE,
                RXApiConstants.CLIENTID_VALUE, RXApiConstants.GRANT_TYPE_PAW_VALUE, "86-" + phone, Stub.PASSWORD)
                .toBlocking().single().getAccess_token();
    }

    private static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Yields an empty string when no dialog exists, it is hidden, or it lacks the view, so
        // polling conditions can call it without null checks.
        TextView v = d == null || !d.isShowing() ? null : (TextView) d.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    @Test
    public void leaderStartsARollCallAtTheFedLocationAndSeesMembersByArrival() {
        // Reached through the members menu; nobody has arrived yet.
        RollcallStateActivity state = state(false);
        assertEquals("已到(0)", tab(state, true));
        // Each row call clicks the not-arrived tab again. Row 0 is a squad of three; row 1 is a
        // member who has not joined.
        View group = row(state, false, 0), out = row(state, false, 1);
        assertEquals("第一小组(3)", text(group, R.id.two_line_title));
        // The subtitle shows the group's distance as formatted from the server's data.
        assertEquals("2.99km", text(group, R.id.two_line_subtitle));
        assertEquals("赵敏", text(out, R.id.two_line_title));
        // not joined: no distance, the dial icon instead of the contact button, the "out" badge
        assertEquals(View.GONE, out.findViewById(R.id.two_line_subtitle).getVisibility());
        assertTrue(out.findViewById(R.id.two_line_phone).isShown() && out.findViewById(R.id.item_out_Rl).isShown());
        assertFalse(group.findViewById(R.id.two_line_phone).isShown());
    }

    @Test
    public void signInsAndOutsAreKeptAndThePollBringsAnotherLeadersChange() {
        // The TestScheduler replaces the computation scheduler before the state screen exists, so
        // its poll timer runs only when poll advances this clock.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        RollcallStateActivity state = state(false);
        // Signing in the squad row moves its three members: arrived 0+3=3, not-arrived 5-3=2.
        row(state, false, 0).findViewById(R.id.two_line_signed).performClick();
        Stub.idleUntil(() -> tab(state, true).equals("已到(3)"));
        assertEquals("未到(2)", tab(state, false));
        // The first not-arrived row is now a single member: arrived 3+1=4, not-arrived 2-1=1.
        row(state, false, 0).findViewById(R.id.two_line_signed).performClick();
        Stub.idleUntil(() -> tab(state, true).equals("已到(4)"));
        // Signing out the squad, the first arrived row, returns its three: arrived 4-3=1,
        // not-arrived 1+3=4.
        row(state, true, 0).findViewById(R.id.two_line_unsign).performClick();
        Stub.idleUntil(() -> tab(state, true).equals("已到(1)"));
        assertEquals("未到(4)", tab(state, false));
        // The poll reloads from the server, so the assertions below show that the changes were
        // stored. The arrived row's subtitle holds a two-digit hour and minute followed by 到.
        poll(clock);
        assertEquals("赵敏", sticky().getCallEntity().getArrivedList().get(0).getName());
        assertTrue(text(row(state, true, 0), R.id.two_line_subtitle).matches("\\d\\d:\\d\\d到"));

        // the admin guide signs the group in on her own phone; the next poll shows it on this tab
        String group = sticky().getCallEntity().getNotarrivedList().get(0).getId();
        // The sign-in is made with the guide's token; retCode 0 means the server accepted it.
        assertEquals(0, api().setSign(group, 1, token("13800000001"), "1.0", "c", "0", null)
                .toBlocking().single().getRetCode());
        // The next poll brings the guide's change: the squad's three plus the one member make 4
        // arrived.
        poll(clock);
        assertEquals("已到(4)", tab(state, true));
        idle();
        // The arrived tab was the last one shown, by the row call above, so after idling it lists
        // two rows: the squad and the single member.
        assertEquals(2, ((RecyclerView) state.findViewById(R.id.recyclerview_rollcall_state)).getChildCount());
    }

    @Test
    public void contactPopupAndDialIconOpenTheDialDialogThenTheDialer() {
        RollcallStateActivity state = state(false);
        // The contact button opens a popup whose call item shows the dial dialog with the member's
        // number.
        row(state, false, 0).findViewById(R.id.two_line_contact).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.call_phone).performClick();
        idle();
        assertEquals("13800000002", dialogText(R.id.dial_phone));
        ShadowDialog.getLatestDialog().findViewById(R.id.dial_confirm).performClick();
        // getNextStartedActivity removes the intent, so the later null check sees only what cancel
        // might start.
        Intent dial = shadowOf(state).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13800000002", dial.getAction() + " " + dial.getDataString());

        // The member who has not joined has a dial icon on the row itself; cancelling its dialog
        // starts nothing.
        row(state, false, 1).findViewById(R.id.two_line_phone).performClick();
        idle();
        assertEquals("13800000005", dialogText(R.id.dial_phone));
        ShadowDialog.getLatestDialog().findViewById(R.id.dial_cancel).performClick();
        assertNull(shadowOf(state).getNextStartedActivity());
    }

    @Test
    public void closingAsksFirstThenTheServerEndsTheCall() {
        // Reached through the More screen.
        RollcallStateActivity state = state(true);
        String id = sticky().getCallEntity().getId();
        // the back key only asks; cancelling keeps the call open
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            state.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        idle();
        // Only the question is shown after the back key; nothing ends until a button is chosen.
        assertEquals("确定要结束本次点名吗？", dialogText(android.R.id.message));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button leaves the screen open.
        assertFalse(state.isFinishing());

        // The bar's right title asks the same question; the positive button below confirms it.
        state.findViewById(R.id.bar_right_title).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes only after the server's answer to the close request arrives.
        Stub.idleUntil(state::isFinishing);
        // The call's status, read straight from the server with the app's own token, must now be
        // 2.
        assertEquals(2, api().getCallDetailLsit(id, MyApplication.getInstance().getToken(), "1.0", "c", "0", null)
                .toBlocking().single().getCallEntity().getStatus());
    }

    /** The phone's location service: refuses updates to an app without the location permission. */
    @Implements(LocationManager.class)
    public static class Phone extends ShadowLocationManager {
        /**
         * Throws SecurityException when fine location is not granted at request time; otherwise it
         * passes the request to the usual shadow. This lets the denied-permission test reach the
         * app's settings dialog.
         */
        @Implementation
        protected void requestLocationUpdates(String provider, long time, float distance, LocationListener l, Looper looper) {
            if (app().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("no location permission");
            }
            super.requestLocationUpdates(provider, time, distance, l, looper);
        }
    }

    @Test
    @Config(shadows = Phone.class)
    public void withoutLocationPermissionTheSettingsDialogShowsAndNoCallStarts() {
        // Permissions are denied only after navigation, so the screens up to the start screen open
        // as usual.
        RollcallActivity start = rollcall(Stub.home(), false);
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        start.findViewById(R.id.rollcall_do).performClick();
        // Fixes keep coming until the dialog's message mentions 定位, which means the app fell back
        // to asking for settings.
        feed(() -> dialogText(android.R.id.message).contains("定位"));
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void guideWhoLostAdminMeanwhileGetsTheLeaderOnlyDialog() {
        // Logs in as the guide by password and follows the login into the home screen.
        HomeActivity home = Stub.follow(Stub.loginWithPassword("13800000001", Stub.PASSWORD), HomeActivity.class).get();
        RollcallActivity start = rollcall(home, false);
        // the leader, on his own phone, takes the admin right away from this guide
        assertEquals(0, api().setAdministrator("102", 0, token(Stub.PHONE), "1.0", "c", "0", null)
                .toBlocking().single().getRetCode());
        // By this time the server no longer counts this user as an admin, so the start press is
        // refused and the dialog text is matched exactly.
        start.findViewById(R.id.rollcall_do).performClick();
        feed(() -> dialogText(android.R.id.message).equals("只有领队或管理员才能发布"));
        // A refused start opens no state screen.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void anArrivedRowShowsItsTimeInAHolderThatHadNoDistance() {
        RollcallStateActivity state = state(false);
        // After the squad is signed in, the first not-arrived row is a member whose subtitle is
        // hidden.
        row(state, false, 0).findViewById(R.id.two_line_signed).performClick();
        Stub.idleUntil(() -> tab(state, true).equals("已到(3)"));
        assertEquals(View.GONE, row(state, false, 0).findViewById(R.id.two_line_subtitle).getVisibility());
        // The arrived tab's first row, the squad, must show its subtitle again even if the list
        // reuses the holder that last had it hidden.
        View group = row(state, true, 0);
        assertEquals(View.VISIBLE, group.findViewById(R.id.two_line_subtitle).getVisibility());
    }

    @Test
    public void aLocationThatFailsStartsNoCall() {
        RollcallActivity start = rollcall(Stub.home(), false);
        // Both providers are off, so location requests cannot produce a fix.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        start.findViewById(R.id.rollcall_do).performClick();
        idle();
        // A fragment tagged loading is shown while the app waits for a location; the loop waits
        // for the failure to remove it, within 60 seconds.
        assertNotNull(start.getFragmentManager().findFragmentByTag("loading"));
        long deadline = System.currentTimeMillis() + 60000;
        while (start.getFragmentManager().findFragmentByTag("loading") != null) {
            assertTrue("no location result", System.currentTimeMillis() < deadline);
            // As in feed, parking lets the location client's own thread run before the looper
            // advances.
            LockSupport.parkNanos(20000000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        // A failed location opens no state screen.
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
