/*
 * Drives a ViewPager of travel images. While the user drags between images, it resizes the pager
 * by blending the showHeight of the two neighbouring images. When the user drags past the last
 * image by more than a fifth of a page, it opens the all-images page through the fragment.
 * onPageScrolled sets the overscroll flags, onPageScrollStateChanged reads them when the drag
 * settles, and a JumpToLastPageTask posted 500 ms later puts the pager back on the last image.
 * onPageSelected keeps the "n/total" indicator current and switches the fragment's video flags and
 * PlaybackController between pause and resume.
 */
package com.telnetor.android.ui.travels.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.ui.solicit.bean.SolicitPlaceBean;
import com.telnetor.android.widget.ViewPagerFixed;

import com.telnetor.android.widget.PlaybackController;

public class ImagePagerListener implements ViewPager.OnPageChangeListener {
    public final SingleTravelFragment fragment;
    public final SolicitPlaceBean bean;
    public int currentPage;
    /**
     * Set in onPageScrolled once a drag past the last image exceeds an offset of 0.2, and cleared
     * between 0 and 0.2; an offset of exactly 0 leaves it unchanged.
     */
    public boolean overscrollReady;
    public boolean notOverscrolling;
    public final ViewPagerFixed pager;
    public final TextView indicator;
    public final int total;

    public ImagePagerListener(SingleTravelFragment fragment, SolicitPlaceBean bean, ViewPagerFixed pager, TextView indicator, int total) {
        this.fragment = fragment;
        this.bean = bean;
        this.pager= pager;
        this.indicator = indicator;
        this.total=total;
        currentPage=0;
        overscrollReady=false;
        notOverscrolling=true;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (currentPage == fragment.maxImageCount - 1&&!notOverscrolling) {
            if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {
                if (overscrollReady) {
                    Intent intent = new Intent();
                    if(!TextUtils.isEmpty(bean.videoUrl)){
                        intent.putExtra("videoUrl", bean.videoUrl);
                    }
                    intent.putStringArrayListExtra("urls", fragment.imageUrls);
                    intent.putExtra("position", 5);
                    fragment.goActionPage("telnetor://imageall", intent);
                }
                // This runs even when overscrollReady is false, so a short drag past the end still
                // returns the pager to the last image.
                Handler handler = new Handler();
                handler.postDelayed(new JumpToLastPageTask(this), 500);
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (arg0 < fragment.maxImageCount - 1) {
            float nextRatio=0;
            int height=0;
            // The height is a linear blend of the two images. For showHeights 300 and 500 at
            // offset 0.25 it gives 300*0.75 + 500*0.25 = 350. A position past the end of
            // imageInfos yields 0.
            if((arg0+1)<bean.imageInfos.size()){
                nextRatio=bean.imageInfos.get(arg0+1).showHeight*arg1;
            }
            if(arg0<bean.imageInfos.size()){
                height=(int)(bean.imageInfos.get(arg0).showHeight*(1-arg1)+nextRatio);
            }

            ViewGroup.LayoutParams params = pager.getLayoutParams();
            params.height=height;
            pager.setLayoutParams(params);

            notOverscrolling=true;
        } else {
            if (arg1 > .2f) {
                overscrollReady = true;
            } else if (arg1 <= .2 && arg1 > 0f) {
                overscrollReady = false;
            }
            notOverscrolling=false;
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        currentPage = arg0;

        indicator.setText((currentPage + 1) + "/"+ String.valueOf(total));
        if(currentPage!=0){
            fragment.videoAutoPlay = false;
            fragment.videoPlaying = false;
            PlaybackController.pause();
        }else{
            fragment.videoAutoPlay = true;
            fragment.videoPlaying = true;
            PlaybackController.resume();
        }
    }
}
