/*
 * Base type whose view type is 0 unless a subclass overrides getViewType.
 */
package com.telnetor.android.ui.travels.bean;

public class BaseBean {

  public int getViewType(){
    return 0;
  }
}
