/*
 * Serializable wrapper for a list of IndexTopCentralEntity; the list serializes only if its
 * implementation is Serializable.
 */
package com.telnetor.android.ui.index.bean;

import java.io.Serializable;
import java.util.List;

public class IndexTopCentralBean implements Serializable {

    public List<IndexTopCentralEntity> topCentrals;

}
