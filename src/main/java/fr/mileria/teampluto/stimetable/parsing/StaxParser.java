package fr.mileria.teampluto.stimetable.parsing;

import fr.mileria.teampluto.stimetable.objects.Event;
import fr.mileria.teampluto.stimetable.objects.FormattedEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Downloads an XML timetable, copies it to a local file, then pull-parses it into events filtered
 * by group. Parse state lives in static fields that every getEvents call resets, so only one parse
 * may run at a time.
 */
public class StaxParser {

    private static final String EVENT = "event";
    private static final String DAY = "day";
    private static final String START_TIME = "starttime";
    private static final String END_TIME = "endtime";
    private static final String RAW_WEEKS = "rawweeks";
    private static final String CATEGORY = "category";
    private static final String MODULE = "module";
    private static final String ITEM = "item";
    private static final String GROUP = "group";
    private static final String ROOM = "room";
    private static final String NOTES = "notes";
    private static final String CM = "CM";
    private static ArrayList<String> itemList;
    private static String tagContent;
    private static ArrayList<Event> eventList;
    private static Event currentEvent;

    private static final Logger logger = Logger.getLogger("Info");

    /**
     * Returns null when the download or the file copy fails. Errors raised while parsing the
     * copied file reach the caller.
     */
    public static List<FormattedEvent> getAllEvent(String parcours, String groupTD, String groupTP, String xmlFilePath) throws IOException, XmlPullParserException {
        ArrayList<Event> events;
        ArrayList<FormattedEvent> fEvents;

        if ((events = getEvents(parcours, groupTD, groupTP, xmlFilePath)) == null) {
            return null;
        }

        //Formatage des éléments
        fEvents = getFormattedEvents(events);

        return fEvents;
    }

    private static ArrayList<FormattedEvent> getFormattedEvents(ArrayList<Event> events) {
        ArrayList<FormattedEvent> fEvents = new ArrayList<>();
        for (Event e : events) {
            FormattedEvent fEvent = new FormattedEvent(e);
            // The base id is the name length plus the start time in millis, e.g. a 7-character
            // name starting at 1,000,000 ms gives 1,000,007.
            Long id = fEvent.getName().length() + fEvent.getStartTime().getTimeInMillis();
            // A clash with earlier events moves the id past the ids they took. Three events with
            // base 1,000,007 get 1,000,007, 1,000,008 and 1,000,009.
            fEvent.setId(id += countNbId(fEvents, id));
            fEvents.add(fEvent);
        }
        return fEvents;
    }

    /**
     * Vérifie si des events possèdent même période et même heure.
     * Si c'est le cas un entier est partagé entre les différents events pour pouvoir les différencier
     * Si non retourne 0.
     *
     * @param list liste des évents ayant un id (pouvant l'avoir)
     * @param id   valeur de comparaison
     * @return Un entier permettant de différencier les évents étant dans un même créneau horaire
     */
    private static int countNbId(List<FormattedEvent> list, long id) {
        // Counts the base, then each id already shifted past it, in the order they were added.
        int nb = 0;
        for (FormattedEvent e : list) {
            if (e.getId() == id + nb) {
                ++nb;
            }
        }
        return nb;
    }


    /**
     * link is the URL of the XML itself. The file at xmlFilePath is deleted and recreated on each
     * call, and a failed delete or create is only logged.
     */
    private static ArrayList<Event> getEvents(String link, String groupTD, String groupTP, String xmlFilePath) throws IOException, XmlPullParserException {

        itemList = new ArrayList<>();
        eventList = new ArrayList<Event>();

        // Add all the lines of XML files to the output file
        boolean began = false;
        String str;
        PrintWriter writer = null;
        BufferedReader in = null;
        try {
            URL url = new URL(link);
            in = new BufferedReader(new InputStreamReader(url.openStream()));
            File fileXml = new File(xmlFilePath);
            //On supprime l'ancien fichier et on le recrée.
            if (fileXml.exists() && !fileXml.delete()) {
                logger.warning("File not deleted");
            }
            if (!fileXml.createNewFile()) {
                logger.warning("File not created");
            }

            writer = new PrintWriter(fileXml, "UTF-8");

            // Skipping the first three lines
            in.readLine();
            in.readLine();
            in.readLine();

            while ((str = in.readLine()) != null) {
                writer.println(str);
            }
        } catch (IOException e) {
            // Any IOException while downloading or writing makes the method return null before
            // parsing starts.
            return null;
        } finally {
            if (writer != null) {
                writer.close();
            }
            if (in != null) {
                in.close();
            }
        }


        //creating XmlPullParserFactory object
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespaces on, getName() gives the local tag name that the constants are compared
        // with.
        factory.setNamespaceAware(true);

        // Now parsing the xml file
        //create the pull parser
        XmlPullParser parser = factory.newPullParser();

        //set the input as the written file, closed once read, also when parsing throws
        try (FileReader reader = new FileReader(xmlFilePath)) {
            parser.setInput(reader);

            // get the first event type
            int eventyType = parser.getEventType();
            String tagname;
            //parsing logic
            while (eventyType != XmlPullParser.END_DOCUMENT) {
                tagname = parser.getName();

                switch (eventyType) {
                    case XmlPullParser.START_TAG:
                        switch (tagname) {
                            case EVENT:
                                currentEvent = new Event();
                                // The id is the number of events kept so far, so an event that gets
                                // filtered out shares its id with the next one.
                                currentEvent.setId(Integer.toString(eventList.size()));
                                // End tags are handled only after the first event start tag, so
                                // closing tags before it are ignored.
                                began = true;
                                break;
                            case GROUP:
                            case ROOM:
                            case MODULE:
                                // A fresh list is needed per block because the list object itself
                                // is handed to the event at the closing tag. Clearing it instead
                                // would change lists already stored.
                                itemList = new ArrayList<>();
                                break;
                            default:
                                break;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Only the most recent text is kept, and the next end tag uses it.
                        tagContent = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        if (began) {
                            switchMarkup(tagname, groupTD, groupTP);
                        }
                        break;

                    default:
                        break;
                }
                //go to next event
                eventyType = parser.next();
            }
        }

        return eventList;
    }

    /**
     * Applies the closing tag to currentEvent using the last text seen.
     */
    private static void switchMarkup(String markup, String groupTD, String groupTP) {
        switch (markup) {
            case EVENT:
                boolean added = false;
                for (String g : currentEvent.getGroups()) {
                    // The event is kept once if any group contains the TP name, the TD name or
                    // "CM". An empty group argument matches every group, since contains("") is
                    // true.
                    if (!added && (g.contains(groupTP) || g.contains(groupTD) || g.contains(CM))) {
                        eventList.add(currentEvent);
                        added = true;
                    }
                }
                break;
            case DAY:
                currentEvent.setDay(tagContent);
                break;
            case START_TIME:
                currentEvent.setStartTime(tagContent);
                break;
            case END_TIME:
                currentEvent.setEndTime(tagContent);
                break;

            case RAW_WEEKS:
                currentEvent.setRawweeks(tagContent);
                break;
            case CATEGORY:
                currentEvent.setCategory(tagContent);
                break;
            case MODULE:
                currentEvent.setModule(tagContent);
                break;
            case ITEM:
                itemList.add(tagContent);
                break;
            case GROUP:
                currentEvent.setGroups(itemList);
                break;
            case ROOM:
                currentEvent.setRooms(itemList);
                break;
            case NOTES:
                currentEvent.setNotes(tagContent);
                break;
            default:
                break;
        }

    }

}
