package com.telnetor.android.util.collection;

/**
 * A key and its value; AbstractMapEntry adds the Map.Entry contract.
 */
public abstract class AbstractHashMapEntry<K, V> {

	protected K key;
	protected V value;

	protected AbstractHashMapEntry(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}

	/** Gives the previous value. */
	public V setValue(V value) {
		V old = this.value;
		this.value = value;
		return old;
	}

	@Override
	public String toString() {
		return getKey() + "=" + getValue();
	}
}
