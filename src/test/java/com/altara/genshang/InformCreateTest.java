/*
 * Robolectric tests drive the screen that creates notices and gathers, from the home tab to the
 * reloaded list, against the server of the Stub.Backend rule. open() walks home, list and the plus
 * button, and stores the list controller, the create controller and its activity in fields that
 * persons(), sent() and voiceTab() read, so every test that uses those helpers calls open() first.
 * A sent item is checked by resuming the list and taking the first entry of its rebuilt adapter.
 * touch, drag, pass and fixUntil stand for finger gestures, paused main-looper time and GPS
 * readings, so recording, the wheel pickers and the location pages move on without a device.
 */
package com.altara.genshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.altara.genshang.activity.HomeActivity;
import com.altara.genshang.activity.inform.InformCreateActivity;
import com.altara.genshang.activity.inform.InformListActivity;
import com.altara.genshang.activity.inform.SelectPersonActivity;
import com.altara.genshang.activity.inform.SelectTeamActivity;
import com.altara.genshang.activity.inform.SelectTimeActivity;
import com.altara.genshang.activity.inform.SelectTimeZoneActivity;
import com.altara.genshang.activity.inform.SetLocationActivity;
import com.altara.genshang.activity.inform.TrafficMessageActivity;
import com.altara.genshang.adapter.inform.SelectPersonRecyclerAdapter;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.bean.group.GroupRequest;
import com.altara.genshang.bean.importantmessage.inform.NoticeEntity;
import com.altara.genshang.bus.RxBus;
import com.altara.genshang.presenter.InformListPresenter;
import com.altara.genshang.utils.RecorderUtil;
import com.altara.genshang.wheelview.WheelView;
import com.tencent.upload.UploadManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.YearMonth;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Create notices and gathers: the "+" of the important-messages tab's lists. */
@RunWith(RobolectricTestRunner.class)
public class InformCreateTest {
    /**
     * Gives each test the stubbed backend; tests that check offline behaviour call stop() on its
     * server field.
     */
    @Rule
    public final Stub.Backend backend = new Stub.Backend();
    /**
     * The shared location manager: setUp enables its GPS provider and fixUntil pushes readings
     * into its shadow.
     */
    private LocationManager gps;
    /**
     * The controllers and the form are set by open(); form is create.get(), kept so tests need not
     * look it up again.
     */
    private ActivityController<InformListActivity> list;
    private ActivityController<InformCreateActivity> create;
    private InformCreateActivity form;

    @Before
    public void setUp() {
        // Granting these up front lets the recording and location code pass their permission
        // checks without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is on by default; the location-retry test turns it off to reach the error view.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void textNoticeForPickedMembersComesBackInTheList() {
        // Row 0 of the tab is the notice list and row 1 the gather list.
        open(0);
        // Confirming the member picker, with every joined member picked, replaces the preset
        // receivers.
        persons().findViewById(R.id.yesText).performClick();
        // Pausing and resuming the form brings it back to the front, as returning from the picker
        // would.
        create.pause().resume();
        ((EditText) form.findViewById(R.id.input_eidt)).setText("明早七点大堂集合吃早餐");
        // bar_right_title is the send button; once the form finishes, sent() reloads the list.
        form.findViewById(R.id.bar_right_title).performClick();

        NoticeEntity sent = sent();
        assertEquals("明早七点大堂集合吃早餐", sent.getContent());
        assertEquals(3, sent.getTotalCount()); // the picked group, not the whole preset team
    }

