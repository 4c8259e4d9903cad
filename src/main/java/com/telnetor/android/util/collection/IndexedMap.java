package com.telnetor.android.util.collection;

/**
 * 
描述：可索引的map接口
 */
public interface IndexedMap<K,V> extends ExtendedMap<K, V> {

}
