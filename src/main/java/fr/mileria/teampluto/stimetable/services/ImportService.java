/*
 * Started service that refreshes the stored timetable courses from the feed for the saved group.
 * onStartCommand checks the sync setting and, if it is on, runs importEvents on a new thread and
 * then stops itself. importEvents parses the feed with StaxParser, removes stored upcoming courses
 * that are missing from it and inserts feed courses not yet stored. It calls notifyChange when
 * something changed and notifications are on. No state is kept between runs: every setting is
 * reread from the preference file on each start.
 */
package fr.mileria.teampluto.stimetable.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import fr.mileria.teampluto.stimetable.R;
import fr.mileria.teampluto.stimetable.database.FormattedEventDAO;
import fr.mileria.teampluto.stimetable.objects.FormattedEvent;
import fr.mileria.teampluto.stimetable.parsing.StaxParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Background import of the saved group's timetable: brings the stored courses in line with the
 * feed and tells the student when the timetable changed
 */
public class ImportService extends Service {

    private static final String CHANNEL = "import";

    private static final Logger logger = Logger.getLogger("Info");

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.preference_key), Context.MODE_PRIVATE);
        // With the sync setting off, nothing is imported
        if (!preferences.getBoolean(getString(R.string.sync_key), false)) {
            // stopSelf with this startId stops the service only if no later start request is
            // pending, so a newer request is not cut off.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The import runs off the main thread because parsing and database writes can take
                // long. stopSelf follows it, so the service lives until the work ends, whether the
                // import finished or returned early.
                importEvents();
                stopSelf(startId);
            }
        }).start();
        // START_NOT_STICKY: if the system kills the process, the service is not restarted, and the
        // next import waits for the next explicit start.
        return START_NOT_STICKY;
    }

    /**
     * Reads the feed as BaseActivity.importEvent does, deletes the stored upcoming courses that
     * the feed no longer has, then adds the feed's courses that are not stored
     */
    private synchronized void importEvents() {
        // The method is synchronized on the service, so two starts close together run their
        // imports one after the other, and the second sees the first one's inserts instead of
        // adding the same courses twice.
        String filePath = getFilesDir().getPath() + "/toParse.xml";
        SharedPreferences preferences = getSharedPreferences(getString(R.string.preference_key), Context.MODE_PRIVATE);
        // Settings never chosen read as empty strings and are passed on as such.
        String parcours = preferences.getString(getString(R.string.promo_key), "");
        String groupeTD = preferences.getString(getString(R.string.groupeTD_key), "");
        String groupeTP = preferences.getString(getString(R.string.groupeTP_key), "");

        List<FormattedEvent> feed;
        try {
            feed = StaxParser.getAllEvent(parcours, groupeTD, groupeTP, filePath);
        } catch (XmlPullParserException | IOException e) {
            // A parse or read failure is logged, and the run ends before any database change.
            logger.log(Level.SEVERE, "error", e);
            return;
        }
        // A null feed means nothing could be read: the stored courses stay as they are
        if (feed == null) {
            return;
        }

        FormattedEventDAO dao = new FormattedEventDAO(getApplicationContext());
        // Only courses from now on are candidates for deletion, so past courses stay stored even
        // when the feed no longer lists them. contains relies on FormattedEvent's equals.
        List<FormattedEvent> upcoming = dao.getAllCelcatEventsCompar(Calendar.getInstance());
        List<FormattedEvent> removed = new ArrayList<>();
        for (FormattedEvent stored : upcoming) {
            if (!feed.contains(stored)) {
                removed.add(stored);
            }
        }
        // Deleting before the full stored list is read below means the insert comparison sees the
        // database after this clean-up.
        dao.deleteEvents(removed);

        // The feed is checked against all stored courses, past ones included, so a feed course
        // already stored is never inserted again. Example: with 3 upcoming courses stored, a feed
        // that drops one and brings two new ones gives removed 1 and added 2.
        List<FormattedEvent> stored = dao.getAllCelcatEvents();
        int added = 0;
        for (FormattedEvent event : feed) {
            if (!stored.contains(event)) {
                dao.insertBaseEvent(event);
                added++;
            }
        }
        // The DAO is released here; nothing below uses it.
        dao.destroy();

        // With no upcoming course stored, as on a first import, nothing is notified even though
        // every feed course was just added. In the example above, a notice with 2 added and 1
        // removed goes out when notifications are on.
        if (!upcoming.isEmpty() && (added > 0 || !removed.isEmpty())
                && preferences.getBoolean(getString(R.string.notif_key), false)) {
            notifyChange(added, removed.size(), preferences.getBoolean(getString(R.string.vibrate_key), false));
        }
    }

    private void notifyChange(int added, int removed, boolean vibrate) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating the same channel id again does not add a
        // second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    getString(R.string.notif_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.perso_dot)
                .setContentTitle(getString(R.string.notif_title))
                .setContentText(getString(R.string.notif_changes, added, removed))
                .setAutoCancel(true);
        // The fixed id 1 makes a newer change notice replace the previous one rather than stack.
        manager.notify(1, builder.build());
        if (vibrate) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only ever started.
        return null;
    }
}
