/*
 * Hosts PaperEraseFragment in the shared paper layout, forwarding the launch parameter "imagePath"
 * as the fragment argument of the same name, exactly as getStringParameter returns it.
 */
package com.telnetor.android.ui.paper;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.paper.fragment.PaperEraseFragment;

public class PaperEraseActivity extends BaseActivity {

    public int getLayout() {
        return R.layout.activity_paper;
    }

    public void initView() {
        String imagePath = this.getStringParameter("imagePath");
        Bundle bundle = new Bundle();
        bundle.putString("imagePath", imagePath);
        this.showContent(PaperEraseFragment.class, bundle);
    }
}
