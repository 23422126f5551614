/*
 * Collects Instruction objects for one section and level, in insertion order. getMessage joins
 * their messages, localized through LocaleHelper, into a single space-separated string.
 */
package com.galvetro.sdk.data.model;

import android.content.Context;

import com.galvetro.sdk.LocaleHelper;

import java.util.ArrayList;

public class InstructionGroup {

    private int level;
    private String section;
    private ArrayList<Instruction> instructionList;

    /**
     * The Integer level is unboxed, so a null level throws a NullPointerException.
     */
    public InstructionGroup(String section, Integer level) {
        instructionList = new ArrayList<>();
        this.section = section;
        this.level = level;
    }

    public void appendInstruction(Instruction instruction) {
        appendInstruction(instruction, -1);
    }

    public ArrayList<Instruction> getInstructionList() {
        return instructionList;
    }

    public int getLevel() {
        return level;
    }

    public String getSection() {
        return section;
    }


    /**
     * An index of -1 appends to the end. Any other index inserts there and shifts later entries
     * back, and an index outside 0..size throws IndexOutOfBoundsException.
     */
    public void appendInstruction(Instruction instruction, int index) {
        if (index == -1) {
            instructionList.add(instruction);
        } else {
            instructionList.add(index, instruction);
        }
    }

    public String getMessage(Context context) {
        String message = "";

        for(Instruction instruction : instructionList) {
            // A space is added only once text exists, so "Turn left" then "Go straight" gives
            // "Turn left Go straight", and leading empty names add no leading space.
            if (!message.isEmpty()) {
                message += " ";
            }
            message += LocaleHelper.getName(context, instruction.getMessage());
        }

        return message;
    }
}
