package com.telnetor.android.ui.index.fragment;

import com.telnetor.android.ui.index.bean.HomeIndexBean;

/**
 * Handed the home index (navigation, banner, float, theme) that the feed loaded with its first page.
 */
public interface HomeFragmentListener {

    void onHomeIndexLoaded(HomeIndexBean homeIndexBean);
}
