/*
 * A Robolectric test of the home-screen widget. It binds widget id 1 to TimeTableWidget, sends the
 * UPDATE_WIDGET broadcast, and reads the widget's rendered view through the shadow
 * AppWidgetManager. It then clicks the day buttons, found by their id names, and checks the date
 * title after each click. Last, it builds WidgetService's row factory and reads each row's name
 * and background colour, which shows which day's events are listed and which colour each one gets.
 */
package fr.mileria.teampluto.stimetable;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import fr.mileria.teampluto.stimetable.database.ColorDAO;
import fr.mileria.teampluto.stimetable.widget.WidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static fr.mileria.teampluto.stimetable.TestSupport.app;
import static fr.mileria.teampluto.stimetable.TestSupport.day;
import static fr.mileria.teampluto.stimetable.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The widget's date title, next / previous day, refresh, and the day's coloured events
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * The expected title is the French day name and dd/MM of today plus days, with its first
     * letter in upper case, e.g. "mardi 05/03" becomes "Mardi 05/03".
     */
    private static String title(int days) {
        String date = new SimpleDateFormat("EEEE dd/MM", Locale.FRANCE).format(day(days, 12, 0).getTime());
        return date.substring(0, 1).toUpperCase() + date.substring(1);
    }

    private static String shownTitle(View widget) {
        return ((TextView) widget.findViewById(R.id.txtDate)).getText().toString();
    }

    @Test
    public void titleFollowsTheButtonsAndTheDaysEventsAreColoured() {
        new ColorDAO(app()).updateValue("TD", Color.BLUE);
        store("Bases de donnees", "TD", day(1, 10, 0), "U3-205", Color.GREEN);
        store("Sport", "perso", day(1, 14, 0), "Stade", Color.RED);
        store("Reseaux", "TD", day(0, 10, 0), "U3-302", Color.GREEN);
        store("Conference", "CONFERENCE", day(1, 16, 0), "Amphi", Color.GREEN);
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        // Binding the id to the provider is what lets getViewFor(1) return the widget's view.
        shadowOf(manager).bindAppWidgetId(1, new ComponentName(app(), TimeTableWidget.class));
        app().sendBroadcast(new Intent(app(), TimeTableWidget.class).setAction("UPDATE_WIDGET")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{1}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title(0), shownTitle(shadowOf(manager).getViewFor(1)));

        // The expected offsets after each click: Next gives 1, Next again gives 2, Prev goes back
        // to 1, and Refresh stays on 1.
        String[] clicks = {"bNext", "bNext", "bPrev", "bRefresh"};
        int[] days = {1, 2, 1, 1};
        for (int i = 0; i < clicks.length; i++) {
            // The view is fetched again on every pass, because each update renders a new one.
            View widget = shadowOf(manager).getViewFor(1);
            widget.findViewById(app().getResources().getIdentifier(clicks[i], "id", app().getPackageName())).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(clicks[i], title(days[i]), shownTitle(shadowOf(manager).getViewFor(1)));
        }

        // A new service's factory, loaded through onDataSetChanged before getCount is read. Only
        // tomorrow's events are expected, the day the buttons ended on, so today's Reseaux is not
        // listed.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent(app(), WidgetService.class));
        rows.onDataSetChanged();
        // A TreeMap sorts the rows by name, which gives toString a fixed order for the comparison.
        Map<String, Integer> shown = new TreeMap<>();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getViewAt(i).apply(app(), new FrameLayout(app()));
            shown.put(((TextView) row.findViewById(R.id.txtNom)).getText().toString(),
                    ((ColorDrawable) row.findViewById(R.id.linearRow).getBackground()).getColor());
        }
        // CONFERENCE has no stored colour: its row keeps the event's own
        assertEquals("{Bases de donnees=" + Color.BLUE + ", Conference=" + Color.GREEN + ", Sport=" + Color.RED + "}", shown.toString());
    }
}
