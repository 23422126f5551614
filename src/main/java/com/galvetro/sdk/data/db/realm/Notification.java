package com.galvetro.sdk.data.db.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A notification campaign shown near an anchor or inside an area of one level.
 */
public class Notification extends RealmObject {

    private Translatable title;
    private Translatable message;
    private RealmList<Double> anchor;
    private RealmList<Double> coordinates;
    private int level;
    private String eventType;
    private String relatedOccupant;
    /** crontab expression of when to show it */
    private String showNotificationTime;

    public Translatable getTitle() {
        return title;
    }

    public void setTitle(Translatable title) {
        this.title = title;
    }

    public Translatable getMessage() {
        return message;
    }

    public void setMessage(Translatable message) {
        this.message = message;
    }

    public RealmList<Double> getAnchor() {
        return anchor;
    }

    public void setAnchor(RealmList<Double> anchor) {
        this.anchor = anchor;
    }

    public RealmList<Double> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(RealmList<Double> coordinates) {
        this.coordinates = coordinates;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getRelatedOccupant() {
        return relatedOccupant;
    }

    public void setRelatedOccupant(String relatedOccupant) {
        this.relatedOccupant = relatedOccupant;
    }

    public String getShowNotificationTime() {
        return showNotificationTime;
    }

    public void setShowNotificationTime(String showNotificationTime) {
        this.showNotificationTime = showNotificationTime;
    }
}
