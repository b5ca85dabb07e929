/*
 * Stand-in for Realm (io.realm), which cannot run on the JVM: only the members that the app
 * calls. Rows are kept in memory, shared by every instance of one app, and written to the file
 * "default.realm" in the app's files dir on each commit, so they last past a restart.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<File, List<RealmObject>> ROWS = new HashMap<>();

    private final File file;
    final List<RealmObject> rows;

    private Realm(File file, List<RealmObject> rows) {
        this.file = file;
        this.rows = rows;
    }

    @SuppressWarnings("unchecked")
    public static synchronized Realm getInstance(Context context) {
        File file = new File(context.getFilesDir(), "default.realm");
        List<RealmObject> rows = ROWS.get(file);
        if (rows == null) {
            rows = new ArrayList<>();
            if (file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    rows = (List<RealmObject>) in.readObject();
                } catch (IOException | ClassNotFoundException e) {
                    throw new IllegalStateException("Can not read " + file, e);
                }
            }
            ROWS.put(file, rows);
        }
        return new Realm(file, rows);
    }

    /** Rows stay shared by the app's other instances, so there is nothing to release. */
    public void close() {
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(rows);
        } catch (IOException e) {
            throw new IllegalStateException("Can not write " + file, e);
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.newInstance();
            rows.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " has no public no-argument constructor", e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }
}
