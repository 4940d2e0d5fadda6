// Stand-in for Realm's RealmObject (see Realm.java). The bookkeeping field is transient, so
// neither Gson nor the file written by Realm sees it.
package io.realm;

public abstract class RealmObject {
    transient Realm realm;

    /**
     * Unlike Realm, needs no open transaction.
     */
    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Only objects stored in a Realm can be deleted");
        }
        realm.objects(getClass()).remove(this);
        realm = null;
    }
}
