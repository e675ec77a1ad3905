/*
 * Drives the room allocation screen: it finds a team by name on the teams tab, opens its members
 * screen, then opens rooms through the members menu, More's row, or directly with a Team_Id extra.
 * Tests name rooms, tap members from the squad list into the selected room, delete occupants and
 * rooms, save, and reopen the screen to read back what the server kept. shown renders the rooms as
 * name|first|second| so that whole states compare as one string. settle gives the lists a short
 * main-looper run after clicks; Stub.idleUntil waits for io answers. The non-leader and ended-trip
 * cases expect the same permission dialog from the menu and from the screen itself.
 */
package com.altara.genshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.altara.genshang.activity.HomeActivity;
import com.altara.genshang.activity.group.GroupPersonActivity;
import com.altara.genshang.activity.house.PartHouseActivity;
import com.altara.genshang.activity.more.MoreActivity;
import com.altara.genshang.frag.home.GroupFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Room allocation: PartHouseActivity, reached from a team's members screen. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    /**
     * The team is found by this exact row text in the teams list.
     */
    private static final String TRAVELLING = "日本关西五日游";
    @Rule
    public final Stub.Backend backend = new Stub.Backend();

    @Test
    public void leaderNamesTwoRoomsPlacesEveryoneSavesAndSeesThemAgain() {
        GroupPersonActivity team = team(Stub.home(), TRAVELLING);
        PartHouseActivity rooms = rooms(team);
        // The bar's right title is the save control; it is clickable only when every adult has a
        // room.
        View save = rooms.findViewById(R.id.bar_right_title);
        // The screen opens with one room, at position 0.
        name(rooms, 0, "801");
        person(rooms, "李明").performClick();
        person(rooms, "张伟").performClick();
        // The second occupant's line must end inside the room row's height, so both names are
        // fully visible.
        View second = (View) house(rooms, 0, R.id.tv_member_2).getParent();
        assertTrue("both occupants shown whole", second.getBottom() <= ((View) second.getParent()).getHeight());
        // Two adults are still waiting, so saving is not yet allowed.
        assertFalse(save.isClickable());
        addRoom(rooms);
        name(rooms, 1, "802");
        person(rooms, "赵敏").performClick();
        assertFalse(save.isClickable());
        person(rooms, "孙丽").performClick();
        assertTrue(save.isClickable());    // only the child waits
        save.performClick();
        // The screen finishes once the save is answered.
        Stub.idleUntil(rooms::isFinishing);

        PartHouseActivity again = rooms(team);
        // A new rooms screen loads from the server and must show both rooms in order.
        assertEquals("801|李明|张伟|802|赵敏|孙丽|", shown(again));
    }

    @Test
    public void saveWaitsForEveryAdultRoomsGiveTheirPeopleBackAndEmptyRoomsAreNotSaved() {
        GroupPersonActivity team = team(Stub.home(), TRAVELLING);
        PartHouseActivity rooms = rooms(team);
        View save = rooms.findViewById(R.id.bar_right_title);
        person(rooms, "李明").performClick();
        person(rooms, "张伟").performClick();
        // The first room already holds two, so a third tap places nobody.
        person(rooms, "赵敏").performClick();    // the room is full: 赵敏 keeps waiting
        assertNotNull(person(rooms, "赵敏"));
        // The added room takes the next taps.
        addRoom(rooms);
        person(rooms, "赵敏").performClick();
        assertFalse(save.isClickable());
        person(rooms, "孙丽").performClick();
        assertTrue(save.isClickable());
        // 5 people (one child waiting): a third, fourth and fifth room, not a sixth
        addRoom(rooms);
        addRoom(rooms);
        addRoom(rooms);
        addRoom(rooms);
        // The list already has five rooms, one per person, so this fourth add here is refused with
        // a toast.
        assertEquals("房间数量上限", ShadowToast.getTextOfLatestToast());
        // The adapter count is the rooms plus one trailing add row; shown and addRoom subtract
        // that row.
        assertEquals(5 + 1, houses(rooms).getAdapter().getItemCount());    // and the add row

        // Tapping the room number selects room 0; deleting its second occupant sends that member
        // back to the waiting list, leaving an unnamed room with one occupant.
        house(rooms, 0, R.id.tv_house_number).performClick();
        house(rooms, 0, R.id.iv_delete_person_2).performClick();
        assertTrue(shown(rooms).startsWith("|李明||"));
        assertFalse(save.isClickable());
        // Room 1 is selected and deleted, so its members wait again.
        house(rooms, 1, R.id.tv_house_number).performClick();
        house(rooms, 1, R.id.iv_delete_house).performClick();
        person(rooms, "张伟").performClick();    // into the room now selected, the third
        person(rooms, "赵敏").performClick();
        // Room 0 is selected again so the last adult joins it.
        house(rooms, 0, R.id.tv_house_number).performClick();
        person(rooms, "孙丽").performClick();
        save.performClick();
        // The first two rooms are unnamed, so saving stops with a toast before anything is sent.
        assertEquals("房间号不能为空", ShadowToast.getTextOfLatestToast());
        // A fresh screen still shows only the single empty, unnamed room, so nothing was stored.
        assertEquals("|||", shown(rooms(team)));    // nothing sent
        name(rooms, 0, "801");
        name(rooms, 1, "802");
        // The three empty rooms are left out of the save, so the reopened screen shows only the
        // two named ones.
        save.performClick();
        Stub.idleUntil(rooms::isFinishing);
        assertEquals("801|李明|孙丽|802|张伟|赵敏|", shown(rooms(team)));
    }

    @Test
    public void aFailedLoadLeavesSaveDisabled() {
        GroupPersonActivity team = team(Stub.home(), TRAVELLING);
        // With the server stopped, the rooms load fails with the network-error toast.
        backend.server.stop();
        menu(team, R.id.ll_house);
        PartHouseActivity rooms = Stub.follow(team, PartHouseActivity.class).get();
        Stub.idleUntil(() -> team.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rooms.findViewById(R.id.bar_right_title).isClickable());
    }

    @Test
    public void nonLeaderGetsTheGuideDialogFromTheMenuAndFromTheRoomsScreen() {
        // A member logged in by SMS code, not the team's leader.
        GroupPersonActivity team = team(backend.smsHome("13800000002"), TRAVELLING);
        menu(team, R.id.ll_house);
        String guide = team.getString(R.string.showpermission_team_guide);
        // Passing null accepts any alert dialog as new.
        AlertDialog first = dialogAfter(null);
        assertEquals(guide, shadowOf(first).getMessage());
        assertNull(shadowOf(team).getNextStartedActivity());
        // the rooms screen asks the server too, and its dialog's button closes it
        PartHouseActivity rooms = roomsOf("@TGS#1A0001");
        assertEquals(guide, shadowOf(dialogAfter(first)).getMessage());
        // The dialog's negative button closes the rooms screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(rooms.isFinishing());
    }

    @Test
    public void moreRowOpensRoomsAndAnEndedTripGetsTheDialog() {
        HomeActivity home = Stub.home();
        GroupPersonActivity team = team(home, TRAVELLING);
        menu(team, R.id.ll_more);
        MoreActivity more = Stub.follow(team, MoreActivity.class).get();
        Stub.idleUntil(() -> ((TextView) more.findViewById(R.id.id_tv_groupName)).length() > 0);
        more.findViewById(R.id.rl_house).performClick();
        // Only the start of the rooms screen is checked here.
        Stub.follow(more, PartHouseActivity.class);

        // A trip that is over gets the traveled message from the menu.
        menu(team(home, "泰国曼谷三日游"), R.id.ll_house);
        String over = home.getString(R.string.showpermission_team_traveled);
        AlertDialog first = dialogAfter(null);
        assertEquals(over, shadowOf(first).getMessage());
        roomsOf("@TGS#1B0002");
        assertEquals(over, shadowOf(dialogAfter(first)).getMessage());
    }


    private static void menu(GroupPersonActivity team, int entry) {
        // Opens the members screen's menu popup and clicks the given entry in it.
        team.findViewById(R.id.bar_right_img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(entry).performClick();
    }

    /** The rooms screen opened straight (the menus let only leaders of a trip not over in). */
    private static PartHouseActivity roomsOf(String team) {
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(PartHouseActivity.class, new Intent().putExtra("Team_Id", team)).setup().get();
    }

    private static AlertDialog dialogAfter(AlertDialog before) {
        // The comparison is by reference, so a dialog that was already showing does not end the
        // wait.
        Stub.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static GroupPersonActivity team(HomeActivity home, String name) {
        // The view of the last GroupFragment among the home's fragments.
        View tab = null;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupFragment) {
                tab = f.getView();
            }
        }
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recyclerview_pager);
        // Rows arrive from an io answer; find searches every nested view for the exact name.
        Stub.idleUntil(() -> find(list, name) != null);
        View row = find(list, name);
        // Climbs from the matched TextView to the list's direct child, the row that takes the
        // click.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        GroupPersonActivity team = Stub.follow(home, GroupPersonActivity.class).get();
        RecyclerView members = (RecyclerView) team.findViewById(R.id.recyclerview_group_person);
        Stub.idleUntil(() -> members.getAdapter().getItemCount() > 0);
        return team;
    }

    /** The members screen's menu, its rooms entry. */
    private static PartHouseActivity rooms(GroupPersonActivity team) {
        menu(team, R.id.ll_house);
        PartHouseActivity rooms = Stub.follow(team, PartHouseActivity.class).get();
        // Waits for the squad list to load, then lets layout run.
        Stub.idleUntil(() -> ((RecyclerView) rooms.findViewById(R.id.rv_team_member)).getAdapter().getItemCount() > 0);
        settle();
        return rooms;
    }

    private static RecyclerView houses(Activity rooms) {
        return (RecyclerView) rooms.findViewById(R.id.rv_house);
    }

    /** A view of the house at the given position (scrolled to). */
    private static View house(Activity rooms, int position, int id) {
        RecyclerView list = houses(rooms);
        // Scrolling makes sure the holder is bound; findViewHolderForAdapterPosition has none for
        // positions that are not laid out.
        list.scrollToPosition(position);
        settle();
        View v = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        // A hidden control fails the test here instead of taking a click it could not get from a
        // user.
        assertEquals(View.VISIBLE, v.getVisibility());
        return v;
    }

    private static void addRoom(Activity rooms) {
        // The last adapter position is the add row.
        house(rooms, houses(rooms).getAdapter().getItemCount() - 1, R.id.iv_add_house).performClick();
    }

    private static void name(Activity rooms, int position, String name) {
        ((EditText) house(rooms, position, R.id.et_house_name)).setText(name);
    }

    /** A member's row in the squad list. */
    private static View person(Activity rooms, String name) {
        // Settles first so that taps made just before show up in the squad list.
        settle();
        View v = find((ViewGroup) rooms.findViewById(R.id.rv_team_member), name);
        assertNotNull(name, v);
        // Climbs until the parent is the squad's container, so the click lands on the member's own
        // view.
        while (((View) v.getParent()).getId() != R.id.ll_squad) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Each house: name|first|second. */
    private static String shown(Activity rooms) {
        StringBuilder b = new StringBuilder();
        RecyclerView list = houses(rooms);
        // Stops before the trailing add row.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            // The name field's parent is the room's container, which holds both occupant lines.
            View h = (View) house(rooms, i, R.id.et_house_name).getParent();
            b.append(text(h, R.id.et_house_name)).append('|').append(text(h, R.id.tv_member_1)).append('|')
                    .append(text(h, R.id.tv_member_2)).append('|');
        }
        return b.toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View find(ViewGroup g, String text) {
        // Depth-first; the first TextView whose whole text equals the target wins. A subtree that
        // matches is searched a second time to return the hit.
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof TextView && text.equals(((TextView) c).getText().toString())) {
                return c;
            }
            if (c instanceof ViewGroup && find((ViewGroup) c, text) != null) {
                return find((ViewGroup) c, text);
            }
        }
        return null;
    }

    private static void settle() {
        // Runs the main looper with its clock advanced 50 ms, enough for posted layout work.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void aRecycledSquadRowShowsOnlyItsGroupAndAClosedSecondRoomsScreenTakesNoClicks() {
        GroupPersonActivity team = team(Stub.home(), TRAVELLING);
        PartHouseActivity rooms = rooms(team);
        RecyclerView squads = (RecyclerView) rooms.findViewById(R.id.rv_team_member);
        // The number of views in the squad at position 1 is taken from its own holder.
        RecyclerView.ViewHolder first = squads.findViewHolderForAdapterPosition(0);
        int second = ((ViewGroup) squads.findViewHolderForAdapterPosition(1).itemView).getChildCount();
        // Rebinding holder 0 with position 1 must leave exactly that many children, so no member
        // views from the earlier squad remain.
        squads.getAdapter().bindViewHolder(first, 1);    // as scrolling rebinds it
        assertEquals(second, ((ViewGroup) first.itemView).getChildCount());

        // a second rooms screen of the team (a double tap), closed again
        ActivityController<PartHouseActivity> other = Robolectric.buildActivity(PartHouseActivity.class,
                new Intent().putExtra("Team_Id", "@TGS#1A0001")).setup();
        // The second screen is allowed to finish loading, then taken through pause, stop and
        // destroy.
        Stub.idleUntil(() -> ((RecyclerView) other.get().findViewById(R.id.rv_team_member)).getAdapter().getItemCount() > 0);
        other.pause().stop().destroy();
        // The first screen still works: one room at open plus one added, plus the add row.
        addRoom(rooms);
        assertEquals(2 + 1, houses(rooms).getAdapter().getItemCount());
    }
}
