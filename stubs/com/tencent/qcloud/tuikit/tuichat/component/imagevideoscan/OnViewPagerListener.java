// Stand-in for Tencent TUIKit (tuichat; not served; the app customised it): the IM service behind it cannot
// be had here, so no chat event arrives; the app's message beans and holders build on these bases.
package com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan;

public interface OnViewPagerListener {

    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom, boolean isLeft);
}
