/*
 * A title bar variant that supplies title_bar_layout2 through getLayout and, after the parent's
 * init, looks up extra views from it and exposes them through getters. findViewById returns null
 * for any id the inflated layout lacks, so each getter can return null.
 */
package com.tencent.qcloud.tuicore.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tuicore.R;

public class TitleBarLayout2 extends TitleBarLayout {

    public TitleBarLayout2(Context context) {
        super(context);
    }

    public TitleBarLayout2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarLayout2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, @Nullable AttributeSet attrs) {
        super.init(context, attrs);
        // The field tipsTitle2 is bound to the view with id tips_title1.
        tipsTitle2 = findViewById(R.id.tips_title1);
        countTitle = findViewById(R.id.count_title);
        tipsIcon = findViewById(R.id.tips_icon);
        // Replaces the inherited mRightLayout with this layout's page_title_right_group.
        mRightLayout = findViewById(R.id.page_title_right_group);
        certIcon = findViewById(R.id.cert_Icon);
    }

    private ImageView tipsIcon;

    private TextView tipsTitle2, countTitle;

    private ImageView certIcon;

    public ImageView getCertIcon() {
        return certIcon;
    }

    public TextView getTipsTitle2() {
        return tipsTitle2;
    }

    public TextView getCountTitle() {
        return countTitle;
    }

    public ImageView getTipsIcon() {
        return tipsIcon;
    }

    @Override
    public int getLayout() {
        return R.layout.title_bar_layout2;
    }
}
