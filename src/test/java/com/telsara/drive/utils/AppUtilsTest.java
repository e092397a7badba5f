/*
 * Checks the three forms of AppUtils.getDateString. A time today gives a bare 12-hour clock with
 * no AM/PM (15:04 gives "03:04"). Yesterday gives "Yesterday" and a 12-hour time. Older dates give
 * day, month and year, then the time.
 */
package com.telsara.drive.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * Local time the given number of days back, at hour:minute; seconds and milliseconds keep
     * their current values.
     */
    private static long daysAgoAt(int days, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -days);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        return cal.getTimeInMillis();
    }

    @Test
    public void todayYesterdayAndOlderMessagesGetTheirForms() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("03:04", AppUtils.getDateString(daysAgoAt(0, 15, 4), context));
        assertEquals("Yesterday\n09:05 AM", AppUtils.getDateString(daysAgoAt(1, 9, 5), context));
        Calendar older = Calendar.getInstance();
        older.set(2024, Calendar.MARCH, 1, 21, 7);
        assertEquals("01 03 2024\n09:07 PM", AppUtils.getDateString(older.getTimeInMillis(), context));
    }
}
