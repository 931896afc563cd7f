/*
 * Robolectric tests of TimeTableActivity. Each test puts colours in through ColorDAO and events in
 * through TestSupport.store, opens the activity with an Intent, and then calls the WeekView's
 * listeners directly (month change, empty-slot click, event click) instead of touching the screen.
 * Popup buttons are pressed through ShadowAlertDialog. The Intent that a button starts goes to
 * EventActivity through validate, and the results are read back through FormattedEventDAO. The
 * month asked for is always March 2030, so the stored dates never depend on when the tests run.
 */
package fr.mileria.teampluto.stimetable;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.SubMenu;
import android.widget.EditText;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;

import fr.mileria.teampluto.stimetable.database.ColorDAO;
import fr.mileria.teampluto.stimetable.database.FormattedEventDAO;
import fr.mileria.teampluto.stimetable.objects.FormattedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static fr.mileria.teampluto.stimetable.TestSupport.app;
import static fr.mileria.teampluto.stimetable.TestSupport.assertWeekStartsToday;
import static fr.mileria.teampluto.stimetable.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The timetable's views, colours and legend, and the personal events
 */
@RunWith(RobolectricTestRunner.class)
public class TimeTableTest {

    /**
     * setup() takes the activity through create, start and resume, so its WeekView and menus exist
     * when the method returns.
     */
    private static TimeTableActivity open(Intent intent) {
        return Robolectric.buildActivity(TimeTableActivity.class, intent).setup().get();
    }

    private static WeekView week(TimeTableActivity activity) {
        return activity.findViewById(R.id.weekView);
    }

    /**
     * A new DAO for each read, closed before returning, so every call sees the rows as they are at
     * that moment.
     */
    private static List<FormattedEvent> perso() {
        FormattedEventDAO dao = new FormattedEventDAO(app());
        List<FormattedEvent> list = dao.getAllPersoEvents();
        dao.destroy();
        return list;
    }

