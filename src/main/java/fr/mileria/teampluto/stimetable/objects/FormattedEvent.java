package fr.mileria.teampluto.stimetable.objects;

import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

/**
 *
 * Formatted Event object model
 *
 */
public class FormattedEvent {

    // L'ID, utilisé sous Android pour distinger chaque élement des autres
    private long id;

    // Le temps de début
    private Calendar startTime;
    // Le temps de fin
    private Calendar endTime;

    /**
     * Le nom du module
     * Un nom est formaté comme suit : "(S4) Compilateur - Techniques d’optimisation d’analyse "
     * On ne garde donc que le nom du module de l'event
     */
    private String name;

    /**
     * Nom de la salle
     * Les salles sont sous la forme d'une liste (edt brut)
     * On garde juste la salle
     */
    private String location;

    // Le type de l'event, on en fait une string pour stocker directement le nom
    private String type;

    // Couleur de l'event, on va stocker la couleur RGB
    private int color;

    /**
     * Se charge de créer un Event à partir des informations récupérées d'un edt brut
     * Les heures de début et de fin sont parsées
     * On ne garde que le premier code du module en argument
     * On garde que la salle
     * On stocke la couleur
     *
     * @param e : un event tel que défini dans le fichier JSON d'origine
     */
    public FormattedEvent(Event e) {
        // setTimes parses the day and the "HH:mm" times with Integer.parseInt, so non-numeric
        // input throws NumberFormatException.
        setTimes(e);
        // A null or empty module falls back to the notes as the name.
        if ((e.getModule() != null) && !e.getModule().isEmpty())
            name = getFormattedName(e.getModule()); // On met le nom du module dans l'event
        else
            name = e.getNotes();

        if (e.getRooms() != null) {
            location = e.getRooms().toString(); // On récupère la salle où est donné le cours
            // Drops the first and last characters of the string form, such as the brackets in
            // "[A101, B202]". A string shorter than two characters makes substring throw.
            location = location.substring(1, location.length() -1);
        } else {
            location = "N/A";
        }

        type = e.getCategory(); // On met le type de l'event dans l'event
        // Every event built from raw data gets this same color, whatever its type.
        color = Color.parseColor("#9fc6e7");
    }

    /**
     *  Constructeur de base sans l'id, qui est généré à partir de l'heure de début et du nom
     *
     * @param startTime Heure et date de début
     * @param endTime Heure et date de fin
     * @param name Nom de l'event / Nom du module
     * @param location Salle
     * @param type Type
     * @param color Couleur
     */
    public FormattedEvent(Calendar startTime, Calendar endTime, String name, String location, String type, int color) {
        this.startTime = startTime;
        // The id is the start time in milliseconds plus the name length. For example, 1 000 000 ms
        // with "TD" gives 1 000 002. Two events with the same start and equal-length names get the
        // same id, and a null name throws.
        this.id = this.startTime.getTimeInMillis() + name.length(); // C'est juste pour générer un id
        this.endTime = endTime;
        this.name = name;
        this.location = location;
        this.type = type;
        this.color = color;
    }

    /**
     *  Constructeur de base. Chaque attribut est initialisé
     *
     * @param id Identifiant de l'event
     * @param startTime Heure et date de début
     * @param endTime Heure et date de fin
     * @param name Nom de l'event / Nom du module
     * @param location Salle
     * @param type Type
     * @param color Couleur
     */
    public FormattedEvent(long id, Calendar startTime, Calendar endTime, String name, String location, String type, int color) {
        // The Calendars are kept by reference, so later changes to the caller's objects show up
        // here.
        this.startTime = startTime;
        this.id = id;
        this.endTime = endTime;
        this.name = name;
        this.location = location;
        this.type = type;
        this.color = color;
    }

    /**
     * Se charge de formater le code d'un module pour ne garder que son nom
     *
     * @param s L'argument n'est pas auto-suffisant
     *          On veut un code de module
     *
     *          Exemple :
     *          Argument (ici s) = "(S4) Compilateur - Techniques d’optimisation d’analyse (CMP)"
     *          Retour = "Techniques d’optimisation d’analyse"
     * @return Le nom du module tant attendu
     */
    private String getFormattedName(String s) {
        /*
         * Par défaut, l'api nous renvoit le code complet de l'évènement (on veut que le nom)
         */
        if (s.contains(" - "))
            s = s.split(" - ")[1]; // On récupère le nom du module

        // The regex " [(]" needs a bracket class because "(" is special. Only the text before the
        // first " (" is kept. If there are several " - " parts, only the second one survived
        // above.
        if (s.contains(" ("))
            return s.split(" [(]")[0]; // On récupère le premier nom de module

        return s;
    }

