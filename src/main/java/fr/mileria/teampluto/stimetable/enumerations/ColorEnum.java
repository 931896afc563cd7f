/*
 * Holds event type labels as String constants that are compared with the type column. PERSO is the
 * type the DAO test's queries exclude, and COURS is given to the sample event that test inserts.
 */
package fr.mileria.teampluto.stimetable.enumerations;

public class ColorEnum {

    public static final String TPNE = "Tpne";
    public static final String CONFERENCE = "CONFERENCE";
    public static final String CONSULTATION_DE_COPIES = "CONSULTATION DE COPIES";
    public static final String PERSO = "perso";

    public static final String TD = "TD";
    public static final String TP = "TP";
    public static final String COURS_TD = "COURS/TD";
    public static final String COURS = "COURS";

    public static final String CONTROLE_CONTINU = "CONTROLE CONTINU";
    public static final String EXAMEN = "EXAMEN";
    public static final String INTERROGATION_ORALE = "INTERROGATION ORALE";


    public static final String ENCADREMENT_PROJET = "ENCADREMENT PROJET";
    public static final String SOUTENANCE = "SOUTENANCE";
    public static final String REUNION = "REUNION";
    public static final String DIVERS = "DIVERS";

    /**
     * Private, so the class is never instantiated and is used only through its constants.
     */
    private ColorEnum(){

    }
}