    @Test
    public void voiceNoticeUploadsTheRecordedClipAndStoresItsUrl() throws Exception {
        // Points the genshang.cos.dir property at a new temporary directory before anything is
        // uploaded in this test.
        System.setProperty("genshang.cos.dir", Files.createTempDirectory("cos").toString());
        open(0);
        View send = voiceTab();
        View record = form.findViewById(R.id.record_layout);
        // Pressing at dy 5, inside the record view, starts a recording.
        touch(record, MotionEvent.ACTION_DOWN, 5);
        byte[] clip = {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3}; // what the phone's recorder would write
        // Puts bytes at the path the recorder reports; without a file the send shows a
        // no-recording toast, as the last test shows.
        Files.write(new File(ReflectionHelpers.<RecorderUtil>getField(form, "recorderUtil").getFilePath()).toPath(), clip);
        // Three paused seconds held down give the clip length of "3" that is checked on the sent
        // notice.
        pass(3);
        touch(record, MotionEvent.ACTION_UP, 5);
        // Releasing inside the view keeps the clip, and a kept clip enables send.
        assertTrue(send.isClickable());

        // Every source reports 2000 ms, so playback ends within the three seconds passed below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        View play = form.findViewById(R.id.iv_voice_play);
        play.performClick();
        // The play button is disabled while playing and enabled again once the 2 s clip has ended.
        assertFalse(play.isClickable());
        pass(3);
        assertTrue(play.isClickable());

        send.performClick();
        NoticeEntity sent = sent();
        assertEquals("3", sent.getVideoLen());
        String url = sent.getVideoUrl();
        assertTrue(url, url.startsWith("cos://letsgo/voice/"));
        assertEquals(new String(clip), new String(Files.readAllBytes(
                new File(UploadManager.storeDir(), url.substring("cos://".length())).toPath())));
    }

    @Test
    public void gatherWithTimeZonePlaceAndTrafficComesBackInTheList() throws Exception {
        // Row 1 opens the gather list, whose form has time, alarm, traffic and location rows.
        open(1);
        form.findViewById(R.id.eventTime_layout).performClick();
        // Stub.follow gives the controller of the activity the form just started.
        ActivityController<SelectTimeActivity> time = Stub.follow(form, SelectTimeActivity.class);
        TextView zone = time.get().findViewById(R.id.timeZone_text);
        // The zone label changes only once a location reading is taken, so readings near Kyoto are
        // fed until it does.
        fixUntil(() -> zone.getText().toString().equals("当前时区(京都)"));
        WheelView min = time.get().findViewById(R.id.min);
        // Two rows on, with wrap at 60: a wheel on 59 gives (59 + 2) % 60 = 1.
        String minute = String.valueOf((min.getCurrentItem() + 2) % 60);
        // Two rows of 36 dp each, turned into pixels by the screen density, as drag() does per
        // row.
        int twoRows = (int) (72 * min.getResources().getDisplayMetrics().density);
        // Moving the finger up by two rows moves the wheel to later minutes.
        touch(min, MotionEvent.ACTION_DOWN, 100);
        touch(min, MotionEvent.ACTION_MOVE, 100 - twoRows);
        touch(min, MotionEvent.ACTION_UP, 100 - twoRows);
        // One paused second lets the wheel settle before its label is read.
        pass(1);
        assertEquals(minute, text(time.get(), R.id.minuText));
        time.get().findViewById(R.id.id_rl_select_zone).performClick();
        SelectTimeZoneActivity zones = Stub.follow(time.get(), SelectTimeZoneActivity.class).get();
        ((RecyclerView) zones.findViewById(R.id.recyclerview_time_zone)).getChildAt(1).performClick();
        zones.findViewById(R.id.bar_right_title).performClick();
        // Resuming the picker brings it back to the front after the zone list closes.
        time.pause().resume();
        time.get().findViewById(R.id.bar_right_title).performClick();
        time.pause().stop().destroy(); // finished: its one-fix client goes
        create.pause().resume();
        // Waits until the traffic row shows this message; it is replaced further down.
        Stub.idleUntil(() -> text(form, R.id.traficInfo_text).equals("新干线 东京—京都 08:30发车"));
        // The event time shown on the form ends with the minute chosen on the wheel.
        assertTrue(text(form, R.id.event_time).endsWith(":" + minute));
        form.findViewById(R.id.alarm_rLayout).performClick();
        // The 10-minute option of the alarm dialog is the firstRemind value of 10 checked on the
        // sent gather.
        ShadowDialog.getLatestDialog().findViewById(R.id.alarm_10).performClick();
        assertEquals("提前10分钟", text(form, R.id.alarm_text));

        form.findViewById(R.id.trafficInfo_rLayout).performClick();
        TrafficMessageActivity traffic = Stub.follow(form, TrafficMessageActivity.class).get();
        ((EditText) traffic.findViewById(R.id.edit_traggicText)).setText("新干线 东京—京都 09:30发车");
        traffic.findViewById(R.id.bar_right_title).performClick();
        create.pause().resume();

        form.findViewById(R.id.location_layout).performClick();
        WebView web = Stub.follow(form, SetLocationActivity.class).get().findViewById(R.id.webView);
        // The location page loads its URL only after a GPS reading, so readings are fed until the
        // web view has loaded.
        fixUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        ((SetLocationActivity.JsInterface) shadowOf(web).getJavascriptInterface("control"))
                .showToast("34.9949", "135.7850", "清水寺");
        // The picked place comes back to the form and fills its location row.
        Stub.idleUntil(() -> text(form, R.id.location_text).equals("清水寺"));

        ((EditText) form.findViewById(R.id.input_eidt)).setText("清水寺仁王门前集合");
        form.findViewById(R.id.bar_right_title).performClick();
        NoticeEntity sent = sent();
        assertEquals("清水寺", sent.getLocation());
        // Longitude is read by reflection and compared within 1e-9 of the second argument passed
        // above.
        assertEquals(135.785, ReflectionHelpers.<Double>getField(sent, "longitude"), 1e-9);
        assertEquals("东京", sent.getTimezone());
        assertEquals("新干线 东京—京都 09:30发车", sent.getTraffic());
        assertEquals(10, (int) ReflectionHelpers.getField(sent, "firstRemind"));
    }

