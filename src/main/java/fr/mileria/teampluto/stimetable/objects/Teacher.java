/*
 * Holds one teacher's names, email and free text, plus a numeric id. The five-argument constructor
 * is for a teacher that already has an id; the four-argument one leaves id at the int default 0.
 * getMap turns a teacher into a two-entry row for a list adapter.
 */
package fr.mileria.teampluto.stimetable.objects;

import java.util.HashMap;
import java.util.Map;

/**
 * Teacher object model, stored by TeacherDAO and listed by TeachersActivity
 */
public class Teacher {

    private int id;
    private String firstname;
    private String lastname;
    private String email;
    private String infos;

    public Teacher(int id, String firstname, String lastname, String email, String infos) {
        // Delegates the four text fields to the other constructor, then sets the id.
        this(firstname, lastname, email, infos);
        this.id = id;
    }

    public Teacher(String firstname, String lastname, String email, String infos) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.infos = infos;
    }

    /**
     * The teacher's row in a list: "firstname lastname" under the first key, the email under the
     * second
     */
    public Map<String, String> getMap(String identiteKey, String mailKey) {
        // A new map on each call, so a caller may change it freely. The keys come from the caller
        // so they match its adapter. A null name prints as "null": firstname "Jean" with a null
        // lastname gives "Jean null".
        Map<String, String> map = new HashMap<>();
        map.put(identiteKey, firstname + " " + lastname);
        map.put(mailKey, email);
        return map;
    }

    /**
     * id has no setter; it is fixed at construction.
     */
    public int getId() {
        return id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInfos() {
        return infos;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }
}
