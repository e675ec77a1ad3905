package com.altara.genshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altara.genshang.activity.HomeActivity;
import com.altara.genshang.activity.group.AddTempPhoneNumberActivity;
import com.altara.genshang.activity.group.CallPhoneActivity;
import com.altara.genshang.activity.group.GroupPersonActivity;
import com.altara.genshang.activity.group.GroupPersonDetailedActivityMVP;
import com.altara.genshang.activity.group.InviteJoinActivity;
import com.altara.genshang.activity.more.MoreActivity;
import com.altara.genshang.activity.personalCenter.contact.LocalPhoneContactsActivity;
import com.altara.genshang.frag.home.GroupFragment;
import com.altara.genshang.stubserver.StubServer;
import com.tencent.TIMConversationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Team members and member details, reached from the home's team list. */
@RunWith(RobolectricTestRunner.class)
public class TeamMembersTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = Stub.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTravellingTeamsMembersShowInTheirSectionsAndItsChatOpens() {
        GroupPersonActivity members = members(0).get();
        assertEquals("日本关西五日游", text(members, R.id.bar_left_title));
        assertEquals(Arrays.asList("领队导游", "陈导", "领队", "王芳", "导游", "第一小组", "李明", "组长", "张伟", "李小宝", "儿童",
                "个人", "赵敏", "未加入", "孙丽", "未加入"), texts(members.findViewById(R.id.recyclerview_group_person)));
        members.findViewById(R.id.rl_group_to_im).performClick();
        assertChat(members, "@TGS#1A0001", TIMConversationType.Group);
    }

    @Test
    public void theMenuAndAddButtonOpenTheTeamScreensForTheLeaderAndMoreShowsTheMembersBare() {
        GroupPersonActivity members = members(0).get();
        members.findViewById(R.id.bar_right_add).performClick();
        assertTrue(Stub.waitForStart(members).getComponent().getClassName().endsWith("more.AddTourGuideActivity"));
        members.findViewById(R.id.bar_right_img).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int[] entries = {R.id.ll_notice, R.id.ll_inform, R.id.ll_travel, R.id.ll_house, R.id.ll_gather, R.id.ll_rollcall,
                R.id.ll_location, R.id.ll_more};
        String[] screens = {"inform.NoticeListActivity", "inform.InformListActivity", "journey.JourneyActivity",
                "house.PartHouseActivity", "inform.InformListActivity", "rollcall.RollcallActivity",
                "group.MembersLocationsActivity", "more.MoreActivity"};
        Intent started = null;
        for (int i = 0; i < entries.length; i++) {
            menu.findViewById(entries[i]).performClick();
            started = Stub.waitForStart(members);
            assertEquals("com.altara.genshang.activity." + screens[i], started.getComponent().getClassName());
        }
        // from the team's "more" screen the members show without the chat row and the menu
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, started).setup().get();
        more.findViewById(R.id.rl_team_membeer).performClick();
        GroupPersonActivity fromMore = Stub.follow(more, GroupPersonActivity.class).get();
        assertEquals(View.GONE, fromMore.findViewById(R.id.rl_group_to_im).getVisibility());
        assertEquals(View.GONE, fromMore.findViewById(R.id.bar_right_img).getVisibility());
    }

    @Test
    public void aTravelledTeamRefusesTheLeaderScreensAndEdits() {
        GroupPersonActivity members = members(1).get();
        members.findViewById(R.id.bar_right_img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_house).performClick();
        assertRefused("行程已结束，不能再发布");
        members.findViewById(R.id.bar_right_add).performClick();
        assertRefused("只有领队才能进行此操作");
        GroupPersonDetailedActivityMVP detail = detail(members, "张伟").get();
        detail.findViewById(R.id.iv_add_phone_temp_umber).performClick();
        assertRefused("行程已结束，不能再发布");
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aMembersDetailsShowAndMessageOpensTheirChat() {
        GroupPersonDetailedActivityMVP detail = detail(members(0).get(), "李明").get();
        assertEquals(Arrays.asList("男", "1982-11-02", "第一小组", "13800000002", "组长"), Arrays.asList(text(detail, R.id.tv_sex),
                text(detail, R.id.tv_birthday), text(detail, R.id.tv_squad), text(detail, R.id.tv_phone_number),
                texts(detail.findViewById(R.id.ll_add_tag)).get(0)));
        assertTrue(texts(laidOut(detail.findViewById(R.id.rv_documents))).containsAll(Arrays.asList("护照", "E10000003")));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom_bar_2).getVisibility());
        detail.findViewById(R.id.bar2_message).performClick();
        assertChat(detail, "gs1003", TIMConversationType.C2C);
    }

    @Test
    public void theLeaderMakesAGuideAdminAndBackAsStoredByTheServer() {
        ActivityController<GroupPersonActivity> list = members(0);
        GroupPersonActivity members = list.get();
        ActivityController<GroupPersonDetailedActivityMVP> first = detail(members, "王芳");
        assertEquals("取消管理员", text(first.get(), R.id.bar3_setText));
        first.get().findViewById(R.id.bar3_setText).performClick();
        Stub.idleUntil(() -> "设为管理员".equals(text(first.get(), R.id.bar3_setText)));
        first.pause();
        list.pause().resume();
        View guide = find(row(laidOut(members.findViewById(R.id.recyclerview_group_person)), "王芳"), "导游");
        assertEquals(R.drawable.shape_tag_b2b2b2, shadowOf(guide.getBackground()).getCreatedFromResId());

        GroupPersonDetailedActivityMVP again = detail(members, "王芳").get();
        assertEquals("设为管理员", text(again, R.id.bar3_setText));
        again.findViewById(R.id.bar3_setText).performClick();
        Stub.idleUntil(() -> "取消管理员".equals(text(again, R.id.bar3_setText)));
        assertEquals("取消管理员", text(detail(members, "王芳").get(), R.id.bar3_setText));
    }

    @Test
    public void aTempPhoneIsAddedOfferedByTheCallScreenAndDeleted() {
        GroupPersonActivity members = members(0).get();
        ActivityController<GroupPersonDetailedActivityMVP> first = detail(members, "李明");
        first.get().findViewById(R.id.iv_add_phone_temp_umber).performClick();
        AddTempPhoneNumberActivity add = Stub.follow(first.get(), AddTempPhoneNumberActivity.class).get();
        View confirm = add.findViewById(R.id.bar_right_title);
        type(add, R.id.et_temp_number, "  ");
        assertFalse(confirm.isClickable());
        type(add, R.id.et_temp_number, "13900000009");
        confirm.performClick();
        Stub.idleUntil(add::isFinishing);
        first.pause().resume();
        assertEquals("+8613900000009", text(first.get(), R.id.tv_temp_number));

        GroupPersonDetailedActivityMVP detail = detail(members, "李明").get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_temp_number).getVisibility());
        detail.findViewById(R.id.bar2_call).performClick();
        CallPhoneActivity call = Stub.follow(detail, CallPhoneActivity.class).get();
        assertEquals("13800000002", text(call, R.id.tv_phone_number));
        assertEquals("+8613900000009", text(call, R.id.tv_phone_number_temp));
        call.findViewById(R.id.tv_phone_number_temp).performClick();
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:+8613900000009", dial.getAction() + " " + dial.getData());

        detail.findViewById(R.id.iv_delete_temp_phone_number).performClick();
        Stub.idleUntil(() -> detail.findViewById(R.id.rl_temp_number).getVisibility() == View.GONE);
        assertEquals(View.GONE, detail(members, "李明").get().findViewById(R.id.rl_temp_number).getVisibility());
    }

    @Test
    public void aMemberWithAPhoneIsInvitedFromTheDialog() {
        GroupPersonDetailedActivityMVP detail = detail(members(0).get(), "赵敏").get();
        detail.findViewById(R.id.bar_right_title).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.idleUntil(() -> "我们已成功通过发送短信邀请此成员,一起期待他的加入吧".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message)));
    }

    @Test
    public void aTypedNumberIsInvitedAndStoredAndAnEmptyOneKeepsConfirmDisabled() {
        GroupPersonActivity members = members(0).get();
        InviteJoinActivity invite = invite(members);
        View ok = invite.findViewById(R.id.btn_ok);
        assertFalse(ok.isClickable());
        type(invite, R.id.et_invite_phone, "13900000008");
        type(invite, R.id.et_invite_phone, "");
        assertFalse(ok.isClickable());
        type(invite, R.id.et_invite_phone, "13900000008");
        ok.performClick();
        Stub.idleUntil(invite::isFinishing);
        assertEquals("13900000008", text(detail(members, "孙丽").get(), R.id.tv_phone_number));
    }

    @Test
    public void aNumberPickedFromThePhonesContactsIsInvited() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        InviteJoinActivity invite = invite(members(0).get());
        invite.findViewById(R.id.iv_select_invite_join).performClick();
        Intent pick = Stub.waitForStart(invite);
        LocalPhoneContactsActivity picker = Robolectric.buildActivity(LocalPhoneContactsActivity.class, pick).setup().get();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recyclerview_infrom);
        Stub.idleUntil(() -> list.getAdapter() != null);
        View first = laidOut(list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("李四", text(first, R.id.contractName_tv));
        first.findViewById(R.id.contractNum_select_bt).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(invite).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("13900000006", text(invite, R.id.et_invite_phone));
        invite.findViewById(R.id.btn_ok).performClick();
        Stub.idleUntil(invite::isFinishing);
    }

    /** The phone's contacts: two people, given in an order that is not the pinyin one. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            List<String> cols = Arrays.asList("display_name", "data1", "photo_id", "contact_id");
            for (Object[] row : new Object[][]{{"张三", "13900000007", 0L, 1L}, {"李四", "13900000006", 0L, 2L}}) {
                MatrixCursor.RowBuilder b = c.newRow();
                for (String col : projection) b.add(row[cols.indexOf(col)]);
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The home's team list, row i tapped: the team's members screen, loaded. */
    private static ActivityController<GroupPersonActivity> members(int row) {
        HomeActivity home = Stub.home();
        RecyclerView teams = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupFragment) teams = (RecyclerView) f.getView().findViewById(R.id.recyclerview_pager);
        }
        RecyclerView list = teams;
        Stub.idleUntil(() -> list.getAdapter().getItemCount() > row);
        laidOut(list).findViewHolderForAdapterPosition(row).itemView.performClick();
        ActivityController<GroupPersonActivity> members = Stub.follow(home, GroupPersonActivity.class);
        RecyclerView people = (RecyclerView) members.get().findViewById(R.id.recyclerview_group_person);
        Stub.idleUntil(() -> people.getAdapter().getItemCount() > 0);
        laidOut(people);
        return members;
    }

    /** A member tapped on the members screen: the details, loaded. */
    private static ActivityController<GroupPersonDetailedActivityMVP> detail(Activity members, String name) {
        row(members.findViewById(R.id.recyclerview_group_person), name).performClick();
        ActivityController<GroupPersonDetailedActivityMVP> c = Stub.follow(members, GroupPersonDetailedActivityMVP.class);
        Stub.idleUntil(() -> name.equals(text(c.get(), R.id.tv_name)));
        return c;
    }

    /** The not joined member without a phone: the invite screen. */
    private static InviteJoinActivity invite(Activity members) {
        GroupPersonDetailedActivityMVP detail = detail(members, "孙丽").get();
        detail.findViewById(R.id.bar_right_title).performClick();
        return Stub.follow(detail, InviteJoinActivity.class).get();
    }

    private static void assertChat(Activity from, String peer, TIMConversationType type) {
        Intent chat = Stub.waitForStart(from);
        assertTrue(chat.getComponent().getClassName().endsWith("im.ChatActivity"));
        assertEquals(peer + " " + type, chat.getStringExtra("identify") + " " + chat.getSerializableExtra("type"));
    }

    private static void assertRefused(String message) {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(d).getMessage().toString());
        d.dismiss();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The tappable row of a member on the members screen. */
    private static View row(View list, String name) {
        View row = find(list, name);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        return row;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    private static <V extends View> V laidOut(V v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 5000);
        return v;
    }

    /** The shown texts of a view tree, in order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