    @Test
    public void sendNeedsReceiversAndAKeptClipOrTextAndTimeAsksForReceiversFirst() {
        // Each step below leaves send disabled until there are receivers and either a kept clip or
        // text.
        open(0);
        View send = voiceTab();
        View record = form.findViewById(R.id.record_layout);
        touch(record, MotionEvent.ACTION_DOWN, 5);
        pass(2);
        touch(record, MotionEvent.ACTION_UP, -100); // slid off upwards: cancelled
        // After a cancelled recording the playback row stays hidden.
        assertEquals(View.GONE, form.findViewById(R.id.record_paly_layout).getVisibility());
        assertFalse(send.isClickable());
        touch(record, MotionEvent.ACTION_DOWN, 5);
        pass(2);
        // Released inside the view, so the clip is kept although no file exists.
        touch(record, MotionEvent.ACTION_UP, 5);
        send.performClick(); // the recorder wrote no file
        assertEquals("没有录音", ShadowToast.getTextOfLatestToast());
        // The failed send leaves the form open.
        assertFalse(form.isFinishing());
        // Deleting the clip disables send again.
        form.findViewById(R.id.iv_voice_delete).performClick();
        assertFalse(send.isClickable());

        // Back on text input, send stays disabled while there is no text.
        form.findViewById(R.id.input_layout).performClick();
        assertFalse(send.isClickable());
        SelectPersonActivity persons = persons();
        // Unchecking the select-all box and confirming leaves no receivers, shown as 0 of 5.
        persons.findViewById(R.id.checked_box).performClick();
        persons.findViewById(R.id.yesText).performClick();
        create.pause().resume();
        assertEquals("0/5人", text(form, R.id.receive_num));
        ((EditText) form.findViewById(R.id.input_eidt)).setText("明早七点大堂集合");
        // Text without receivers keeps send disabled.
        assertFalse(send.isClickable());

        // offline, no receivers come preset: the time picker asks for them first
        backend.server.stop();
        // With the server down, a new create screen opened from the same list shows the
        // network-error toast and has no preset receivers.
        list.get().findViewById(R.id.bar_right_img).performClick();
        InformCreateActivity offline = Stub.follow(list.get(), InformCreateActivity.class).get();
        Stub.idleUntil(() -> offline.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        offline.findViewById(R.id.eventTime_layout).performClick();
        // Opening the time picker without receivers only shows a toast and starts no activity.
        assertEquals("请先选择接收人", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    /** The important-messages tab's row -> its list -> "+": the create screen, the current team preset. */
    private void open(int row) {
        HomeActivity home = Stub.home();
        home.findViewById(R.id.tab_inform).performClick();
        RecyclerView rows = home.findViewById(R.id.recyclerview_pager);
        // Waits until the pager has laid out the wanted row before tapping it.
        Stub.idleUntil(() -> rows.getChildCount() > row);
        rows.getChildAt(row).performClick();
        list = Stub.follow(home, InformListActivity.class);
        // The list presenter is read by reflection, and the plus button is pressed only once its
        // isOperable holds.
        InformListPresenter presenter = ReflectionHelpers.getField(list.get(), "informListPresenter");
        Stub.idleUntil(presenter::isOperable);
        list.get().findViewById(R.id.bar_right_img).performClick();
        create = Stub.follow(list.get(), InformCreateActivity.class);
        form = create.get();
        // The preset team shows three of five receivers, the sign that the form has loaded.
        Stub.idleUntil(() -> text(form, R.id.receive_num).equals("3/5人"));
    }

    /** Receivers: the first team's member picker, everyone joined picked. */
    private SelectPersonActivity persons() {
        form.findViewById(R.id.receive_layout).performClick();
        SelectTeamActivity teams = Stub.follow(form, SelectTeamActivity.class).get();
        RecyclerView rows = teams.findViewById(R.id.recyclerview_infrom);
        // Waits for the team list to load, then takes its first team.
        Stub.idleUntil(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        SelectPersonActivity persons = Stub.follow(teams, SelectPersonActivity.class).get();
        RecyclerView people = persons.findViewById(R.id.recyclerview_infrom);
        // Returns once the member list has rows to click or read.
        Stub.idleUntil(() -> people.getChildCount() > 0);
        return persons;
    }

    /** The create screen closed; the list, back in front, reloads: the newest item. */
    private NoticeEntity sent() {
        // Waits for the form to finish, which happens after a send the server accepted.
        Stub.idleUntil(form::isFinishing);
        RecyclerView rows = list.get().findViewById(R.id.recyclerview_infrom);
        // The adapter before the reload is kept, so a reload shows as an adapter swap.
        RecyclerView.Adapter<?> before = rows.getAdapter();
        list.pause().resume();
        // A resumed list builds a new adapter once its data comes back; that swap marks the
        // reload.
        Stub.idleUntil(() -> rows.getAdapter() != before);
        // The adapter's noticeEntities list is read by reflection; entry 0 is the newest item.
        return ReflectionHelpers.<List<NoticeEntity>>getField(rows.getAdapter(), "noticeEntities").get(0);
    }

    /** Switches to voice; the send button. */
    private View voiceTab() {
        form.findViewById(R.id.voice_layout).performClick();
        return form.findViewById(R.id.bar_right_title);
    }

    /** A finger dy below the view's top, on the screen (as the recorder's cancel rule reads it). */
    private static void touch(View view, int action, int dy) {
        // Screen coordinates put x 5 px right of the left edge and y dy below the top, so a
        // negative dy is above the view.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // Down and event time are the same instant; one event per call, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 5, at[1] + dy, 0));
    }

    /**
     * GPS fixes in Kyoto a paused second apart (with satellites, else AMap takes them for mock ones) until
     * done holds; now and then the clock jumps the 20 minutes the app sets between fixes, which AMap may wait.
     */
    private void fixUntil(BooleanSupplier done) throws InterruptedException {
        // Thirty seconds of real time before the test fails, since readings may take several
        // rounds.
        long deadline = System.currentTimeMillis() + 30000;
        // n counts attempts from 1 and is used to pick which rounds jump the clock.
        for (int n = 1; !done.getAsBoolean(); n++) {
            assertTrue("no fix taken", System.currentTimeMillis() < deadline);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(35.0116);
            fix.setLongitude(135.7681);
            fix.setAccuracy(5f);
            fix.setTime(System.currentTimeMillis());
            Bundle extras = new Bundle();
            // Each reading reports 8 satellites.
            extras.putInt("satellites", 8);
            fix.setExtras(extras);
            // Elapsed-realtime nanos come from the paused clock, so the reading counts as current.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(gps).simulateLocation(fix);
            // Rounds 10, 20, 30 and so on move the clock 20 minutes; all other rounds move it 1.1
            // s.
            shadowOf(Looper.getMainLooper()).idleFor(n % 10 == 0 ? Duration.ofMinutes(20) : Duration.ofMillis(1100));
            // A short real sleep lets background threads handle the reading before the next check.
            Thread.sleep(50);
        }
    }

    private static void pass(int seconds) {
        // Runs everything the main looper has due within that many paused seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aGroupRowInAHolderThatShowedANotJoinedMemberCanBePicked() {
        open(0);
        RecyclerView people = persons().findViewById(R.id.recyclerview_infrom);
        SelectPersonRecyclerAdapter adapter = (SelectPersonRecyclerAdapter) people.getAdapter();
        // The loop keeps the last group index and the last not-joined member index.
        int group = 0, out = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getGroupAndPerson(i).isGroup()) group = i;
            else if (adapter.getGroupAndPerson(i).getJoinStatus() == 0) out = i;
        }
        SelectPersonRecyclerAdapter.ViewHolder holder = (SelectPersonRecyclerAdapter.ViewHolder) people.findViewHolderForAdapterPosition(out);
        // A holder bound to a not-joined member is not clickable.
        assertFalse(holder.itemView.isClickable());
        // Rebinding that same holder to the group row must make it clickable and show its check
        // mark.
        adapter.bindViewHolder(holder, group);    // as scrolling rebinds it
        assertTrue(holder.itemView.isClickable());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.item_chacked).getVisibility());
    }

