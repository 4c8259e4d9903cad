/*
 * Base for root fragments that calls the subclass's onAttachReady as soon as the fragment has
 * attached to its context, which comes before its view is created.
 */
package com.telnetor.android.base.fragment;

import android.content.Context;

import com.telnetor.android.base.BaseFragment;

/**
 * 根fragment
 */
public abstract class BaseRootFragment<T> extends BaseFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachReady();
    }

    public abstract void onAttachReady();

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
