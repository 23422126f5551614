/*
 * Realm record of one notification campaign, filled field by field through its setters; nothing
 * here checks the values or links them to each other.
 */
package com.galvetro.sdk.data.db.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A notification campaign shown near an anchor or inside an area of one level.
 */
public class Notification extends RealmObject {

    private Translatable title;
    private Translatable message;
    /**
     * The point it shows near, as a flat list of doubles; coordinates instead hold an area, and a
     * campaign may use either.
     */
    private RealmList<Double> anchor;
    private RealmList<Double> coordinates;
    /**
     * Level number that the anchor or area lies on.
     */
    private int level;
    private String eventType;
    private String relatedOccupant;
    /** crontab expression of when to show it */
    private String showNotificationTime;

    public void setTitle(Translatable title) {
        this.title = title;
    }

    public void setMessage(Translatable message) {
        this.message = message;
    }

    public void setAnchor(RealmList<Double> anchor) {
        this.anchor = anchor;
    }

    public void setCoordinates(RealmList<Double> coordinates) {
        this.coordinates = coordinates;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setRelatedOccupant(String relatedOccupant) {
        this.relatedOccupant = relatedOccupant;
    }

    public void setShowNotificationTime(String showNotificationTime) {
        this.showNotificationTime = showNotificationTime;
    }
}