    @Test
    public void pickedTimeIsSentInItsYearWithHourAndMinuteZeroAndADayThatFitsTheMonth() throws Exception {
        open(1);
        form.findViewById(R.id.eventTime_layout).performClick();
        ActivityController<SelectTimeActivity> time = Stub.follow(form, SelectTimeActivity.class);
        SelectTimeActivity picker = time.get();
        TextView zone = picker.findViewById(R.id.timeZone_text);
        fixUntil(() -> zone.getText().toString().equals("当前时区(京都)"));
        WheelView year = picker.findViewById(R.id.year), month = picker.findViewById(R.id.month),
                day = picker.findViewById(R.id.day), hour = picker.findViewById(R.id.hour), min = picker.findViewById(R.id.min);
        // Item 0 of the year wheel is 1950, so the current item plus 1950 minus 1 is last year.
        int lastYear = year.getCurrentItem() + 1950 - 1;
        drag(year, -1);
        // The month wheel wraps at 12: a wheel on item 5 moves 7 rows to item 0, January.
        drag(month, 12 - month.getCurrentItem()); // January
        // Moving -1 - item rows lands on the last day; a wheel on item 9 moves -10 rows, to the
        // 31st of January.
        drag(day, -1 - day.getCurrentItem()); // the 31st
        drag(month, 1); // February: the day falls back to its last
        // Moves hour and minute forward until they wrap to 0.
        drag(hour, 24 - hour.getCurrentItem());
        drag(min, 60 - min.getCurrentItem());
        // February's length in that year, 28 or 29, is the day the wheel falls back to.
        int last = YearMonth.of(lastYear, 2).lengthOfMonth();
        // Month is shown with two digits, while hour and minute are shown without padding.
        assertEquals(lastYear + "|02|" + last + "|0|0", text(picker, R.id.yearText) + "|" + text(picker, R.id.monthText) + "|"
                + text(picker, R.id.dayText) + "|" + text(picker, R.id.hourText) + "|" + text(picker, R.id.minuText));
        picker.findViewById(R.id.bar_right_title).performClick();
        time.pause().stop().destroy();
        create.pause().resume();

        // Posting on the bus hands the form a place without opening the location page: longitude,
        // latitude, then name.
        RxBus.getRxBus().postEvent(new String[]{"135.7850", "34.9949", "清水寺"}); // as the location page sends it
        ((EditText) form.findViewById(R.id.input_eidt)).setText("清水寺仁王门前集合");
        // Running the main looper delivers the posted event to the form.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.bar_right_title).performClick();
        Calendar at = Calendar.getInstance();
        // The sent time is epoch milliseconds in a string, read in the default time zone.
        at.setTimeInMillis(Long.parseLong(sent().getTime()));
        assertEquals(lastYear + "-2-" + last + " 0:0", at.get(Calendar.YEAR) + "-" + (at.get(Calendar.MONTH) + 1) + "-"
                + at.get(Calendar.DATE) + " " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
    }

    @Test
    public void locationPageRetriesAFailedFixAndStaysOnOtherKeysAndAClosedFormTakesNoLocation() throws Exception {
        open(0);
        // Turning GPS off makes the location page fail and show its error view.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        form.findViewById(R.id.location_layout).performClick();
        SetLocationActivity where = Stub.follow(form, SetLocationActivity.class).get();
        View error = where.findViewById(R.id.layoutNetWorkError);
        // Each check passes one paused second so that the location request can time out.
        Stub.idleUntil(() -> {
            pass(1);
            return error.getVisibility() == View.VISIBLE;
        });
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        where.findViewById(R.id.click_retry).performClick();
        WebView web = where.findViewById(R.id.webView);
        fixUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        where.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(where.isFinishing());
        where.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(where.isFinishing());

        String before = text(form, R.id.location_text);
        // The form is destroyed before the event is posted, so its location label must not change.
        create.pause().stop().destroy();
        RxBus.getRxBus().postEvent(new String[]{"135.7850", "34.9949", "清水寺"});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, text(form, R.id.location_text));
    }

