/*
 * Hosts PaperWrongCropFragment in the shared paper layout, forwarding "imagePath" and "position"
 * from the launch parameters into its argument bundle.
 */
package com.telnetor.android.ui.paper;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.paper.fragment.PaperWrongCropFragment;

public class PaperWrongCropActivity extends BaseActivity {

    public int getLayout() {
        return R.layout.activity_paper;
    }

    @Override
    public void initView() {
        Bundle bundle = new Bundle();
        String imagePath = this.getStringParameter("imagePath");
        // -1 marks that no "position" was passed, because a real index starts at 0.
        int position = this.getIntParameter("position", -1);
        bundle.putString("imagePath",imagePath);
        bundle.putInt("position",position);
        this.showContent(PaperWrongCropFragment.class, bundle);
    }
}
