/*
 * Marker subtype of HttpResponse that adds no behaviour of its own.
 */
package com.rennorel.android.network.disposer;

public abstract class AllowBodyNullHttpResponse<T> extends HttpResponse<T> {
}
