/*
 * Pairs one keep note with its update time, as nested in the detail response.
 */
package com.telnetor.android.ui.keep.bean;

import com.google.gson.annotations.Expose;

public class KeepBestBean {
   @Expose public String updateTime;
   @Expose public KeepItemBean keepNote;
}
