package com.telnetor.android.biz.model;

import java.io.Serializable;

/**
 * A place of a travel note, kept in Travel.places; Serializable so that the note can be parceled.
 */
public class Place implements Serializable {
}
