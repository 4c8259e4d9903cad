// Stand-in for FlycoTabLayout (com.flyco.tablayout): not served by the registry; told of tab taps.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
