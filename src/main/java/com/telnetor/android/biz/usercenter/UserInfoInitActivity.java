/*
 * Shows the first-time profile form: it inflates the layout, titles the navigation bar from a
 * string resource, makes the left bar button act as back, and looks up the avatar, name, gender
 * and city views into protected fields. Nothing in this class reads or fills those views, so any
 * code that does must run after onCreate has assigned them.
 */
package com.telnetor.android.biz.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.widget.CircleImageView;

public class UserInfoInitActivity extends BaseActivity {

    protected LinearLayout avatarLayout;
    protected CircleImageView avatarImage;
    protected EditText nameEdit;
    protected RelativeLayout genderLayout;
    protected TextView genderText;
    protected RelativeLayout cityLayout;
    protected TextView cityText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or every lookup returns
        // null.
        super.setContentView(R.layout.layout_user_info_init);

        String title = getResources().getString(R.string.user_info_init);
        TextView titleText = (TextView) findViewById(R.id.tv_navigation_bar_title);
        titleText.setText(title);

        View backBtn = findViewById(R.id.lfib_navigation_bar_left);
        // The left bar button is made visible here and routed to onBackPressed, so it behaves like
        // the system back key.
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each cast assumes the view type declared in the layout; a mismatch throws
        // ClassCastException as the screen opens.
        avatarLayout = (LinearLayout) findViewById(R.id.ll_user_avatar);
        avatarImage = (CircleImageView) findViewById(R.id.civ_user_avatar);
        nameEdit = (EditText) findViewById(R.id.et_user_name);
        genderLayout = (RelativeLayout) findViewById(R.id.rl_gender);
        genderText = (TextView) findViewById(R.id.tv_gender);
        cityLayout = (RelativeLayout) findViewById(R.id.rl_city);
        cityText = (TextView) findViewById(R.id.tv_city);
    }
}
