/*
 * Full-screen pager over a list of image URLs taken from the intent. It opens at the "selected"
 * index and shows an "n/total" counter that is updated on every page change. An optional caption
 * from the "content" parameter is shown only when non-empty. Back presses always go through
 * finishWithTransition for the custom exit animation.
 */
package com.telnetor.android.ui.keep;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.image.NetworkImagePagerAdapter;
import com.telnetor.android.widget.ViewPagerFixed;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

public class KeepImagesActivity extends BaseActivity {

    public ViewPagerFixed viewPager;
    public TextView      positionView;
    public TextView      contentView;

    public ArrayList imageUrls;
    public String    content;
    /**
     * Stays 0 when the intent has no "urls" extra, so the counter then reads "1/0".
     */
    public int imageCount = 0;

    @Override
    public void initView() {
        viewPager = ViewUtils.findView(this, com.tencent.qcloud.tuikit.tuiconversation.R.id.view_pager);
        positionView = ViewUtils.findView(this, com.view.text.R.id.position);
        contentView = ViewUtils.findView(this, com.view.text.R.id.content);
        imageUrls = getIntent().getStringArrayListExtra("urls");
        content = getStringParameter("content");
        if (imageUrls != null) {
            imageCount = imageUrls.size();
        }
        int selected = getIntent().getIntExtra("selected", 0);
        viewPager.setAdapter(new NetworkImagePagerAdapter(this, imageUrls));
        viewPager.setCurrentItem(selected);
        // Pages are zero-based and the counter is one-based: selected 2 with 5 URLs shows "3/5".
        positionView.setText((selected + 1) + "/" + imageCount);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                positionView.setText((position + 1) + "/" + imageCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if(!TextUtils.isEmpty(content)){
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_images;
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    public final void finishWithTransition() {
        // Forcing the window out of full screen before finishing brings the status bar back while
        // the exit animation runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        finish();
        // Called right after finish so that these close and exit animations replace the default
        // transition.
        overridePendingTransition(R.anim.activity_alpha_close, R.anim.activity_exit_out);
    }
}
