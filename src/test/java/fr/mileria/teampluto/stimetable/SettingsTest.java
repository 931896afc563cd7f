/*
 * Checks SettingsActivity: its switches show and write boolean preferences, and its buttons start
 * ColorActivity and ConnectActivity. The group-change test carries the intent from settings into
 * ConnectActivity with the groupeChange extra and enters new groups. It then checks that imported
 * Celcat events are dropped, personal ones kept, a toast shown, ImportService started, and the
 * timetable opened one second later.
 */
package fr.mileria.teampluto.stimetable;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;

import fr.mileria.teampluto.stimetable.database.FormattedEventDAO;
import fr.mileria.teampluto.stimetable.services.ImportService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static fr.mileria.teampluto.stimetable.TestSupport.app;
import static fr.mileria.teampluto.stimetable.TestSupport.day;
import static fr.mileria.teampluto.stimetable.TestSupport.prefs;
import static fr.mileria.teampluto.stimetable.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings switches, the colours screen and the change of group
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A key that is missing reads as false.
     */
    private static boolean pref(int key) {
        return prefs().getBoolean(app().getString(key), false);
    }

    @Test
    public void switchesShowAndWriteTheirSettingsAndButtonsOpenColoursAndGroupChange() {
        // Only notifications are turned on; vibrate and sync are unset, so they show as off.
        prefs().edit().putBoolean(app().getString(R.string.notif_key), true).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch notif = activity.findViewById(R.id.switchNotif);
        Switch sync = activity.findViewById(R.id.switchSync);
        assertTrue(notif.isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.switchVibrate)).isChecked() || sync.isChecked());
        // Each click toggles its switch: notifications go off and sync comes on, while vibrate
        // stays off.
        notif.performClick();
        sync.performClick();
        assertFalse(pref(R.string.notif_key) || pref(R.string.vibrate_key));
        assertTrue(pref(R.string.sync_key));

        activity.findViewById(R.id.btColors).performClick();
        assertEquals(ColorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btChangeGroup).performClick();
        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectActivity.class.getName(), change.getComponent().getClassName());
        // With this extra ConnectActivity stays on its form even for a registered student, as the
        // next test shows.
        assertTrue(change.getBooleanExtra("groupeChange", false));
    }

    @Test
    public void groupChangeDropsImportedCoursesKeepsPersonalOnesAndImportsAgain() {
        // A student who is already registered, so without the extra ConnectActivity would go
        // straight to the timetable.
        prefs().edit().putString(app().getString(R.string.firstName_key), "Alice")
                .putString(app().getString(R.string.groupeTD_key), "TD1")
                .putString(app().getString(R.string.groupeTP_key), "TP1A").commit();
        // One imported TP course and one personal event of type "perso"; only the first must
        // disappear.
        store("Reseaux", "TP", day(1, 8, 0), "U3-302", 0);
        store("Sport", "perso", day(1, 14, 0), "Stade", Color.RED);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btChangeGroup).performClick();
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // No activity starts: the form stays shown for the change of group.
        assertNull(shadowOf(connect).getNextStartedActivity());

        ((EditText) connect.findViewById(R.id.TD)).setText("TD2");
        ((EditText) connect.findViewById(R.id.TP)).setText("TP2B");
        // Only TD and TP are typed, so the stored name carries over; btConnect applies the change.
        connect.findViewById(R.id.btConnect).performClick();
        assertEquals("TP2B", prefs().getString(app().getString(R.string.groupeTP_key), ""));
        FormattedEventDAO dao = new FormattedEventDAO(app());
        // Celcat rows are emptied for the new groups, to be filled again by the import started
        // below, while the personal event stays.
        assertTrue(dao.getAllCelcatEvents().isEmpty());
        assertEquals("Sport", dao.getAllPersoEvents().get(0).getName());
        assertEquals(app().getString(R.string.updateClass), ShadowToast.getTextOfLatestToast());
        assertEquals(ImportService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        assertNull(shadowOf(connect).getNextStartedActivity());
        // The timetable opens only after one second of main looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(TimeTableActivity.class.getName(), shadowOf(connect).getNextStartedActivity().getComponent().getClassName());
    }
}
