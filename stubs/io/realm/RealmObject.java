/*
 * Stand-in for Realm's RealmObject (io.realm): the base of every stored model. Models are
 * stored by Java serialization.
 */
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {
}
