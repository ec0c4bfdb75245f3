/*
 * A plain holder for one log record, with a getter and setter for each of its five fields. Nothing
 * here checks or fills the fields, so any field that is never set stays null.
 */
package com.prinofen.fyoung.commonbase.model;

import java.util.HashMap;

/**
 * One page-view or event record: the page it came from, the current page, the event and its data,
 * and the time.
 */
public class PVLogModel {

    private String fromPageId;
    private String currentPageId;
    private String eventId;
    private HashMap<String, String> eventData;
    /**
     * Kept as a string, not a number, in whatever form the setter is given.
     */
    private String timestamp;

    public String getFromPageId() {
        return fromPageId;
    }

    public void setFromPageId(String fromPageId) {
        this.fromPageId = fromPageId;
    }

    public String getCurrentPageId() {
        return currentPageId;
    }

    public void setCurrentPageId(String currentPageId) {
        this.currentPageId = currentPageId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Returns the map itself, so changes made through it show in the record.
     */
    public HashMap<String, String> getEventData() {
        return eventData;
    }

    public void setEventData(HashMap<String, String> eventData) {
        this.eventData = eventData;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Prints every field: string fields in single quotes, and the event map in HashMap's own
        // form.
        return "PVLogModel{" +
                "fromPageId='" + fromPageId + '\'' +
                ", currentPageId='" + currentPageId + '\'' +
                ", eventId='" + eventId + '\'' +
                ", eventData=" + eventData +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}