    /**
     * The first idle lets a popup shown by posted work appear; the second runs the click's work.
     * The result is the Intent of the activity the button started, or null when it started none,
     * as with Delete.
     */
    private static Intent press(TimeTableActivity activity, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Only the name field is changed, so every other field keeps what the Intent gave; isFinishing
     * shows that the form was accepted and closed.
     */
    private static void validate(Intent intent, String name) {
        EventActivity event = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
        ((EditText) event.findViewById(R.id.tfNom)).setText(name);
        event.findViewById(R.id.btValidate).performClick();
        assertTrue(event.isFinishing());
    }

    @Test // The nbDays extra, its default, the seven-day view starting on today, and the drawer's item
    public void nbDaysChoosesTheVisibleDays() {
        // Pairs of nbDays extra and expected visible days: 1 gives 1, 2 gives 3, and 3 gives 7;
        // the no-extra case below also gives 3.
        int[][] cases = {{1, 1}, {2, 3}, {3, 7}};
        for (int[] c : cases) {
            assertEquals(c[1], week(open(new Intent().putExtra("nbDays", c[0]))).getNumberOfVisibleDays());
        }
        assertWeekStartsToday(open(new Intent().putExtra("nbDays", 3)));
        TimeTableActivity activity = open(new Intent());
        assertEquals(3, week(activity).getNumberOfVisibleDays());
        // The handler is called directly with the drawer's menu item, without opening the drawer.
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_seven_day));
        assertEquals(7, week(activity).getNumberOfVisibleDays());
    }

    @Test // A month's events, courses coloured by their type's stored colour, perso keep theirs
    public void monthLoaderColoursByType() {
        // Only TD gets a stored colour; TP has none.
        new ColorDAO(app()).updateValue("TD", Color.BLUE);
        store("Bases", "TD", new GregorianCalendar(2030, Calendar.MARCH, 4, 10, 0), "U3", Color.RED);
        store("Reseaux", "TP", new GregorianCalendar(2030, Calendar.MARCH, 5, 8, 0), "U3", Color.YELLOW);
        store("Sport", "perso", new GregorianCalendar(2030, Calendar.MARCH, 6, 18, 0), "Stade", Color.GREEN);
        // This April event lies outside the month asked for, so it must not come back; the month
        // assertion in the loop checks this for every event.
        store("Avril", "TD", new GregorianCalendar(2030, Calendar.APRIL, 1, 10, 0), "U3", Color.RED);

        Map<String, Integer> colours = new HashMap<>();
        // Month 3 is March here: every returned event is asserted to start in Calendar.MARCH,
        // whose value is 2.
        for (WeekViewEvent e : week(open(new Intent())).getMonthChangeListener().onMonthChange(2030, 3)) {
            colours.put(e.getName(), e.getColor());
            assertEquals(Calendar.MARCH, e.getStartTime().get(Calendar.MONTH));
        }
        Map<String, Integer> expected = new HashMap<>();
        // Bases takes TD's stored BLUE instead of its own RED; Reseaux keeps its YELLOW because TP
        // has no stored colour; Sport keeps GREEN because it is personal.
        expected.put("Bases", Color.BLUE);
        expected.put("Reseaux", Color.YELLOW);
        expected.put("Sport", Color.GREEN);
        assertEquals(expected, colours);
    }

    @Test // The options menu's first item lists one legend entry per stored colour type
    public void optionsMenuListsTheColourLegend() {
        ColorDAO colors = new ColorDAO(app());
        colors.updateValue("TD", Color.BLUE);
        colors.updateValue("EXAMEN", Color.RED);
        colors.updateValue("Tpne", Color.GREEN);
        TimeTableActivity activity = open(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // The legend is the submenu of the toolbar's first item. Titles are compared as sets, so
        // their order is not checked, and each stored key maps to its own string resource, e.g.
        // "Tpne" to color_TPne.
        SubMenu legend = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().getItem(0).getSubMenu();
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < legend.size(); i++) {
            titles.add(legend.getItem(i).getTitle().toString());
        }
        Set<String> expected = new HashSet<>();
        for (int id : new int[]{R.string.color_TD, R.string.color_Examen, R.string.color_TPne}) {
            expected.add(app().getString(id));
        }
        assertEquals(expected, titles);
    }

    @Test // Empty slot -> popup Add -> EventActivity ajouter -> stored as perso and shown
    public void addsAPersonalEventFromAnEmptySlot() {
        TimeTableActivity activity = open(new Intent());
        Calendar slot = new GregorianCalendar(2030, Calendar.MARCH, 6, 14, 0);
        week(activity).getEmptyViewClickListener().onEmptyViewClicked(slot);
        // In the empty-slot popup the positive button is Add; its Intent carries action "ajouter"
        // and the slot's time in milliseconds as "date".
        Intent add = press(activity, AlertDialog.BUTTON_POSITIVE);
        assertEquals(EventActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("ajouter", add.getStringExtra("action"));
        assertEquals(slot.getTimeInMillis(), add.getLongExtra("date", 0));

        validate(add, "Sport");
        // The new event is stored as type "perso" at exactly the tapped time, and the last
        // assertion finds it again as March 2030's first event.
        List<FormattedEvent> stored = perso();
        assertEquals(1, stored.size());
        assertEquals("Sport", stored.get(0).getName());
        assertEquals("perso", stored.get(0).getType());
        assertEquals(slot.getTime(), stored.get(0).getStartTime().getTime());
        assertEquals("Sport", week(activity).getMonthChangeListener().onMonthChange(2030, 3).get(0).getName());
    }

    @Test // Tap a personal event -> popup Modify updates it, Delete removes it
    public void modifiesThenDeletesAPersonalEvent() {
        Calendar at = new GregorianCalendar(2030, Calendar.MARCH, 6, 18, 0);
        store("Sport", "perso", at, "Stade", Color.GREEN);
        TimeTableActivity activity = open(new Intent());
        WeekView week = week(activity);
        // get(0) is that stored event, since it is the only one in the month.
        WeekViewEvent event = week.getMonthChangeListener().onMonthChange(2030, 3).get(0);

        week.getEventClickListener().onEventClick(event, new RectF());
        // In the event popup the neutral button is Modify; its Intent carries action "modifier"
        // and the event's id.
        Intent modify = press(activity, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("modifier", modify.getStringExtra("action"));
        assertEquals(event.getId(), modify.getLongExtra("id", 0));
        validate(modify, "Piscine");
        // Only the name changes: start time and colour keep their stored values.
        assertEquals("Piscine", perso().get(0).getName());
        assertEquals(at.getTime(), perso().get(0).getStartTime().getTime());
        assertEquals(Color.GREEN, perso().get(0).getColor());

        // The event read before the change is tapped again, so its id must still name the stored
        // row.
        week.getEventClickListener().onEventClick(event, new RectF());
        // In this popup the positive button is Delete, which starts no activity.
        press(activity, AlertDialog.BUTTON_POSITIVE);
        assertTrue(perso().isEmpty());
    }
}
