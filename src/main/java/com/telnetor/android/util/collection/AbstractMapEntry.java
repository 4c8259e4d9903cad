/*
 * Gives entries the Map.Entry contract for equality and hashing on top of a key/value base class.
 * Two entries are equal when both keys and both values match, with null matching only null.
 */
package com.telnetor.android.util.collection;

import java.util.Map;

/**
 * 
描述：map容器的数据结构单元抽象实现类
 */
public abstract class AbstractMapEntry<K, V> extends AbstractHashMapEntry<K, V> implements Map.Entry<K, V> {

	protected AbstractMapEntry(K key, V value) {
		super(key, value);
	}

	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		if (object instanceof Map.Entry == false) {
			return false;
		}
		Map.Entry entry = (Map.Entry) object;
		if (getKey() == null ? entry.getKey() != null : !getKey().equals(entry.getKey())) {
			return false;
		}
		if (getValue() == null ? entry.getValue() != null : !getValue().equals(entry.getValue())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// The hash XORs the two hashes, counting null as 0: a key hash of 6 and a value hash of 3
		// give 5, and a null key with a value hash of 3 gives 3.
		return (getKey() == null ? 0 : getKey().hashCode()) ^ (getValue() == null ? 0 : getValue().hashCode());
	}

	public  V setValue(V newValue) {
		return super.setValue(newValue);
	}
}
