/*
 * Checks that the app's string resources load under Robolectric and pins the date, interval and
 * empty-string helpers that the lists rely on. Each assertion fixes one input and its expected
 * output.
 */
package com.altara.genshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altara.genshang.utils.DateHelper;
import com.landavex.androidtoolbox.DateFormat;
import com.landavex.androidtoolbox.EmptyUtils;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void appResourcesReachRobolectric() {
        assertEquals("导游助手", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @Test
    public void dateRulesTheListsRestOn() {
        // The default zone is set to UTC first so that epoch-based formatting gives the same
        // calendar day and clock on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("", DateFormat.format("", "yyyy"));
        // 86400000 ms is exactly one day after the epoch, so in UTC it formats as 1970-01-02.
        assertEquals("1970-01-02", DateFormat.format("86400000", "yyyy-MM-dd"));
        // 60 is read here as seconds, not milliseconds: one minute past the epoch in UTC gives
        // 00:01 on January 1.
        assertEquals("01月01 00:01", DateHelper.GetStringFormat(60));
        // These two lines fix the boundary of LongInterval: a gap of 300 gives false and a gap of
        // 301 gives true.
        assertFalse(DateHelper.LongInterval(300, 0));
        assertTrue(DateHelper.LongInterval(301, 0));
        assertEquals("-", EmptyUtils.EmptyString(null, "-"));
        assertEquals("a", EmptyUtils.EmptyString("a", "-"));
    }
}
