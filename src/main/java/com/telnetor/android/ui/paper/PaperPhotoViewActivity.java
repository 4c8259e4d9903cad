/*
 * Hosts PaperEditPhotoFragment in the shared paper layout and copies two launch parameters,
 * "jsonData" and "renovateId", into its argument bundle under the same keys, without checking
 * them.
 */
package com.telnetor.android.ui.paper;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.paper.fragment.PaperEditPhotoFragment;

public class PaperPhotoViewActivity extends BaseActivity {

    public int getLayout() {
        return R.layout.activity_paper;
    }

    public void initView() {
        String jsonData = this.getStringParameter("jsonData");
        String renovateId = this.getStringParameter("renovateId");
        Bundle bundle = new Bundle();
        bundle.putString("jsonData", jsonData);
        bundle.putString("renovateId", renovateId);
        this.showContent(PaperEditPhotoFragment.class, bundle);
    }
}
