/*
 * One instruction step: a coordinate list, a translatable message, a section code and a level.
 * originCoordinates is not set by the constructor and stays null until setOriginCoordinates is
 * called.
 */
package com.galvetro.sdk.data.model;

import com.galvetro.sdk.data.db.realm.Translatable;

import java.util.List;

public class Instruction {

    private List<Double> coordinates;
    private List<Double> originCoordinates;
    private Translatable message;
    private String sectionCode;
    private int level;

    public Instruction(List<Double> coordinates, Translatable message, String sectionCode, int level) {
        this.coordinates = coordinates;
        this.message = message;
        this.sectionCode = sectionCode;
        this.level = level;
    }

    public List<Double> getCoordinates() { return coordinates; }

    public int getLevel() { return level; }

    public Translatable getMessage() { return message; }

    public List<Double> getOriginCoordinates() { return originCoordinates; }

    public String getSectionCode() { return sectionCode; }

    /**
     * Takes an Integer and unboxes it into the int field, so passing null throws a
     * NullPointerException.
     */
    public void setLevel(Integer level) { this.level = level; }

    public void setOriginCoordinates(List<Double> originCoordinates) { this.originCoordinates = originCoordinates; }

}
