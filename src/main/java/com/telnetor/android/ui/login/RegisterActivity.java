/*
 * Hosts RegisterFragment, passing the launch parameters type and phone to it in a Bundle, and
 * hides the right-hand title icon. Types 0, 1 and 2 get an empty page title; any other value is
 * titled "注册".
 */
package com.telnetor.android.ui.login;

import android.os.Bundle;
import android.view.View;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.login.fragment.RegisterFragment;

import com.telnetor.android.util.ViewUtils;

public class RegisterActivity extends BaseActivity {


    public int type;
    public String phone;

    @Override
    public void initView() {
        type = getIntParameter("type", 0);
                phone = getStringParameter("phone");
        String right = titleForType(type);
        setPageTitle(right);
        ViewUtils.findById(this, R.id.im_right).setVisibility(View.GONE);

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("phone", phone);
        showContent(RegisterFragment.class, bundle);
    }

    @Override
    public int getLayout() {
        return 2131492898;
    }

    public final String titleForType(int type) {
        // Any type outside 0 to 2 falls to default; for example, 3 and -1 both return the register
        // title.
        switch (type) {
            case 0:
            case 1:
            case 2:
                return "";
            default:
                return "注册";
        }
    }
}
