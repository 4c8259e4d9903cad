// Stand-in for React Native (com.facebook.react; the usable release needs its native JS engine, which
// cannot run here): no JavaScript runs, so the React screens stay empty while the app's own code around
// them runs.
package com.facebook.react.uimanager;

import android.view.View;

/** A native view type that JavaScript lays out by its name. */
public abstract class ViewManager<T extends View, C> {

    public abstract String getName();
}
