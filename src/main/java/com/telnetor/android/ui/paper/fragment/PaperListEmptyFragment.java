/*
 * Empty-state page with one camera button. The "type" argument picks both the button's label and
 * the camera deep link, and the host activity closes once the link is opened.
 */
package com.telnetor.android.ui.paper.fragment;

import android.view.View;
import android.widget.TextView;

import com.telnetor.android.base.BaseFragment;

import com.telnetor.android.util.ViewUtils;

public class PaperListEmptyFragment extends BaseFragment {

    public int pageType;

    @Override
    public int getLayout() {
        return 2131493579;
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            // 去拍照按钮
            case 2131297890:
                // Type 1 opens the camera in recovery mode; any other value opens it in cut mode.
                if(pageType==1){
                    goActionPage("telnetor://edu/recognize/camera?action=recovery");
                }else{
                    goActionPage("telnetor://edu/recognize/camera?action=cut");
                }
                mContext.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(View view) {
        // Bundle.getInt returns 0 for a missing key, which takes the non-1 branch here and in
        // clickView.
        pageType = getArguments().getInt("type");
        TextView goCameraBtn = (TextView) ViewUtils.findView(view, 2131297890);
        if(pageType==1){
            goCameraBtn.setText("去拍试卷");
        }else{
            goCameraBtn.setText("去拍试卷错题");
        }
        goCameraBtn.setOnClickListener(this);
    }
}
