/*
 * Shows a fading-in panel of content-creation choices and sends each tap to another page. initView
 * reads flags and two URLs from parameters, logs page-view events, shows the optional buttons the
 * flags allow, and widens the panel margins when fewer of them are shown. clickView logs the
 * matching event, opens the chosen page through goActionPage and finishes this screen; cancel
 * leaves through onBackPressed with a fade-out.
 */
package com.telnetor.android.ui.index;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.base.BaseActivity;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.analytics.AnalyticsTracker;

public class UgcProduceActivity extends BaseActivity {
    public View panel;
    public ImageView cancelButton;
    /**
     * Only the editColumn, commons, anchor and draft buttons are made visible in code; addTravel
     * and cancel keep their layout visibility.
     */
    public TextView editColumnButton, addTravelButton, commonsButton, loadDraftButton, anchorButton;

    @Override
    public void setFull() {
        isFull = false;
    }

    public boolean isArticle = false, isDraft = false, isLive = false,showRecommend = false;
    /**
     * Targets for the anchor and draft buttons; both are read in initView and opened as given.
     */
    public String anchorUrl, draftUrl;

    @Override
    public void clickView(View v) {
        super.clickView(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.ivBtnCancel:
                AnalyticsTracker.getInstance().onEvent("ugc_release_page_cancel_click");
                // Going through onBackPressed gives cancel the same fade-out as the system back
                // key.
                onBackPressed();
                break;
            case R.id.addTravelButton:
                AnalyticsTracker.getInstance().onEvent("ugc_release_page_new_click");
                intent = new Intent();
                intent.putExtra("count", 50);
                intent.putExtra("type", 0);
                goActionPage("telnetor://addTravel", intent);
                // Each destination finishes this screen after starting the next page, so going
                // back from there does not return to this chooser.
                mContext.finish();
                break;
            case R.id.editColumnButton:
                AnalyticsTracker.getInstance().onEvent("ugc_release_page_column_click");
                goActionPage("telnetor://editActicle");
                mContext.finish();
                break;
            case R.id.commonsButton:
                intent = new Intent();
                intent.putExtra("type", 1);
                goActionPage("telnetor://commons", intent);
                mContext.finish();
                break;
            case R.id.anchorButton:
                goActionPage(anchorUrl);
                mContext.finish();
                break;
            case R.id.draftButton:
                goActionPage(draftUrl);
                mContext.finish();
                AnalyticsTracker.getInstance().onEvent("ugc_release_page_load_click");
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_edit_dialog;
    }

    @Override
    public void initView() {
        AnalyticsTracker.getInstance().onEvent("ugc_release_page_pv");
        // Each flag defaults to false, so a launch without parameters leaves the optional buttons
        // as the layout sets them.
        isDraft = this.getBooleanParameter("isDraft", false);
        isLive = this.getBooleanParameter("isLive", false);
        isArticle = this.getBooleanParameter("isArticle", false);
        draftUrl = this.getStringParameter("draftUrl");
        anchorUrl = this.getStringParameter("anchorUrl");
        showRecommend = this.getBooleanParameter("showRecommend",false);
        addTravelButton = (TextView) ViewUtils.findView(this, R.id.addTravelButton);
        commonsButton = (TextView) ViewUtils.findView(this, R.id.commonsButton);
        editColumnButton = (TextView) ViewUtils.findView(this, R.id.editColumnButton);
        anchorButton = (TextView) ViewUtils.findView(this, R.id.anchorButton);
        loadDraftButton = (TextView) ViewUtils.findView(this, R.id.draftButton);
        cancelButton = (ImageView) ViewUtils.findView(this, R.id.ivBtnCancel);
        AnalyticsTracker.getInstance().onEvent("ugc_release_page_new_pv");
        // Counts only the article, recommend and live buttons; the draft button is shown without
        // changing the count.
        int btnCount = 0;
        if (isArticle) {
            AnalyticsTracker.getInstance().onEvent("ugc_release_page_column_pv");
            btnCount += 1;
            editColumnButton.setVisibility(View.VISIBLE);
        }
        if (isDraft) {
            AnalyticsTracker.getInstance().onEvent("ugc_release_page_load_pv");
            loadDraftButton.setVisibility(View.VISIBLE);
        }
        if (showRecommend){
            btnCount +=1;
            commonsButton.setVisibility(View.VISIBLE);
        }
        if (isLive) {
            btnCount +=1;
            anchorButton.setVisibility(View.VISIBLE);
        }
        panel = ViewUtils.findView(this, R.id.addTravelPanel);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) panel.getLayoutParams();

        // Margin by count: 0 or 3 buttons give 20dp, 1 gives 60dp and 2 gives 40dp. For example,
        // isArticle and isLive both true give a count of 2 and 40dp on each side.
        int margin = ViewUtils.dp2px(mContext, 20);
        if (btnCount == 1) {
            margin = ViewUtils.dp2px(mContext, 60);
        }
        if (btnCount == 2) {
            margin = ViewUtils.dp2px(mContext, 40);
        }
        params1.leftMargin = margin;
        params1.rightMargin = margin;
        // The fade-in on entry pairs with the fade-out in onBackPressed.
        panel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        addTravelButton.setOnClickListener(this);
        commonsButton.setOnClickListener(this);
        editColumnButton.setOnClickListener(this);
        loadDraftButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        anchorButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the exit animation with a fade-out; passing 0 as the enter animation means the
        // screen underneath gets none.
        overridePendingTransition(0, R.anim.fade_out);
    }

}
