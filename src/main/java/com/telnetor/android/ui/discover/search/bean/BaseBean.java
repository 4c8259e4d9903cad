/*
 * Abstract Serializable base with BaseColumns constants and a fixed serialVersionUID.
 */
package com.telnetor.android.ui.discover.search.bean;

import android.provider.BaseColumns;

import java.io.Serializable;

public abstract class BaseBean implements BaseColumns, Serializable {
    private static final long serialVersionUID = 1L;
}
