package com.telnetor.android.ui.image;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.widget.ViewPagerFixed;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.PlaybackController;

import com.telnetor.android.util.StatusBarUtils;

import java.util.ArrayList;

public class ViewPagerActivity extends BaseActivity {
    public ViewPagerFixed viewPager;
    public TextView positionText;
    /**
     * URL count, left at 0 when the "urls" extra is missing.
     */
    public int imageCount;
    public ArrayList urls;
    public ImageView fullscreenButton;
    public TextView titleText;
    public ImageView backButton;

    /**
     * Read from the "isAll" parameter; only controls whether the fullscreen button is made
     * visible.
     */
    public boolean isAll = false;
    public NetworkImagePagerAdapter adapter;

    @Override
    public int getLayout() {
        return 2131494301;
    }

    public final void exitActivity() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        finish();
        overridePendingTransition(2130772042, 2130772100);
    }

    /**
     * Unlike the tagged-image viewer, the margin goes on titleText: status bar height plus 20 dp,
     * e.g. 72 px plus 60 px gives 132 px. The cast requires a RelativeLayout parent.
     */
    public final void adjustTopMargin() {
        StatusBarUtils.setTransparent(mContext, null);
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        layoutParams.topMargin = statusBarHeight + ViewUtils.dp2px(mContext, 20f);
        titleText.setLayoutParams(layoutParams);
    }



    @Override
    public void onBackPressed() {
        exitActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // viewPager must already be assigned by initView, or this call throws.
        if (viewPager.getCurrentItem() == 0) {
            PlaybackController.resume();
        }
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            // Tag and listener are set only in showInfo mode with a non-empty pageUrl.
            case R.id.tv_text2:// opens the detail page stored in the tag
                String url = (String) view.getTag();
                if (!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                }
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initView() {
        viewPager = (ViewPagerFixed) ViewUtils.findView(this, R.id.view_pager);
        fullscreenButton = (ImageView) ViewUtils.findView(this, R.id.iv_fullscreen);
        positionText = (TextView) ViewUtils.findView(this, com.view.text.R.id.position);
        // May be null; the adapter then reports zero pages and the counters show "n/0".
        urls = getIntent().getStringArrayListExtra("urls");
        String mVideoUrl = getStringParameter("videoUrl");
        isAll = getBooleanParameter("isAll", false);
        boolean showInfo = getBooleanParameter("showInfo", false);
        String tvComment = getStringParameter("comment");
        String pageUrl = getStringParameter("pageUrl");

        TextView tvComment2 = (TextView) ViewUtils.findView(this, R.id.tv_comment2);
        TextView tvText2 = (TextView) ViewUtils.findView(this, R.id.tv_text2);
        // The back button's id comes from another library's R class, so the view must exist in
        // this layout under that id.
        backButton = (ImageView) findViewById(com.yalantis.ucrop.R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        titleText = (TextView) ViewUtils.findView(this, R.id.title);
        if (urls != null) {
            imageCount = urls.size();
        }
        int selectedPosition = getIntent().getIntExtra("selected", 0);
        // An empty mVideoUrl makes every page a photo.
        adapter = new NetworkImagePagerAdapter(mContext, urls, mVideoUrl);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(selectedPosition);

        // In info mode the title counter replaces the position counter; otherwise comment and link
        // are hidden.
        if (showInfo) {
            if (!TextUtils.isEmpty(tvComment)) {
                tvComment2.setText(tvComment);
                tvComment2.setVisibility(View.VISIBLE);
            } else {
                tvComment2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pageUrl)) {
                // The label comes from a string resource id rather than a literal.
                tvText2.setText(2131821939);
                tvText2.setTag(pageUrl);
                tvText2.setOnClickListener(this);
                tvText2.setVisibility(View.VISIBLE);
            } else {
                tvText2.setVisibility(View.GONE);
            }

            titleText.setVisibility(View.VISIBLE);
            positionText.setVisibility(View.GONE);
        } else {
            tvComment2.setVisibility(View.GONE);
            tvText2.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            positionText.setVisibility(View.VISIBLE);
        }
        // Both counters are updated although one is hidden, so either mode shows the same
        // one-based value, e.g. selected 2 of 5 shows "3/5".
        titleText.setText((selectedPosition + 1) + "/" + imageCount);
        positionText.setText((selectedPosition + 1) + "/" + imageCount);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                positionText.setText((i + 1) + "/" + imageCount);
                titleText.setText((i + 1) + "/" + imageCount);
                // only the first page can hold the video
                if (i != 0) {
                    // Called on every page other than 0, whether or not the adapter built a video
                    // page.
                    PlaybackController.pause();

                } else {
                    PlaybackController.resume();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                Intent intent = new Intent();
                intent.putStringArrayListExtra("urls", urls);
                // Passed one-based: current item 2 is sent as 3.
                intent.putExtra("position", viewPager.getCurrentItem() + 1);
                goActionPage("telnetor://imageall", intent);
                // Finishes after launching the target, so back from there does not return to this
                // viewer.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Without isAll the button keeps the visibility it has in the layout.
        if (isAll) {
            fullscreenButton.setVisibility(View.VISIBLE);
        }
        // Runs after titleText is assigned, since the margin is applied to it.
        adjustTopMargin();
    }
}
