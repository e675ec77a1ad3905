/*
 * Tests the jobs the home screen starts in the background, under Robolectric against the stub
 * backend. The version check is steered by editing the server's release JSON before a HomeActivity
 * is built, and the update notice is then found among the shown dialogs. Location reports are
 * driven by simulated GPS fixes and a paused main looper, checked by polling the server's members'
 * locations page over HTTP until the expected text shows. The location test ends after logout,
 * once no GPS request remains.
 */
package com.altara.genshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.altara.genshang.activity.HomeActivity;
import com.altara.genshang.activity.personalCenter.ExitLoginActivity;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start's background jobs: the version check and the location reports. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    @Rule
    public final Stub.Backend backend = new Stub.Backend();

    /** The server's release of the guide app. */
    private JsonObject release() {
        // The tests edit this object in place before starting a home, which changes the release
        // the server reports.
        return backend.server.appVersions().get(0).getAsJsonObject();
    }

    /** The update notice once it shows (other dialogs, like the loading one, are skipped). */
    private static AlertDialog notice() {
        // Shown dialogs can include others, such as a loading one, so only the first AlertDialog
        // counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static AlertDialog awaitNotice() {
        Stub.idleUntil(() -> notice() != null);
        return notice();
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aForcedNewerVersionIsAnnouncedAndOkOpensItsUrl() {
        // A newer version with updateforce 1: the notice must not be cancelable and must have no
        // negative button.
        release().addProperty("version", "1.1.0");
        release().addProperty("content", "修复了若干问题");
        release().addProperty("updateforce", 1);
        HomeActivity home = Stub.home();
        AlertDialog notice = awaitNotice();
        assertEquals("修复了若干问题", message(notice));
        assertFalse(shadowOf(notice).isCancelable());
        assertEquals(View.GONE, notice.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://download.travel-app.example/tour_escort-1.0.0.apk", view.getDataString());
        // OK both opens the release's download and finishes the home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void noNoticeForTheSameVersionAndVersionsCompareByNumber() {
        HomeActivity home = Stub.home();
        RecyclerView teams = home.findViewById(R.id.recyclerview_pager);
        // Waits for the teams list, then 300 ms more of wall time, so that a version check that
        // had answered would already show its notice.
        Stub.idleUntil(() -> teams.getAdapter().getItemCount() > 0);
        long until = System.currentTimeMillis() + 300;
        Stub.idleUntil(() -> System.currentTimeMillis() > until);
        assertNull(notice());

        // An optional release: 1.0.10 is newer than 1.0.9 (not by string order); cancel keeps the home.
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "1.0.9";
        release().addProperty("version", "1.0.10");
        // A second home is built so that the version check runs again with the new values.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog notice = awaitNotice();
        // The content was left as the server has it.
        assertEquals("导游端首个版本", message(notice));
        assertTrue(shadowOf(notice).isCancelable());
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel starts nothing and the home stays open.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    private static LocationManager gps() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both location permissions and enables the GPS and network providers, so the
        // client's location requests are accepted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return lm;
    }

    /** Feeds GPS fixes at lat/lng, 20 minutes apart (the client's interval), until the members' locations page shows them. */
    private void feedUntilShown(LocationManager lm, double lat, double lng, String shown) throws Exception {
        // A 15-second wall-clock limit; each pass fails the test once it runs past it.
        long deadline = System.currentTimeMillis() + 15000;
        String page;
        while (!(page = locationsPage()).contains(shown)) {
            assertTrue("not shown: " + page, System.currentTimeMillis() < deadline);
            // Each round sends two fixes, the first followed by 1.1 s of main-looper time and the
            // second by 20 minutes, so the client's interval passes and a report is due.
            for (Duration next : new Duration[] {Duration.ofMillis(1100), Duration.ofMinutes(20)}) {
                Location l = new Location(LocationManager.GPS_PROVIDER);
                l.setLatitude(lat);
                l.setLongitude(lng);
                l.setAccuracy(5f);
                // Stamped with the current wall and elapsed-realtime times, so each fix is new.
                l.setTime(System.currentTimeMillis());
                l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(lm).simulateLocation(l);
                // Short real sleeps let work on other threads run between the fixes.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(next);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String locationsPage() throws Exception {
        // Uses the token the app holds after the home's login, so the page shows what the app's
        // own reports stored.
        URL url = new URL("http://127.0.0.1:" + backend.server.port() + "/openapi/web/location/getMemberLocationList?teamId=1&access_token="
                + MyApplication.getInstance().getToken());
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // With the \A delimiter, next() returns the whole response body at once.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void gpsFixesReachTheMembersLocationsPageUntilLogout() throws Exception {
        LocationManager lm = gps();
        Stub.home();
        // AMap shifts the GPS position (WGS84) to GCJ-02 by a few hundred metres.
        feedUntilShown(lm, 39.9087, 116.3975, "<td>陈导</td><td>39.91");
        // A second, distant point shows that later fixes are reported too, not only the first.
        feedUntilShown(lm, 31.2304, 121.4737, "<td>陈导</td><td>31.2");
        ExitLoginActivity.logout(null);
        // AMap removes its updates on its own thread.
        Stub.idleUntil(() -> shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
