/*
 * Map that remembers insertion order: a HashMap holds the entries, and a parallel ArrayList of
 * keys gives the iteration order and index access. put appends a key only when it is new, and
 * remove and clear drop it from both structures. The key, value and entry views read through the
 * owning map, iterating over the key list and looking up each value by key. Replacing a value
 * keeps the key's position. Serialization writes the inner map after the default fields, which
 * include the key list.
 */
package com.telnetor.android.util.collection;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
描述：有序索引的map数据结构
 */
public class OrderedMap<K, V> extends AbstractMapDecorator<K, V> implements IndexedMap<K, V>, Serializable {

	private static final long serialVersionUID = 2728177751851003750L;
	
	/**
	 * Keys in first-insertion order; this list must hold exactly the inner map's keys, each once,
	 * for index access and iteration to agree.
	 */
	private final List<K> keys;
	
	public OrderedMap() {
		this(new HashMap<K,V>());
	}

	/**
	 * Seeds the key list from the given map in that map's own iteration order, so a prefilled map
	 * starts with its current keys.
	 */
	protected OrderedMap(Map<K, V> map) {
		super(map);
		this.keys = new ArrayList<K>();
		this.keys.addAll(getMap().keySet());
	}

	/**
	 * The inner map is transient, so it is read back after the default fields, in the same order
	 * that writeObject wrote it.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		map = (Map<K, V>) in.readObject();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(map);
	}

	/**
	 * Valid indexes run from 0 to size-1 in insertion order; an out-of-range index throws from the
	 * list.
	 */
	public K keyAt(int index) {
		return keys.get(index);
	}

	/**
	 * Goes through put, so the key keeps its index and the old value is returned.
	 */
	public V setValueAt(int index, V newValue) {
		return put(keys.get(index), newValue);
	}

	public V valueAt(int index) {
		return get(keys.get(index));
	}

	/**
	 * Later keys shift down by one: removing index 1 of [a, b, c] leaves [a, c].
	 */
	public V removeAt(int index) {
		return remove(keyAt(index));
	}

	public void clear() {
		getMap().clear();
		keys.clear();
	}

	public Set<java.util.Map.Entry<K, V>> entrySet() {
		return new EntrySetView<K, V>(this, keys);
	}

	public Set<K> keySet() {
		return (Set<K>) new KeySetView(this);
	}

	/**
	 * A new key is appended after it goes into the map, and an existing key keeps its place.
	 * Putting a, then b, then a again orders the keys [a, b].
	 */
	public V put(K key, V val) {
		V oldValue;
		if (getMap().containsKey(key)) {
			oldValue = getMap().put(key, val);
		} else {
			oldValue = getMap().put(key, val);
			keys.add(key);
		}
		return oldValue;
	}

