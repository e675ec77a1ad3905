package com.altara.genshang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.altara.genshang.activity.HomeActivity;
import com.altara.genshang.activity.login.LoginActivity;
import com.altara.genshang.frag.login.LoginPswFrag;
import com.altara.genshang.frag.login.LoginSmsFrag;
import com.altara.genshang.stubserver.StubServer;
import com.altara.genshang.utils.GDLocationUtils;
import com.tencent.TIMManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Test support: the stub server on a loopback port, and waiting for io -> main thread results. */
public final class Stub {
    /**
     * The seeded guide's phone and password.
     */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    /** The host's clock (elapsedRealtime) where the latest test ended. */
    private static long reached;

    private Stub() {
    }

    /**
     * A freshly seeded server; genshang.server points the app at it; the IM session is ended and the
     * location clients of an earlier test's app are let go.
     */
    public static StubServer start() {
        // Ends what an earlier test's app left behind before the new server is seeded.
        TIMManager.getInstance().logout(null);
        GDLocationUtils.destroyGD();
        GDLocationUtils.destroyGDMore();
        // Port 0 lets the stub server pick a free port.
        StubServer server = StubServer.start(0);
        System.setProperty("genshang.server", "http://127.0.0.1:" + server.port());
        return server;
    }

    /** The backend stand-in around each test: {@code @Rule public final Stub.Backend backend = new Stub.Backend();} */
    public static class Backend extends ExternalResource {
        public StubServer server;

        @Override
        protected void before() {
            server = start();
        }

        @Override
        protected void after() {
            if (RuntimeEnvironment.getApplication() != null) { // the host's clock runs under Robolectric only
                reached = Math.max(reached, SystemClock.elapsedRealtime());
            }
            // Stopped only after the clock is recorded.
            server.stop();
        }

        /** From a fresh start, logs in by SMS code (as the server sent it) and opens the home. */
        public HomeActivity smsHome(String phone) {
            LoginActivity login = startApp().get();
            View form = form(login, LoginSmsFrag.class);
            type(form, phone, "");
            form.findViewById(R.id.sendCodeBTN).performClick();
            // The code is typed only once the server has recorded sending it.
            idleUntil(() -> server.sentCode(phone) != null);
            type(form, phone, server.sentCode(phone));
            form.findViewById(R.id.btn_login).performClick();
            return follow(login, HomeActivity.class).get();
        }
    }

    /** Runs the main looper until done holds (results posted from io threads need this). */
    public static void idleUntil(BooleanSupplier done) {
        // This is wall-clock time. The short sleep lets io threads work between looper runs.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs leave while io requests wait, then lets their answers reach the main thread; returns what
     * failed there (an answer that fails on the main thread ends up at the thread's handler: the app's crash).
     */
    public static List<Throwable> crashesOfLateAnswers(Runnable leave) {
        // Installed before leave runs, so its requests are still pending when the screen goes
        // away.
        TestScheduler io = new TestScheduler(); // requests wait until triggered
        RxJavaHooks.setOnIOScheduler(s -> io);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Collects the failures instead of crashing the test thread. The old handler is put back
        // in finally, even if leave throws.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            leave.run();
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Reset so later tests use the real io scheduler.
            RxJavaHooks.setOnIOScheduler(null);
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        return crashes;
    }

    /** The activity that the given one started last, created and resumed. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = waitForStart(from);
        // Fails with the class that was actually started, to help diagnose.
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    public static Intent waitForStart(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept in the array the lambda can
        // write to.
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The app's start: the launcher hands over to the login screen when login is needed. */
    public static ActivityController<LoginActivity> startApp() {
        // AMap keeps the times of its last fixes in statics, which outlive a test, while the host's
        // clock starts again with each test: move the clock an hour past every earlier test's time
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, reached - SystemClock.elapsedRealtime())).plusHours(1));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home finishing at once is what shows it handed over to login.
        if (!home.isFinishing()) {
            throw new AssertionError("no login asked for");
        }
        return follow(home, LoginActivity.class);
    }

    /** The shown login form of the given kind. */
    public static <T extends Fragment> View form(LoginActivity login, Class<T> type) {
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            // Both login forms can be attached; only the one not hidden counts.
            if (type.isInstance(f) && !f.isHidden()) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    public static void type(View form, String phone, String secret) {
        ((EditText) form.findViewById(R.id.input_phoneNumET)).setText(phone);
        ((EditText) form.findViewById(R.id.input_passwordET)).setText(secret);
    }

    /** From a fresh start, logs in with the given phone and password on the login screen. */
    public static LoginActivity loginWithPassword(String phone, String password) {
        LoginActivity login = startApp().get();
        // Switches from the SMS form to the password form. Idling lets the fragment change commit.
        form(login, LoginSmsFrag.class).findViewById(R.id.loginWayTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = form(login, LoginPswFrag.class);
        type(form, phone, password);
        form.findViewById(R.id.btn_login).performClick();
        // Returns the login screen, so callers can either follow it home or wait for its dialog.
        return login;
    }

    /** From a fresh start, logs in as the seeded guide and opens the home screen. */
    public static HomeActivity home() {
        return follow(loginWithPassword(PHONE, PASSWORD), HomeActivity.class).get();
    }
}
