/*
 * Hosts PaperSuccessFragment in the shared paper layout and forwards the launch parameter "type"
 * under the same key, though the local holding it is named action.
 */
package com.telnetor.android.ui.paper;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.paper.fragment.PaperSuccessFragment;

public class PaperSuccessActivity extends BaseActivity {

    public int getLayout() {
        return R.layout.activity_paper;
    }

    public void initView() {
        String action = this.getStringParameter("type");
        Bundle bundle = new Bundle();
        bundle.putString("type", action);
        this.showContent(PaperSuccessFragment.class, bundle);
    }

}
