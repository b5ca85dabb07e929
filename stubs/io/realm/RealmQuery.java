/*
 * Stand-in for Realm's RealmQuery (io.realm): keeps the rows of one model class whose fields
 * equal the given values.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final List<E> matches = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        for (RealmObject row : realm.rows) {
            if (clazz.isInstance(row)) {
                matches.add(clazz.cast(row));
            }
        }
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        try {
            for (int i = matches.size() - 1; i >= 0; i--) {
                Field field = matches.get(i).getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                // A null value throws NullPointerException here, whereas Realm's equalTo accepts
                // null to match rows whose nullable field is null.
                if (!value.equals(field.get(matches.get(i)))) {
                    matches.remove(i);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName, e);
        }
        return this;
    }

    public E findFirst() {
        return matches.isEmpty() ? null : matches.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, matches);
    }
}
