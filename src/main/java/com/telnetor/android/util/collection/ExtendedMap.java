package com.telnetor.android.util.collection;

import java.util.Map;

/**
 * 
描述：map扩展接口
 */
public interface ExtendedMap<K, V> extends Map<K, V> {

}
