/*
 * Base for iterators that walk an inner iterator of one element type and return another. hasNext
 * and remove pass straight through, and each subclass supplies next to turn an inner element into
 * its output.
 */
package com.telnetor.android.util.collection;

import java.util.Iterator;

/**
 * 
描述：迭代器适配封装
 */
public abstract class AbstractIteratorDecorator<I, O> implements Iterator<O> {

	private final Iterator<I> iterator;

	/**
	 * Rejects null up front so that hasNext and remove never meet a null delegate.
	 */
	protected AbstractIteratorDecorator(Iterator<I> iterator) {
		if (iterator == null) {
			throw new IllegalArgumentException("Iterator must not be null");
		}
		this.iterator = iterator;
	}

	protected Iterator<I> getIterator() {
		return iterator;
	}

	@Override
	public boolean hasNext() {
		return iterator.hasNext();
	}

	@Override
	public void remove() {
		iterator.remove();
	}

}
