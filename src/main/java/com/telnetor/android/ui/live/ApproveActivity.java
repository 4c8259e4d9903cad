/*
 * Identity verification screen that hosts AuthAnchorFragment and reports the outcome as an icon
 * above a status text. initView creates the fragment, registers this activity as its success
 * listener and adds it under the tag auth_anchor; the fragment then calls onAuthSuccess with
 * whether the form was submitted. A back press that pops the last back stack entry also reports a
 * failed result.
 */
package com.telnetor.android.ui.live;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.core.BaseApplication;
import com.telnetor.android.ui.live.fragment.AuthAnchorFragment;

import com.telnetor.android.util.ViewUtils;

public class ApproveActivity extends BaseActivity implements AuthAnchorFragment.OnAuthSuccessListener {
    public TextView statusText;
    public AuthAnchorFragment authFragment = null;
    @Override
    public int getLayout() {
        return R.layout.activity_approve;
    }

    @Override
    public void initView() {
        setPageTitle("实名认证");
        statusText = (TextView) ViewUtils.findView(this, R.id.statusText);

        // An empty bundle, so the fragment starts with no arguments.
        Bundle bundle = new Bundle();
        try {
            authFragment = AuthAnchorFragment.class.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        if (authFragment != null) {
            authFragment.setArguments(bundle);
            // This activity receives the fragment's result through onAuthSuccess.
            authFragment.setOnAuthSuccessListener(this);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(com.view.text.R.id.content, authFragment, "auth_anchor");
        // commitAllowingStateLoss lets the add proceed even after the activity state was saved, at
        // the cost of that change not being restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        int size = getSupportFragmentManager().getBackStackEntryCount();
        if (size <= 0){
            super.onBackPressed();
        } else {
            // With exactly one entry left, this press pops the last one, so the status icon is
            // switched to the fail drawable before popping.
            if (size == 1) onAuthSuccess(false);
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {

        }
    }

    @Override
    public void onAuthSuccess(boolean isSubmit) {
        Drawable drawable;
        if (isSubmit) {
            // mutate() gives this view its own drawable state, so later changes do not spread to
            // other drawables loaded from the same resource.
            drawable = ContextCompat.getDrawable(BaseApplication.getInstance(), R.drawable.live_auth_sucess).mutate();
        } else {
            drawable = ContextCompat.getDrawable(BaseApplication.getInstance(), R.drawable.live_auth_fail).mutate();
        }
        // setCompoundDrawables uses the drawable's current bounds, which start empty, so they are
        // set to the intrinsic size; without this the icon would draw at zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        statusText.setCompoundDrawables(null, drawable, null, null);
    }
}
