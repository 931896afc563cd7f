/*
 * Drives TeachersActivity and checks both its list and TeacherDAO. fill types into the dialog
 * shown most recently and presses its add button, so the same helper serves for adding and for
 * modifying. tapRowThen taps a list row, presses a button of the alert that opens, then idles the
 * main looper. List rows are maps read by key.
 */
package fr.mileria.teampluto.stimetable;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import fr.mileria.teampluto.stimetable.database.TeacherDAO;
import fr.mileria.teampluto.stimetable.objects.Teacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static fr.mileria.teampluto.stimetable.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teacher address book, adding, modifying and deleting, and its checks
 */
@RunWith(RobolectricTestRunner.class)
public class TeachersTest {

    /**
     * Created for each test instance from the Robolectric application, which is reset between
     * tests, so each test starts with an empty teacher table.
     */
    private final TeacherDAO dao = new TeacherDAO(app());

    private static Dialog fill(String first, String last, String mail) {
        // Uses the dialog shown most recently: the add form opened by the floating button or the
        // edit form opened from a row.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.prenomProf)).setText(first);
        ((EditText) dialog.findViewById(R.id.nomProf)).setText(last);
        ((EditText) dialog.findViewById(R.id.mailProf)).setText(mail);
        ((EditText) dialog.findViewById(R.id.infosProf)).setText("bureau 12");
        // The info field always gets the same text, so only the names and the mail vary between
        // calls.
        dialog.findViewById(R.id.boutonAjouterProf).performClick();
        return dialog;
    }

    private static Object row(ListView list, int position, String key) {
        return ((Map<?, ?>) list.getAdapter().getItem(position)).get(key);
    }

    private static void tapRowThen(ListView list, int position, int button) {
        // The row index serves as both position and id.
        list.performItemClick(null, position, position);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work the button click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsATeacherThroughTheDialogThenModifiesIt() {
        TeachersActivity activity = Robolectric.buildActivity(TeachersActivity.class).setup().get();
        activity.findViewById(R.id.fabjAjouterProf).performClick();
        Dialog dialog = fill("Jean", "Dupont", "jean@univ.fr");
        List<Teacher> stored = dao.getAllTeacher();
        assertEquals(1, stored.size());
        assertEquals("Dupont", stored.get(0).getLastname());
        assertEquals("jean@univ.fr", stored.get(0).getEmail());
        assertEquals("bureau 12", stored.get(0).getInfos());
        ListView list = activity.findViewById(R.id.listviewprofs);
        // The "identite" key joins the first and last names with a space.
        assertEquals("Jean Dupont", row(list, 0, "identite"));
        // A valid entry closes the dialog.
        assertEquals(false, dialog.isShowing());

        // The alert's negative button opens the edit form, and fill then saves over the same
        // teacher: one row remains, with the new last name and mail.
        tapRowThen(list, 0, DialogInterface.BUTTON_NEGATIVE);
        fill("Jean", "Durand", "jdurand@univ.fr");
        stored = dao.getAllTeacher();
        assertEquals(1, stored.size());
        assertEquals("Durand", stored.get(0).getLastname());
        assertEquals("jdurand@univ.fr", stored.get(0).getEmail());
    }

    @Test
    public void modifiesAndDeletesAStoredTeacher() {
        dao.insertTeacher(new Teacher("Jean", "Dupont", "jean@univ.fr", ""));
        dao.insertTeacher(new Teacher("Marie", "Curie", "marie@univ.fr", ""));
        TeachersActivity activity = Robolectric.buildActivity(TeachersActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listviewprofs);

        // Editing row 0 replaces that teacher in place: the count stays at two, and both the table
        // and the list row show the new mail.
        tapRowThen(list, 0, DialogInterface.BUTTON_NEGATIVE);
        fill("Jean", "Durand", "jdurand@univ.fr");
        List<Teacher> stored = dao.getAllTeacher();
        assertEquals(2, stored.size());
        assertEquals("Durand", stored.get(0).getLastname());
        assertEquals("jdurand@univ.fr", stored.get(0).getEmail());
        assertEquals("jdurand@univ.fr", row(list, 0, "mail"));

        // The positive button deletes: tapping row 1 removes the second teacher and leaves the one
        // just modified.
        tapRowThen(list, 1, DialogInterface.BUTTON_POSITIVE);
        stored = dao.getAllTeacher();
        assertEquals(1, stored.size());
        assertEquals("Durand", stored.get(0).getLastname());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void refusesEmptyNameEmptyMailSameNameAndSameMail() {
        dao.insertTeacher(new Teacher("Jean", "Dupont", "jean@univ.fr", ""));
        TeachersActivity activity = Robolectric.buildActivity(TeachersActivity.class).setup().get();
        activity.findViewById(R.id.fabjAjouterProf).performClick();
        // An empty last name, an empty mail, the stored teacher's first and last name, then a new
        // name with the stored mail; each must show its own toast, in the order of errors.
        String[][] cases = {{"Paul", "", "paul@univ.fr"}, {"Paul", "Martin", ""}, {"Jean", "Dupont", "autre@univ.fr"}, {"Paul", "Martin", "jean@univ.fr"}};
        int[] errors = {R.string.error_teacher_name_empty, R.string.error_teacher_mail_empty,
                R.string.error_teacher_same_name, R.string.error_teacher_same_mail};
        for (int i = 0; i < cases.length; i++) {
            // Each case fills the latest dialog again.
            fill(cases[i][0], cases[i][1], cases[i][2]);
            assertEquals(app().getString(errors[i]), ShadowToast.getTextOfLatestToast());
        }
        // No refused case may add a teacher, neither to the table nor to the list.
        assertEquals(1, dao.getAllTeacher().size());
        assertEquals(1, ((ListView) activity.findViewById(R.id.listviewprofs)).getAdapter().getCount());
    }
}
