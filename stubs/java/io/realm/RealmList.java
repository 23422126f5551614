/*
 * Stand-in for Realm's io.realm.RealmList: the list type of a model's to-many fields. A plain list;
 * Gson fills it through its no-argument constructor.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
