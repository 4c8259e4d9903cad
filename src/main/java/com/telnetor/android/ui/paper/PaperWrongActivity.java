/*
 * Hosts PaperWrongFragment in the shared paper layout and copies three launch parameters into its
 * arguments under the same keys: "jsonData", "collectFlag" and "showPosition".
 */
package com.telnetor.android.ui.paper;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.paper.fragment.PaperWrongFragment;

public class PaperWrongActivity extends BaseActivity {

    public int getLayout() {
        return R.layout.activity_paper;
    }

    public void initView() {
        String action = this.getStringParameter("jsonData");
        boolean collectFlag = this.getBooleanParameter("collectFlag", false);
        // Missing parameters fall back to defaults here, so the fragment always gets collectFlag
        // false and showPosition 0 when they are absent.
        int position = this.getIntParameter("showPosition", 0);
        Bundle bundle = new Bundle();
        bundle.putString("jsonData", action);
        bundle.putBoolean("collectFlag", collectFlag);
        bundle.putInt("showPosition", position);
        this.showContent(PaperWrongFragment.class, bundle);
    }

}
