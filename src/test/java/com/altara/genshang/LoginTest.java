/*
 * Drives the login flows under Robolectric against a stubbed backend, and each test gets its own
 * backend through the rule. The flows are SMS code login after picking a country, password login
 * with a saved session that lets a later HomeActivity start stay put, and rejected secrets with
 * their toasts. The last two tests cover a code request abandoned mid-flight and a progress
 * message set with no dialog. The shared pickCountry helper walks the country picker through its
 * index bar and returns to the login screen through the caller's controller.
 */
package com.altara.genshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altara.genshang.activity.HomeActivity;
import com.altara.genshang.activity.login.LoginActivity;
import com.altara.genshang.activity.login.SelectCountryCodeActivioty;
import com.altara.genshang.bean.CountryCode;
import com.altara.genshang.frag.login.LoginPswFrag;
import com.altara.genshang.frag.login.LoginSmsFrag;
import com.altara.genshang.utils.ProgessUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** Start and log in, as a new user would. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * JUnit builds a new test instance per test method, so every test gets its own backend and
     * server, and codes sent in one test are never seen by another.
     */
    @Rule
    public final Stub.Backend backend = new Stub.Backend();

    /**
     * Taps the country row, jumps by the index bar to the section F, picks the country with the given
     * code and returns to the login screen.
     */
    private static void pickCountry(ActivityController<LoginActivity> controller, View row, String code) {
        row.performClick();
        // The picker is launched only as an intent, so the test has to build the activity itself
        // from the intent the login screen started.
        Intent pick = shadowOf(controller.get()).getNextStartedActivity();
        SelectCountryCodeActivioty picker = Robolectric.buildActivity(SelectCountryCodeActivioty.class, pick).setup().get();
        ViewGroup indexed = (ViewGroup) picker.findViewById(R.id.indexListView);
        // The indexed view is read by position: child 0 is the list, child 1 the pinned section
        // header, and child 2 the index bar of letters.
        ListView list = (ListView) indexed.getChildAt(0);
        // The adapter is set asynchronously, so the list must have one before the section rows and
        // their positions can be read.
        Stub.idleUntil(() -> list.getAdapter() != null);
        ViewGroup bar = (ViewGroup) indexed.getChildAt(2);
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            letters.append(((TextView) bar.getChildAt(i)).getText());
        }
        // The bar runs 热, A, F, H and so on, so child 2 is F. If the seeded countries change, this
        // string and the index used below must change together.
        assertEquals("热AFHMRTXYZ", letters.toString());
        TextView pinned = (TextView) indexed.getChildAt(1).findViewById(R.id.tv_title);
        assertEquals("热门国家或地区", pinned.getText().toString());
        bar.getChildAt(2).performClick();
        // A short idle lets the jump-scroll settle, so that the first visible row and the pinned
        // header both show the F section.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals("F", list.getAdapter().getItem(list.getFirstVisiblePosition()));
        assertEquals("F", pinned.getText().toString());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row2 = list.getAdapter().getItem(i);
            if (row2 instanceof CountryCode && code.equals(((CountryCode) row2).getCountryCode())) {
                // Rows are matched by dialling code, not by name. Section rows are plain strings,
                // so the instanceof check skips them. If no row matches, nothing is clicked and
                // the isFinishing assertion fails.
                list.performItemClick(null, i, i);
                break;
            }
        }
        assertTrue(picker.isFinishing());
        // Cycling pause and resume brings the login screen back to the front, and the callers'
        // checks expect the picked country to show after this cycle.
        controller.pause().resume();
    }

    @Test
    public void smsCodeLoginWithChinaPickedOpensHome() {
        ActivityController<LoginActivity> controller = Stub.startApp();
        LoginActivity login = controller.get();
        View form = Stub.form(login, LoginSmsFrag.class);

        pickCountry(controller, form.findViewById(R.id.selectCodeAction), "+86");
        assertEquals("中国", ((TextView) form.findViewById(R.id.tv_countries)).getText().toString());
        assertEquals("+86", ((TextView) form.findViewById(R.id.countryCodeTV)).getText().toString());

        ((EditText) form.findViewById(R.id.input_phoneNumET)).setText(Stub.PHONE);
        form.findViewById(R.id.sendCodeBTN).performClick();
        // The toast is the only sign that the request finished, so the test polls for it before
        // asking the server which code it sent.
        Stub.idleUntil(() -> "验证码已通过短信发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = backend.server.sentCode(Stub.PHONE);
        assertNotNull(code);
        ((EditText) form.findViewById(R.id.input_passwordET)).setText(code);
        form.findViewById(R.id.btn_login).performClick();
        // Home opens only after the server accepts the code, and the login screen finishes itself
        // so that back does not return to it.
        assertEquals(HomeActivity.class.getName(), Stub.waitForStart(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordLoginOpensHomeAndASecondStartSkipsTheLogin() {
        Stub.follow(Stub.loginWithPassword(Stub.PHONE, Stub.PASSWORD), HomeActivity.class);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A second launch that starts no other activity shows the saved login is used and the
        // login screen is skipped.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void wrongSecretsShowTheCodesToastsAndEmptyFieldsKeepLoginDisabled() {
        ActivityController<LoginActivity> controller = Stub.startApp();
        LoginActivity login = controller.get();
        View sms = Stub.form(login, LoginSmsFrag.class);
        View button = sms.findViewById(R.id.btn_login);
        // The button stays unclickable until both fields are filled: an empty code keeps it off,
        // and six digits turn it on.
        assertFalse(button.isClickable());
        Stub.type(sms, Stub.PHONE, "");
        assertFalse(button.isClickable());
        Stub.type(sms, Stub.PHONE, "000000");
        assertTrue(button.isClickable());
        button.performClick();
        Stub.idleUntil(() -> "验证码输入错误，请检查后重试".equals(ShadowToast.getTextOfLatestToast()));

        sms.findViewById(R.id.loginWayTV).performClick();
        // Switching the login mode swaps fragments, and the main looper must be idled before the
        // password form can be found.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View psw = Stub.form(login, LoginPswFrag.class);
        pickCountry(controller, psw.findViewById(R.id.codeSelect), "+852");
        assertEquals("中国香港", ((TextView) psw.findViewById(R.id.tv_countries)).getText().toString());
        assertEquals("+852", ((TextView) psw.findViewById(R.id.countryCodeTV)).getText().toString());
        Stub.type(psw, Stub.PHONE, "wrong");
        psw.findViewById(R.id.btn_login).performClick();
        // The password is rejected by the server, so the toast arrives asynchronously and no
        // activity is started.
        Stub.idleUntil(() -> "账号密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aLoginLeftWhileTheCodeIsAskedForTakesNoLateAnswer() {
        ActivityController<LoginActivity> controller = Stub.startApp();
        View form = Stub.form(controller.get(), LoginSmsFrag.class);
        Stub.type(form, Stub.PHONE, "");
        // The code request is left in flight while the server stops and the activity is destroyed.
        // Any crash from the late answer would show up in the returned list.
        assertEquals(Collections.emptyList(), Stub.crashesOfLateAnswers(() -> {
            form.findViewById(R.id.sendCodeBTN).performClick();
            backend.server.stop();
            controller.pause().stop().destroy();
        }));
    }

    @Test
    public void aProgressMessageWithNoDialogChangesNothing() {
        // With no progress dialog shown, setting a message must return without throwing, and that
        // is the whole check.
        ProgessUtils.getInstance().setMessage("登录中...");
    }
}
