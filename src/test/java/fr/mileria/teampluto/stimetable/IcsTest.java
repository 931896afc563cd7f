/*
 * Robolectric tests of ICSActivity's iCalendar export and import. Export is checked by reading the
 * written file back through ICSMaker.toEvent and comparing rows of name, start, end and location.
 * Import is checked by the personal events stored and by the count toast. Within each test the
 * steps build on each other: the share step rewrites the file the save step wrote, and the second
 * import adds to the first.
 */
package fr.mileria.teampluto.stimetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.flask.colorpicker.ColorPickerView;

import fr.mileria.teampluto.stimetable.database.FormattedEventDAO;
import fr.mileria.teampluto.stimetable.objects.FormattedEvent;
import fr.mileria.teampluto.stimetable.utils.ICSMaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import static fr.mileria.teampluto.stimetable.TestSupport.app;
import static fr.mileria.teampluto.stimetable.TestSupport.picker;
import static fr.mileria.teampluto.stimetable.TestSupport.day;
import static fr.mileria.teampluto.stimetable.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * iCalendar export (save, share) and import with the chosen colour
 */
@RunWith(RobolectricTestRunner.class)
public class IcsTest {

    private static Set<String> rows(Collection<FormattedEvent> events) {
        Set<String> rows = new TreeSet<>();
        for (FormattedEvent e : events) {
            // Times are written as epoch milliseconds, so rows compare instants rather than
            // formatted text. The sorted set ignores order, but two identical events would count
            // once.
            rows.add(e.getName() + "|" + e.getStartTime().getTime() + "|" + e.getEndTime().getTime() + "|" + e.getLocation());
        }
        return rows;
    }

    private static Set<String> readBack(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            // Colour 0 and all set to true, so ended events come back too and the file content is
            // compared whole.
            return rows(ICSMaker.toEvent(in, 0, true));
        }
    }

    private static void pick(ICSActivity activity, File file) {
        activity.findViewById(R.id.btValidImport).performClick();
        // The import button must start a content picker for a result; the test then answers it
        // with the file's URI, as if the user had chosen it.
        Intent pickIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.getAction());
        shadowOf(activity).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static Set<String> perso(int color) {
        FormattedEventDAO dao = new FormattedEventDAO(app());
        Set<String> rows = new TreeSet<>();
        for (FormattedEvent e : dao.getAllPersoEvents()) {
            // Records whether each stored colour equals the chosen one rather than the raw value,
            // so the expected rows do not depend on what the picker returned.
            rows.add(e.getName() + "|" + (e.getColor() == color) + "|" + e.getType());
        }
        dao.destroy();
        return rows;
    }

    @Test
    public void savesAndSharesUpcomingEventsAndRefusesAnEmptySelection() throws Exception {
        FormattedEvent course = store("Reseaux", "TD", day(1, 9, 0), "U3-205", 1);
        FormattedEvent sport = store("Sport", "perso", day(2, 18, 0), "Gymnase", 2);
        // Two days back, so it has already ended.
        FormattedEvent old = store("Ancien", "TD", day(-2, 9, 0), "U3-101", 1);
        ICSActivity activity = Robolectric.buildActivity(ICSActivity.class).setup().get();

        activity.findViewById(R.id.btSaveExport).performClick();
        // The file name is today's day and full month name in the default locale followed by
        // ".ics"; the test builds it the same way.
        String name = new SimpleDateFormat("ddMMMM", Locale.getDefault()).format(new Date()) + ".ics";
        assertEquals(app().getString(R.string.ics_where) + "/sTimeTable/" + name, ShadowToast.getTextOfLatestToast());
        File file = new File(Environment.getExternalStorageDirectory(), "sTimeTable/" + name);
        // The default save leaves out the ended course, while the upcoming TD course and the
        // personal event both appear.
        assertEquals(rows(Arrays.asList(course, sport)), readBack(file));

        ((RadioButton) activity.findViewById(R.id.radioButtonYesExport)).setChecked(true);
        activity.findViewById(R.id.btShareExport).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
        // Sharing rewrote the same file, now holding the ended course as well.
        assertEquals(rows(Arrays.asList(course, sport, old)), readBack(file));

        ((CheckBox) activity.findViewById(R.id.chkCelcat)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.chkPerso)).setChecked(false);
        activity.findViewById(R.id.btSaveExport).performClick();
        // With both sources unchecked, saving stops at this toast.
        assertEquals(app().getString(R.string.error_ics_nothing_selected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importsThePickedFileWithTheChosenColourAndSkipsEndedOrInvalid() throws Exception {
        // Three days ahead, so still to come.
        FormattedEvent soon = new FormattedEvent(day(3, 10, 0), day(3, 11, 0), "Reunion", "Salle B", "perso", 0);
        FormattedEvent ended = new FormattedEvent(day(-3, 10, 0), day(-3, 11, 0), "Passe", "Salle C", "perso", 0);
        File ics = File.createTempFile("events", ".ics");
        // The input file is written by ICSMaker itself, so the import is checked against the
        // exporter's own format.
        Files.write(ics.toPath(), ICSMaker.toICS(Arrays.asList(soon, ended)).getBytes("UTF-8"));
        ICSActivity activity = Robolectric.buildActivity(ICSActivity.class).setup().get();

        activity.findViewById(R.id.btColorImport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView view = picker(dialog.getWindow().getDecorView());
        // Events are stamped with the current uptime; x at width-1 and half the height touches the
        // wheel's right edge.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() - 1, view.getHeight() / 2f, 0));
        }
        // Read before confirming, to compare with the colour of the imported events.
        int color = view.getSelectedColor();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        pick(activity, ics);
        // The default import skips the ended Passe and stores Reunion with the chosen colour as a
        // perso event.
        assertEquals(new TreeSet<>(Arrays.asList("Reunion|true|perso")), perso(color));
        assertEquals("1" + app().getString(R.string.ics_added), ShadowToast.getTextOfLatestToast());

        ((RadioButton) activity.findViewById(R.id.radioButtonYesImport)).setChecked(true);
        pick(activity, ics);
        assertEquals(new TreeSet<>(Arrays.asList("Reunion|true|perso", "Passe|true|perso")), perso(color));
        // The sorted set would hide a second Reunion row, so the count of 2 in the toast is what
        // shows that both events of the file were read again.
        assertEquals("2" + app().getString(R.string.ics_added), ShadowToast.getTextOfLatestToast());

        File text = File.createTempFile("notes", ".ics");
        // Text that is not iCalendar, under an .ics name, so the import has to reject it by
        // content rather than by name.
        Files.write(text.toPath(), "hello".getBytes("UTF-8"));
        FormattedEventDAO dao = new FormattedEventDAO(app());
        int before = dao.getAllPersoEvents().size();
        pick(activity, text);
        // The invalid file adds no personal event.
        assertEquals(before, dao.getAllPersoEvents().size());
        dao.destroy();
    }
}
