/*
 * Robolectric test of ColorActivity's colour buttons, checking ColorDAO and the button's
 * background after each step. Every colour except PERSO's is first forced to black, so a default
 * can be told apart from a stored value. It then picks a colour for TP and confirms, picks another
 * and cancels, and finally presses Reset.
 */
package fr.mileria.teampluto.stimetable;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;

import com.flask.colorpicker.ColorPickerView;

import fr.mileria.teampluto.stimetable.database.ColorDAO;
import fr.mileria.teampluto.stimetable.enumerations.ColorEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static fr.mileria.teampluto.stimetable.TestSupport.app;
import static fr.mileria.teampluto.stimetable.TestSupport.picker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Per-type colours through the picker, stored and shown, and Reset
 */
@RunWith(RobolectricTestRunner.class)
public class ColorTest {

    /** Opens the picker from the button, touches the wheel's left or right edge, answers the dialog */
    private static int pick(Button button, boolean left, int answer) {
        // Idling the main looper lets the dialog be shown before it is looked up.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView wheel = picker(dialog.getWindow().getDecorView());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Touches at x=1 for the left edge or width-1 for the right edge, at half the height;
            // a down then an up make one tap.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, left ? 1 : wheel.getWidth() - 1, wheel.getHeight() / 2f, 0));
        }
        dialog.getButton(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The wheel's colour is read after the answer, so the caller gets what was touched whether
        // it was kept or not.
        return wheel.getSelectedColor();
    }

    private static int shown(Button button) {
        // Works only while the button's background is a ColorDrawable.
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    @Test
    public void pickedColourIsStoredAndShownCancelChangesNothingResetPutsDefaultsBack() throws Exception {
        ColorDAO dao = new ColorDAO(app());
        // Each public field of ColorEnum is read as a static String naming a type; PERSO is
        // skipped.
        for (Field type : ColorEnum.class.getFields()) {
            if (!"PERSO".equals(type.getName())) {
                dao.updateValue((String) type.get(null), Color.BLACK);
            }
        }
        ColorActivity activity = Robolectric.buildActivity(ColorActivity.class).setup().get();
        Button tp = activity.findViewById(R.id.bTP);
        assertEquals(Color.BLACK, shown(tp));

        int picked = pick(tp, false, AlertDialog.BUTTON_POSITIVE);
        assertNotEquals(Color.WHITE, picked);
        // The positive answer stores the pick for TP only; TD keeps the black set above.
        assertEquals(picked, dao.getFromType("TP"));
        assertEquals(picked, shown(tp));
        assertEquals(Color.BLACK, dao.getFromType("TD"));

        // A left-edge pick differs from the right-edge one, and cancelling it leaves both the
        // stored and the shown TP colour as before.
        assertNotEquals(picked, pick(tp, true, AlertDialog.BUTTON_NEGATIVE));
        assertEquals(picked, dao.getFromType("TP"));
        assertEquals(picked, shown(tp));

        activity.findViewById(R.id.bReset).performClick();
        assertEquals(Color.parseColor("#a0bfbf"), dao.getFromType("TP"));
        assertEquals(Color.parseColor("#a0bfbf"), shown(tp));
        // After Reset no type keeps the black set at the start, so Reset covers every type, not
        // only TP.
        assertFalse(dao.getAllColors().containsValue(Color.BLACK));
    }
}
