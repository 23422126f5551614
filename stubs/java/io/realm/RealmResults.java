/*
 * Stand-in for Realm's io.realm.RealmResults: the rows a query found, as a list taken when the query
 * ran (Realm's own results follow later writes; these only drop the rows they delete).
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmResults(Realm realm, Class<E> clazz, List<E> rows) {
        super(rows);
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Deletes these rows from the store, inside a write transaction. */
    public boolean deleteAllFromRealm() {
        if (isEmpty()) {
            return false;
        }
        realm.remove(clazz, this);
        clear();
        return true;
    }
}
