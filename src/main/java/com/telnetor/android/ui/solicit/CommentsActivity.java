/*
 * Hosts CommentsFragment with isFull set to false, copying the four content id and type strings
 * and three boolean flags from the launch parameters into the fragment's argument Bundle.
 */
package com.telnetor.android.ui.solicit;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.solicit.fragment.CommentsFragment;

/**
 * 评论页面
 */
public class CommentsActivity extends BaseActivity {
    @Override
    public void setFull() {
        isFull = false;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_comment_container;
    }

    @Override
    public void initView() {
        String refContentId = getStringParameter("refContentId");
        String refContentType = getStringParameter("refContentType");
        String contentId = getStringParameter("contentId");
        String contentType = getStringParameter("contentType");

        // Each flag falls back to false when the caller did not pass it.
        boolean showRight = getBooleanParameter("showRight", false);
        boolean single = getBooleanParameter("single", false);
        boolean autoKeyboard = getBooleanParameter("autoKeyboard", false);

        Bundle bundle = new Bundle();
        bundle.putString("refContentId", refContentId);
        bundle.putString("refContentType", refContentType);
        bundle.putString("contentId", contentId);
        bundle.putString("contentType", contentType);
        bundle.putBoolean("showRight", showRight);
        bundle.putBoolean("single", single);
        // The value read as autoKeyboard is stored under the key autoKeyBoard with a capital B, so
        // the fragment has to read that exact spelling.
        bundle.putBoolean("autoKeyBoard", autoKeyboard);

        showContent(CommentsFragment.class, bundle);
    }
}
