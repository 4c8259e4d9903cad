/*
 * Shows a swipeable gallery of tagged images read from the DataCache list stored under "tagImage",
 * opening at the page given by the "selected" intent extra. initView finds the views, hands the
 * same list to the inner ImagePagerAdapter, jumps to the selected page, fills the counter, comment
 * and detail button for that page, and registers a listener that refreshes them on each page
 * change. The detail button carries the current page's detailUrl in its view tag, which clickView
 * reads to open that page. Back presses and photo taps all end in exitActivity.
 */
package com.telnetor.android.ui.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.bean.TagImageBean;
import com.telnetor.android.widget.ViewPagerFixed;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.store.prefs.DataCache;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.image.ImageLoader;

public class ImagePagerActivity extends BaseActivity {
    public ViewPagerFixed viewPager;
    public TextView positionText;
    public TextView commentText;
    public TextView detailButton;
    /**
     * Size of tagImages, left at 0 when the cached list is null; the counter text and every index
     * bounds check rely on it.
     */
    public int imageCount;
    /**
     * Raw list of TagImageBean; the adapter receives this same reference, so pages and captions
     * index the same data.
     */
    public ArrayList tagImages;

    @Override
    public int getLayout() {
        return 2131493336;
    }

    /**
     * Forces the window out of fullscreen before finishing, then overrides the exit transition
     * with the two animation resources passed to overridePendingTransition.
     */
    public final void exitActivity() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        finish();
        overridePendingTransition(2130772042, 2130772100);
    }

    /**
     * Pushes the counter below the status bar: its top margin is status bar height plus 20 dp,
     * e.g. a 72 px bar and 20 dp worth 60 px give 132 px. The cast requires the counter's parent
     * to be a RelativeLayout.
     */
    public final void adjustTopMargin() {
        StatusBarUtils.setTranslucent(mContext, 255, null);
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) positionText.getLayoutParams();
        layoutParams.topMargin = statusBarHeight + ViewUtils.dp2px(mContext, 20f);
        positionText.setLayoutParams(layoutParams);
    }



    @Override
    public void setFull() {
        // Sets the inherited isFull flag to false for this screen.
        isFull = false;
    }

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            // The tag is set only when the current page has a non-empty detailUrl; an empty or
            // missing tag is ignored.
            case R.id.tv_text1:// opens the detail page stored in the tag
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
        positionText = (TextView) ViewUtils.findView(this, com.view.text.R.id.position);
        commentText = (TextView) ViewUtils.findView(this, R.id.tv_comment);
        detailButton = (TextView) ViewUtils.findView(this, R.id.tv_text1);
        detailButton.setOnClickListener(this);

        detailButton.setText("详情");
        // The result may be null, which the code below guards against through the null checks and
        // imageCount.
        tagImages = (ArrayList) DataCache.getInstance(mContext).getList("tagImage", TagImageBean.class, "");

        int selectedPosition = getIntent().getIntExtra("selected", 0);
        ImagePagerAdapter adapter = new ImagePagerAdapter(mContext, tagImages);
        viewPager.setAdapter(adapter);
        // This happens before imageCount is set; the first page's captions are filled below rather
        // than by the page listener.
        viewPager.setCurrentItem(selectedPosition);
        if (tagImages != null) {
            imageCount = tagImages.size();
        }
        // With a null or empty list the comment and detail views keep the visibility they have in
        // the layout.
        if (tagImages != null && !tagImages.isEmpty()) {
            // The bound check keeps a "selected" extra at or past the list size from reading
            // outside the list.
            if (selectedPosition < imageCount && !TextUtils.isEmpty(((TagImageBean) tagImages.get(selectedPosition)).comment)) {
                commentText.setText(((TagImageBean) tagImages.get(selectedPosition)).comment);
                commentText.setVisibility(View.VISIBLE);
            } else {
                commentText.setVisibility(View.GONE);
            }
            if (selectedPosition < imageCount && !TextUtils.isEmpty(((TagImageBean) tagImages.get(selectedPosition)).detailUrl)) {
                detailButton.setTag(((TagImageBean) tagImages.get(selectedPosition)).detailUrl);
                detailButton.setVisibility(View.VISIBLE);
            } else {
                detailButton.setVisibility(View.GONE);
            }
        }
        // Counter is one-based: selected 0 with 3 images shows "1/3"; a null list shows "1/0".
        positionText.setText((selectedPosition + 1) + "/" + imageCount);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                positionText.setText((i + 1) + "/" + imageCount);
                // Same logic as the initial setup: a page with no comment hides the text, and the
                // button's tag is replaced only when the new page has a detailUrl.
                if (i < imageCount && !TextUtils.isEmpty(((TagImageBean) tagImages.get(i)).comment)) {
                    commentText.setText(((TagImageBean) tagImages.get(i)).comment);
                    commentText.setVisibility(View.VISIBLE);
                } else {
                    commentText.setVisibility(View.GONE);
                }
                if (i < imageCount && !TextUtils.isEmpty(((TagImageBean) tagImages.get(i)).detailUrl)) {
                    detailButton.setTag(((TagImageBean) tagImages.get(i)).detailUrl);
                    detailButton.setVisibility(View.VISIBLE);
                } else {
                    detailButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Runs last so positionText is already assigned when its layout params are changed.
        adjustTopMargin();
    }


    /**
     * Each page is its own inflated view, so the page key returned by instantiateItem is the view
     * itself, which isViewFromObject compares by identity and destroyItem removes.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        public BaseActivity activity;
        public List images;

        public ImagePagerAdapter(BaseActivity activity, List images) {
            this.activity = activity;
            this.images = images;
        }

        /**
         * A null list gives zero pages, so instantiateItem is never asked for a position that
         * would read from it.
         */
        @Override
        public int getCount() {
            if (images != null) {
                return images.size();
            } else {
                return 0;
            }

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The loading layout stays visible until a bitmap arrives; a null bitmap leaves the
            // page on the loading state.
            View view = LayoutInflater.from(activity).inflate(2131494302, null);
            final PhotoView photoView = (PhotoView) ViewUtils.findChildView(view, R.id.photoView);
            String imgUrl = ((TagImageBean) images.get(position)).imageUrl;
            // Every image URL is rewritten to the S1080 size variant before loading.
            imgUrl = ImageUrlUtils.getSizedUrl(imgUrl, ImageUrlUtils.ImageSize.S1080);
            final LinearLayout layout = (LinearLayout) ViewUtils.findChildView(view, R.id.loading);
            layout.setVisibility(View.VISIBLE);
            ImageLoader.loadBitmap(activity, imgUrl, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap bitmap) {
                    if (bitmap != null) {
                        photoView.setVisibility(View.VISIBLE);
                        layout.setVisibility(View.GONE);
                        photoView.setImageBitmap(bitmap);
                    }
                }

            });
            photoView.setOnPhotoTapListener((v, x, y) -> onPhotoTapped(v, x, y));
            photoView.setOnViewTapListener((v, x, y) -> onViewTapped(v, x, y));
            container.addView(view);
            return view;
        }

        /**
         * Both tap listeners route to the activity's onBackPressed, which in this activity runs
         * exitActivity.
         */
        private void onPhotoTapped(View v, float x, float y) {
            activity.onBackPressed();
        }

        private void onViewTapped(View v, float x, float y) {
            activity.onBackPressed();
        }
    }
}
