/*
 * Shows a titled message list by reading the title and code launch parameters, setting the title,
 * and adding a MessageListFragment built from code into R.id.content under the tag "message".
 */
package com.telnetor.android.biz.message;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.message.fragment.MessageListFragment;

public class MessageListActivity extends BaseActivity {
    String title;
    String code;

    @Override
    public int getLayoutId() {
        return R.layout.message_list_layout;
    }

    @Override
    public void onInitComplete() {
    }

    @Override
    public void setupContent() {
        title = getStringParam("title");
        code = getStringParam("code");
        setTitle2(title);
        getSupportFragmentManager().beginTransaction().add(R.id.content, MessageListFragment.newInstance(code), "message").commit();
    }

}
