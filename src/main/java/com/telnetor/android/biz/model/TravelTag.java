package com.telnetor.android.biz.model;

/**
 * The tag settings of the travel config (TravelConfig.tags).
 */
public class TravelTag {
}
