/*
 * Robolectric tests that start from the logged-in home and drive a team's member list, its leader
 * menu, a member's detail screen, the admin switch, temporary phone numbers, invitations and the
 * phone-contacts picker against the backend that the rule supplies. Each test reaches its screen
 * through members(), which taps a row of the home's team list and waits until names are shown.
 * From there, detail() or loaded() waits until the detail screen shows the expected name. Reads
 * and taps go through small view-tree helpers that match visible text rather than adapter data.
 * laidOut() forces measure and layout so that RecyclerViews bind their rows before they are read.
 * Contacts tests register a provider under the contacts authority and grant READ_CONTACTS before
 * the picker queries it.
 */
package com.altara.genshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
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
import com.altara.genshang.activity.im.ChatActivity;
import com.altara.genshang.activity.more.MoreActivity;
import com.altara.genshang.activity.personalCenter.contact.LocalPhoneContactsActivity;
import com.altara.genshang.bean.contract.LocalContract;
import com.altara.genshang.frag.home.GroupFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Team members and member details, reached from the home's team list. */
@RunWith(RobolectricTestRunner.class)
public class TeamMembersTest {
    /**
     * One backend per test; aTempPhoneThatFailsToSaveCanBeCorrectedByTouch stops its server to
     * make a save fail.
     */
    @Rule
    public final Stub.Backend backend = new Stub.Backend();

    @Test
    public void theTravellingTeamsMembersShowInTheirSectionsAndItsChatOpens() {
        GroupPersonActivity members = members(0).get();
        assertEquals("日本关西五日游", text(members, R.id.bar_left_title));
        // texts() collects visible TextViews in child order, so the expected list interleaves
        // section headers, names and tags exactly as they appear on screen.
        assertEquals(Arrays.asList("领队导游", "陈导", "领队", "王芳", "导游", "第一小组", "李明", "组长", "张伟", "李小宝", "儿童",
                "个人", "赵敏", "未加入", "孙丽", "未加入"), texts(members.findViewById(R.id.recyclerview_group_person)));
        members.findViewById(R.id.rl_group_to_im).performClick();
        // assertChat joins the started component, the "identify" extra and the "type" extra with
        // spaces, so a group chat is checked by its team id and type together.
        assertChat(members, "@TGS#1A0001 Group");
    }

