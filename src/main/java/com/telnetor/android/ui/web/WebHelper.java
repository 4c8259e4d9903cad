package com.telnetor.android.ui.web;

/**
 * The web page's helper type; the page only declares a field of it and calls no member.
 */
public class WebHelper {
}
