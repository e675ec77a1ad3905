/*
 * Drives the group-division screens of a team: listing groups, creating one from undivided
 * members, editing members and leader, and disbanding. Screens are reached from home via the
 * team's "more" menu, and each next screen is built with Stub.follow. Lists are compared as one
 * string made by texts(), which joins every visible TextView's text with "|". Some tests work on
 * adapters directly, to check that selections and click listeners belong to a single adapter or
 * list.
 */
package com.altara.genshang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.altara.genshang.activity.group.GroupDivideLeaderChangeActivity;
import com.altara.genshang.activity.group.GroupDivideSelectMemberActivity;
import com.altara.genshang.activity.group.GroupDividedActivity;
import com.altara.genshang.activity.group.GroupDividedTeamConstituteActivity;
import com.altara.genshang.activity.group.GroupPersonActivity;
import com.altara.genshang.activity.HomeActivity;
import com.altara.genshang.activity.more.MoreActivity;
import com.altara.genshang.adapter.group.GroupDivideTeamMemberRecyclerAdpter;
import com.altara.genshang.adapter.group.LeaderChangeRecyclerAdapter;
import com.altara.genshang.adapter.group.SelectMemberRecyclerAdapter;
import com.altara.genshang.bean.group.MemberEntity;
import com.altara.genshang.bus.RxBus;
import com.altara.genshang.bus.event.GroupDivideEvent;
import com.altara.genshang.frag.home.GroupFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Group division: from a team's "more" screen, groups are created, edited and disbanded. */
@RunWith(RobolectricTestRunner.class)
public class GroupDivisionTest {
    /**
     * The division list as texts() renders it for the seeded team: one group with 3 people, the
     * undivided header, then two undivided members, each with a 未加入 status label.
     */
    private static final String SEEDED = "第一小组(3)|未分组成员|赵敏|未加入|孙丽|未加入|";
    @Rule
    public final Stub.Backend backend = new Stub.Backend();