	/**
	 * Copies entry by entry through put, so new keys are appended in the source map's iteration
	 * order.
	 */
	public void putAll(Map<? extends K, ? extends V> mapToCopy) {
		final Iterator<? extends Map.Entry<? extends K, ? extends V>> iterator = mapToCopy.entrySet().iterator();
		while (iterator.hasNext()) {
			final Map.Entry<? extends K, ? extends V> entry = iterator.next();
			put(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * An unknown key returns null without touching the list; the list removal searches linearly
	 * through the keys.
	 */
	public V remove(Object key) {
		V value = null;
		if (getMap().containsKey(key)) {
			value = getMap().remove(key);
			keys.remove(key);
		}
		return value;
	}

	/**
	 * Built from the ordered entry view so the text follows insertion order; a key or value that
	 * is this map itself prints as (this Map) so the text does not recurse into the map.
	 */
	public String toString() {
		if (isEmpty()) {
			return "{}";
		}
		final StringBuilder buffer = new StringBuilder();
		buffer.append('{');
		boolean hasNext = true;
		final Iterator<Map.Entry<K, V>> it = entrySet().iterator();
		while (it.hasNext()) {
			final Map.Entry<K, V> entry = it.next();
			final K key = entry.getKey();
			final V value = entry.getValue();
			if (hasNext) {
				hasNext = false;
			} else {
				buffer.append(", ");
			}
			buffer.append((key == this ? "(this Map)" : key));
			buffer.append('=');
			buffer.append((value == this ? "(this Map)" : value));
		}
		buffer.append('}');
		return buffer.toString();
	}

	public Collection<V> values() {
		return new ValuesView<V>(this);
	}

	/**
	 * Walks the shared key list and returns a live entry for each key. remove deletes the key from
	 * the list through the list iterator and then from the inner map, so both stay in step.
	 */
	static class EntryIterator<K, V> extends AbstractIteratorDecorator<K, java.util.Map.Entry<K, V>> {
		private K lastKey = null;

		private final OrderedMap<K, V> owner;

		EntryIterator(OrderedMap<K, V> owner, List<K> keys) {
			super(keys.iterator());
			this.owner = owner;
		}

		/**
		 * Remembers the key so that remove knows which map entry to drop.
		 */
		public Map.Entry<K, V> nextEntry() {
			lastKey = getIterator().next();
			return new MapEntryView<K, V>(owner, lastKey);
		}

		@Override
		public Map.Entry<K, V> next() {
			return nextEntry();
		}

		/**
		 * The list removal runs first, so calling remove without a prior next throws there before
		 * the map is touched.
		 */
		public void remove() {
			super.remove();
			owner.getMap().remove(lastKey);
		}
	}

	/**
	 * Live key set: size, contains and clear go to the owner, and iteration maps the ordered entry
	 * iterator to keys. Keys therefore come out in insertion order, and the iterator's remove
	 * deletes from the map as well.
	 */
	static class KeySetView<K> extends AbstractSet<K> {

		private final OrderedMap<K, Object> owner;

		KeySetView(final OrderedMap<K, ?> owner) {
			this.owner = (OrderedMap<K, Object>) owner;
		}

		public void clear() {
			owner.clear();
		}

		public boolean contains(Object k) {
			return owner.containsKey(k);
		}

		public Iterator<K> iterator() {

			return new AbstractIteratorDecorator<Map.Entry<K, Object>, K>(owner.entrySet().iterator()) {
				public K next() {
					return getIterator().next().getKey();
				}
			};
		}

		public int size() {
			return owner.size();
		}
	}

	/**
	 * Stores only its key; getValue reads the owner each time, so it reflects later puts. setValue
	 * writes the inner map directly and leaves the key list alone.
	 */
	static class MapEntryView<K, V> extends AbstractMapEntry<K, V> {

		private final OrderedMap<K, V> owner;

		MapEntryView(OrderedMap<K, V> owner, K key) {
			super(key, null);
			this.owner = owner;
		}

		public V getValue() {
			return owner.get(getKey());
		}

		public V setValue(V value) {
			return owner.getMap().put(getKey(), value);
		}
	}

	/**
	 * Values as a list in key order: get, set and remove by index map to the owner's index
	 * methods, and iteration reads values from the ordered entry iterator.
	 */
	static class ValuesView<V> extends AbstractList<V> {

		private final OrderedMap<Object, V> owner;

		ValuesView(OrderedMap<?, V> owner) {
			this.owner = (OrderedMap<Object, V>) owner;
		}

		public void clear() {
			owner.clear();
		}

		public boolean contains(Object v) {
			return owner.containsValue(v);
		}

		public V get(int index) {
			return owner.valueAt(index);
		}

		public Iterator<V> iterator() {
			return new AbstractIteratorDecorator<Map.Entry<Object, V>, V>(owner.entrySet().iterator()) {
				public V next() {
					return getIterator().next().getValue();
				}
			};
		}

		public V remove(int index) {
			return owner.removeAt(index);
		}

		public V set(int index, V value) {
			return owner.setValueAt(index, value);
		}

		public int size() {
			return owner.size();
		}

	}

	/**
	 * Iteration follows the shared key list, while contains, containsAll, equals, hashCode and
	 * toString delegate to the inner map's own entry set.
	 */
	static class EntrySetView<K, V> extends AbstractSet<java.util.Map.Entry<K, V>> {

		private final List<K> keys;

		private final OrderedMap<K, V> owner;

		/**
		 * Fetched from the inner map on first use and then reused; since it is a view, it tracks
		 * later changes to the map.
		 */
		private Set<java.util.Map.Entry<K, V>> cachedEntries;

		public EntrySetView(OrderedMap<K, V> owner, List<K> keyList) {
			this.owner = owner;
			this.keys = keyList;
		}

		private Set<java.util.Map.Entry<K, V>> getEntries() {
			if (cachedEntries == null) {
				cachedEntries = owner.getMap().entrySet();
			}
			return cachedEntries;
		}

		public void clear() {
			owner.clear();
		}

		public boolean contains(Object entry) {
			return getEntries().contains(entry);
		}

		public boolean containsAll(Collection<?> coll) {
			return getEntries().containsAll(coll);
		}

		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			return getEntries().equals(obj);
		}

		public int hashCode() {
			return getEntries().hashCode();
		}

		public boolean isEmpty() {
			return owner.isEmpty();
		}

		public Iterator<java.util.Map.Entry<K, V>> iterator() {
			return new EntryIterator<K, V>(owner,keys);
		}

		/**
		 * Removes only when both the key and the value match a stored entry, and removes through
		 * the owner so that the key list is updated too.
		 */
		public boolean remove(Object entry) {
			if (entry instanceof Map.Entry && getEntries().contains(entry)) {
				final Object key = ((Map.Entry<?, ?>) entry).getKey();
				owner.remove(key);
				return true;
			}
			return false;
		}

		public int size() {
			return owner.size();
		}

		/**
		 * Follows the inner map's own order, not insertion order.
		 */
		public String toString() {
			return getEntries().toString();
		}
	}
}
