// Stand-in for Realm's RealmResults (see Realm.java): the objects a query found, in store order.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Unlike Realm's live, read-only results, this is a plain modifiable copy taken once.
 */
public class RealmResults<E> extends ArrayList<E> {
    RealmResults(Collection<E> found) {
        super(found);
    }
}
