/*
 * Groups one primary POI with a list of secondary Poi objects. The primary is kept only as a code
 * and fetched from the SDK's DataApi each time it is needed. containsPoi matches by code, against
 * the primary first and then each secondary.
 */
package com.galvetro.sdk.data.model;

import com.galvetro.sdk.SDK;
import com.galvetro.sdk.data.db.realm.Poi;

import java.util.ArrayList;
import java.util.List;

public class PoiRelationship {

    private List<Poi> secondaryPoiList;
    private String primaryPoiId;

    public PoiRelationship(String primaryPoiId) {
        this.primaryPoiId = primaryPoiId;
        this.secondaryPoiList = new ArrayList<>();
    }

    public void appendToSecondaryPoiList(Poi poi) {
        // Duplicates are judged by Poi.equals, not by code.
        if (secondaryPoiList != null && !secondaryPoiList.contains(poi))
            secondaryPoiList.add(poi);
    }

    public boolean containsPoi(Poi poi) {
        boolean contains = false;
        Poi primaryPoi = getPrimaryPoi();

        // Returns false when poi is null or the primary lookup finds nothing, even if poi's code
        // is among the secondaries.
        if (poi != null && primaryPoi != null) {
            contains = primaryPoi.getCode().equals(poi.getCode());

            if (!contains) {
                for (Poi entry : secondaryPoiList) {
                    contains = entry.getCode().equals(poi.getCode());
                    if (contains) {
                        break;
                    }
                }
            }
        }

        return contains;
    }

    public List<Poi> getAllPois() {
        List<Poi> allPois = new ArrayList<>();

        // The primary lookup can return null, and that null is added as the first element.
        allPois.add(getPrimaryPoi());
        allPois.addAll(secondaryPoiList);

        return allPois;
    }

    public Poi getPrimaryPoi() {
        // Performs a fresh lookup on every call and caches nothing.
        return SDK.getInstance().getDataApi().getPoiByCode(primaryPoiId);
    }

    public String getPrimaryPoiId() {
        return this.primaryPoiId;
    }

    public List<Poi> getSecondaryPoiList() {
        return secondaryPoiList;
    }


}
