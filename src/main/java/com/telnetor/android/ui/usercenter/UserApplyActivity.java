/*
 * Shows the profile-completion screen by setting the page title and filling the
 * activity_user_apply layout with the new-user info fragment.
 */
package com.telnetor.android.ui.usercenter;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.login.fragment.NewUserInfoFragment;

public class UserApplyActivity extends BaseActivity {

    @Override
    public void initView() {
        setPageTitle("完善资料");
        showContent(NewUserInfoFragment.class);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_user_apply;
    }
}
