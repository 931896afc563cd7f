/*
 * Shows a scrollable day, three-day or week calendar in a WeekView, with a navigation drawer, a
 * toolbar attached through an AppCompatDelegate, and a "today" button. onCreate wires the WeekView
 * callbacks to this activity, reads the day count from the launching intent and applies the
 * matching layout, and each layout resets the date labels and then calls refresh. tempDay and
 * tempHour hold the first visible day and hour; they are captured before the view is left or
 * changed (pause, clicks, drawer choices) and read back by refresh to scroll to the same place.
 * The import entry parses a stored XML file on a background thread, writes the result through the
 * event DAO and refreshes on the UI thread.
 */
package fr.mileria.teampluto.stimetable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;

import fr.mileria.teampluto.stimetable.database.ColorDAO;
import fr.mileria.teampluto.stimetable.database.FormattedEventDAO;
import fr.mileria.teampluto.stimetable.objects.FormattedEvent;
import fr.mileria.teampluto.stimetable.parsing.StaxParser;
import fr.mileria.teampluto.stimetable.popups.PopupEmpty;
import fr.mileria.teampluto.stimetable.popups.PopupNotEmpty;
import fr.mileria.teampluto.stimetable.popups.PopupNotEmptyPerso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity itself receives WeekView taps, popup dialog callbacks, drawer selections and the
 * AppCompat delegate callbacks. It extends plain Activity, so the toolbar and support action bar
 * come from the delegate created in onCreate.
 */
