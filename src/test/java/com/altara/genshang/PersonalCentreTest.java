/*
 * Tests the personal centre reached from a home tab's title icon: the user's page and profile,
 * password change by old password or by SMS code, logging out, and the validation toasts. Most
 * tests start from Stub.home() and follow each started activity with Stub.follow. The password
 * tests end by logging out and logging in again with the new password, which shows the server
 * stored it. The backend rule gives each test a fresh server, so a password changed in one test
 * does not affect the next.
 */
package com.altara.genshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.altara.genshang.activity.HomeActivity;
import com.altara.genshang.activity.login.LoginActivity;
import com.altara.genshang.activity.personalCenter.ChangePwdByAuthActivity;
import com.altara.genshang.activity.personalCenter.ChangePwdByPwdActivity;
import com.altara.genshang.activity.personalCenter.ExitLoginActivity;
import com.altara.genshang.activity.personalCenter.HomePageActivity;
import com.altara.genshang.activity.personalCenter.ProfileActivity;
import com.altara.genshang.frag.home.GroupFragment;
import com.altara.genshang.frag.home.InformFragment;
import com.tencent.TIMManager;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal centre: the user's page, profile, password changes and logging out. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
    private static final String OTHER = "13800000002"; // seeded without a password
    @Rule
    public final Stub.Backend backend = new Stub.Backend();

    /** The title icon of the given home tab opens the personal page; waits for the user's name. */
    private static ActivityController<HomePageActivity> homePage(HomeActivity home, Class<? extends Fragment> tab) {
        // Every fragment of the given tab class gets its icon clicked. The page's name field is
        // filled only after the user data loads, so the helper waits until it is non-empty before
        // returning.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                f.getView().findViewById(R.id.bar_logo).performClick();
            }
        }
        ActivityController<HomePageActivity> page = Stub.follow(home, HomePageActivity.class);
        TextView name = page.get().findViewById(R.id.id_tv_name);
        Stub.idleUntil(() -> name.getText().length() > 0);
        return page;
    }

    /**
     * Fields and texts are paired by position, so texts must be at least as long as ids, or the
     * loop throws ArrayIndexOutOfBoundsException.
     */
    private static void type(Activity a, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(texts[i]);
        }
    }

    /**
     * The order is old password, new password, confirmation, matching the order of the text
     * arguments given to type.
     */
    private static final int[] BY_PWD = {R.id.id_et_password_old, R.id.id_et_password_new, R.id.id_et_password_new_confirm};
    /**
     * The order is SMS code, new password, confirmation.
     */
    private static final int[] BY_AUTH = {R.id.id_et_auth, R.id.id_et_password, R.id.id_et_password_confirm};

    private static void awaitToast(String text) {
        Stub.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs out and logs in again on the login screen with the given password. */
    private static void reLogin(String phone, String password) {
        // The logout is done directly on the class, not through its screen, before a fresh
        // password login.
        ExitLoginActivity.logout(null);
        Stub.follow(Stub.loginWithPassword(phone, password), HomeActivity.class);
    }


    @Test
    public void personalPageAndProfileShowTheServersUser() {
        HomePageActivity page = homePage(Stub.home(), GroupFragment.class).get();
        // The name comes from the seeded server user, which shows the page loaded real data and
        // not a placeholder.
        assertEquals("陈导", ((TextView) page.findViewById(R.id.id_tv_name)).getText().toString());

        page.findViewById(R.id.iv_personhead).performClick();
        ProfileActivity profile = Stub.follow(page, ProfileActivity.class).get();
        assertEquals("陈导", ((TextView) profile.findViewById(R.id.id_tv_name)).getText().toString());
        assertEquals("男", ((TextView) profile.findViewById(R.id.id_tv_sex)).getText().toString());
        assertEquals(Stub.PHONE, ((TextView) profile.findViewById(R.id.id_tv_phone)).getText().toString());
    }

    @Test
    public void passwordChangedWithTheOldOneThenLogsIn() {
        HomePageActivity page = homePage(Stub.home(), InformFragment.class).get();
        page.findViewById(R.id.rl_changepassword).performClick();
        ChangePwdByPwdActivity change = Stub.follow(page, ChangePwdByPwdActivity.class).get();
        // The new password has seven characters mixing letters and digits, which meets the 6 to 16
        // rule checked in the last test.
        type(change, BY_PWD, Stub.PASSWORD, "abc7890", "abc7890");
        change.findViewById(R.id.btn_ok).performClick();
        awaitToast("密码设置成功");
        assertTrue(change.isFinishing());

        reLogin(Stub.PHONE, "abc7890");
    }

    @Test
    public void passwordSetWithAnSmsCodeThenLogsIn() {
        // OTHER has no password, so the change-password row is expected to open the SMS code
        // screen instead of the old-password screen.
        ActivityController<HomePageActivity> controller = homePage(backend.smsHome(OTHER), GroupFragment.class);
        HomePageActivity page = controller.get();
        page.findViewById(R.id.rl_changepassword).performClick();
        ChangePwdByAuthActivity set = Stub.follow(page, ChangePwdByAuthActivity.class).get();
        Button send = set.findViewById(R.id.sendCodeBTN);
        send.performClick();
        // The send button disables itself once the request succeeds, and only then has the server
        // recorded the code.
        Stub.idleUntil(() -> !send.isEnabled());
        assertEquals("验证码已通过短信发送", ShadowToast.getTextOfLatestToast());
        String code = backend.server.sentCode(OTHER);
        assertNotNull(code);
        // Idling 61 seconds runs the resend countdown past its end, and the button comes back
        // enabled with its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        // A wrong code is built to differ from the sent one: if the server sent 000000 the test
        // uses 111111, otherwise 000000.
        type(set, BY_AUTH, code.equals("000000") ? "111111" : "000000", "pass777", "pass777");
        set.findViewById(R.id.btn_ok).performClick();
        awaitToast("验证码输入错误，请检查后重试");
        // The rejected submit leaves the send button disabled, which the test expects even though
        // the countdown had ended.
        assertFalse(send.isEnabled());
        type(set, BY_AUTH, code, "pass777", "pass777");
        set.findViewById(R.id.btn_ok).performClick();
        awaitToast("密码设置成功");
        assertTrue(set.isFinishing());
        // Back on the personal page, the account now has a password: the old-password screen opens.
        controller.pause().resume();
        page.findViewById(R.id.rl_changepassword).performClick();
        // The same row now opens the old-password screen, which shows the account has a password
        // after the SMS reset.
        assertEquals(ChangePwdByPwdActivity.class.getName(),
                Stub.waitForStart(page).getComponent().getClassName());

        reLogin(OTHER, "pass777");
    }

    @Test
    public void logOutReturnsToLoginAndANewStartAsksForLogin() {
        HomePageActivity page = homePage(Stub.home(), GroupFragment.class).get();
        page.findViewById(R.id.iv_personhead).performClick();
        ProfileActivity profile = Stub.follow(page, ProfileActivity.class).get();

        profile.findViewById(R.id.tv_exit).performClick();
        ExitLoginActivity exit = Stub.follow(profile, ExitLoginActivity.class).get();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling closes the exit screen but keeps the session token.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        assertFalse(MyApplication.getInstance().getToken().isEmpty());

        profile.findViewById(R.id.tv_exit).performClick();
        exit = Stub.follow(profile, ExitLoginActivity.class).get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming opens login with FLAG_ACTIVITY_CLEAR_TASK, clears the token, and logs the
        // chat client out.
        Intent next = Stub.waitForStart(exit);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(exit.isFinishing());
        assertTrue(MyApplication.getInstance().getToken().isEmpty());
        assertTrue(TIMManager.getInstance().getLoginUser().isEmpty());

        // A start after logout runs with no token, the state a first-time user would have.
        Stub.startApp();
    }

    @Test
    public void wrongOldPasswordMismatchAndShortPasswordShowTheCodesToasts() {
        HomePageActivity page = homePage(Stub.home(), GroupFragment.class).get();
        page.findViewById(R.id.rl_changepassword).performClick();
        ChangePwdByPwdActivity change = Stub.follow(page, ChangePwdByPwdActivity.class).get();
        View ok = change.findViewById(R.id.btn_ok);
        type(change, BY_PWD, Stub.PASSWORD, "abc7890", "");
        // With the confirmation empty the button stays unclickable, so no local or server check
        // runs.
        assertFalse(ok.isClickable());
        type(change, BY_PWD, Stub.PASSWORD, "abc7890", "abc7891");
        ok.performClick();
        // The mismatch is caught before any request, so the toast is read at once without waiting.
        assertEquals("登录密码与确认密码不一致，请检查后重试", ShadowToast.getTextOfLatestToast());
        type(change, BY_PWD, Stub.PASSWORD, "abc", "abc");
        ok.performClick();
        // Three characters are below the 6 to 16 length, and this toast is also local and
        // synchronous.
        assertEquals("登录密码必须是6-16位英文字母、数字、字符组合", ShadowToast.getTextOfLatestToast());
        type(change, BY_PWD, "wrong1", "abc7890", "abc7890");
        ok.performClick();
        // Only a wrong old password needs the server, so the test waits for this toast, and the
        // screen stays open.
        awaitToast("原密码输入错误，请检查后重试");
        assertFalse(change.isFinishing());
    }
}
