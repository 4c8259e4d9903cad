/*
 * Empty shared root that ties the map decorators to the extended map interface.
 */
package com.telnetor.android.util.collection;

public abstract class AbstractMapBase<K, V> implements ExtendedMap<K, V> {
}
