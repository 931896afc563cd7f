/*
 * Home-screen widget that shows one day's events, with buttons to step a day forward or back and
 * to refresh. The shown date is kept in shared preferences. onReceive reads that date, shifts it
 * or resets it, saves it and stores it in the cal field, then rewrites the intent so the
 * superclass calls onUpdate. onUpdate redraws each widget from cal and binds its buttons to
 * broadcasts sent back to this provider.
 */
package fr.mileria.teampluto.stimetable;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RemoteViews;

import fr.mileria.teampluto.stimetable.widget.WidgetService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class TimeTableWidget extends AppWidgetProvider {


    /**
     * Actions matched in onReceive; any other action resets the shown day to now.
     */
    private static final String WIDGET_NEXT_ACTION = "NEXT_WIDGET";
    private static final String WIDGET_PREVIOUS_ACTION = "PREVIOUS_WIDGET";
    private static final String WIDGET_UPDATE_ACTION = "UPDATE_WIDGET";

    /**
     * Day being shown. onReceive sets it and updateWidgetListView reads it, so onUpdate works only
     * after onReceive has set it.
     */
    private Calendar cal;


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        // The widget ids travel in every button's broadcast, so after onReceive the superclass
        // finds them and calls onUpdate again.
        Bundle extras = new Bundle();
        extras.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i=0; i<N; i++) {
            RemoteViews remoteViews = updateWidgetListView(context,
                                                            extras);

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
            // Asks the list's remote adapter to reload, so its rows follow the newly chosen day.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i],R.id.listViewWidget);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private RemoteViews updateWidgetListView(Context context,Bundle extras){
        // which layout to show on widget
        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(),
                R.layout.time_table_widget
        );

        // set first titles

        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.preference_key),Context.MODE_PRIVATE);
        // Reloads the saved date into cal, falling back to the current time when none is stored.
        cal.setTimeInMillis(pref.getLong(context.getString(R.string.calendar_key),Calendar.getInstance().getTimeInMillis()));

        // French weekday name followed by day/month. The weekday comes out in lower case, so the
        // next line upper-cases its first letter.
        SimpleDateFormat formaterDate = new SimpleDateFormat("EEEE dd/MM", Locale.FRANCE);
        String date = formaterDate.format(cal.getTime());

        remoteViews.setTextViewText(R.id.txtDate, date.substring(0,1).toUpperCase()+date.substring(1));


        Intent svcIntent=new Intent(context, WidgetService.class);
        remoteViews.setRemoteAdapter(R.id.listViewWidget, svcIntent);
        // empty_view is shown in place of the list whenever the adapter has no rows.
        remoteViews.setEmptyView(R.id.listViewWidget, R.id.empty_view);
        remoteViews.setTextColor(R.id.empty_view, Color.BLACK);


        // Bind the click intents for the navigation buttons
        remoteViews.setOnClickPendingIntent(R.id.bNext,
                getPendingSelfIntent(context, context.getString(R.string.WIDGET_NEXT_ACTION), extras));
        remoteViews.setOnClickPendingIntent(R.id.bPrev,
                getPendingSelfIntent(context, context.getString(R.string.WIDGET_PREVIOUS_ACTION), extras));
        remoteViews.setOnClickPendingIntent(R.id.bRefresh,
                getPendingSelfIntent(context, context.getString(R.string.WIDGET_UPDATE_ACTION), extras));


        return remoteViews;
    }



    protected PendingIntent getPendingSelfIntent(Context context, String action,Bundle extras) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        intent.putExtras(extras);
        // All three buttons share request code 0, yet they keep separate PendingIntents because
        // their actions differ. FLAG_UPDATE_CURRENT replaces the stored extras with the latest
        // ids.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences pref = context.getSharedPreferences(
                context.getString(R.string.preference_key),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // cal is created on each broadcast so that onUpdate, reached through super.onReceive
        // below, finds it set.
        cal = Calendar.getInstance();
        cal.setTimeInMillis(pref.getLong(context.getString(R.string.calendar_key),Calendar.getInstance().getTimeInMillis()));

        String action = intent.getAction();

        switch(action){
            case WIDGET_NEXT_ACTION:
                // Calendar.add rolls over month and year ends, so the last day of December plus
                // one gives the first day of January.
                cal.add(Calendar.DAY_OF_YEAR, 1);

                break;
            case WIDGET_PREVIOUS_ACTION:
                cal.add(Calendar.DAY_OF_YEAR, -1);
                break;
            case WIDGET_UPDATE_ACTION:
                break;
            default:
                // Any other action, including the system's own widget update broadcast, resets the
                // shown day to today.
                cal = Calendar.getInstance();
                break;
        }
        // With the action rewritten, AppWidgetProvider.onReceive treats this as an update and
        // calls onUpdate when the extras hold widget ids.
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The new date is saved before the redraw, because updateWidgetListView reads it back from
        // preferences.
        editor.putLong(context.getString(R.string.calendar_key),cal.getTimeInMillis());
        editor.apply();


        super.onReceive(context, intent);


    }
}
