// Stand-in for Realm, whose core is Android-native code that can't run on the JVM. It keeps the
// objects of each class in memory, writes them to the configured file in the app's files folder
// when a transaction commits, and reads that file back when the configuration is set at start.
package io.realm;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Realm implements java.io.Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static Context context;
    private static RealmConfiguration defaultConfiguration;
    /** Objects of each class, by class name, in the order they were stored. */
    private static HashMap<String, ArrayList<RealmObject>> store;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        Realm.context = context.getApplicationContext();
    }

    @SuppressWarnings("unchecked")
    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
        store = new HashMap<>();
        // Loads the stored objects from the file here; Realm itself only records the configuration
        // and opens the file when an instance is requested.
        File file = file();
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                store = (HashMap<String, ArrayList<RealmObject>>) in.readObject();
                for (ArrayList<RealmObject> objects : store.values()) {
                    for (RealmObject object : objects) {
                        object.realm = new Realm();
                    }
                }
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Can't read " + file, e);
            }
        }
    }

    public static synchronized Realm getDefaultInstance() {
        if (context == null || defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init() and Realm.setDefaultConfiguration() first");
        }
        return new Realm();
    }

    private static File file() {
        return new File(context.getFilesDir(), defaultConfiguration.getRealmFileName());
    }

    ArrayList<RealmObject> objects(Class<?> clazz) {
        return store.computeIfAbsent(clazz.getName(), name -> new ArrayList<>());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Takes no lock here; Realm's beginTransaction blocks other writers until commit or cancel.
     */
    public void beginTransaction() {
    }

    /**
     * Writes the whole store with Java serialization, so stored objects must be Serializable;
     * Realm uses its own file format.
     */
    public synchronized void commitTransaction() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
            out.writeObject(store);
        } catch (IOException e) {
            throw new IllegalStateException("Can't write " + file(), e);
        }
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        objects(object.getClass()).add(object);
        object.realm = this;
        return object;
    }

    /** Returns detached copies, which later changes to the stored objects don't reach. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                    out.writeObject((Serializable) object);
                }
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                    copies.add((E) in.readObject());
                }
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return copies;
    }

    /**
     * Frees nothing; a real Realm instance releases its native resources on close.
     */
    @Override
    public void close() {
    }
}
