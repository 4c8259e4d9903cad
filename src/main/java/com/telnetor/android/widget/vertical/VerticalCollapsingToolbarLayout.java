/*
 * Adds no behaviour to CollapsingToolbarLayout. The one- and two-argument constructors chain to
 * the three-argument one, passing a null AttributeSet and a zero default style attribute.
 */
package com.telnetor.android.widget.vertical;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class VerticalCollapsingToolbarLayout extends CollapsingToolbarLayout {
  public VerticalCollapsingToolbarLayout(Context context) {
    this(context,null);
  }

  public VerticalCollapsingToolbarLayout(Context context, AttributeSet attrs) {
    this(context, attrs,0);
  }

  public VerticalCollapsingToolbarLayout(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

}
