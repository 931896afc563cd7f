/*
 * Shows the events of the current day in a list with a navigation drawer, and sends each drawer
 * choice to another screen. onCreate sets up the toolbar and layout through an AppCompatDelegate,
 * because the class extends the plain Activity, then hooks the drawer toggle and fills the list
 * from FormattedEventDAO.getByDay with the current date. A tap on a row opens EventActivity for
 * that event. A drawer choice starts the chosen screen, closes the drawer and then finishes this
 * activity.
 */
package fr.mileria.teampluto.stimetable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fr.mileria.teampluto.stimetable.adapters.CustomListAdapter;
import fr.mileria.teampluto.stimetable.database.FormattedEventDAO;
import fr.mileria.teampluto.stimetable.objects.FormattedEvent;

import java.util.Calendar;
import java.util.List;

/**
 * Acts as the callback of the AppCompatDelegate built in onCreate, and as the listener for drawer
 * item clicks.
 */
public class TodayActivity extends Activity
        implements NavigationView.OnNavigationItemSelectedListener, AppCompatCallback {

    private ListView mListView;
    private Context context;
    /**
     * Kept as a field so that onOptionsItemSelected can hand toolbar clicks to it.
     */
    private ActionBarDrawerToggle toggle;
    private NavigationView navigationView;

    /**
     * Extra key under which a row click passes its action string to EventActivity.
     */
    private static final String ACTION = "action";

    /**
     * NB_DAYS carries 1, 2 or 3 to TimeTableActivity, one value for each day-count entry of the
     * drawer.
     */
    private static final String NB_DAYS = "nbDays";
    private static final int TYPE_DAY_VIEW = 1;
    private static final int TYPE_THREE_DAY_VIEW = 2;
    private static final int TYPE_WEEK_VIEW = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate gives this plain Activity AppCompat toolbar support, and the layout is set
        // through it rather than through Activity.setContentView.
        AppCompatDelegate delegate = AppCompatDelegate.create(this, this);
        delegate.onCreate(savedInstanceState);
        delegate.setContentView(R.layout.activity_today);

        Toolbar toolbar = findViewById(R.id.toolbar);

        delegate.setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toggle icon match the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the today entry as the checked one in the drawer, since this screen is that entry.
        navigationView.setCheckedItem(R.id.nav_today);

        context = getApplicationContext();

        mListView = (ListView) findViewById(R.id.listviewtoday);
        FormattedEventDAO dao = new FormattedEventDAO(context);
        // Calendar.getInstance() gives the current date and time in the default time zone;
        // getByDay does the filtering by day.
        List<FormattedEvent> listEvetns = dao.getByDay(Calendar.getInstance());

        final CustomListAdapter adapter = new CustomListAdapter(this, listEvetns);
        mListView.setAdapter(adapter);
        // When no event is returned, the list is hidden and empty_view is shown instead.
        mListView.setEmptyView(findViewById(R.id.empty_view));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The event is taken from the adapter by position because the adapter's item id is
                // only the position, not the event id.
                FormattedEvent event = adapter.getItem(position);
                Intent intent = new Intent(TodayActivity.this, EventActivity.class);
                intent.putExtra(ACTION, "afficher");
                // EventActivity receives the action, the start time in epoch milliseconds and the
                // event id as extras.
                intent.putExtra("date", event.getStartTime().getTimeInMillis());
                intent.putExtra("id", event.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    /**
     * Returning null lets the delegate create the support action mode itself.
     */
    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles a click on the drawer icon by opening or closing the drawer; any
        // other item goes to the default handling.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // One intent to TimeTableActivity is built up front, but only the three day-count cases
        // start it. For example, nav_three_day puts NB_DAYS = 2. The other cases call their own
        // helper.
        Intent intent = new Intent(this, TimeTableActivity.class);
        switch (item.getItemId()) {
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
                this.goToExam();
                break;
            case R.id.nav_export:
                this.goToPDF();
                break;
            case R.id.nav_ics:
                this.gotToICS();
                break;
            case R.id.nav_teacher:
                this.goToTeachers();
                break;
            case R.id.nav_settings:
                this.goToSettings();
                break;
            // Unlisted items, including the today entry, start nothing but still go on to close
            // the drawer and finish this activity.
            default:
                break;
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);

        // Finishing after every choice takes this screen off the back stack, so Back from the
        // started screen does not come back here.
        this.finish();
        return true;
    }

    private void gotToICS() {
        Intent intent = new Intent(this, ICSActivity.class);
        startActivity(intent);
    }

    private void goToPDF() {
        Intent intent = new Intent(this, PDFActivity.class);
        startActivity(intent);
    }

    private void goToSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }


    private void goToExam() {
        Intent examViewIntent = new Intent(this, ExamViewActivity.class);
        this.startActivity(examViewIntent);
    }


    private void goToTeachers() {
        Intent intent = new Intent(this, TeachersActivity.class);
        startActivity(intent);
        this.finish();
    }

}
