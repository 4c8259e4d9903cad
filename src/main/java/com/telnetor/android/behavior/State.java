/*
 * Declares three constants, in ordinal order: EXPANDED, COLLAPSED and IDLE.
 */
package com.telnetor.android.behavior;

public enum State {
    EXPANDED,
    COLLAPSED,
    IDLE
}
