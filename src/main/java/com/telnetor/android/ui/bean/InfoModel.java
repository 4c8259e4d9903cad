/*
 * Holds a suffix and a note along with an int line count and line height.
 */
package com.telnetor.android.ui.bean;

public class InfoModel {
    public String suffix;
    public String note;
    public int lineCount;
    public int lineHeight;
}
