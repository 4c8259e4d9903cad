/*
 * Screen that reads the code, title and type launch parameters, shows the title in the page
 * header, and hands code and type on to MsgMiMessageListFragment.
 */
package com.telnetor.android.ui.message;

import android.os.Bundle;
import android.widget.TextView;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.message.fragment.MsgMiMessageListFragment;
import com.tencent.qcloud.tuikit.tuichat.R;

import com.telnetor.android.util.ViewUtils;

public class MsgMiMessageListActivity extends BaseActivity {
    public int code;
    public String title;
    public String type;
    @Override
    public int getLayout() {
        return 2131494165;
    }

    @Override
    public void initView() {
        // A missing code parameter falls back to 0.
        code = getIntParameter("code",0);
        title = getStringParameter("title");
        type = getStringParameter("type");
        TextView page_title = (TextView) ViewUtils.findActivityView(this, R.id.page_title);
        page_title.setText(title);

        Bundle b = new Bundle();
        b.putInt("code", code);
        b.putString("type", type);
        showContent(MsgMiMessageListFragment.class, b);
    }

    /**
     * Left empty because all setup happens in initView.
     */
    @Override
    public void initData() {

    }
}
