/*
 * Supplies the rows of a home-screen widget list that shows the events of one day. The day's
 * events are loaded through FormattedEventDAO into listItemList: first for the current day in the
 * constructor, then again on each onDataSetChanged, which takes the day from a millisecond value
 * kept in shared preferences. getCount and getViewAt both read that list, so positions given to
 * getViewAt must stay below the count from the latest load.
 */
package fr.mileria.teampluto.stimetable.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import fr.mileria.teampluto.stimetable.R;
import fr.mileria.teampluto.stimetable.database.ColorDAO;
import fr.mileria.teampluto.stimetable.database.FormattedEventDAO;
import fr.mileria.teampluto.stimetable.objects.FormattedEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ListProvider implements RemoteViewsService.RemoteViewsFactory {
    private ArrayList<FormattedEvent> listItemList = new ArrayList<FormattedEvent>();
    private Context context = null;
    private int appWidgetId;

    private static final String CALENDAR_KEY = "calendar";
    /**
     * Day passed to getByDay; it is replaced on each onDataSetChanged.
     */
    private Calendar cal;
    private SimpleDateFormat formaterHeures;
    private ColorDAO colorDAO;

    public ListProvider(Context context, Intent intent) {
        this.context = context;
        this.cal = Calendar.getInstance();
        // Times are shown as 24-hour hours and minutes, e.g. 08:05 or 14:30.
        this.formaterHeures = new SimpleDateFormat("HH:mm", Locale.FRANCE);
        this.colorDAO = new ColorDAO(context);
        populateListItem();
    }

    private void populateListItem() {
        FormattedEventDAO formattedEventDAO = new FormattedEventDAO(context);
        // Replaces the list with a new copy of the day's events, so rows from an earlier day are
        // never kept after a reload.
        this.listItemList = new ArrayList<>(formattedEventDAO.getByDay(this.cal));
    }

    @Override public int getCount() {
        return listItemList.size();
    }

    @Override public long getItemId(int position) {
        // Ids are list positions, so after a reload an id refers to whatever event is now at that
        // index.
        return position;
    }

    @Override public RemoteViews getViewAt(int position) {
        RemoteViews remoteView = new RemoteViews(
                context.getPackageName(), R.layout.list_row);
        FormattedEvent listItem = listItemList.get(position);

        remoteView.setTextViewText(R.id.txtNom, listItem.getName());
        remoteView.setTextColor(R.id.txtNom, Color.WHITE);
        // Shows the time span, e.g. a start of 9:00 and an end of 10:30 give "09:00 - 10:30".
        remoteView.setTextViewText(R.id.txtHoraire, formaterHeures.format(listItem.getStartTime().getTime()) + " - " + formaterHeures.format(listItem.getEndTime().getTime()));
        remoteView.setTextColor(R.id.txtHoraire, Color.WHITE);
        remoteView.setTextViewText(R.id.txtSalle, listItem.getLocation());
        remoteView.setTextColor(R.id.txtSalle, Color.WHITE);

        // "perso" events keep their own colour, and other types take the colour stored for their
        // type, or their own when none is stored (-1). getType() must not be null here.
        if (listItem.getType().equals("perso")) {
            remoteView.setInt(R.id.linearRow, "setBackgroundColor", listItem.getColor());
        } else {
            remoteView.setInt(R.id.linearRow, "setBackgroundColor", colorDAO.getFromType(listItem.getType(), listItem.getColor()));
        }

        return remoteView;
    }

    @Override public RemoteViews getLoadingView() {
        // Returning null lets the widget host show its default loading view.
        return null;
    }

    @Override public int getViewTypeCount() {
        // Every row uses the single list_row layout.
        return 1;
    }

    @Override public boolean hasStableIds() {
        return true;
    }

    @Override public void onCreate() {
    }


    @Override public void onDataSetChanged() {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.preference_key), Context.MODE_PRIVATE);
        this.cal = Calendar.getInstance();
        // Falls back to the current time when no day has been stored under the calendar key.
        this.cal.setTimeInMillis(pref.getLong(context.getString(R.string.calendar_key), Calendar.getInstance().getTimeInMillis()));
        this.formaterHeures = new SimpleDateFormat("HH:mm", Locale.FRANCE);
        this.colorDAO = new ColorDAO(context);
        populateListItem();
    }

    @Override public void onDestroy() {
    }

}
