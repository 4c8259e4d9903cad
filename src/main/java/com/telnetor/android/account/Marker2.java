/*
 * Empty interface that declares no methods, so it adds no behavior.
 */
package com.telnetor.android.account;

public interface Marker2 {
}
