/*
 * Opens MoreAppsActivity, finds the list among the direct children of the current fragment's root
 * view group, and checks the four app titles in order through each item's toString. Clicking the
 * third row is expected to log a SearchEvent for that app's package under the "Answers" tag.
 */
package com.telsara.drive;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {

    @Test
    public void listsTheAppsByTitleAndATapLogsItsPackageAsASearch() {
        MoreAppsActivity screen = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        ViewGroup refresh = (ViewGroup) screen.getCurrentFragment().getView();
        ListView list = null;
        // Only direct children are searched; if several lists were present, the last one found
        // would be used.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof ListView) {
                list = (ListView) refresh.getChildAt(i);
            }
        }
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.append(list.getAdapter().getItem(i)).append(';');
        }
        assertEquals("Drive Notes;Parking Timer;Fuel Log;Road Trip Planner;", titles.toString());

        // No row view is passed; position 2 is the third title, Fuel Log, whose package the log
        // line names.
        list.performItemClick(null, 2, 2);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Answers");
        // Only the newest "Answers" log line is checked, so earlier events do not matter.
        assertEquals("SearchEvent {query=com.example.fuellog}", logs.get(logs.size() - 1).msg);
    }
}
