package fr.mileria.teampluto.stimetable;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatCallback;

import com.alamkanak.weekview.WeekViewEvent;

import java.util.Calendar;
import java.util.List;

/**
 * This class displays the calendar under differents vue; day, 3 day and week. The user have the
 * opportunity to CRUD an event
 */
public class TimeTableActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        AppCompatCallback {

    private Long dateEvent;
    private Intent intent;
    private WeekViewEvent event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One intent is reused for every launch of EventActivity; each putExtra overwrites the
        // earlier value for its key.
        intent = new Intent(this, EventActivity.class);
    }

    /**
     * To get event which belong to the month passed in argument
     * @param newYear  Year of the month to load
     * @param newMonth Month to load
     * @return     List of event of the month
     */
    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        // Year and month are passed to the DAO unchanged.
        return mEventDAO.getMonthEvents(newYear,newMonth);
    }

    /**
     * Event which define the behavior when user click on empty zone on calendar view
     * @param date    Date of the grid user clicks on
     */
    @Override
    public void onEmptyViewClicked(Calendar date) {
        super.onEmptyViewClicked(date);
        // Kept for the dialog callbacks, which run after this click.
        dateEvent = date.getTimeInMillis();
    }

    /**
     * Event which define the behavior when user clicks on an event on calendar view
     * @param event    Event the user clicks on
     * @param rect     Area of the event on the view
     */
    @Override
    public void onEventClick(WeekViewEvent event, RectF rect) {
        super.onEventClick(event, rect);
        dateEvent = event.getStartTime().getTimeInMillis();
        // The clicked event is kept so the delete, edit and display callbacks act on it.
        this.event = event;
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, boolean isEmptyZone) {
        // An empty zone means add at the clicked date; otherwise this button deletes the last
        // clicked event and reloads the view.
        if(isEmptyZone){
            intent.putExtra(getString(R.string.action_key), getString(R.string.ajouter_key));
            intent.putExtra(getString(R.string.date_key), dateEvent);
            startActivity(intent);
        }else{
            mEventDAO.deleteEvent(event);
            this.refresh();
        }
    }

    @Override
    public void onDialogNeutralClick(DialogFragment dialog) {
        intent.putExtra(getString(R.string.action_key), getString(R.string.modifier_key));
        intent.putExtra(getString(R.string.date_key), dateEvent);
        intent.putExtra(getString(R.string.id_key), event.getId());
        startActivity(intent);
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        intent.putExtra(getString(R.string.action_key), getString(R.string.afficher_key));
        intent.putExtra(getString(R.string.date_key), dateEvent);
        intent.putExtra(getString(R.string.id_key), event.getId());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // The task goes to the background instead of this activity finishing.
            moveTaskToBack(true);
        }

    }
}
