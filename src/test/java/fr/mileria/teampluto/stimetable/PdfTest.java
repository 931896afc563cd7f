/*
 * Drives PDFActivity. open builds the activity and advances the main looper so posted work runs,
 * and click finds a button in any window, including popups. The export test follows the share
 * chooser, reads the PDF and its PNG from disk, then returns a chooser result and checks that both
 * files are gone and the activity finishes. The other test steps the number of visible days up and
 * down.
 */
package fr.mileria.teampluto.stimetable;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.alamkanak.weekview.WeekView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static fr.mileria.teampluto.stimetable.TestSupport.assertWeekStartsToday;
import static fr.mileria.teampluto.stimetable.TestSupport.day;
import static fr.mileria.teampluto.stimetable.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PDF export of the week view, shared then deleted; more / fewer visible days
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfTest {

    private static PDFActivity open() {
        PDFActivity activity = Robolectric.buildActivity(PDFActivity.class).setup().get();
        // Advances the main looper clock by 200 ms, so tasks posted or delayed during setup run
        // before the test inspects the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    /** Clicks the button of that id in whichever window (popup) holds it */
    private static void click(int id) {
        // Searches every attached window root, not only the activity's, so a button inside a popup
        // is found; the first root holding the id is used.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(id) != null) {
                root.findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no shown button " + id);
    }

    @Test
    public void exportsPngAndPdfSharesThemThenDeletesThem() throws Exception {
        store("Reseaux", "TD", day(1, 9, 0), "U3-205", 0xFF3366CC);
        PDFActivity activity = open();

        assertWeekStartsToday(activity);

        click(R.id.btExport);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        File pdf = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The PNG is expected next to the PDF, with the same name apart from the extension.
        File png = new File(pdf.getPath().replace(".pdf", ".png"));
        // A PDF file starts with the ASCII bytes %PDF, so the first four bytes prove the format.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "US-ASCII"));
        assertTrue(png.length() > 0);

        // Sending back the chooser result is what triggers the deletion of both files and the
        // finish.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertFalse(pdf.exists() || png.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plusAndMinusChangeTheVisibleDaysDownToOne() {
        WeekView week = open().findViewById(R.id.weekView);
        // Draws the week view once into a bitmap of its own size, so it has been through a draw
        // pass before the buttons change the day count.
        week.draw(new Canvas(Bitmap.createBitmap(week.getWidth(), week.getHeight(), Bitmap.Config.ARGB_8888)));
        click(R.id.btPlus);
        // One press of plus takes the count from seven to eight.
        assertEquals(8, week.getNumberOfVisibleDays());
        // Nine presses from eight would reach -1, so the count must stop at one.
        for (int i = 0; i < 9; i++) {
            click(R.id.btMoins);
        }
        assertEquals(1, week.getNumberOfVisibleDays());
    }
}
