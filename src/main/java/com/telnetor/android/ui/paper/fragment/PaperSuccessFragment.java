/*
 * Shows the completion screen after an upload. The type argument picks the wording, the icon and
 * which in-app link each of the two buttons opens. A type of "paper" leads to the paper folder and
 * to retaking papers, and any other type leads to the wrong-question book and to cropping more
 * questions. Both buttons finish the activity after navigating.
 */
package com.telnetor.android.ui.paper.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

public class PaperSuccessFragment extends BaseFragment {

    public String type;

    @Override
    public int getLayout() {
        return R.layout.fragment_uploading_success;
    }

    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.view_cuoti: {
                // TextUtils.equals treats a null type as different, so a missing argument takes
                // the wrong-question branch.
                if (TextUtils.equals("paper", type)) {
                    goActionPage("telnetor://edu/paper/list?subject=all");
                } else {
                    goActionPage("telnetor://edu/questions/wronged?subject=all");
                }
                mContext.finish();
                break;
            }
            case R.id.goon_cuoti: {
                if (TextUtils.equals("paper", type)) {
                    goActionPage("telnetor://edu/recognize/camera?action=recovery");
                } else {
                    goActionPage("telnetor://edu/recognize/camera?action=cut");
                }
                mContext.finish();
                break;
            }
        }
    }

    @Override
    public void initView(View v) {
        type = getArguments().getString("type");
        TextView topText = ViewUtils.findView(v, R.id.goon_cuoti);
        TextView btnText = ViewUtils.findView(v, R.id.view_cuoti);
        ImageView icon = ViewUtils.findView(v, R.id.icon);
        // The same paper test as in clickView, so labels and destinations always agree.
        if (TextUtils.equals("paper", type)) {
            topText.setText("继续拍试卷");
            btnText.setText("查看试卷夹");
        } else {
            topText.setText("继续收集错题");
            btnText.setText("查看错题本");
            // Only the non-paper case replaces the icon, and the paper case keeps the layout's
            // default.
            icon.setImageResource(R.drawable.icon_cuoti_gou);
        }
        topText.setOnClickListener(this);
        btnText.setOnClickListener(this);
    }
}
