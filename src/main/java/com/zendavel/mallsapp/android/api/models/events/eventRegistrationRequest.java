package com.zendavel.mallsapp.android.api.models.events;

import java.io.Serializable;

/**
 * Enrolment of a number of persons in one session of a registration event.
 */
public class eventRegistrationRequest implements Serializable {
    public String eventSessionId;
    public int noOfPersons;
    public String memberNo;
    public String memberClub;
    public String sessionKey;
}
