/*
 * Static conversions between FormattedEvent lists and iCalendar text through ical4j. toICS builds
 * a calendar in memory and returns its text; toEvent parses a stream and maps each VEVENT back to
 * a personal event, with an optional filter on ended events. An exported event read back keeps its
 * name, location, start and end, but gets the PERSO type and the caller's colour.
 */
package fr.mileria.teampluto.stimetable.utils;

import fr.mileria.teampluto.stimetable.enumerations.ColorEnum;
import fr.mileria.teampluto.stimetable.objects.FormattedEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.Location;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.Version;

/**
 * Converts events to and from iCalendar text with ical4j
 */
public class ICSMaker {

    private ICSMaker() {
        // Throwing here also blocks creating an instance through reflection.
        throw new UnsupportedOperationException("Utility Class");
    }

    /**
     * @return an iCalendar text with one VEVENT per event: start, end, name, location and a UID
     */
    public static String toICS(List<FormattedEvent> events) {
        net.fortuna.ical4j.model.Calendar ical = new net.fortuna.ical4j.model.Calendar();
        // PRODID and VERSION are required by the iCalendar standard; CALSCALE states the Gregorian
        // calendar explicitly.
        ical.getProperties().add(new ProdId("-//sTimeTable//iCal4j//FR"));
        ical.getProperties().add(Version.VERSION_2_0);
        ical.getProperties().add(CalScale.GREGORIAN);
        for (FormattedEvent e : events) {
            // Both times are written in UTC, so the file means the same instants whatever the
            // device time zone.
            VEvent vEvent = new VEvent(utc(e.getStartTime().getTime()), utc(e.getEndTime().getTime()), e.getName());
            vEvent.getProperties().add(new Location(e.getLocation()));
            // The standard requires a UID for each event; the stored id makes it unique within one
            // export.
            vEvent.getProperties().add(new Uid(e.getId() + "@stimetable"));
            ical.getComponents().add(vEvent);
        }
        return ical.toString();
    }

    /**
     * @param all false to keep only the events that have not ended yet
     * @return each VEVENT of the stream as a personal event of the given colour
     */
    public static List<FormattedEvent> toEvent(InputStream in, int color, boolean all) throws IOException, ParserException {
        net.fortuna.ical4j.model.Calendar ical = new CalendarBuilder().build(in);
        List<FormattedEvent> events = new ArrayList<>();
        Date now = new Date();
        for (Component component : ical.getComponents(Component.VEVENT)) {
            VEvent vEvent = (VEvent) component;
            Calendar start = Calendar.getInstance();
            start.setTime(vEvent.getStartDate().getDate());
            Calendar end = Calendar.getInstance();
            end.setTime(vEvent.getEndDate().getDate());
            // An event is kept when it ends now or later. One that ended three days ago is dropped
            // unless all is true.
            if (all || !end.getTime().before(now)) {
                // A missing SUMMARY or LOCATION becomes an empty string instead of null.
                String name = vEvent.getSummary() == null ? "" : vEvent.getSummary().getValue();
                String location = vEvent.getLocation() == null ? "" : vEvent.getLocation().getValue();
                // Every imported event gets the PERSO type and the caller's colour, whatever the
                // file holds.
                events.add(new FormattedEvent(start, end, name, location, ColorEnum.PERSO, color));
            }
        }
        return events;
    }

    private static DateTime utc(Date date) {
        DateTime dateTime = new DateTime(date);
        // setUtc(true) makes ical4j write the time in UTC form with the trailing "Z".
        dateTime.setUtc(true);
        return dateTime;
    }
}
