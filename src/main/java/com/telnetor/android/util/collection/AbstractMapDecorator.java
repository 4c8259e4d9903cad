/*
 * Wraps another Map and forwards every Map operation to it through getMap, so a subclass can
 * override single operations and still reach the inner map. The map field is transient and
 * package-visible so that a serializable subclass can write and restore the inner map itself.
 */
package com.telnetor.android.util.collection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMapDecorator<K, V> extends AbstractMapBase<K, V> {
	
	transient Map<K, V> map;
	
	/**
	 * For deserialization only: the first non-serializable superclass needs a no-argument
	 * constructor, and the subclass's readObject sets the map.
	 */
	protected AbstractMapDecorator(){
	}
	
	protected AbstractMapDecorator(Map<K,V> map){
		if(map == null){
			throw new IllegalArgumentException("Map must not be null");
		}
		this.map = map;
	}
	
	
	/**
	 * Subclasses use this to change the inner map without going through their own overrides, as
	 * the ordered map does when it updates a value without touching its key list.
	 */
	protected Map<K,V> getMap(){
		return this.map;
	}
	
	public void clear() {
		getMap().clear();
	}

	public boolean containsKey(Object key) {
		return getMap().containsKey(key);
	}

	public boolean containsValue(Object value) {
		return getMap().containsValue(value);
	}

	public Set<Entry<K, V>> entrySet() {
		return getMap().entrySet();
	}

	/**
	 * Identity short-circuits; otherwise equality is the inner map's, so a decorator equals any
	 * map with the same entries.
	 */
	public boolean equals(Object object) {
		if(object == this){
			return true;
		}
		return getMap().equals(object);
	}

	public V get(Object key) {
		return getMap().get(key);
	}

	public int hashCode() {
		return getMap().hashCode();
	}

	public boolean isEmpty() {
		return getMap().isEmpty();
	}

	public Set<K> keySet() {
		return getMap().keySet();
	}

	public V put(K key, V value) {
		return getMap().put(key,value);
	}

	public void putAll(Map<? extends K, ? extends V> mapToCopy) {
		getMap().putAll(mapToCopy);
	}

	public V remove(Object key) {
		return getMap().remove(key);
	}

	public int size() {
		return getMap().size();
	}

	public String toString() {
		return getMap().toString();
	}

	public Collection< V> values() {
		return getMap().values();
	}
}
