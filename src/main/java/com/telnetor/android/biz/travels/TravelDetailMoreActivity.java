/*
 * Shows one block of detail text taken from the launching intent. Both the "comments" and
 * "travelComment" extras write into the same TextView, so when both are non-empty "travelComment"
 * is the one that stays shown. When both are blank, the view keeps its layout visibility and text.
 */
package com.telnetor.android.biz.travels;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.util.ViewUtils;

public class TravelDetailMoreActivity extends BaseActivity {

    String comments = "";
    private LinearLayout commentLayout;
    private TextView commentView;
    private String travelComment = "";

    @Override
    public int getLayoutId() {
        return R.layout.travel_detail_more_layout;
    }

    @Override
    public void onInitComplete() {

    }

    @Override
    public void setupContent() {
        commentLayout = (LinearLayout) ViewUtils.findViewInActivity(this, R.id.travel_detail_comment_layout);
        commentView = (TextView) ViewUtils.findViewInActivity(this, R.id.travel_detail_more_comment);
        comments = getStringParamOrNull("comments");
        travelComment = getStringParamOrNull("travelComment");
        setTitle2("详情");
        // Each extra makes the view visible only when it is non-empty; a null or empty extra
        // leaves the view as it was.
        if (!TextUtils.isEmpty(comments)) {
            commentView.setVisibility(View.VISIBLE);
            commentView.setText(comments);
        }
        if (!TextUtils.isEmpty(travelComment)) {
            commentView.setVisibility(View.VISIBLE);
            commentView.setText(travelComment);
        }

    }
}