    @Test
    public void theLeadersMenuOpensTheTeamScreensAndMoreShowsTheMembersBare() {
        GroupPersonActivity members = members(0).get();
        // Each entry is "viewIdName screenSuffix"; the suffix is expanded to
        // com.altara.genshang.activity.<suffix>Activity and compared with the started class.
        String[] entries = {"bar_right_add more.AddTourGuide", "ll_notice inform.NoticeList", "ll_inform inform.InformList",
                "ll_travel journey.Journey", "ll_house house.PartHouse", "ll_gather inform.InformList",
                "ll_rollcall rollcall.Rollcall", "ll_location group.MembersLocations", "ll_more more.More"};
        members.findViewById(R.id.bar_right_img).performClick();
        // The popup is opened once, and its content view is reused for every menu entry in the
        // loop.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Intent started = null;
        for (String e : entries) {
            String[] idScreen = e.split(" ");
            // Only the add icon lives in the activity's own window; every other entry is looked up
            // inside the popup's content view.
            View in = e.startsWith("bar") ? members.getWindow().getDecorView() : menu;
            in.findViewById(members.getResources().getIdentifier(idScreen[0], "id", members.getPackageName())).performClick();
            // After the loop, started holds the last intent, the one from ll_more, which the
            // MoreActivity below is built from.
            started = Stub.waitForStart(members);
            assertEquals("com.altara.genshang.activity." + idScreen[1] + "Activity", started.getComponent().getClassName());
        }
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, started).setup().get();
        more.findViewById(R.id.rl_team_membeer).performClick();
        // A member list opened from the more screen hides both the chat bar and the leader menu.
        GroupPersonActivity bare = Stub.follow(more, GroupPersonActivity.class).get();
        assertEquals(View.GONE, bare.findViewById(R.id.rl_group_to_im).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.bar_right_img).getVisibility());
    }

    @Test
    public void aTravelledTeamRefusesTheLeaderScreensAndEdits() {
        // Row 1 is the team whose trip has ended; the menu's house entry, the add icon and a
        // member's temp-phone add are each answered with a dialog.
        GroupPersonActivity members = members(1).get();
        members.findViewById(R.id.bar_right_img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_house).performClick();
        // assertRefused also dismisses the dialog, so each refusal is checked on its own dialog
        // before the next tap.
        assertRefused("行程已结束，不能再发布");
        members.findViewById(R.id.bar_right_add).performClick();
        assertRefused("只有领队才能进行此操作");
        GroupPersonDetailedActivityMVP detail = detail(members, "张伟").get();
        detail.findViewById(R.id.iv_add_phone_temp_umber).performClick();
        assertRefused("行程已结束，不能再发布");
    }

    @Test
    public void aMembersDetailsShowAndMessageOpensTheirChatWhoseTitleShowsTheUser() {
        GroupPersonDetailedActivityMVP d = detail(members(0).get(), "李明").get();
        // rv_documents must be laid out before tv_card_type can be read, because its rows only
        // exist once bound; ll_add_tag yields its first visible text.
        assertEquals(Arrays.asList("男", "1982-11-02", "第一小组", "13800000002", "组长", "护照", "E10000003"),
                Arrays.asList(text(d, R.id.tv_sex), text(d, R.id.tv_birthday), text(d, R.id.tv_squad),
                        text(d, R.id.tv_phone_number), text(d, R.id.ll_add_tag), text(laidOut(d.findViewById(R.id.rv_documents)),
                                R.id.tv_card_type), text(d, R.id.tv_card_num)));
        // Opened from the member list, the detail shows bottom bar 2; opened from the chat title
        // further down, it shows bottom bar 1.
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_bottom_bar_2).getVisibility());
        d.findViewById(R.id.bar2_message).performClick();
        // A member's message button opens a one-to-one chat keyed by the member's IM id rather
        // than the team id.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, assertChat(d, "gs1003 C2C")).setup().get();
        chat.findViewById(R.id.bar_center_title).performClick();
        // The chat title opens the detail from the chat itself, so loaded() waits for it directly
        // without tapping a list row.
        GroupPersonDetailedActivityMVP user = loaded(chat, "李明").get();
        assertEquals("13800000002 E10000003", text(user, R.id.tv_phone_number) + " " + text(laidOut(user.findViewById(
                R.id.rv_documents)), R.id.tv_card_num));
        assertEquals(View.VISIBLE, user.findViewById(R.id.ll_bottom_bar_1).getVisibility());
    }

    @Test
    public void theLeaderMakesAGuideAdminAndBackAsStoredByTheServer() {
        // The controllers are kept so that the detail can be paused and the list paused and
        // resumed, which is what refreshes the list with the new role.
        ActivityController<GroupPersonActivity> list = members(0);
        GroupPersonActivity members = list.get();
        ActivityController<GroupPersonDetailedActivityMVP> first = detail(members, "王芳");
        assertEquals("取消管理员", text(first.get(), R.id.bar3_setText));
        first.get().findViewById(R.id.bar3_setText).performClick();
        // The button text flips only after the server answers, so the test waits for it instead of
        // asserting at once.
        Stub.idleUntil(() -> "设为管理员".equals(text(first.get(), R.id.bar3_setText)));
        first.pause();
        list.pause().resume();
        View guide = find(row(laidOut(members.findViewById(R.id.recyclerview_group_person)), "王芳"), "导游");
        // Checks which drawable resource the guide's tag background was created from after the
        // change.
        assertEquals(R.drawable.shape_tag_b2b2b2, shadowOf(guide.getBackground()).getCreatedFromResId());

        // A fresh detail screen reads the stored role, and switching it back proves that the
        // reverse request works too.
        GroupPersonDetailedActivityMVP again = detail(members, "王芳").get();
        assertEquals("设为管理员", text(again, R.id.bar3_setText));
        again.findViewById(R.id.bar3_setText).performClick();
        Stub.idleUntil(() -> "取消管理员".equals(text(again, R.id.bar3_setText)));
    }

    @Test
    public void aTempPhoneIsAddedOfferedByTheCallScreenAndDeleted() {
        GroupPersonActivity members = members(0).get();
        ActivityController<GroupPersonDetailedActivityMVP> first = detail(members, "李明");
        first.get().findViewById(R.id.iv_add_phone_temp_umber).performClick();
        AddTempPhoneNumberActivity add = Stub.follow(first.get(), AddTempPhoneNumberActivity.class).get();
        TextView number = add.findViewById(R.id.et_temp_number);
        // Whitespace alone counts as empty, so the save button stays unclickable.
        number.setText("  ");
        assertFalse(add.findViewById(R.id.bar_right_title).isClickable());
        number.setText("13900000009");
        add.findViewById(R.id.bar_right_title).performClick();
        Stub.idleUntil(add::isFinishing);
        // Pausing and resuming the first detail makes it reload, and the saved number comes back
        // with a "+86" prefix.
        first.pause().resume();
        assertEquals("+8613900000009", text(first.get(), R.id.tv_temp_number));

        GroupPersonDetailedActivityMVP detail = detail(members, "李明").get();
        detail.findViewById(R.id.bar2_call).performClick();
        CallPhoneActivity call = Stub.follow(detail, CallPhoneActivity.class).get();
        assertEquals("13800000002 +8613900000009", text(call, R.id.tv_phone_number) + " " + text(call, R.id.tv_phone_number_temp));
        call.findViewById(R.id.tv_phone_number_temp).performClick();
        // The call screen dials with ACTION_DIAL and a tel: URI, and the test reads that intent
        // without starting anything.
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:+8613900000009", dial.getAction() + " " + dial.getData());

        detail.findViewById(R.id.iv_delete_temp_phone_number).performClick();
        Stub.idleUntil(() -> detail.findViewById(R.id.rl_temp_number).getVisibility() == View.GONE);
        // A newly opened detail also hides the row, so the deletion reached the server and not
        // only the open screen.
        assertEquals(View.GONE, detail(members, "李明").get().findViewById(R.id.rl_temp_number).getVisibility());
    }

    @Test
    public void aTypedNumberIsInvitedAndStoredAndThenTheDialogInvitesIt() {
        GroupPersonActivity members = members(0).get();
        InviteJoinActivity invite = invite(members);
        View ok = invite.findViewById(R.id.btn_ok);
        TextView number = invite.findViewById(R.id.et_invite_phone);
        number.setText("1");
        // Typing then clearing gives the text watcher a real change to empty, which must leave OK
        // unclickable.
        number.setText("");
        assertFalse(ok.isClickable());
        number.setText("13900000008");
        ok.performClick();
        Stub.idleUntil(invite::isFinishing);

        GroupPersonDetailedActivityMVP detail = detail(members, "孙丽").get();
        // The invited number is stored on the member, so the detail shows it as the phone number.
        assertEquals("13900000008", text(detail, R.id.tv_phone_number));
        detail.findViewById(R.id.bar_right_title).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // while the request runs, the latest dialog is the loading spinner, which has no message
        Stub.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "我们已成功通过发送短信邀请此成员,一起期待他的加入吧"
                .equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message)));
    }

    @Test
    public void aNumberPickedFromThePhonesContactsIsInvited() {
        // Registers the fake contacts under the system contacts authority; the picker queries it
        // once READ_CONTACTS is granted.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        InviteJoinActivity invite = invite(members(0).get());
        invite.findViewById(R.id.iv_select_invite_join).performClick();
        Intent pick = Stub.waitForStart(invite);
        LocalPhoneContactsActivity picker = Robolectric.buildActivity(LocalPhoneContactsActivity.class, pick).setup().get();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recyclerview_infrom);
        Stub.idleUntil(() -> list.getAdapter() != null);
        // The provider returns 张三 first, yet the picker puts 李四 at position 0, so the list is in
        // the picker's own order.
        assertEquals(Arrays.asList("李四", "13900000006"), texts(laidOut(list)).subList(0, 2));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contractNum_select_bt).performClick();
        // Separately built activities do not pass results to each other, so the picker's result is
        // delivered to the invite screen by hand.
        shadowOf(invite).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("13900000006", text(invite, R.id.et_invite_phone));
        invite.findViewById(R.id.btn_ok).performClick();
        Stub.idleUntil(invite::isFinishing);
    }

    /** The phone's contacts (not in pinyin order), as the picker asks for them. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor names the columns from the projection, so each row must have exactly as
            // many values as the picker asks for, or addRow throws IllegalArgumentException.
            MatrixCursor c = new MatrixCursor(projection); // name, number, photo id, contact id
            c.addRow(new Object[]{"张三", "13900000007", 0, 1});
            c.addRow(new Object[]{"李四", "13900000006", 0, 2});
            return c;
        }

        /**
         * Returning true marks the provider as loaded; inserts, updates and deletes change
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** From the login: the home's team list, row i tapped, the team's members loaded. */
    @Test
    public void detailsOpenedFromANoticesConfirmationsLeaveNoAdminFlagForTheNextTeamScreen() {
        HomeActivity home = Stub.home();
        // Opens the detail directly the way a notice's confirmation row does, passing the id and
        // flag shown, with no member list underneath.
        GroupPersonDetailedActivityMVP.actionStart(home, "104", 1);    // as a confirmation row opens it
        loaded(home, "张伟").pause().stop().destroy();
        // Opening a team after that detail is destroyed must still list its members in full.
        assertTrue(texts(members(home, 0).get().findViewById(R.id.recyclerview_group_person)).contains("张伟"));
    }

    private static ActivityController<GroupPersonActivity> members(int i) {
        return members(Stub.home(), i);
    }

    private static ActivityController<GroupPersonActivity> members(HomeActivity home, int i) {
        RecyclerView teams = null;
        // Takes the RecyclerView of whichever GroupFragment is attached; the home must hold one
        // with a created view.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupFragment) teams = (RecyclerView) f.getView().findViewById(R.id.recyclerview_pager);
        }
        RecyclerView list = teams;
        // The adapter needs more than i items before row i exists; for i = 1, that means at least
        // two teams.
        Stub.idleUntil(() -> list.getAdapter().getItemCount() > i);
        // Without layout, findViewHolderForAdapterPosition returns null because no holders are
        // bound yet.
        laidOut(list).findViewHolderForAdapterPosition(i).itemView.performClick();
        ActivityController<GroupPersonActivity> members = Stub.follow(home, GroupPersonActivity.class);
        View people = members.get().findViewById(R.id.recyclerview_group_person);
        // Returns only once at least one visible text has appeared in the member list.
        Stub.idleUntil(() -> !texts(laidOut(people)).isEmpty());
        return members;
    }

    private static ActivityController<GroupPersonDetailedActivityMVP> detail(Activity members, String name) {
        // row() climbs from the matching text to its nearest clickable ancestor, which is the row
        // that opens the detail.
        row(members.findViewById(R.id.recyclerview_group_person), name).performClick();
        return loaded(members, name);
    }

    private static ActivityController<GroupPersonDetailedActivityMVP> loaded(Activity from, String name) {
        ActivityController<GroupPersonDetailedActivityMVP> c = Stub.follow(from, GroupPersonDetailedActivityMVP.class);
        // Callers get the detail screen only after its data has arrived, not merely after it has
        // been created.
        Stub.idleUntil(() -> name.equals(text(c.get(), R.id.tv_name)));
        return c;
    }

    /** The invite screen of the not joined member without a phone. */
    private static InviteJoinActivity invite(Activity members) {
        // 孙丽 is listed as not joined and has no phone, so her title button leads to the invite
        // screen.
        GroupPersonDetailedActivityMVP detail = detail(members, "孙丽").get();
        detail.findViewById(R.id.bar_right_title).performClick();
        return Stub.follow(detail, InviteJoinActivity.class).get();
    }

    private static Intent assertChat(Activity from, String peerAndType) {
        Intent chat = Stub.waitForStart(from);
        assertEquals("com.altara.genshang.activity.im.ChatActivity " + peerAndType, chat.getComponent().getClassName()
                + " " + chat.getStringExtra("identify") + " " + chat.getSerializableExtra("type"));
        // The intent is returned so that a caller can build the chat screen from it.
        return chat;
    }

    private static void assertRefused(String message) {
        // The refusals use the framework AlertDialog, not the support one used elsewhere in these
        // tests.
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(d).getMessage().toString());
        d.dismiss();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        // Takes the first visible text under the view; if none is visible, get(0) throws
        // IndexOutOfBoundsException.
        return texts(v.findViewById(id)).get(0);
    }

    private static View row(View list, String name) {
        // The name must be showing inside a clickable row, otherwise find() returns null or the
        // climb runs past the views.
        View row = find(list, name);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        return row;
    }

    private static View find(View v, String text) {
        // Depth-first in child order, it returns the first match, and unlike texts() it ignores
        // visibility.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    private static <V extends View> V laidOut(V v) {
        // An exact size of 5000 px is large enough for every row these lists show to be laid out
        // and bound.
        int size = View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY);
        v.measure(size, size);
        v.layout(0, 0, 5000, 5000);
        return v;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Only a TextView's own visibility is checked, so a visible TextView inside a GONE group
        // still counts.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void aClosedSecondContactsPickerLeavesTheFirstOnesPickToIt() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Two pickers are open on the same provider; the second is closed, then the first one's
        // row is picked.
        LocalPhoneContactsActivity first = picker().get();
        picker().pause().stop().destroy();
        laidOut((RecyclerView) first.findViewById(R.id.recyclerview_infrom)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.contractNum_select_bt).performClick();
        assertTrue(first.isFinishing());
        // The first row, 李四, is returned as a LocalContract in the "contract" extra.
        assertEquals("13900000006", ((LocalContract) shadowOf(first).getResultIntent().getSerializableExtra("contract")).getContractNum());
    }

    /** The contacts picker, its list loaded. */
    private static ActivityController<LocalPhoneContactsActivity> picker() {
        // Built without an intent, as no invite screen is involved.
        ActivityController<LocalPhoneContactsActivity> picker = Robolectric.buildActivity(LocalPhoneContactsActivity.class).setup();
        Stub.idleUntil(() -> ((RecyclerView) picker.get().findViewById(R.id.recyclerview_infrom)).getAdapter() != null);
        return picker;
    }

    @Test
    public void aTempPhoneThatFailsToSaveCanBeCorrectedByTouch() {
        GroupPersonDetailedActivityMVP detail = detail(members(0).get(), "李明").get();
        detail.findViewById(R.id.iv_add_phone_temp_umber).performClick();
        AddTempPhoneNumberActivity add = Stub.follow(detail, AddTempPhoneNumberActivity.class).get();
        TextView number = add.findViewById(R.id.et_temp_number);
        number.setText("13900000009");
        // Stopping the server makes the save request fail.
        backend.server.stop();
        add.findViewById(R.id.bar_right_title).performClick();
        Stub.idleUntil(() -> add.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the field is still focusable by touch, so the number can be corrected
        // and saved again.
        assertTrue(number.isFocusable() && number.isFocusableInTouchMode());
    }

    @Test
    public void aContactSavedWithANumberOnlyIsListedWithTheOthers() {
        Robolectric.setupContentProvider(NumberOnlyFirst.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        InviteJoinActivity invite = invite(members(0).get());
        invite.findViewById(R.id.iv_select_invite_join).performClick();
        LocalPhoneContactsActivity picker = Robolectric.buildActivity(LocalPhoneContactsActivity.class,
                Stub.waitForStart(invite)).setup().get();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recyclerview_infrom);
        Stub.idleUntil(() -> list.getAdapter() != null);
        // containsAll ignores order, so the nameless contact's number only has to appear somewhere
        // in the list, beside the named one.
        assertTrue(texts(laidOut(list)).containsAll(Arrays.asList("13900000005", "王五", "13900000004")));
    }

    /** A contact with no name, then a named one. */
    public static class NumberOnlyFirst extends Contacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            // A null name with contact id 3 is the case under test.
            c.addRow(new Object[]{null, "13900000005", 0, 3});
            c.addRow(new Object[]{"王五", "13900000004", 0, 4});
            return c;
        }
    }
}
