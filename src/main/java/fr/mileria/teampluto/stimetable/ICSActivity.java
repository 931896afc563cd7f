/*
 * Exports the timetable's stored events to an iCalendar file on external storage, shares that file
 * through a chooser, and imports events from a file the user picks into the database. Export and
 * share both call getEvents, which refills the shared events field from FormattedEventDAO
 * according to the two checkboxes and the export radio group. They then call makeICS, which writes
 * that list through ICSMaker and returns either the file path or the ERROR marker. Import goes
 * through the system file picker, and onActivityResult parses the picked stream with ICSMaker,
 * tagging the events with selectedColorRGB, which the colour dialog sets. Any navigation drawer
 * item closes the drawer and finishes this activity, after starting another screen for every item
 * except the default case.
 */
package fr.mileria.teampluto.stimetable;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import fr.mileria.teampluto.stimetable.database.FormattedEventDAO;
import fr.mileria.teampluto.stimetable.objects.FormattedEvent;
import fr.mileria.teampluto.stimetable.utils.ICSMaker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.fortuna.ical4j.data.ParserException;

/**
 * Activity to export events to an .ics file and to import events from one
 */
public class ICSActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Values sent under the NB_DAYS extra so TimeTableActivity knows how many days to show: one,
     * three or seven, matching the nav_one_day, nav_three_day and nav_seven_day items.
     */
    private final static int TYPE_DAY_VIEW = 1;
    private final static int TYPE_THREE_DAY_VIEW = 2;
    private final static int TYPE_WEEK_VIEW = 3;

    /**
     * The request code of the reading request.
     */
    private static final int REQUESTCODE_PICK_FILE = 42;

    /**
     * makeICS returns this instead of a path, and the click handlers compare the path with it.
     */
    private static final String ERROR = "error";
    /**
     * Subfolder of the external storage root that receives exported files; it is joined directly
     * to the root path, so it needs its leading and trailing slashes.
     */
    private static final String FOLDER = "/sTimeTable/";
    private static final String FORMAT_ICS = ".ics";
    /**
     * The key of nbOfDays
     */
    private static final String NB_DAYS = "nbDays";

    /**
     * Shared logger for write failures and import parse errors; neither kind of failure is
     * otherwise reported to the user beyond the generic toast.
     */
    private static final Logger logger = Logger.getLogger("Info");

    /**
     * Built in onCreate with this activity as context; all event reads for export and all inserts
     * for import go through it.
     */
    private FormattedEventDAO formattedEventDAO;
    private CheckBox chkCelcat;
    private CheckBox chkPerso;
    private RadioGroup radioGroupImport;
    private RadioGroup radioGroupExport;
    private Button btColor;

    private Context context;
    /**
     * Rebuilt from scratch by getEvents on every save or share click, so makeICS always works on
     * the current checkbox and radio state.
     */
    private List<FormattedEvent> events;

    /**
     * Pattern ddMMMM gives the day number followed by the full month name in the device locale,
     * for example 05March in English, with no year or time. Two exports on the same day therefore
     * target the same file and the later one overwrites it.
     */
    SimpleDateFormat formatDate;

    /**
     * Colour given to events created by the next import. It starts as the course colour resource
     * and changes only when the colour dialog's validate button is pressed.
     */
    private int selectedColorRGB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ics);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toggle links the drawer to the toolbar's hamburger icon; syncState draws the icon in
        // its current open or closed state.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Highlights this screen's entry so the drawer shows where the user is.
        navigationView.setCheckedItem(R.id.nav_ics);

        context = this;
        formattedEventDAO = new FormattedEventDAO(context);
        formatDate = new SimpleDateFormat("ddMMMM", Locale.getDefault());

        chkCelcat = (CheckBox)findViewById(R.id.chkCelcat);
        chkPerso = (CheckBox)findViewById(R.id.chkPerso);

        radioGroupImport = (RadioGroup)findViewById(R.id.radioGroupImport);
        radioGroupExport = (RadioGroup)findViewById(R.id.radioGroupExport);

        Button btSave = (Button)findViewById(R.id.btSaveExport);
        Button btShare = (Button)findViewById(R.id.btShareExport);
        Button btFile = (Button)findViewById(R.id.btValidImport);

        btColor = (Button)findViewById(R.id.btColorImport);
        selectedColorRGB = getResources().getColor(R.color.event_color_cours);

        btColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColor();
            }
        });

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // makeICS reads the events field and does not load anything itself, so this call
                // has to come first.
                getEvents();    //store events to add here
                String path = makeICS();
                // ERROR covers both an empty selection and a failed write, so both show the same
                // toast.
                if(!ERROR.equals(path)){
                    // The file name is rebuilt from a new Date with the same pattern, so the toast
                    // shows the folder-relative name that makeICS used on that day.
                    Date date = new Date();
                    Toast.makeText(context, getString(R.string.ics_where)+ FOLDER+formatDate.format(date)+FORMAT_ICS, Toast.LENGTH_LONG).show();
                }else{
                    toastError();
                }
            }
        });

        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEvents();    //store events to add here
                String path = makeICS();
                if(!ERROR.equals(path)){
                    Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                    // When the written file cannot be found, the click does nothing at all: no
                    // chooser and no toast.
                    File fileWithinMyDir = new File(path);
                    if(fileWithinMyDir.exists()) {
                        intentShareFile.setType("text/plain");
                        // The stream extra is a raw file URI built from the absolute path returned
                        // by makeICS.
                        intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+path));
                        intentShareFile.putExtra(Intent.EXTRA_SUBJECT,
                                "Sharing File...");
                        intentShareFile.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                        // onActivityResult only handles REQUESTCODE_PICK_FILE, so the chooser's
                        // result with request code 1 is ignored.
                        startActivityForResult(Intent.createChooser(intentShareFile, "Share File"), 1);
                    }
                }else{
                    toastError();
                }
            }
        });


        btFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any MIME type is accepted, so a non-iCalendar file reaches ICSMaker and its
                // parse error is logged in onActivityResult.
                Intent mediaIntent = new Intent(Intent.ACTION_GET_CONTENT);
                mediaIntent.setType("*/*");
                startActivityForResult(mediaIntent, REQUESTCODE_PICK_FILE);

            }
        });

    }

    /**
     * The same "nothing selected" message is shown whenever makeICS returns ERROR, including after
     * a failed write.
     */
    private void toastError(){
        Toast.makeText(context, getString(R.string.error_ics_nothing_selected), Toast.LENGTH_LONG).show();
    }

    /**
     * This method create an .ics file who contains the events in events list
     * @return error if something was wrong and the path of the .ics file when its works
     */
    private String makeICS(){
        try{
            // With an empty list no file or folder is created and the method falls through to
            // return ERROR.
            if(!events.isEmpty()) {
                String filepath = Environment.getExternalStorageDirectory().getPath();
                File dir = new File(filepath + FOLDER);
                if (!dir.exists()) {
                    // The result of mkdir is not checked; if the folder is still missing, the
                    // PrintWriter constructor throws FileNotFoundException, which is an
                    // IOException and leads to ERROR.
                    dir.mkdir();
                }
                Date date = new Date();
                File file = new File(filepath + FOLDER + formatDate.format(date) + FORMAT_ICS);
                // Opening the writer creates the file or truncates an existing one of the same
                // name before anything is written.
                PrintWriter writer = new PrintWriter(file,
                        "UTF-8");
                if(!events.isEmpty()){
                    writer.println(ICSMaker.toICS(events));
                }else{
                    if(!file.delete()) {
                        logger.warning("File not deleted");
                    }
                }
                writer.close();
                // The returned path is absolute, because it starts from the external storage root.
                return file.getPath();
            }
        }catch (IOException e){
            logger.log(Level.SEVERE, "error", e);
        }
        return ERROR;
    }

    /**
     * Add this event to the list according to the view and the database who want to be selected
     */
    private void getEvents(){
        // A new list each call, so events from the previous click never accumulate.
        events = new ArrayList<>();
        Calendar date = Calendar.getInstance();
        // When the export radio is set to yes, every Celcat and personal event is taken. Otherwise
        // the DAO's date-comparing queries are given the current moment.
        if(radioGroupExport.getCheckedRadioButtonId() == R.id.radioButtonYesExport){
            // Celcat events come first, then personal ones, and no duplicates are removed. When
            // neither box is checked the list stays empty, so makeICS returns ERROR.
            if(chkCelcat.isChecked()){
                events.addAll(formattedEventDAO.getAllCelcatEvents());    //store events to add here
            }
            if(chkPerso.isChecked()){
                events.addAll(formattedEventDAO.getAllPersoEvents());
            }
        }else{
            if(chkCelcat.isChecked()){
                events.addAll(formattedEventDAO.getAllEventsCompar(date));
            }
            if(chkPerso.isChecked()){
                events.addAll(formattedEventDAO.getAllPersoEventsCompar(date));
            }
        }
    }

    private void showColor(){
        // The dialog always opens on white, not on the colour chosen before, and only offers a
        // lightness slider with a circular wheel of density 5.
        ColorPickerDialogBuilder
                .with(context)
                .setTitle(getResources().getString(R.string.color_choose))
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(5)
                .lightnessSliderOnly()
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton(getResources().getString(R.string.btValidate), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Only the validate button stores the pick: the button shows it and later
                        // imports use it. Cancel leaves selectedColorRGB unchanged.
                        btColor.setBackgroundColor(selectedColor);
                        selectedColorRGB = selectedColor;
                    }
                })
                .setNegativeButton(getResources().getString(R.string.btCancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Prepared up front but only started for the three day-count items, each of which adds its
        // NB_DAYS value.
        Intent intent = new Intent(this, TimeTableActivity.class);
        switch(item.getItemId()){
            case R.id.nav_today:
                goToTodayView();
                break;
            case R.id.nav_one_day:
                intent.putExtra(NB_DAYS, TYPE_DAY_VIEW);
                startActivity(intent);
                break;
            case R.id.nav_three_day:
                intent.putExtra(NB_DAYS, TYPE_THREE_DAY_VIEW);
                startActivity(intent);
                break;
            case R.id.nav_seven_day:
                intent.putExtra(NB_DAYS, TYPE_WEEK_VIEW);
                startActivity(intent);
                break;
            case R.id.nav_exam:
                goToExam();
                break;
            case R.id.nav_export:
                goToPDF();
                break;
            case R.id.nav_teacher:
                goToTeachers();
                break;
            case R.id.nav_settings:
                goToSettings();
                break;
            default:
                break;
        }
        // Reached for every item, including the default case, so this activity closes even when
        // nothing new was started.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        finish();
        return true;
    }

    /**
     * Switch the activity to today view
     */
    private void goToTodayView() {
        Intent intent = new Intent(this, TodayActivity.class);
        startActivity(intent);
    }

    /**
     * Switch the activity to export PDF
     */
    private void goToPDF() {
        Intent intent = new Intent(this, PDFActivity.class);
        startActivity(intent);
    }

    /**
     * Switch the activity to the settings page
     */
    private void goToSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Switch the activity to the teachers page
     */
    private void goToTeachers() {
        Intent intent = new Intent(this, TeachersActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Switch the activity to the exams page
     */
    private void goToExam() {
        Intent examViewIntent = new Intent(this,ExamViewActivity.class);
        startActivity(examViewIntent);
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press leaves the screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if(drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request code, such as the share chooser's 1, falls through
        // with no effect.
        super.onActivityResult(requestCode, resultCode, data);
        // If a file was picked
        if (requestCode == REQUESTCODE_PICK_FILE && resultCode == Activity.RESULT_OK) {
            // Get the URI of the selected file
            final Uri uri = data.getData();
            // The picker returns a content URI, so the stream has to be opened through the
            // ContentResolver rather than as a file path.
            ContentResolver contentResolver = context.getContentResolver();
            // Try-with-resources closes the stream after parsing, whether parsing succeeds or
            // throws.
            try (InputStream inputStream = contentResolver.openInputStream(uri)) {
                // The boolean is true when the import radio is set to yes. Every parsed event
                // receives the currently selected colour.
                List<FormattedEvent> eventsToAdd = ICSMaker.toEvent(inputStream, selectedColorRGB, radioGroupImport.getCheckedRadioButtonId() == R.id.radioButtonYesImport);

                // A null or empty result inserts nothing and shows no message.
                if(eventsToAdd != null && !eventsToAdd.isEmpty()){
                    formattedEventDAO.insertBaseEvents(eventsToAdd);
                    // The count is put directly before the string resource, so 3 events give the
                    // text 3 followed by the ics_added message.
                    Toast.makeText(context, eventsToAdd.size()+getString(R.string.ics_added), Toast.LENGTH_SHORT).show();
                }
            } catch (IOException | ParserException e) {
                // Read errors and iCalendar parse errors are only logged; the user sees no toast
                // in either case.
                logger.log(Level.SEVERE, "error", e);
            }
        }
    }
}