    /**
     * Se charge de parser la date d'un event brut vers la date formatté
     *
     * @param e : event tel que défini dans le fichier JSON d'origine
     */
    private void setTimes(Event e) {
        String week = e.getRawweeks();

        // day is an offset from Monday, so 0 is Monday and 4 is Friday.
        int day = Integer.parseInt(e.getDay());
        int weekNumber = 0;

        String debut = e.getStartTime();
        String[] debuts = debut.split(":");

        String fin = e.getEndTime();
        String[] fins = fin.split(":");

        int hDebut = Integer.parseInt(debuts[0]);
        int mDebut = Integer.parseInt(debuts[1]);

        int hFin = Integer.parseInt(fins[0]);
        int mFin = Integer.parseInt(fins[1]);

        for (int i = 0; i < week.length(); i += 1) {
            if (week.charAt(i) == 'Y') {
                // The last 'Y' in the string wins. Index 0 maps to week 34 and index 18 to week 0.
                // With no 'Y', the week stays 0.
                weekNumber = ((i + 34) % 52); // 52 semaine dans une année (écrit à la main)
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy kk:mm", Locale.FRANCE);
        Calendar calDebut = Calendar.getInstance();
        // The timetable's year starts in week 34: from August on, its weeks before 34 fall in the
        // next year; before August, its weeks from 34 on fell in the previous year.
        int year = calDebut.get(Calendar.YEAR);
        if (calDebut.get(Calendar.MONTH) >= Calendar.AUGUST && weekNumber < 34) {
            year++;
        } else if (calDebut.get(Calendar.MONTH) < Calendar.AUGUST && weekNumber >= 34) {
            year--;
        }
        calDebut.set(Calendar.YEAR, year);
        calDebut.set(Calendar.WEEK_OF_YEAR, weekNumber);
        System.out.println(sdf.format(calDebut.getTime()));
        calDebut.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        System.out.println(sdf.format(calDebut.getTime()));
        calDebut.add(Calendar.DAY_OF_MONTH, day);
        System.out.println(sdf.format(calDebut.getTime()));
        calDebut.set(Calendar.HOUR_OF_DAY, hDebut);
        System.out.println(sdf.format(calDebut.getTime()));
        calDebut.set(Calendar.MINUTE, mDebut);
        System.out.println(sdf.format(calDebut.getTime()));
        calDebut.set(Calendar.SECOND, 0);
        System.out.println(sdf.format(calDebut.getTime()));
        calDebut.set(Calendar.MILLISECOND, 0);
        System.out.println(sdf.format(calDebut.getTime()));
        System.out.println("--");
        Calendar calFin = Calendar.getInstance();
        // The end starts as a copy of the start, with seconds and milliseconds already zero, and
        // only its hour and minute change. It therefore always falls on the same day as the start.
        calFin.setTimeInMillis(calDebut.getTimeInMillis());
        System.out.println(sdf.format(calFin.getTime()));
        calFin.set(Calendar.HOUR_OF_DAY, hFin);
        System.out.println(sdf.format(calFin.getTime()));
        calFin.set(Calendar.MINUTE, mFin);
        System.out.println(sdf.format(calFin.getTime()));
        System.out.println("FIN");

        // On stocke les dates calculées
        this.startTime = calDebut;
        this.endTime = calFin;
    }

    // Tout les getters/setters de bases
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public String toString() {
        // "kk" prints hours 1 to 24, so midnight shows as 24.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy kk:mm", Locale.FRANCE);
        return this.id + " | " + sdf.format(this.startTime.getTime())
                + " | " + sdf.format(this.endTime.getTime())
                + " | " + this.name + " | " + this.location + " | " + this.type + " | " + this.color;
    }

    /**
     * La comparaison ne tient pas compte de l'id ni de la couleur
     * Elle ne se préoccupe que du nom, des dates, du lieu et du type
     *
     * @param obj Element de type objet génerique, facilite la comparaison
     * @return une comparaison normal réalisé sur les attributs de l'object comparer
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FormattedEvent)) {
            return false;
        }
        FormattedEvent fEvt = (FormattedEvent) obj;
        // Calendar.equals compares more than the instant. Two events at the same time but in
        // different time zones are not equal.
        return ((this.name.equals(fEvt.getName())) && (this.startTime.equals(fEvt.getStartTime())) && (this.endTime.equals(fEvt.getEndTime())) && (this.location.equals(fEvt.getLocation())) && (this.type.equals(fEvt.getType())));
    }

    @Override
    public int hashCode() {
        // From the fields that equals compares
        return Objects.hash(name, startTime, endTime, location, type);
    }
}
