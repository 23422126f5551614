/*
 * Stand-in for Realm's io.realm.Realm, the embedded object database, whose native library cannot load
 * on the JVM. Each database path has one in-memory store (RealmStore), shared by every instance opened
 * on it, for as long as the process lives. Rows are the model objects themselves ("managed"): a query
 * returns them, and a change made to one inside a write transaction is stored. Fields are read by
 * reflection on their declared names. Writes copy the given objects in: a linked object with a
 * @PrimaryKey becomes (or updates) a row of its own table, one without stays inside its parent.
 * A write transaction keeps an undo log, so cancelTransaction (or close) rolls back the rows it
 * added, deleted or updated and the rows its queries returned. Other threads see its writes before
 * the commit, and writers do not wait for each other.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm implements Closeable {
    private static File defaultDirectory = new File(".");

    final RealmStore store;
    final Thread owner = Thread.currentThread();
    private boolean closed;
    /** The undo log of the open write transaction, or null. */
    private List<Runnable> undo;
    /** The field values that rows had before this transaction touched them. */
    private Map<RealmObject, Object[]> before;

    private Realm(RealmStore store) {
        this.store = store;
    }

    /** Databases without a directory of their own go into the application's files folder. */
    public static synchronized void init(Context context) {
        defaultDirectory = context.getFilesDir();
    }

    static synchronized File defaultDirectory() {
        return defaultDirectory;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(RealmStore.open(configuration));
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (undo != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        undo = new ArrayList<>();
        before = new IdentityHashMap<>();
        synchronized (store) {
            store.writers.add(this);
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        endTransaction();
    }

    public void cancelTransaction() {
        checkInTransaction();
        synchronized (store) {
            for (int i = undo.size() - 1; i >= 0; i--) {
                undo.get(i).run();
            }
            before.forEach(RealmStore::restore);
        }
        endTransaction();
    }

    /** Closing an instance that is still in a write transaction cancels the transaction. */
    @Override
    public void close() {
        if (undo != null) {
            cancelTransaction();
        }
        closed = true;
    }

    /** Deletes every row of the class. */
    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        synchronized (store) {
            remove(clazz, new ArrayList<>(store.table(clazz).rows));
        }
    }

    public void insertOrUpdate(RealmObject object) {
        insertOrUpdate(Collections.singletonList(object));
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        checkInTransaction();
        if (objects == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        synchronized (store) {
            Map<Object, Object> copies = new IdentityHashMap<>();
            for (RealmObject object : objects) {
                copyIn(object, copies, true);
            }
        }
    }

    /** Stores copies of the objects, replacing the rows with the same primary keys, and returns the rows. */
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkInTransaction();
        List<E> rows = new ArrayList<>();
        synchronized (store) {
            Map<Object, Object> copies = new IdentityHashMap<>();
            for (E object : objects) {
                rows.add(copyIn(object, copies, true));
            }
        }
        return rows;
    }

    /**
     * A detached deep copy, which later writes do not change and which outlives this instance. No
     * object gives null (DataApi.getNodeFromNodeId's callers check for it).
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkOpen();
        synchronized (store) {
            return (E) RealmStore.copyOut(object, new IdentityHashMap<>());
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        synchronized (store) {
            Map<Object, Object> copied = new IdentityHashMap<>();
            for (E object : objects) {
                copies.add((E) RealmStore.copyOut(object, copied));
            }
        }
        return copies;
    }

    // ---- used by RealmQuery, RealmResults and RealmObject ----

    /** The rows of a class as they are now; rows that a write transaction reads can be rolled back. */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> rows(Class<E> clazz) {
        checkOpen();
        synchronized (store) {
            return new ArrayList<>((List<E>) (List<?>) store.table(clazz).rows);
        }
    }

    void remember(RealmObject row) {
        if (undo != null && row.store == store) {
            before.computeIfAbsent(row, RealmStore::snapshot);
        }
    }

    /** Deletes those of the rows that are still stored, so that a rollback puts them back in place. */
    void remove(Class<?> clazz, Collection<? extends RealmObject> rows) {
        checkInTransaction();
        synchronized (store) {
            RealmStore.Table table = store.table(clazz);
            Set<RealmObject> doomed = Collections.newSetFromMap(new IdentityHashMap<>());
            for (RealmObject row : rows) {
                if (row.store == store) {
                    doomed.add(row);
                }
            }
            RealmStore.Schema schema = RealmStore.schema(clazz);
            List<Object[]> removed = new ArrayList<>();
            for (int i = 0; i < table.rows.size(); i++) {
                RealmObject row = table.rows.get(i);
                if (doomed.contains(row)) {
                    removed.add(new Object[]{i, row});
                    table.byKey.remove(schema.key(row), row);
                    row.store = null;
                }
            }
            table.rows.removeIf(doomed::contains);
            undo.add(() -> {
                for (Object[] entry : removed) {
                    RealmObject row = (RealmObject) entry[1];
                    table.rows.add(Math.min((Integer) entry[0], table.rows.size()), row);
                    index(table, schema, row);
                }
            });
        }
    }

    // ---- internals ----

    private void index(RealmStore.Table table, RealmStore.Schema schema, RealmObject row) {
        if (schema.primaryKey != null) {
            table.byKey.put(schema.key(row), row);
        }
        row.store = store;
    }

    /**
     * Copies an object into the store and returns its row: the row with the same primary key is
     * updated in place, or a new row is added. A linked object that has no primary key is copied
     * into its parent and not added to a table (asRow false).
     */
    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copyIn(E object, Map<Object, Object> copies, boolean asRow) {
        if (object.store == store) {
            return object;
        }
        Object done = copies.get(object);
        if (done != null) {
            return (E) done;
        }
        RealmStore.Schema schema = RealmStore.schema(object.getClass());
        RealmStore.Table table = store.table(object.getClass());
        E row = null;
        if (schema.primaryKey != null) {
            row = (E) table.byKey.get(schema.key(object));
            if (row != null) {
                remember(row);
            }
        }
        boolean added = row == null;
        if (added) {
            row = schema.newInstance();
        }
        copies.put(object, row);
        for (Field field : schema.fields) {
            RealmStore.set(field, row, copyValueIn(RealmStore.get(field, object), copies));
        }
        if (added && (asRow || schema.primaryKey != null)) {
            table.rows.add(row);
            index(table, schema, row);
            E newRow = row;
            undo.add(() -> {
                table.rows.removeIf(r -> r == newRow);
                table.byKey.remove(schema.key(newRow), newRow);
                newRow.store = null;
            });
        }
        return row;
    }

    @SuppressWarnings("unchecked")
    private Object copyValueIn(Object value, Map<Object, Object> copies) {
        if (value instanceof RealmObject) {
            return copyIn((RealmObject) value, copies, false);
        }
        if (value instanceof List) {
            Object done = copies.get(value);
            if (done != null) {
                return done;
            }
            List<Object> list = RealmStore.newList(value);
            copies.put(value, list);
            for (Object element : (List<Object>) value) {
                list.add(copyValueIn(element, copies));
            }
            return list;
        }
        return value;
    }

    private void endTransaction() {
        undo = null;
        before = null;
        synchronized (store) {
            store.writers.remove(this);
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
        if (Thread.currentThread() != owner) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (undo == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
