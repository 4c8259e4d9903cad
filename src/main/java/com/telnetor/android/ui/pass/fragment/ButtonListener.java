package com.telnetor.android.ui.pass.fragment;

import com.telnetor.android.ui.pass.bean.ButtonBean;

/**
 * Told when an order list's reply carries the screen's action button.
 */
public interface ButtonListener {
    void onButtonLoaded(ButtonBean buttonBean);
}
