/*
 * Shared helpers for the Robolectric tests: they reach the app's preferences file, put one-hour
 * events into the database through FormattedEventDAO, and build a timetable XML that SiteServer
 * serves from a new temporary folder. A test that needs a feed calls serveTimetable first, because
 * register builds the promo URL from that server's bound port. The app then fetches and imports on
 * its own threads, so waitFor keeps running the main looper until the expected state shows up or
 * 20 seconds have passed. day and xmlEvent count from today, so the tests stay valid whatever date
 * they run on.
 */
package fr.mileria.teampluto.stimetable;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alamkanak.weekview.WeekView;
import com.flask.colorpicker.ColorPickerView;
import com.sun.net.httpserver.HttpServer;

import fr.mileria.teampluto.stimetable.database.FormattedEventDAO;
import fr.mileria.teampluto.stimetable.objects.FormattedEvent;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import sitestub.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: preferences, stored courses, timetable feeds served by the site
 * stand-in, and waiting for the app's worker threads
 */
final class TestSupport {

    /**
     * Static helpers only, so the class is never instantiated.
     */
    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(app().getString(R.string.preference_key), Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds; the app fetches and imports on threads */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is set once, at the first call, and covers every pass of the loop below.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Running the queued main-looper tasks first delivers whatever the worker threads
            // posted back, so the condition sees their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a state reached on the last pass
            // still passes; past 20 s the test fails with "timed out", otherwise it sleeps 20 ms
            // so the other threads can advance.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The colour picker's wheel in a dialog's view tree */
    static ColorPickerView picker(View view) {
        // Depth-first search: the first match in child order wins, and a tree without a picker
        // gives null.
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        // The instanceof test in the loop condition skips children for a leaf view, so the cast
        // below is only reached on a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ColorPickerView found = picker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Today, plus the given days, at the given time */
    static Calendar day(int days, int hour, int minute) {
        // The add rolls over month and year ends, e.g. days = 1 on 31 December gives 1 January;
        // seconds and milliseconds are zeroed so that equal arguments give equal times.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** Draws the activity's screen, then checks that its WeekView's first visible day is today */
    static void assertWeekStartsToday(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap is as large as the decor view, which must already be laid out: createBitmap
        // rejects a zero width or height.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar first = ((WeekView) activity.findViewById(R.id.weekView)).getFirstVisibleDay();
        Calendar today = Calendar.getInstance();
        // Only year and day of year are compared, so the hour at which the first visible day
        // starts does not matter.
        assertEquals(today.get(Calendar.YEAR), first.get(Calendar.YEAR));
        assertEquals(today.get(Calendar.DAY_OF_YEAR), first.get(Calendar.DAY_OF_YEAR));
    }

    /** Stores a course, or a personal event with type "perso", lasting an hour */
    static FormattedEvent store(String name, String type, Calendar start, String location, int color) {
        // Cloning leaves the caller's start untouched; the end is one hour later, e.g. 10:00 to
        // 11:00, and 23:30 ends at 00:30 the next day.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 1);
        FormattedEvent event = new FormattedEvent(start, end, name, location, type, color);
        // A new DAO for each call, destroyed right after the insert.
        FormattedEventDAO dao = new FormattedEventDAO(app());
        dao.insertBaseEvent(event);
        dao.destroy();
        return event;
    }

    /**
     * One event of the timetable XML, in the given days from today: rawweeks marks week 34, the
     * day offset counts from that week's Monday as FormattedEvent does (last year's before August)
     */
    static String xmlEvent(int days, String start, String end, String category, String module, String group, String room) {
        Calendar monday = Calendar.getInstance();
        // Before August the Monday is looked up in the previous year, e.g. a run in March 2030
        // uses week 34 of 2029.
        if (monday.get(Calendar.MONTH) < Calendar.AUGUST) {
            monday.add(Calendar.YEAR, -1);
        }
        // Week 34 and its Monday follow the default locale's way of numbering weeks.
        monday.set(Calendar.WEEK_OF_YEAR, 34);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        LocalDate from = LocalDate.of(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH) + 1, monday.get(Calendar.DAY_OF_MONTH));
        // The day field is the count of days from that Monday to today plus days: an event three
        // days after that Monday gets 3.
        long offset = ChronoUnit.DAYS.between(from, LocalDate.now().plusDays(days));
        // The values are inserted as written, with no escaping, so they must not contain XML
        // markup characters.
        return "<event><day>" + offset + "</day><starttime>" + start + "</starttime><endtime>" + end
                + "</endtime><category>" + category + "</category><rawweeks>Y</rawweeks><resources>"
                + "<module><item>" + module + "</item></module><group><item>" + group + "</item></group>"
                + "<room><item>" + room + "</item></room></resources></event>\n";
    }

    /** Serves the events as Licence/Info/G1.xml from a new folder through the site stand-in */
    static HttpServer serveTimetable(String events) throws IOException {
        // Each call gets a new temporary folder, so the mkdirs below always creates the folders
        // and the assertion holds.
        File data = Files.createTempDirectory("site").toFile();
        File mention = new File(data, "Licence/Info");
        assertTrue(mention.mkdirs());
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?xml-stylesheet type=\"text/xsl\" href=\"ttss.xsl\"?>\n"
                + "<!-- test -->\n<timetable>\n" + events + "</timetable>\n";
        Files.write(new File(mention, "G1.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        // register later reads the bound port back through getAddress().
        return SiteServer.start(data, 0);
    }

    /** Saves a registered student of group TD1 / TP1A whose timetable is G1.xml on the server */
    static void register(HttpServer server) {
        prefs().edit()
                .putString(app().getString(R.string.firstName_key), "Alice")
                .putString(app().getString(R.string.groupeTD_key), "TD1")
                .putString(app().getString(R.string.groupeTP_key), "TP1A")
                .putString(app().getString(R.string.promo_key), "http://127.0.0.1:" + server.getAddress().getPort() + "/Licence/Info/G1.xml")
                .putBoolean(app().getString(R.string.notif_key), true)
                .putBoolean(app().getString(R.string.vibrate_key), true)
                .putBoolean(app().getString(R.string.sync_key), true)
                .commit();
    }
}