public abstract class BaseActivity extends Activity implements WeekView.EventClickListener, MonthLoader.MonthChangeListener,
        WeekView.EventLongPressListener, WeekView.EmptyViewLongPressListener, WeekView.EmptyViewClickListener,
        PopupNotEmptyPerso.NoticeDialogListener, PopupNotEmpty.NoticeDialogListener,
        PopupEmpty.NoticeDialogListener, NavigationView.OnNavigationItemSelectedListener, AppCompatCallback {

    /**
     * The values 1 to 3 match the "nbDays" intent extra. Each layout passes its value minus one
     * (0, 1 or 2) to setupDateTimeInterpreter, which uses it to pick how long the weekday label
     * is.
     */
    private static final int TYPE_DAY_VIEW = 1;
    private static final int TYPE_THREE_DAY_VIEW = 2;
    private static final int TYPE_WEEK_VIEW = 3;
    /**
     * Created in onCreate with the drawer and toolbar; onOptionsItemSelected hands it taps first
     * so the toolbar icon opens and closes the drawer.
     */
    private ActionBarDrawerToggle toggle;
    private NavigationView navigationView;

    /**
     * Application context, used for toasts, drawables and the color DAO.
     */
    private Context context;
    /**
     * Kept so the background import can post work back with runOnUiThread.
     */
    private Activity activity;
    protected WeekView mWeekView;
    protected FormattedEventDAO mEventDAO;

    /**
     * The three dialogs are built once in onCreate and shown again under fixed tags each time they
     * are needed.
     */
    private PopupNotEmptyPerso popupNotEmptyPerso;
    private PopupNotEmpty popupNotEmpty;
    private PopupEmpty popupEmpty;

    private Button btToday;

    /**
     * Start time in milliseconds of the last clicked event, passed on to EventActivity.
     */
    private Long dateEvent;
    /**
     * Comes from the intent and defaults to the three-day view; a value other than 1, 2 or 3 makes
     * setMenuChecked apply no layout.
     */
    private int nbDays;

    /**
     * Saved first visible day. refresh goes to this day and then sets it to null, so a null value
     * makes the next refresh go to today instead.
     */
    private Calendar tempDay;
    /**
     * Saved first visible hour. refresh treats anything below 1 as unset and scrolls to the
     * current hour, so 0.0 and 0.7 both fall back to the clock.
     */
    private double tempHour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set through the delegate, not through Activity.setContentView, so
        // that the delegate can install the support toolbar.
        AppCompatDelegate delegate = AppCompatDelegate.create(this, this);
        delegate.onCreate(savedInstanceState);
        delegate.setContentView(R.layout.activity_timetable);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        delegate.setSupportActionBar(toolbar);

        // Navigation view
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Brings the drawer indicator in line with the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        context = getApplicationContext();
        activity = this;

        // This thread policy permits every kind of operation, so StrictMode reports nothing done
        // on the main thread, such as disk or network access.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        popupNotEmptyPerso = new PopupNotEmptyPerso();
        popupNotEmpty = new PopupNotEmpty();
        popupEmpty = new PopupEmpty();

        mWeekView = (WeekView) findViewById(R.id.weekView);
        mWeekView.setOnEventClickListener(this);
        mWeekView.setMonthChangeListener(this);
        mWeekView.setEventLongPressListener(this);
        mWeekView.setEmptyViewLongPressListener(this);
        mWeekView.setEmptyViewClickListener(this);
        // Starts the vertical scroll at the current hour of the day.
        mWeekView.goToHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        // WeekView's first draw of 7 or more days moves back to its first day of week: today's
        // weekday keeps a seven-day view starting on today
        mWeekView.setFirstDayOfWeek(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));

        // Reads the view type to open with, for example 3 from a caller that wants the seven-day
        // layout.
        nbDays = getIntent().getIntExtra("nbDays" , TYPE_THREE_DAY_VIEW);
        // Needs mWeekView and navigationView to be set already, because it changes the layout and
        // checks the matching drawer item.
        setMenuChecked();

        // Replaces the formatter that setMenuChecked just installed with value 1, the abbreviated
        // weekday. onResume calls setMenuChecked again, which installs the formatter that matches
        // nbDays.
        setupDateTimeInterpreter(TYPE_DAY_VIEW);

        mEventDAO = new FormattedEventDAO(getApplicationContext());

        //Button today
        btToday = (Button) findViewById(R.id.btToday);
        // The button stays hidden until the scroll listener below finds that the first visible day
        // is not today.
        btToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWeekView.goToToday();
            }
        });
        btToday.setVisibility(View.GONE);

        mWeekView.setScrollListener(new WeekView.ScrollListener() {
            @Override
            public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay) {
                // Only the day of the year is compared, not the year, so the same date in another
                // year also hides the button.
                if (newFirstVisibleDay.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
                    btToday.setVisibility(View.VISIBLE);
                } else {
                    btToday.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info, menu);

        // The first item of the inflated menu has a submenu, and one entry is added to it for each
        // stored event type color.
        MenuItem item = menu.getItem(0);
        SubMenu sub = item.getSubMenu();
        ColorDAO colorDAO = new ColorDAO(context);
        Map<String, Integer> map = colorDAO.getAllColors();

        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            // mutate gives this icon its own drawable state, so the MULTIPLY color filter tints
            // only this entry and not every other use of the same resource.
            Drawable ico = ContextCompat.getDrawable(context, R.drawable.perso_dot);
            ico = ico.mutate();
            ico.setColorFilter(entry.getValue(), PorterDuff.Mode.MULTIPLY);
            int id = 0;
            // The keys are matched exactly and with case, so "Tpne" and "TP" lead to different
            // labels.
            switch (entry.getKey()) {
                case "CONFERENCE":
                    id = R.string.color_Conference;
                    break;
                case "CONSULTATION DE COPIES":
                    id = R.string.color_Consultation;
                    break;
                case "CONTROLE CONTINU":
                    id = R.string.color_ControleContinu;
                    break;
                case "COURS":
                    id = R.string.color_Cours;
                    break;
                case "COURS/TD":
                    id = R.string.color_CoursTD;
                    break;
                case "DIVERS":
                    id = R.string.color_Divers;
                    break;
                case "ENCADREMENT PROJET":
                    id = R.string.color_EncadrementProjet;
                    break;
                case "EXAMEN":
                    id = R.string.color_Examen;
                    break;
                case "INTERROGATION ORALE":
                    id = R.string.color_InterrogationOrale;
                    break;
                case "REUNION":
                    id = R.string.color_Reunion;
                    break;
                case "SOUTENANCE":
                    id = R.string.color_Soutenance;
                    break;
                case "TD":
                    id = R.string.color_TD;
                    break;
                case "TP":
                    id = R.string.color_TP;
                    break;
                case "Tpne":
                    id = R.string.color_TPne;
                    break;
            }
            sub.add(getString(id)).setIcon(ico);
        }

        return true;
    }

    /**
     * Applies the layout for nbDays and checks the matching drawer item. Each layout method ends
     * with refresh, so this also scrolls to the saved day or to today.
     */
    private void setMenuChecked() {
        //Affichage de la vue correspondant au nombre de jours demandé
        switch (nbDays) {
            case TYPE_DAY_VIEW:
                actionDayView();
                navigationView.setCheckedItem(R.id.nav_one_day);
                break;
            case TYPE_THREE_DAY_VIEW:
                actionThreeDaysView();
                navigationView.setCheckedItem(R.id.nav_three_day);
                break;
            case TYPE_WEEK_VIEW:
                actionWeekView();
                navigationView.setCheckedItem(R.id.nav_seven_day);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * These callbacks are required by AppCompatCallback for the delegate. The two notifications do
     * nothing, and the null return supplies no custom action mode.
     */
    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // The position is saved before any choice, so that a layout change or a return from
        // another activity can scroll back to it.
        tempDay = mWeekView.getFirstVisibleDay();
        tempHour = mWeekView.getFirstVisibleHour();

        switch (item.getItemId()) {
            case R.id.nav_today:
                goToTodayView();
                break;
            case R.id.nav_one_day:
                actionDayView();
               break;
            case R.id.nav_three_day:
                actionThreeDaysView();
                break;
            case R.id.nav_seven_day:
                actionWeekView();
                break;
            case R.id.nav_exam:
                actionExamView();
                break;
            case R.id.nav_import:
                // Import needs a saved course of study under the promo key; an empty string means
                // none is chosen and only an error toast is shown.
                SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.preference_key), Context.MODE_PRIVATE);
                String parcours = preferences.getString(getResources().getString(R.string.promo_key), "");
                if ("".equals(parcours)) {
                    Toast.makeText(context, getResources().getString(R.string.error_subscribe), Toast.LENGTH_LONG).show();
                } else {
                    if(isOnline()){
                        threadImportEvent();
                        // This toast appears as soon as the thread has been started, before the
                        // import itself has run.
                        Toast.makeText(context, getResources().getString(R.string.import_done), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.nav_export:
                goToPDF();
                break;
            case R.id.nav_ics:
                gotToICS();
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
        // The drawer is closed after every choice, including those that start another activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void gotToICS(){
        Intent intent = new Intent(this, ICSActivity.class);
        startActivity(intent);
    }

    private void goToTodayView(){
        Intent intent = new Intent(this, TodayActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scrolls back to the saved day. setMenuChecked then reapplies the layout, and its refresh
        // uses tempDay once more before clearing it.
        if (tempDay != null) {
            mWeekView.goToDate(tempDay);
        }
        setMenuChecked();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("jdoe", "onPause: ");
        // Captured here so that refresh can restore the position after another activity or the
        // lock screen.
        tempDay = mWeekView.getFirstVisibleDay();
        tempHour = mWeekView.getFirstVisibleHour();
    }

    @Override
    protected void onDestroy() {
        // The DAO is released before the activity finishes its own teardown.
        mEventDAO.destroy();
        super.onDestroy();
    }

    /**
     * Restores the saved day only once, because it clears tempDay afterwards. tempHour is kept for
     * later calls unless it is below 1.
     */
    protected void refresh(){
        //refresh
        if(tempDay != null){
            mWeekView.goToDate(tempDay);
            tempDay = null;
        } else {
            mWeekView.goToToday();
        }

        // For example, a tempHour of 0.0 (never saved) scrolls to the current clock hour and is
        // reset to 0, while a tempHour of 8.5 scrolls to half past eight.
        if(tempHour < 1){
            mWeekView.goToHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
            tempHour = 0;
        } else {
            mWeekView.goToHour(tempHour);
        }
    }


    private void goToPDF() {
        Intent intent = new Intent(this, PDFActivity.class);
        startActivity(intent);
    }

    private void goToSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    private void goToTeachers() {
        Intent intent = new Intent(this, TeachersActivity.class);
        startActivity(intent);
    }

    /**
     * Runs importEvent off the main thread and calls refresh at once on the calling thread.
     * importEvent calls refresh again on the UI thread once its work is done.
     */
    private void threadImportEvent(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                importEvent();
            }
        }).start();
        refresh();
    }

    /**
     * Runs on the background thread started by threadImportEvent. It reads the course and the TD
     * and TP groups from preferences and passes them, together with the file path, to the parser.
     */
    private void importEvent() {
        List<FormattedEvent> formattedEvents = new ArrayList<>();
        //Lecture du fichier XML contenant les données de l'emploi du temps --> stockage dans une liste d'objet FormattedEvent
        String filePath = context.getFilesDir().getPath() + "/toParse.xml";

        //Le parcours/groupe sur lequel parser
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.preference_key), Context.MODE_PRIVATE);
        String parcours = preferences.getString(getResources().getString(R.string.promo_key), "");
        String groupeTD = preferences.getString(getResources().getString(R.string.groupeTD_key), "");
        String groupeTP = preferences.getString(getResources().getString(R.string.groupeTP_key), "");


        try {
            // A null result from the parser is shown as the site being down, and the method
            // returns before touching the stored events or refreshing.
            formattedEvents = StaxParser.getAllEvent(parcours, groupeTD, groupeTP, filePath);
            if (formattedEvents == null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, getString(R.string.error_site_down), Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            } else {
                //Suppression des anciens cours de la base de données
                mEventDAO.deleteEventBeforeDate();
                //Ajout des cours lus dans le fichier XML dans la base de données
                mEventDAO.insertBaseEvents(formattedEvents);
            }
        } catch (XmlPullParserException | IOException e) {
            // After a parse or IO error the stack trace is printed, the stored events are left as
            // they were, and the refresh below still runs.
            e.printStackTrace();
        }

        // refresh changes views, so it must run on the UI thread and not on this background
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }


    /**
     * One-day layout: full weekday names (value 0), an 8dp column gap and 12sp text.
     * applyDimension turns these into pixels and the cast drops the fraction, so 8dp at a density
     * of 2.0 gives 16 pixels.
     */
    private void actionDayView() {
        setupDateTimeInterpreter(TYPE_DAY_VIEW - 1);
        mWeekView.setNumberOfVisibleDays(1);

        // Lets change some dimensions to best fit the view.
        mWeekView.setColumnGap((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
                        .getDisplayMetrics()));
        mWeekView.setTextSize((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources()
                        .getDisplayMetrics()));
        mWeekView.setEventTextSize((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources()
                        .getDisplayMetrics()));

        refresh();
    }

    /**
     * Three-day layout: abbreviated weekday names (value 1), with the same 8dp gap and 12sp text
     * as the one-day layout.
     */
    private void actionThreeDaysView() {
        setupDateTimeInterpreter(TYPE_THREE_DAY_VIEW - 1);
        mWeekView.setNumberOfVisibleDays(3);
        // Lets change some dimensions to best fit the view.
        mWeekView.setColumnGap((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
                        .getDisplayMetrics()));
        mWeekView.setTextSize((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources()
                        .getDisplayMetrics()));
        mWeekView.setEventTextSize((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources()
                        .getDisplayMetrics()));

        refresh();
    }

    /**
     * Seven-day layout: weekday names cut to one letter (value 2), a narrower 2dp gap and 10sp
     * text, so that seven columns fit on the screen.
     */
    private void actionWeekView() {
        setupDateTimeInterpreter(TYPE_WEEK_VIEW - 1);
        mWeekView.setNumberOfVisibleDays(7);
        // Lets change some dimensions to best fit the view.
        mWeekView.setColumnGap((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                        .getDisplayMetrics()));
        mWeekView.setTextSize((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources()
                        .getDisplayMetrics()));
        mWeekView.setEventTextSize((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources()
                        .getDisplayMetrics()));

        refresh();
    }

    private void actionExamView(){
        Intent examViewIntent = new Intent(this, ExamViewActivity.class);
        startActivity(examViewIntent);
    }

    /**
     * Value 0 shows the full weekday name, value 2 shows only its first letter, and any other
     * value shows the abbreviated name. For example, with an English locale the date 5 March that
     * falls on a Monday gives "MONDAY 05/03" for 0, "MON 05/03" for 1 and "M 05/03" for 2.
     */
    public void setupDateTimeInterpreter(final int value) {
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                SimpleDateFormat format = new SimpleDateFormat(" dd/MM", Locale.getDefault());

                SimpleDateFormat weekdayNameFormat;
                if (value == 0) {
                    weekdayNameFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
                } else {
                    weekdayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());
                }

                String weekday = weekdayNameFormat.format(date.getTime());
                if (value == 2) {
                    // Keeps only the first character of the abbreviated name, such as "M" from
                    // "Mon".
                    weekday = String.valueOf(weekday.charAt(0));
                }
                return weekday.toUpperCase() + format.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
                // The served WeekView asks for whole hours only
                return interpretTime(hour, 0);
            }

            // Pads both parts to two digits with a fixed locale, so the label does not depend on
            // the device locale; hour 9 and minute 0 give "09:00".
            public String interpretTime(int hour, int minutes) {
                String strMinute = String.format(Locale.FRANCE, "%02d", minutes);
                String strHour = String.format(Locale.FRANCE, "%02d", hour);
                return strHour + ":" + strMinute;
            }
        });
    }

    /**
     * Saves the position first. Events that the DAO marks as personal open the personal popup; any
     * other event opens EventActivity in display mode with its start time and id.
     */
    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        tempDay = mWeekView.getFirstVisibleDay();
        tempHour = mWeekView.getFirstVisibleHour();

        dateEvent = event.getStartTime().getTimeInMillis();

        if (mEventDAO.isPerso(event)) {
            popupNotEmptyPerso.show(getFragmentManager(), "popupNotEmptyPerso");
        } else {
            Intent intent = new Intent(this, EventActivity.class);
            intent.putExtra(getString(R.string.action_key), getString(R.string.afficher_key));
            intent.putExtra(getString(R.string.date_key), dateEvent);
            intent.putExtra(getString(R.string.id_key), event.getId());
            startActivity(intent);
        }
    }

    /**
     * Long presses on events do nothing.
     */
    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
    }

    /**
     * Long presses on empty slots do nothing.
     */
    @Override
    public void onEmptyViewLongPress(Calendar time) {
    }

    /**
     * Saves the position and opens the add popup; the time that was clicked is not passed on.
     */
    @Override
    public void onEmptyViewClicked(Calendar date) {
        tempDay = mWeekView.getFirstVisibleDay();
        tempHour = mWeekView.getFirstVisibleHour();
        popupEmpty.show(getFragmentManager(), "popupEmpty");
    }

    /**
     * Returns a new empty list for every month, so this class supplies no events to the WeekView
     * by itself.
     */
    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        return new ArrayList<>();
    }

    /**
     * Behaves like a click on an empty slot: the given start and end times are not used.
     */
    public void onAddEventClicked(Calendar startTime, Calendar endTime) {
        tempDay = mWeekView.getFirstVisibleDay();
        tempHour = mWeekView.getFirstVisibleHour();
        popupEmpty.show(getFragmentManager(), "popupEmpty");
    }

    /**
     * Returns true when there is an active network that is connected or still connecting. When no
     * network is active, getActiveNetworkInfo returns null, which gives false.
     */
    public boolean isOnline(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
