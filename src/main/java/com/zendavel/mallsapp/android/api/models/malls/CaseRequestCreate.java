/*
 * Carries one feedback case in plain string fields; memberNo, sessionKey and memberClub name the
 * sending member alongside the case text and contact details.
 */
package com.zendavel.mallsapp.android.api.models.malls;

import java.io.Serializable;

/**
 * Feedback case sent from the settings screen.
 */
public class CaseRequestCreate implements Serializable {
    public String caseTitle;
    public String caseType;
    public String customerName;
    public String description;
    public String mall;
    public String memberNo;
    public String sessionKey;
    public String origin;
    public String memberClub;
    public String email;
    public String phoneNo;
}
