/*
 * Stand-in for Realm's RealmResults (io.realm): the rows a query found; remove(int) deletes
 * that row from the database as well.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    @Override
    public E remove(int location) {
        E row = rows.remove(location);
        realm.rows.remove(row);
        return row;
    }
}