    @Test
    public void trafficOpenedToViewShowsTheMessage() {
        // A bare host activity captures the intent that actionStart sends.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Mode 1 with a message opens the traffic screen to view that message.
        TrafficMessageActivity.actionStart(host, 1, "新干线 东京—京都 08:30发车");
        Intent view = shadowOf(host).getNextStartedActivity();
        TextView shown = Robolectric.buildActivity(TrafficMessageActivity.class, view).setup().get().findViewById(R.id.show_traffic_msgText);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("新干线 东京—京都 08:30发车", shown.getText().toString());
    }

    @Test
    public void aGroupLeftWithoutMembersStillListsInTheMemberPicker() {
        open(0);
        GroupRequest moved = new GroupRequest(); // 第一小组's three members go to a new group
        moved.setTeamId("@TGS#1A0001");
        moved.setName("第二小组");
        moved.setLeaderId("103");
        // Members 104 and 105, with 103 as leader, are moved into the new group.
        moved.setMemberIds(new String[]{"104", "105"});
        // Adds the group directly through the API client; a retCode of 0 means it was accepted.
        assertEquals(0, RXClientGenerator.getInstance().creatClient().addGroup(moved, MyApplication.getInstance().getToken(),
                "1.0", "YOUR_CLIENT_ID", "0", "").toBlocking().single().getRetCode());
        RecyclerView people = persons().findViewById(R.id.recyclerview_infrom);
        assertEquals(4, people.getAdapter().getItemCount()); // both groups and the two who have not joined
    }

    /** Drags a wheel by whole rows, the finger going up for positive rows (to later values). */
    private static void drag(WheelView wheel, int rows) {
        // One row is 36 dp turned into pixels, so 72 dp in the gather test is two rows.
        int by = rows * (int) (36 * wheel.getResources().getDisplayMetrics().density);
        touch(wheel, MotionEvent.ACTION_DOWN, 100);
        touch(wheel, MotionEvent.ACTION_MOVE, 100 - by);
        touch(wheel, MotionEvent.ACTION_UP, 100 - by);
        // One paused second lets the wheel settle on its new row.
        pass(1);
    }
}
