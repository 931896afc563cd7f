/*
 * Holds one course exactly as text and lists, with no parsing or checks: every field is set
 * through a plain setter and read back unchanged, so values keep whatever form they were given.
 */
package fr.mileria.teampluto.stimetable.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw course as read from the timetable XML by StaxParser, before FormattedEvent formats it
 */
public class Event {

    /**
     * Kept as text; nothing here checks that it is unique or numeric.
     */
    private String id;
    // Offset from Monday, as text: "0" is Monday
    private String day;
    // "HH:mm"
    private String startTime;
    /**
     * Same "HH:mm" text form as startTime; nothing checks that it comes after the start.
     */
    private String endTime;
    // One character per week, 'Y' where the course takes place
    private String rawweeks;
    /**
     * category, module and notes stay null until their setters are called.
     */
    private String category;
    private String module;
    private String notes;
    // Never null, so an event without group is simply not kept
    private List<String> groups = new ArrayList<>();
    // Stays null when the XML gives no room
    private List<String> rooms;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRawweeks() {
        return rawweeks;
    }

    public void setRawweeks(String rawweeks) {
        this.rawweeks = rawweeks;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<String> getGroups() {
        return groups;
    }

    /**
     * Replaces the default list with the one passed in, which is then shared: later changes to the
     * caller's list show here, and a null argument leaves the field null.
     */
    public void setGroups(List<String> groups) {
        this.groups = groups;
    }

    public List<String> getRooms() {
        return rooms;
    }

    /**
     * The list passed in is kept as is, so a caller can still change it afterwards.
     */
    public void setRooms(List<String> rooms) {
        this.rooms = rooms;
    }
}
