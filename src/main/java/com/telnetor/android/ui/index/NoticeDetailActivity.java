/*
 * Shows a notice under a fixed page title, with up to three text parts from the extras: title,
 * content and tips. Each view is filled and made visible only when its text is non-empty. The tips
 * view also carries the url extra as its tag. Clicking the tips view opens that url through
 * goActionPage.
 */
package com.telnetor.android.ui.index;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.base.BaseActivity;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

public class NoticeDetailActivity extends BaseActivity {
    @Override

    public int getLayout() {
        return 2131493560;
    }

    @Override
    public void initView() {
        setPageTitle("通知详情");

        String url = getStringParameter("url");
        String title = getStringParameter("title");
        String content = getStringParameter("content");
        String tips = getStringParameter("tips");
        TextView noticeTitle = (TextView) ViewUtils.findView(this, R.id.notice_title);
        TextView noticeContent = (TextView) ViewUtils.findView(this, R.id.notice_content);
        TextView noticeTips = (TextView) ViewUtils.findView(this, R.id.notice_tips);
        if (!TextUtils.isEmpty(title)) {
            noticeTitle.setText(title);
            noticeTitle.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(content)) {
            noticeContent.setText(content);
            noticeContent.setVisibility(View.VISIBLE);
        }

        // Only the tips line is clickable, and it gets its listener only when tips text exists, so
        // a hidden tips view never sends a click.
        if (!TextUtils.isEmpty(tips)) {
            noticeTips.setText(tips);
            noticeTips.setTag(url);
            noticeTips.setOnClickListener(this);
            noticeTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        if (v.getId() == R.id.notice_tips) {
            // The tag is not checked here; whatever url the extra held goes straight to
            // goActionPage.
            goActionPage((String) v.getTag());
        }
    }
}
