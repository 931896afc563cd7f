/*
 * Runs ImportService under Robolectric against a local HTTP server that serves FEED, then reads
 * the imported Celcat events back through FormattedEventDAO as sorted text rows, so whole imports
 * can be compared as sets. runImport starts the service and polls until it stops itself, so one
 * whole import finishes before stored() reads the database. The main test imports, alters the
 * table through TestFormattedEventDAO.testUpdate, then imports again and expects the first rows
 * back along with one notice. The other tests check week numbering across the new year and the
 * sync switch.
 */
package fr.mileria.teampluto.stimetable;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import com.sun.net.httpserver.HttpServer;

import fr.mileria.teampluto.stimetable.database.FormattedEventDAO;
import fr.mileria.teampluto.stimetable.database.TestFormattedEventDAO;
import fr.mileria.teampluto.stimetable.objects.Event;
import fr.mileria.teampluto.stimetable.objects.FormattedEvent;
import fr.mileria.teampluto.stimetable.services.ImportService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static fr.mileria.teampluto.stimetable.TestSupport.app;
import static fr.mileria.teampluto.stimetable.TestSupport.day;
import static fr.mileria.teampluto.stimetable.TestSupport.prefs;
import static fr.mileria.teampluto.stimetable.TestSupport.register;
import static fr.mileria.teampluto.stimetable.TestSupport.serveTimetable;
import static fr.mileria.teampluto.stimetable.TestSupport.store;
import static fr.mileria.teampluto.stimetable.TestSupport.waitFor;
import static fr.mileria.teampluto.stimetable.TestSupport.xmlEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background import keeps the group's courses and follows the changes
 */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    /**
     * Each xmlEvent takes a day offset, start, end, category, module, group and room; three
     * courses match the TD1/TP1A-style groups, and the last belongs to another TD group.
     */
    private static final String FEED =
            xmlEvent(1, "08:00", "10:00", "COURS", "EIINF5A1 - Programmation (EIINF5A1)", "L3 INFO CM", "1R2-Amphi")
            + xmlEvent(1, "10:15", "12:15", "TD", "EIINF5B1 - Bases de donnees (EIINF5B1)", "L3 INFO TD1", "U3-205")
            + xmlEvent(2, "13:30", "15:30", "TP", "EIINF5C1 - Reseaux (EIINF5C1)", "L3 INFO TP1A", "U3-302")
            + xmlEvent(2, "08:00", "10:00", "TD", "EIINF5D1 - Autre groupe (EIINF5D1)", "L3 INFO TD2", "U3-108");

    /**
     * Set only by tests that serve a feed, so it stays null in the others and stopSite checks it
     * before stopping.
     */
    private HttpServer site;

    @After
    public void stopSite() {
        if (site != null) {
            // A zero-second delay stops the server at once, so its port is released before the
            // next test.
            site.stop(0);
        }
    }

    private static void runImport() throws InterruptedException {
        // startCommand(0, 1) delivers one start with flags 0 and start id 1; the service stopping
        // itself marks the end of the import, so the test polls for that before reading the
        // database.
        ImportService service = Robolectric.buildService(ImportService.class).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * Each stored Celcat event becomes one text row of name, start millis, end millis, location
     * and type; the TreeSet sorts the rows, so two imports compare equal whatever order they were
     * inserted in.
     */
    private static Set<String> stored() {
        Set<String> rows = new TreeSet<>();
        FormattedEventDAO dao = new FormattedEventDAO(app());
        for (FormattedEvent e : dao.getAllCelcatEvents()) {
            rows.add(e.getName() + " | " + e.getStartTime().getTime() + " | " + e.getEndTime().getTime() + " | " + e.getLocation() + " | " + e.getType());
        }
        // destroy is called once the rows are read, as every DAO use in these tests does.
        dao.destroy();
        return rows;
    }

    @Test
    public void importsTheGroupThenPutsBackAChangedTimetableWithANotice() throws Exception {
        site = serveTimetable(FEED);
        register(site);
        // A course dated yesterday that exists before any import; the later assertion expects it
        // to end at 13:00, one hour after its start.
        store("Ancien", "TD", day(-1, 12, 0), "U3-100", 0);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        runImport();
        Set<String> first = stored();
        assertEquals(4, first.size());
        // The module text is cut down to the name between the code and the bracket, so "EIINF5B1 -
        // Bases de donnees (EIINF5B1)" is stored as "Bases de donnees", running from day 1 at
        // 10:15 to 12:15.
        assertTrue(first.contains("Bases de donnees | " + day(1, 10, 15).getTime() + " | " + day(1, 12, 15).getTime() + " | U3-205 | TD"));
        assertTrue(first.toString().contains("Programmation") && first.toString().contains("Reseaux"));
        // The first import only fills the timetable, so no change notice is posted yet.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // Alters the stored events directly, so the next import finds a timetable that differs
        // from the feed.
        new TestFormattedEventDAO(app()).testUpdate();
        assertNotEquals(first, stored());
        // The update leaves yesterday's course alone, and adds a course that lasts two hours
        assertTrue(stored().contains("Ancien | " + day(-1, 12, 0).getTime() + " | " + day(-1, 13, 0).getTime() + " | U3-100 | TD"));
        // Length in milliseconds of the course added by the update, found by its name; it stays 0
        // if that course is missing, which fails the assertion below.
        long lasts = 0;
        FormattedEventDAO dao = new FormattedEventDAO(app());
        for (FormattedEvent e : dao.getAllCelcatEvents()) {
            if (e.getName().equals("Lucas Exemple")) {
                lasts = e.getEndTime().getTimeInMillis() - e.getStartTime().getTimeInMillis();
            }
        }
        dao.destroy();
        // Two hours is 2 × 3 600 000 ms = 7 200 000 ms.
        assertEquals(2 * 3600000L, lasts);

        // The second import must restore exactly the first rows, removing the added course and
        // keeping yesterday's one, and this time post one notice and start vibrating.
        runImport();
        assertEquals(first, stored());
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app().getString(R.string.notif_title), shadowOf(posted.get(0)).getContentTitle());
        assertTrue(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test // A course in a week after the new year comes after the autumn's, in the same school year
    public void weeksAfterTheNewYearFollowTheAutumnWeeks() {
        // "Y" marks the first week and "NNNNNNNNNNNNNNNNNNNNY" the twenty-first. The gap must be
        // positive and under 365 days, so a week placed in the wrong calendar year fails: it would
        // give a negative gap or one of more than a year.
        long autumn = course("Y").getStartTime().getTimeInMillis();
        long gap = course("NNNNNNNNNNNNNNNNNNNNY").getStartTime().getTimeInMillis() - autumn;
        assertTrue(gap > 0 && gap < 365L * 24 * 3600000);
    }

    /**
     * Builds an Event the way the feed parser leaves it, on day 0 from 08:00 to 10:00, and
     * converts it; only the rawweeks marks differ between calls.
     */
    private static FormattedEvent course(String rawweeks) {
        Event event = new Event();
        event.setDay("0");
        event.setStartTime("08:00");
        event.setEndTime("10:00");
        event.setRawweeks(rawweeks);
        event.setCategory("TD");
        event.setModule("EIINF5B1 - Bases de donnees (EIINF5B1)");
        return new FormattedEvent(event);
    }

    @Test
    public void syncOffImportsNothing() throws Exception {
        site = serveTimetable(FEED);
        register(site);
        // commit writes synchronously, so the service already sees sync off when it starts.
        prefs().edit().putBoolean(app().getString(R.string.sync_key), false).commit();
        runImport();
        // With sync off nothing is stored, even though a feed is served and a group is registered.
        assertTrue(stored().isEmpty());
    }
}
