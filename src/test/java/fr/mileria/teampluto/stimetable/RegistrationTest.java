/*
 * Runs ConnectActivity against SiteServer, a local HTTP server over stubs/site/data that is
 * started once per class on a free port; the app reads its address from the stimetable.site system
 * property. Tests pick the diploma, mention and promo spinners and fill in the name and group
 * fields, then check stored preferences, colours, toasts, the ImportService start and the delayed
 * move to TimeTableActivity. Spinner lists load asynchronously, so waitFor polls until the next
 * spinner or button is enabled. The unreachable-site test stops the server and restarts it on the
 * same port so later tests still find it.
 */
package fr.mileria.teampluto.stimetable;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import fr.mileria.teampluto.stimetable.database.ColorDAO;
import fr.mileria.teampluto.stimetable.services.ImportService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import sitestub.SiteServer;

import static fr.mileria.teampluto.stimetable.TestSupport.app;
import static fr.mileria.teampluto.stimetable.TestSupport.prefs;
import static fr.mileria.teampluto.stimetable.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration against the site stand-in, and the later launch
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Shared by every test. port is kept so the server can come back on the same address after a
     * test stops it.
     */
    private static HttpServer site;
    private static int port;

    @BeforeClass
    public static void startSite() throws IOException {
        // Port 0 lets the system choose a free port, which is read back on the next line.
        site = SiteServer.start(new File("stubs/site/data"), 0);
        port = site.getAddress().getPort();
        // The app is pointed at the server through this property, and every URL it builds, such as
        // the stored promo address, starts with this value.
        System.setProperty("stimetable.site", "http://127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopSite() {
        site.stop(0);
    }

    private ConnectActivity launch() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Launched with ACTION_MAIN, as the launcher would launch it.
        return Robolectric.buildActivity(ConnectActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    private static void type(ConnectActivity activity, String name, String td, String tp) {
        ((EditText) activity.findViewById(R.id.FirstName)).setText(name);
        ((EditText) activity.findViewById(R.id.TD)).setText(td);
        ((EditText) activity.findViewById(R.id.TP)).setText(tp);
    }

    @Test
    public void registersFromDegreeToValidate() throws Exception {
        ConnectActivity activity = launch();
        final Spinner mention = activity.findViewById(R.id.spMention);
        final Spinner promo = activity.findViewById(R.id.spPromo);

        ((Spinner) activity.findViewById(R.id.spDiplome)).setSelection(1);
        // Choosing diploma 1 loads the mention list; the mention spinner is enabled once that list
        // arrives, so the test polls for it instead of sleeping.
        waitFor(mention::isEnabled);
        assertEquals("Mathematiques", mention.getItemAtPosition(2));
        mention.setSelection(1);
        waitFor(promo::isEnabled);
        // The promo list depends on the chosen mention; position 2 is the second group, while
        // position 1, selected next, gives the G1 feed checked below.
        assertEquals("L3INFO-G2", promo.getItemAtPosition(2));
        promo.setSelection(1);
        waitFor(() -> activity.findViewById(R.id.btValidate).isEnabled());

        type(activity, "Alice", "TD1", "TP1A");
        activity.findViewById(R.id.btValidate).performClick();

        assertEquals("Alice", prefs().getString(app().getString(R.string.firstName_key), ""));
        assertEquals("TP1A", prefs().getString(app().getString(R.string.groupeTP_key), ""));
        // The promo preference holds the full feed address built from the site, diploma, mention
        // and promo, here /Licence/Informatique/L3INFO-G1.xml.
        assertEquals("http://127.0.0.1:" + port + "/Licence/Informatique/L3INFO-G1.xml",
                prefs().getString(app().getString(R.string.promo_key), ""));
        assertTrue(prefs().getBoolean(app().getString(R.string.sync_key), false));
        // Registration also fills the colour table, with 14 rows.
        assertEquals(14, new ColorDAO(app()).getAllColors().size());
        assertEquals("Bienvenue Alice", ShadowToast.getTextOfLatestToast());
        // The first import starts right away, before the timetable opens.
        assertEquals(ImportService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // The timetable opens a second later
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Advancing the main looper by one second fires the delayed start.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(TimeTableActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesEmptyNameTdAndTp() {
        ConnectActivity activity = launch();
        // Each case leaves one field empty; the fourth item names the string resource that the
        // toast must show, resolved through getIdentifier.
        String[][] cases = {{"", "TD1", "TP1A", "error_name"}, {"Alice", "", "TP1A", "error_td"}, {"Alice", "TD1", "", "error_tp"}};
        for (String[] c : cases) {
            type(activity, c[0], c[1], c[2]);
            activity.findViewById(R.id.btValidate).performClick();
            int id = app().getResources().getIdentifier(c[3], "string", app().getPackageName());
            assertEquals(app().getString(id), ShadowToast.getTextOfLatestToast());
        }
        // No refused case may start the import.
        assertEquals(null, shadowOf(app()).getNextStartedService());
    }

    @Test
    public void offlineAndUnreachableSiteAreToasted() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectActivity activity = launch();
        Spinner diplome = activity.findViewById(R.id.spDiplome);

        // Kept so the connection can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network means offline: choosing a diploma must toast and reset the spinner
        // to position 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        diplome.setSelection(1);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(app().getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(0, diplome.getSelectedItemPosition());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the server stopped the request fails asynchronously, so the test polls for the
        // toast, then expects the spinner reset and the mention spinner still disabled.
        site.stop(0);
        try {
            diplome.setSelection(2);
            waitFor(() -> app().getString(R.string.error_site_down).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, diplome.getSelectedItemPosition());
            assertFalse(activity.findViewById(R.id.spMention).isEnabled());
        } finally {
            // Restarted in finally on the saved port, so the shared server and the stimetable.site
            // address stay valid for later tests even if an assertion fails.
            site = SiteServer.start(new File("stubs/site/data"), port);
        }
    }

    @Test
    public void registeredStudentGoesStraightToTheTimetable() {
        // A stored name, TD and TP count as registered: launching skips the form, starts the
        // import and opens the timetable at once.
        prefs().edit().putString(app().getString(R.string.firstName_key), "Alice")
                .putString(app().getString(R.string.groupeTD_key), "TD1")
                .putString(app().getString(R.string.groupeTP_key), "TP1A").commit();
        ConnectActivity activity = launch();
        assertEquals(ImportService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(TimeTableActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