    /** Home -> the team's row -> its members -> the menu's "more" entry, loaded. */
    private static MoreActivity more(int team) {
        HomeActivity home = Stub.home();
        RecyclerView teams = null;
        // The teams tab is found by type, not by fragment index, and the last GroupFragment found
        // wins.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupFragment) teams = (RecyclerView) f.getView().findViewById(R.id.recyclerview_pager);
        }
        row(teams, team).performClick();
        GroupPersonActivity person = Stub.follow(home, GroupPersonActivity.class).get();
        // The top-right icon opens a popup window, and the "more" entry is clicked inside the
        // latest popup's content view.
        person.findViewById(R.id.bar_right_img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_more).performClick();
        MoreActivity more = Stub.follow(person, MoreActivity.class).get();
        // The more screen loads the team asynchronously. It counts as ready once the group name
        // text is non-empty.
        Stub.idleUntil(() -> text(more, R.id.id_tv_groupName).length() > 0);
        return more;
    }

    /** The seeded travelling team's group division screen, its list shown. */
    private static GroupDividedActivity divided() {
        MoreActivity more = more(0);
        more.findViewById(R.id.rl_grouping).performClick();
        GroupDividedActivity divided = Stub.follow(more, GroupDividedActivity.class).get();
        // Returns only after the seeded list is shown, so callers can index its rows straight
        // away.
        shows(list(divided), SEEDED);
        return divided;
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recyclerview_infrom);
    }

    private static RecyclerView grid(Activity a) {
        return (RecyclerView) a.findViewById(R.id.groupDivide_member_recyclerView);
    }

    /** The laid-out row at an adapter position. */
    private static View row(RecyclerView list, int position) {
        // A view holder exists only once its position is laid out, so the test waits for it
        // instead of reading a possibly null holder.
        Stub.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shown texts of a view tree, each followed by "|". */
    private static String texts(View v) {
        // A hidden or gone view drops its whole subtree. This keeps collapsed labels such as a
        // missing status out of the string.
        if (v.getVisibility() != View.VISIBLE) return "";
        // CheckBox and EditText are TextViews too, so an unlabelled checkbox contributes just "|".
        // That is why picker rows read "|李明|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        // The instanceof test in the loop condition makes non-TextView leaves contribute nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private static void shows(RecyclerView list, String expected) {
        try {
            // If the wait gives up with an AssertionError, assertEquals fails again with the
            // expected and actual strings side by side.
            Stub.idleUntil(() -> texts(list).equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, texts(list));
        }
    }

    /** Opens the group at a row of the division list for editing. */
    private static GroupDividedTeamConstituteActivity open(GroupDividedActivity divided, int position) {
        row(list(divided), position).performClick();
        return Stub.follow(divided, GroupDividedTeamConstituteActivity.class).get();
    }

    /** Ticks the rows of the member picker that the given screen opened, and confirms. */
    private static <T extends Activity> T pick(Activity from, Class<T> next, int... rows) {
        // The picker is built from the intent that the from screen recorded. Rows are ticked in
        // the order given.
        GroupDivideSelectMemberActivity select = Stub.follow(from, GroupDivideSelectMemberActivity.class).get();
        for (int r : rows) row(list(select), r).performClick();
        // The confirm button counts the ticks, so picking one row must read 确定(1).
        assertEquals("确定(" + rows.length + ")", text(select, R.id.bar_right_title));
        select.findViewById(R.id.bar_right_title).performClick();
        assertTrue(select.isFinishing());
        // Pass null for next when confirming only returns to an existing screen and no new one is
        // opened.
        return next == null ? null : Stub.follow(select, next).get();
    }

    @Test
    public void leaderCreatesAGroupFromUndividedMembersWithANameAndALeader() {
        GroupDividedActivity divided = divided();
        // The top-right title of the division list starts a new group with the member picker. Row
        // 0 there is 赵敏, the first undivided member.
        divided.findViewById(R.id.bar_right_title).performClick();
        GroupDividedTeamConstituteActivity group = pick(divided, GroupDividedTeamConstituteActivity.class, 0);
        // The only picked member becomes the leader.
        assertEquals("赵敏", text(group, R.id.groupLeader_name));
        TextView save = (TextView) group.findViewById(R.id.bar_right_title);
        // Save must stay unclickable until the group has a name.
        assertFalse("save enabled with no name", save.isClickable());
        ((EditText) group.findViewById(R.id.groupDivide_name)).setText("第二小组");
        assertTrue(save.isClickable());
        save.performClick();
        Stub.idleUntil(group::isFinishing);
        // The new group shows one member, and only 孙丽 remains undivided.
        shows(list(divided), "第一小组(3)|第二小组(1)|未分组成员|孙丽|未加入|");
    }

    @Test
    public void leaderEditsAGroupAddingAndRemovingMembersAndChangingTheLeader() {
        GroupDividedActivity divided = divided();
        GroupDividedTeamConstituteActivity group = open(divided, 0);
        RecyclerView grid = grid(group);
        // The seeded group has 李明 as leader. The grid holds the other two members, and 李小宝 carries
        // a 儿童 label.
        assertEquals("李明", text(group, R.id.groupLeader_name));
        shows(grid, "张伟|李小宝|儿童|");
        // Position 2, right after the two member cells, opens the member picker. Row 0 of the
        // picker (赵敏) is then added.
        row(grid, 2).findViewById(R.id.teaMember_img).performClick();
        pick(group, null, 0);
        shows(grid, "张伟|李小宝|儿童|赵敏|未加入|");
        // The image at position 4 is tapped before the remove icon of row 1, which takes 李小宝 out
        // of the grid.
        row(grid, 4).findViewById(R.id.teaMember_img).performClick();
        row(grid, 1).findViewById(R.id.teaMember_reMove_icon).performClick();
        shows(grid, "张伟|赵敏|未加入|");
        group.findViewById(R.id.groupLeader_img).performClick();
        GroupDivideLeaderChangeActivity leader = Stub.follow(group, GroupDivideLeaderChangeActivity.class).get();
        // Choosing row 1 of the leader list makes 张伟 leader. 张伟 leaves the grid and the old leader
        // 李明 joins it.
        row(list(leader), 1).performClick();
        shows(grid, "李明|赵敏|未加入|");
        assertEquals("张伟", text(group, R.id.groupLeader_name));
        group.findViewById(R.id.bar_right_title).performClick();
        Stub.idleUntil(group::isFinishing);
        // After saving, the group still counts 3 people and the removed 李小宝 is undivided again.
        shows(list(divided), "第一小组(3)|未分组成员|李小宝|儿童|孙丽|未加入|");
        // Reopening the group shows that the leader and members were stored and not just shown on
        // screen.
        group = open(divided, 0);
        assertEquals("张伟", text(group, R.id.groupLeader_name));
        shows(grid(group), "李明|赵敏|未加入|");
    }

    @Test
    public void leaderDisbandsAGroupAndItsMembersAreUndividedAgain() {
        GroupDividedActivity divided = divided();
        GroupDividedTeamConstituteActivity group = open(divided, 0);
        group.findViewById(R.id.groupDivide_reMoveBtn).performClick();
        Stub.idleUntil(group::isFinishing);
        // Disbanding frees every member, the former leader 李明 included, and the list keeps only
        // the undivided section.
        shows(list(divided), "未分组成员|李明|张伟|李小宝|儿童|赵敏|未加入|孙丽|未加入|");
        divided.findViewById(R.id.bar_right_title).performClick();
        GroupDivideSelectMemberActivity select = Stub.follow(divided, GroupDivideSelectMemberActivity.class).get();
        // Each picker row begins with its empty checkbox text, hence the leading "|" before every
        // name.
        shows(list(select), "|李明||张伟||李小宝|儿童||赵敏|未加入||孙丽|未加入|");
    }

    @Test
    public void aLeaderOrMembersPickedForOneGroupDoNotCarryIntoTheNextNewGroup() {
        GroupDividedActivity divided = divided();
        GroupDividedTeamConstituteActivity group = open(divided, 0);
        row(grid(group), 2).findViewById(R.id.teaMember_img).performClick();
        pick(group, null, 0);
        group.findViewById(R.id.groupLeader_img).performClick();
        row(list(Stub.follow(group, GroupDivideLeaderChangeActivity.class).get()), 1).performClick();
        // The edits above are left with the back button and not saved. 赵敏 is therefore still
        // undivided and is picked for the new group below.
        group.findViewById(R.id.bar_logo).performClick();
        divided.findViewById(R.id.bar_right_title).performClick();
        GroupDividedTeamConstituteActivity next = pick(divided, GroupDividedTeamConstituteActivity.class, 0);
        // The new group must start with only its own picked leader and an empty grid, not with 张伟
        // or the members from the abandoned edit.
        assertEquals("赵敏", text(next, R.id.groupLeader_name));
        shows(grid(next), "");
    }

    @Test
    public void aTravelledTeamsGroupingRowOnlyExplains() {
        // Team 1 has finished travelling. Its grouping row only shows an explanatory dialog and
        // starts no screen.
        MoreActivity more = more(1);
        more.findViewById(R.id.rl_grouping).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("行程已结束，不能再发布", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(more).getNextStartedActivity());
    }

    @Test
    public void aMemberAddedToAGroupShowsInItsGrid() {
        RecyclerView grid = grid(open(divided(), 0));
        shows(grid, "张伟|李小宝|儿童|");
        ((GroupDivideTeamMemberRecyclerAdpter) grid.getAdapter())
                .addMember(new Gson().fromJson("{\"realName\":\"周杰\",\"joinStatus\":1}", MemberEntity.class));
        shows(grid, "张伟|李小宝|儿童|周杰|");
    }

    @Test
    public void aPickersTicksDoNotCarryToTheRowsOfANewList() {
        GroupDividedActivity divided = divided();
        divided.findViewById(R.id.bar_right_title).performClick();
        RecyclerView rows = list(Stub.follow(divided, GroupDivideSelectMemberActivity.class).get());
        // Row 0 is ticked, then the adapter gets the same members in reverse order. The new row 0
        // is a different member and must come up unticked.
        row(rows, 0).performClick();
        SelectMemberRecyclerAdapter members = (SelectMemberRecyclerAdapter) rows.getAdapter();
        List<MemberEntity> others = new ArrayList<>(members.getPersonalList());
        Collections.reverse(others);
        members.setPersonalList(others);
        // The wait ends once row 0 shows the name of the first member in the reversed list, so the
        // rebinding has happened.
        Stub.idleUntil(() -> ((TextView) row(rows, 0).findViewById(R.id.item_group_name)).getText().toString()
                .equals(others.get(0).getRealName()));
        assertFalse(((CheckBox) row(rows, 0).findViewById(R.id.item_chacked)).isChecked());
    }

    @Test
    public void aLeaderOrMemberPickersRowAnswersItsOwnScreenWhenAnotherPickerListExists() {
        Context app = RuntimeEnvironment.getApplication();
        List<MemberEntity> one = Collections.singletonList(new MemberEntity());
        // clicks[0] counts clicks on leader rows and clicks[1] clicks on member rows.
        int[] clicks = {0, 0};
        LeaderChangeRecyclerAdapter leaders = new LeaderChangeRecyclerAdapter(app, 0, one);
        leaders.setOnItemClickLitener(position -> clicks[0]++);
        // A second adapter gets its own listener after the first. Clicking the first adapter's row
        // must still reach only the first listener, so each counter ends at 1.
        new LeaderChangeRecyclerAdapter(app, 0, one).setOnItemClickLitener(position -> { });
        leaders.createViewHolder(new FrameLayout(app), 0).itemView.performClick();
        SelectMemberRecyclerAdapter members = new SelectMemberRecyclerAdapter(app, 0, one);
        members.setOnItemClickLitener((view, position) -> clicks[1]++);
        new SelectMemberRecyclerAdapter(app, 0, one).setOnItemClickLitener((view, position) -> { });
        members.createViewHolder(new FrameLayout(app), 0).itemView.performClick();
        assertArrayEquals(new int[] {1, 1}, clicks);
    }

    @Test
    public void aClosedDivisionScreenNoLongerReloadsWhenAGroupIsSaved() {
        MoreActivity more = more(0);
        more.findViewById(R.id.rl_grouping).performClick();
        ActivityController<GroupDividedActivity> closed = Stub.follow(more, GroupDividedActivity.class);
        shows(list(closed.get()), SEEDED);
        // The row count of the first division screen is noted before it is closed and destroyed.
        int rows = list(closed.get()).getAdapter().getItemCount();
        closed.get().findViewById(R.id.bar_logo).performClick();
        closed.pause().stop().destroy();
        more.findViewById(R.id.rl_grouping).performClick();
        GroupDividedActivity divided = Stub.follow(more, GroupDividedActivity.class).get();
        shows(list(divided), SEEDED);
        // Disbanding the group on the second division screen must not reload the destroyed first
        // one, whose row count stays unchanged.
        open(divided, 0).findViewById(R.id.groupDivide_reMoveBtn).performClick();
        shows(list(divided), "未分组成员|李明|张伟|李小宝|儿童|赵敏|未加入|孙丽|未加入|");
        assertEquals(rows, list(closed.get()).getAdapter().getItemCount());
    }

    @Test
    public void savingAGroupWithoutMembersShowsTheServersAnswer() {
        GroupDividedActivity divided = divided();
        // Tapping the row posts a sticky GroupDivideEvent. The member list has to be emptied
        // before Stub.follow builds the group screen, which reads that event.
        row(list(divided), 0).performClick();
        // the group as listed once its members have all left the team
        RxBus.getRxBus().toStickObservable(GroupDivideEvent.class).toBlocking().first().getGroupEntity()
                .setMemberList(new ArrayList<>());
        GroupDividedTeamConstituteActivity group = Stub.follow(divided, GroupDividedTeamConstituteActivity.class).get();
        // With no members, no leader name is shown.
        assertEquals("", text(group, R.id.groupLeader_name));
        group.findViewById(R.id.bar_right_title).performClick();
        // Saving sends the empty group to the server, which answers 成员不在该团 as a toast. The screen
        // stays open.
        Stub.idleUntil(() -> "成员不在该团".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(group.isFinishing());
    }
}
