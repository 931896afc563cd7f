/*
 * Checks TodayActivity and ExamViewActivity: events are stored with TestSupport.store or
 * FormattedEventDAO, the activity is built, and the rows of its ListView adapter are read.
 * assertOpens then clicks a row and checks that the intent it starts goes to EventActivity with
 * the action "afficher", the event's id and its start time. Dates come from day(offset, hour,
 * minute), counted from today.
 */
package fr.mileria.teampluto.stimetable;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import fr.mileria.teampluto.stimetable.database.FormattedEventDAO;
import fr.mileria.teampluto.stimetable.objects.FormattedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static fr.mileria.teampluto.stimetable.TestSupport.app;
import static fr.mileria.teampluto.stimetable.TestSupport.day;
import static fr.mileria.teampluto.stimetable.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The today list and the exams list, each opening the tapped event's details
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * The row index serves as both position and id. The date is compared in whole minutes (millis
     * / 60000), so a difference of seconds or milliseconds between the stored start and the extra
     * does not fail the check.
     */
    private static void assertOpens(android.app.Activity activity, ListView list, int row, FormattedEvent event) {
        list.performItemClick(null, row, row);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("afficher", intent.getStringExtra("action"));
        assertEquals(event.getId(), intent.getLongExtra("id", 0));
        assertEquals(event.getStartTime().getTimeInMillis() / 60000, intent.getLongExtra("date", 0) / 60000);
    }

    @Test
    public void todayListsOnlyTodaysEvents() {
        // The last argument is the event's colour; tomorrow's TP event, stored next, must not be
        // listed.
        FormattedEvent today = store("Algo", "TD", day(0, 10, 0), "U3-205", 0xFF3366CC);
        store("Reseaux", "TP", day(1, 10, 0), "U3-302", 0);
        TodayActivity activity = Robolectric.buildActivity(TodayActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listviewtoday);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Algo", ((TextView) row.findViewById(R.id.txtNom)).getText().toString());
        // No colour is stored for TD here: the row keeps the event's own colour under its white text
        assertEquals(0xFF3366CC, ((ColorDrawable) row.findViewById(R.id.linearRow).getBackground()).getColor());
        assertOpens(activity, list, 0, today);
    }

    @Test
    public void examsListsUpcomingExamTypesByStartWithoutEndedOnes() {
        // Stored out of order, with a TD and a past exam mixed in; the list must keep only the
        // four exam types and sort them by start: Partiel on day 1, CC on day 2, Soutenance on day
        // 3, Oral on day 4.
        store("Oral", "INTERROGATION ORALE", day(4, 9, 0), "U3-1", 0);
        store("Partiel", "EXAMEN", day(1, 9, 0), "U3-1", 0);
        store("Soutenance", "SOUTENANCE", day(3, 9, 0), "U3-1", 0);
        FormattedEvent cc = store("CC", "CONTROLE CONTINU", day(2, 9, 0), "U3-1", 0);
        store("Algo", "TD", day(1, 8, 0), "U3-1", 0);
        store("Ancien", "EXAMEN", day(-1, 9, 0), "U3-1", 0);
        // An exam from today's midnight until one minute ago: it falls on today but has ended, so
        // it must not be listed.
        Calendar ended = Calendar.getInstance();
        ended.add(Calendar.MINUTE, -1);
        FormattedEventDAO dao = new FormattedEventDAO(app());
        dao.insertBaseEvent(new FormattedEvent(day(0, 0, 0), ended, "Fini", "U3-1", "EXAMEN", 0));
        dao.destroy();
        ExamViewActivity activity = Robolectric.buildActivity(ExamViewActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listviewexams);
        // Each adapter item is a map, with the event name under "text1".
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("text1"));
        }
        assertEquals(Arrays.asList("Partiel", "CC", "Soutenance", "Oral"), names);
        // Row 1 is CC, second after sorting, so the click must open that event.
        assertOpens(activity, list, 1, cc);
    }

    @Test
    public void examsShowAPlaceholderWhenThereAreNone() {
        store("Algo", "TD", day(1, 8, 0), "U3-1", 0);
        ExamViewActivity activity = Robolectric.buildActivity(ExamViewActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listviewexams);
        // With no exam the adapter still holds one row, a message, and clicking it must start no
        // activity.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Pas d'examens dans votre emploi du temps", ((Map<?, ?>) list.getAdapter().getItem(0)).get("text1"));
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
