/*
 * Five speed constants, each tied to the integer getValue returns, ranging from -3 to 3.
 */
package com.telnetor.android.ui.photo;

public enum VideoTimeType {
    SPEED_M4(-3),
    SPEED_M2(-2),
    SPEED_N1(1),
    SPEED_P2(2),
    SPEED_P4(3);

    private int value;

    VideoTimeType(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }
}
