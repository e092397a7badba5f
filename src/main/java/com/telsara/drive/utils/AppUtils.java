/*
 * Helpers for views that show a view's content description as a toast on long click, and turn a
 * message timestamp into a label for today, yesterday or an older date. Both read only their
 * arguments and the current clock.
 */
package com.telsara.drive.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

import whatsapp.messenger.drive.freehands.car.R;

public class AppUtils {

    public static View.OnLongClickListener getOnNonTextLongClickListener(final Context context) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(context, view.getContentDescription(), Toast.LENGTH_SHORT).show();
                // Returning false leaves the long click unconsumed, so the view's own long-click
                // handling still runs after the toast.
                return false;
            }
        };
    }

    public static String getDateString(long millis, Context context) {
        String dateString;

        Calendar calToday = Calendar.getInstance();
        final Calendar calMessage = Calendar.getInstance();
        calMessage.setTimeInMillis(millis);

        int yearToday = calToday.get(Calendar.YEAR);
        int monthToday = calToday.get(Calendar.MONTH);
        int dayToday = calToday.get(Calendar.DAY_OF_MONTH);
        int yearMessage = calMessage.get(Calendar.YEAR);
        int monthMesage = calMessage.get(Calendar.MONTH);
        int dayMessage = calMessage.get(Calendar.DAY_OF_MONTH);

        // Days are matched on year, month and day-of-month in the default time zone. A message
        // from today shows only its time in the 12-hour "hh:mm" pattern, with no AM/PM marker.
        if (yearToday == yearMessage &&
                monthToday == monthMesage &&
                dayToday == dayMessage) {
            dateString = DateFormat.format("hh:mm", millis).toString();
        } else {
            // Yesterday is found by subtracting 24 hours from now, so a call at 09:00 on day D
            // checks day D-1. Those messages get the localized yesterday word, and older ones get
            // the full date on a line above the time.
            long yesterdayMills = calToday.getTimeInMillis() - (1000 * 60 * 60 * 24);
            Calendar calYesterday = Calendar.getInstance();
            calYesterday.setTimeInMillis(yesterdayMills);
            int yearYesterday = calYesterday.get(Calendar.YEAR);
            int monthYesterday = calYesterday.get(Calendar.MONTH);
            int dayYesterday = calYesterday.get(Calendar.DAY_OF_MONTH);
            if (yearYesterday == yearMessage &&
                    monthYesterday == monthMesage &&
                    dayYesterday == dayMessage) {
                dateString = context.getString(R.string.txt_yesterday) + "\n" +
                        DateFormat.format("hh:mm aa", millis).toString();
            } else {
                dateString = DateFormat.format("dd MM yyyy", millis).toString() +
                        "\n" +
                        DateFormat.format("hh:mm aa", millis).toString();
            }
        }
        return dateString;
    }
}
