/*
 * Stand-in for Realm's io.realm.RealmObject, the base class of the stored models. An object is
 * managed while it is a row of a store (see Realm); copies and new objects are not.
 */
package io.realm;

import java.util.Collections;

public abstract class RealmObject {
    /** The store that holds this object as a row, or null. Transient, so Gson leaves it out. */
    transient RealmStore store;

    /** Deletes this row from its store, inside the write transaction of the calling thread. */
    public final void deleteFromRealm() {
        RealmStore current = store;
        if (current == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        current.writer().remove(getClass(), Collections.singletonList(this));
    }
}
