/*
 * Stand-in for Realm's io.realm.RealmQuery: filters the rows of one model class by field name, with
 * the conditions that the SDK calls. Conditions in a row are all required; or() starts an
 * alternative, so "a and b or c" reads "(a and b) or c"; beginGroup/endGroup bracket a sub-query.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final RealmStore.Schema schema;
    /** Open groups, innermost first; a group is a list of alternatives, each a list of conditions. */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private long limit = Long.MAX_VALUE;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.schema = RealmStore.schema(clazz);
        groups.push(newGroup());
    }

    /**
     * A field of another type never matches here; Realm instead rejects the query with
     * IllegalArgumentException for the type mismatch.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> value == null ? v == null : v instanceof Number && ((Number) v).longValue() == value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        List<String> accepted = Arrays.asList(values);
        return add(fieldName, accepted::contains);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return add(fieldName, v -> v != null && v.toString().contains(value));
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, Objects::nonNull);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return add(fieldName, v -> v != null && ((Number) v).longValue() < value);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return add(fieldName, v -> v != null && ((Number) v).longValue() >= value);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        List<List<Predicate<Object>>> group = groups.pop();
        return add(row -> matches(group, row));
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive limits are allowed: " + limit);
        }
        this.limit = limit;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E row : realm.rows(clazz)) {
            if (found.size() >= limit) {
                break;
            }
            if (matches(groups.getLast(), row)) {
                realm.remember(row);
                found.add(row);
            }
        }
        return new RealmResults<>(realm, clazz, found);
    }

    public E findFirst() {
        for (E row : realm.rows(clazz)) {
            if (matches(groups.getLast(), row)) {
                realm.remember(row);
                return row;
            }
        }
        return null;
    }

    public long count() {
        long count = 0;
        for (E row : realm.rows(clazz)) {
            if (matches(groups.getLast(), row)) {
                count++;
            }
        }
        return count;
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    /** A condition on the value of the named field. */
    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        Field field = schema.field(fieldName);
        return add(row -> test.test(RealmStore.get(field, row)));
    }

    private static boolean matches(List<List<Predicate<Object>>> group, Object row) {
        for (List<Predicate<Object>> alternative : group) {
            boolean all = true;
            for (Predicate<Object> condition : alternative) {
                if (!condition.test(row)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
