/*
 * Robolectric tests from a tap in TimeTableActivity's WeekView to EventActivity and onward.
 * tapInTimetable fires the week view's click listener with the stored event, checks the intent it
 * starts and opens EventActivity from that intent. The first test follows the map link and the
 * late button through to a mail to a teacher; the second checks the toast for a room with no
 * building.
 */
package fr.mileria.teampluto.stimetable;

import android.content.Intent;
import android.graphics.RectF;
import android.widget.ListView;
import android.widget.TextView;

import com.alamkanak.weekview.WeekView;

import fr.mileria.teampluto.stimetable.database.FormattedEventDAO;
import fr.mileria.teampluto.stimetable.database.TeacherDAO;
import fr.mileria.teampluto.stimetable.objects.FormattedEvent;
import fr.mileria.teampluto.stimetable.objects.Teacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static fr.mileria.teampluto.stimetable.TestSupport.app;
import static fr.mileria.teampluto.stimetable.TestSupport.day;
import static fr.mileria.teampluto.stimetable.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Course details from the timetable, the room's map link, and the late mail to a teacher
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest {

    private static EventActivity tapInTimetable(FormattedEvent course) {
        TimeTableActivity timetable = Robolectric.buildActivity(TimeTableActivity.class).setup().get();
        WeekView weekView = timetable.findViewById(R.id.weekView);
        // The event is read back from the DAO by id, so the click carries the stored version
        // rather than the object the test built. The empty RectF stands in for the tapped area.
        weekView.getEventClickListener().onEventClick(new FormattedEventDAO(app()).getEventById(course.getId()), new RectF());
        Intent intent = shadowOf(timetable).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("afficher", intent.getStringExtra("action"));
        // Compared in whole minutes, since dividing by 60000 drops seconds and milliseconds:
        // 10:00:00.250 and 10:00:00.000 both give the same value.
        assertEquals(course.getStartTime().getTimeInMillis() / 60000, intent.getLongExtra("date", 0) / 60000);
        assertEquals(course.getId(), intent.getLongExtra("id", 0));
        // Building EventActivity from the captured intent reproduces what the timetable would
        // start.
        return Robolectric.buildActivity(EventActivity.class, intent).setup().get();
    }

    @Test
    public void courseShowsMapAndMailsTheTeacherWhenLate() {
        EventActivity details = tapInTimetable(store("Algo", "TD", day(1, 10, 0), "U3-205", 0));
        assertEquals("Algo", ((TextView) details.findViewById(R.id.tvName)).getText().toString());

        details.findViewById(R.id.notEditLocation).performClick();
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo", map.getData().getScheme());
        // "U3-205" gives the building "U3", which BuildingMap puts first in the query.
        assertTrue(map.getData().getSchemeSpecificPart(), map.getData().getSchemeSpecificPart().startsWith("0,0?q=U3, "));

        details.findViewById(R.id.btLate).performClick();
        Intent late = shadowOf(details).getNextStartedActivity();
        assertEquals(TeachersActivity.class.getName(), late.getComponent().getClassName());
        // The late intent also carries the event name, which the mail below uses as its subject.
        assertEquals(app().getString(R.string.late), late.getStringExtra("type"));
        assertEquals("Algo", late.getStringExtra("eventName"));

        // One teacher is stored, so the list's row 0 is that teacher.
        new TeacherDAO(app()).insertTeacher(new Teacher("Jean", "Dupont", "jean.dupont@univ.fr", ""));
        TeachersActivity teachers = Robolectric.buildActivity(TeachersActivity.class, late).setup().get();
        ((ListView) teachers.findViewById(R.id.listviewprofs)).performItemClick(null, 0, 0);
        Intent chooser = shadowOf(teachers).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail goes to the teacher's email with the event name as subject.
        assertEquals("mailto:jean.dupont@univ.fr", mail.getDataString());
        assertEquals("Algo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void roomWithoutBuildingIsToasted() {
        EventActivity details = tapInTimetable(store("Algo", "TD", day(1, 10, 0), "N/A", 0));
        details.findViewById(R.id.notEditLocation).performClick();
        // "N/A" makes BuildingMap return null, and the screen shows this toast instead of starting
        // a map.
        assertEquals(app().getString(R.string.error_buildingMap), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
