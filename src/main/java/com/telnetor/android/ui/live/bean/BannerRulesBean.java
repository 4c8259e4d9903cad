package com.telnetor.android.ui.live.bean;

/**
 * The reply of the banner-rules call; nothing reads its fields.
 */
public class BannerRulesBean {
}
