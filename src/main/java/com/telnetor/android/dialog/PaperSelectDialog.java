/*
 * Bottom sheet, full screen width and 477dp tall, that hosts a PaperSelectedFragment in its
 * root_view container and hands it the "jsonData" string. setupData first looks for a child
 * already added under the tag "LiveCutDetailFragment" and reuses it, so recreation does not add a
 * second copy. Either way the child gets a back-reference to this dialog through setSelectDialog.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.aliyun.snap.R;
import com.telnetor.android.ui.paper.fragment.PaperSelectedFragment;

import com.telnetor.android.util.ViewUtils;

public class PaperSelectDialog extends BaseDialogFragment {


    public PaperSelectedFragment fragment;


    @Override
    public void setupData(Bundle savedInstanceState) {
        // Values are read from the savedInstanceState argument.
        Bundle arguments = savedInstanceState;
        String jsonData = arguments.getString("jsonData");
        PaperSelectedFragment restored = (PaperSelectedFragment) getChildFragmentManager().findFragmentByTag("LiveCutDetailFragment");
        if (restored != null) {
            fragment = restored;
            fragment.setSelectDialog(PaperSelectDialog.this);
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        fragment = null;
        try {
            // Reflective creation; if it throws, fragment stays null and nothing is added, leaving
            // the container empty.
            fragment = PaperSelectedFragment.class.newInstance();

        } catch (IllegalAccessException | java.lang.InstantiationException e) {

        }
        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("jsonData", jsonData);
            fragment.setArguments(bundle);
            fragment.setSelectDialog(PaperSelectDialog.this);
            transaction.add(R.id.root_view, fragment, "LiveCutDetailFragment");
            // commitAllowingStateLoss lets the add go ahead even after the host's state has been
            // saved, though the add can then be lost if that state is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {

    }

    @Override
    public int getDialogTheme() {
        return R.style.BaseBottomDialogStyle;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.screenWidth(activity);
    }

    @Override
    public int getDialogHeight() {
        return ViewUtils.dp2px(activity, 477);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDialogId() {
        return R.layout.main_dialog_fragment_paper_select;
    }


}
