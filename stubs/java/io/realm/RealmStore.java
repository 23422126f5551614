/*
 * Part of the Realm stand-in (Realm's own classes keep a native database file): the in-memory tables
 * of one database path, and the reflection over the models' declared fields that reads, copies and
 * restores them. Every access to the tables holds the store's lock.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, Schema> SCHEMAS = new HashMap<>();

    private final Map<Class<?>, Table> tables = new HashMap<>();
    /** The instances that are in a write transaction now, each confined to its thread. */
    final List<Realm> writers = new ArrayList<>();
    private long schemaVersion;

    static synchronized RealmStore open(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.path);
        if (store == null) {
            store = new RealmStore();
            store.schemaVersion = configuration.schemaVersion;
            STORES.put(configuration.path, store);
        } else if (store.schemaVersion != configuration.schemaVersion) {
            if (!configuration.deleteRealmIfMigrationNeeded) {
                throw new IllegalStateException("Migration is required: schema version " + store.schemaVersion
                        + " is stored, " + configuration.schemaVersion + " is asked for");
            }
            synchronized (store) {
                store.tables.clear();
                store.schemaVersion = configuration.schemaVersion;
            }
        }
        return store;
    }

    /** The rows of one model class, in insertion order, with the index of their primary keys. */
    static final class Table {
        final List<RealmObject> rows = new ArrayList<>();
        final Map<Object, RealmObject> byKey = new HashMap<>();
    }

    /** Called with the store's lock held. */
    Table table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new Table());
    }

    /** The instance of the calling thread that is in a write transaction. */
    synchronized Realm writer() {
        for (Realm realm : writers) {
            if (realm.owner == Thread.currentThread()) {
                return realm;
            }
        }
        throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    /** The persisted fields of a model class: every instance field up to RealmObject. */
    static final class Schema {
        final Class<?> clazz;
        final List<Field> fields = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        Field primaryKey;

        Schema(Class<?> clazz) {
            this.clazz = clazz;
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                    byName.putIfAbsent(field.getName(), field);
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        primaryKey = field;
                    }
                }
            }
        }

        Field field(String name) {
            Field field = byName.get(name);
            if (field == null) {
                throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                        + clazz.getSimpleName() + "'.");
            }
            return field;
        }

        Object key(Object row) {
            return primaryKey == null ? null : get(primaryKey, row);
        }

        @SuppressWarnings("unchecked")
        <E> E newInstance() {
            try {
                java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return (E) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + clazz.getName(), e);
            }
        }
    }

    static synchronized Schema schema(Class<?> clazz) {
        return SCHEMAS.computeIfAbsent(clazz, Schema::new);
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A list of the same kind as the given one, for copies. */
    @SuppressWarnings("unchecked")
    static List<Object> newList(Object list) {
        return list instanceof RealmList ? new RealmList<>() : new ArrayList<>();
    }

    /**
     * A detached deep copy: models and lists are copied all the way down, and an object reached twice
     * is copied once.
     */
    @SuppressWarnings("unchecked")
    static Object copyOut(Object value, Map<Object, Object> copies) {
        Object copy = copies.get(value);
        if (copy != null) {
            return copy;
        }
        if (value instanceof RealmObject) {
            Schema schema = schema(value.getClass());
            copy = schema.newInstance();
            copies.put(value, copy);
            for (Field field : schema.fields) {
                set(field, copy, copyOut(get(field, value), copies));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> list = newList(value);
            copies.put(value, list);
            for (Object element : (List<Object>) value) {
                list.add(copyOut(element, copies));
            }
            return list;
        }
        return value;
    }

    /** The field values of a row, with a copy of each list's elements, to put back on rollback. */
    static Object[] snapshot(RealmObject row) {
        List<Field> fields = schema(row.getClass()).fields;
        Object[] values = new Object[fields.size() * 2];
        for (int i = 0; i < fields.size(); i++) {
            Object value = get(fields.get(i), row);
            values[2 * i] = value;
            if (value instanceof List) {
                values[2 * i + 1] = new ArrayList<>((List<?>) value);
            }
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    static void restore(RealmObject row, Object[] values) {
        List<Field> fields = schema(row.getClass()).fields;
        for (int i = 0; i < fields.size(); i++) {
            set(fields.get(i), row, values[2 * i]);
            if (values[2 * i + 1] != null) {
                List<Object> list = (List<Object>) values[2 * i];
                list.clear();
                list.addAll((List<Object>) values[2 * i + 1]);
            }
        }
    }
}
