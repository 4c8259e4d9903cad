/*
 * Registration screen opened through a URI whose query carries "token" and "mobile". onCreate
 * reads both values, titles the bar "Register", wires the back button and adds a
 * ConfirmPasswordFragment to fl_container with the two values as its arguments. openDesignerApply
 * opens the app's designer-apply URI through a VIEW intent and closes this screen.
 */
package com.telnetor.android.biz.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.biz.usercenter.fragment.ConfirmPasswordFragment;
import com.telnetor.android.core.BaseActivity;

public class UserRegisterActivity extends BaseActivity {

    private FrameLayout container;
    private String token;
    private String mobile;
    /**
     * Closes this screen right after launching, so pressing back from the next screen skips
     * registration.
     */
    public void openDesignerApply() {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("telnetor://applyDesigner")));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // getData() must be non-null or this throws NullPointerException; a missing query
        // parameter just gives null, which is passed on to the fragment.
        this.token = getIntent().getData().getQueryParameter("token");
        this.mobile = getIntent().getData().getQueryParameter("mobile");
        ((TextView) this.findViewById(R.id.tv_navigation_bar_title)).setText("注册");
        this.findViewById(R.id.lfib_navigation_bar_left).setVisibility(View.VISIBLE);
        this.findViewById(R.id.lfib_navigation_bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        container = (FrameLayout) findViewById(R.id.fl_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ConfirmPasswordFragment destFragment = new ConfirmPasswordFragment();
        // The fragment reads token and mobile from these arguments under the same keys.
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("mobile", mobile);
        destFragment.setArguments(bundle);
        // The "container" tag lets the fragment be found later with findFragmentByTag.
        transaction.add(R.id.fl_container, destFragment, "container");
        transaction.commit();
    }


}
