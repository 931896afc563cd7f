/*
 * Robolectric tests of the navigation drawer. The first test drives the import item through three
 * states in order: no group registered, then a served timetable with the network off, then online,
 * each checked by the toast or by the stored events. The second test runs a table of screens and
 * drawer items and checks which activity each item starts. Both call the activity's item listener
 * directly instead of opening the drawer.
 */
package fr.mileria.teampluto.stimetable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;

import com.sun.net.httpserver.HttpServer;

import fr.mileria.teampluto.stimetable.database.FormattedEventDAO;
import fr.mileria.teampluto.stimetable.objects.FormattedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

import static fr.mileria.teampluto.stimetable.TestSupport.app;
import static fr.mileria.teampluto.stimetable.TestSupport.day;
import static fr.mileria.teampluto.stimetable.TestSupport.register;
import static fr.mileria.teampluto.stimetable.TestSupport.serveTimetable;
import static fr.mileria.teampluto.stimetable.TestSupport.store;
import static fr.mileria.teampluto.stimetable.TestSupport.waitFor;
import static fr.mileria.teampluto.stimetable.TestSupport.xmlEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's manual import, and the drawer navigation between the screens
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private static void select(Activity activity, int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) activity).onNavigationItemSelected(nav.getMenu().findItem(item));
    }

    private static Set<String> stored() {
        // A TreeSet sorts the names, so the string compared below does not depend on storage
        // order.
        Set<String> names = new TreeSet<>();
        // A new DAO on each call, closed at the end, reads the database as it is at that moment.
        FormattedEventDAO dao = new FormattedEventDAO(app());
        for (FormattedEvent e : dao.getAllCelcatEvents()) {
            names.add(e.getName());
        }
        for (FormattedEvent e : dao.getAllPersoEvents()) {
            names.add(e.getName());
        }
        dao.destroy();
        return names;
    }

    @Test // No group -> subscribe toast; offline -> internet toast; else the group's courses stored
    public void manualImportFromTheDrawer() throws Exception {
        // A personal event ten months ahead, on the 10th, outlives the import's clean-up of old events
        Calendar later = day(0, 9, 0);
        later.add(Calendar.MONTH, 10);
        later.set(Calendar.DAY_OF_MONTH, 10);
        store("Stage", "perso", later, "Entreprise", 0);
        TimeTableActivity activity = Robolectric.buildActivity(TimeTableActivity.class).setup().get();
        select(activity, R.id.nav_import);
        // With no group saved, the import stops at the subscribe toast.
        assertEquals(app().getString(R.string.error_subscribe), ShadowToast.getTextOfLatestToast());

        // Two courses for different TD groups; only one of them is expected to be stored in the
        // end.
        HttpServer site = serveTimetable(
                xmlEvent(1, "10:15", "12:15", "TD", "EIINF5B1 - Bases de donnees (EIINF5B1)", "L3 INFO TD1", "U3-205")
                + xmlEvent(2, "08:00", "10:00", "TD", "EIINF5D1 - Autre groupe (EIINF5D1)", "L3 INFO TD2", "U3-108"));
        try {
            register(site);
            ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = cm.getActiveNetworkInfo();
            // With no active network, the import is expected to stop at the internet toast.
            shadowOf(cm).setActiveNetworkInfo(null);
            select(activity, R.id.nav_import);
            assertEquals(app().getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());

            // Restores the network saved before, so the same activity can retry.
            shadowOf(cm).setActiveNetworkInfo(online);
            select(activity, R.id.nav_import);
            // The import finishes in the background, so the test polls until the course shows up
            // instead of asserting at once.
            waitFor(() -> stored().contains("Bases de donnees"));
            // The stored name is the module text without its codes, the TD2 course is not stored,
            // and the personal event Stage survives the import.
            assertEquals("[Bases de donnees, Stage]", stored().toString());
        } finally {
            // Stopping the server in finally frees it even when an assertion fails.
            site.stop(0);
        }
    }

    @Test // Each screen's drawer item starts the screen it names
    public void drawerItemsStartTheirScreens() {
        // Columns: the screen to build, the drawer item, the screen expected to start, and the
        // expected nbDays extra. 0 also covers a missing extra, since getIntExtra returns its
        // default 0.
        Object[][] table = {
                {TimeTableActivity.class, R.id.nav_today, TodayActivity.class, 0},
                {TimeTableActivity.class, R.id.nav_exam, ExamViewActivity.class, 0},
                {TimeTableActivity.class, R.id.nav_settings, SettingsActivity.class, 0},
                {TodayActivity.class, R.id.nav_one_day, TimeTableActivity.class, 1},
                {TodayActivity.class, R.id.nav_export, PDFActivity.class, 0},
                {ExamViewActivity.class, R.id.nav_seven_day, TimeTableActivity.class, 3},
                {ExamViewActivity.class, R.id.nav_ics, ICSActivity.class, 0},
                {TeachersActivity.class, R.id.nav_three_day, TimeTableActivity.class, 2},
                {ICSActivity.class, R.id.nav_teacher, TeachersActivity.class, 0},
        };
        for (Object[] row : table) {
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) row[0]).setup().get();
            select(screen, (Integer) row[1]);
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(((Class<?>) row[2]).getName(), started.getComponent().getClassName());
            assertEquals(row[3], started.getIntExtra("nbDays", 0));
        }
    }
}
