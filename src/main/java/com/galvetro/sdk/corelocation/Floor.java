/*
 * Holds one floor with an id, display name, level number and zone. The constructor rejects a blank
 * id and fills in defaults for a blank name or zone, so none of the three strings is ever null.
 */
package com.galvetro.sdk.corelocation;

import android.text.TextUtils;

// A floor data model
public class Floor
{
    public final String id;
    public final String name;
    public final int level;
    public final String zone;  /// '_' if not specified

    public Floor(String id, String name, int level, String zone)
    {
        // The id is required because name defaulting, equals and hashCode all rely on it.
        if (TextUtils.isEmpty(id))
            throw new IllegalArgumentException("Invalid ID");
        this.id = id;
        // Example: Floor("F1", null, 2, "") gives name "F1" and zone "_".
        this.name = TextUtils.isEmpty(name) ? id : name;
        this.level = level;
        if (TextUtils.isEmpty(zone))
            this.zone = "_";
        else
            this.zone = zone;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;
        if (!(obj instanceof Floor))
            return false;

        Floor lhs = (Floor)obj;
        // All four fields must match. Because an id match is required here, floors that are equal
        // also share the id-only hash code below.
        if (!lhs.id.equals(this.id))
            return false;
        if (!lhs.name.equals(this.name))
            return false;
        if (lhs.level != this.level)
            return false;
        if (!lhs.zone.equals(this.zone))
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }
}
