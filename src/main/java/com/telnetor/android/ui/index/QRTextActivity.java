/*
 * Displays the text of a scanned code: initView sets the title to the scan-result label and copies
 * the "codeText" parameter into the text view.
 */
package com.telnetor.android.ui.index;

import android.widget.TextView;

import com.telnetor.android.base.BaseActivity;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;

public class QRTextActivity extends BaseActivity {

    @Override
    public void initView() {
        setPageTitle("扫码结果");
        String text = getStringParameter("codeText");
        TextView codeText = (TextView) ViewUtils.findView(this, R.id.text);
        codeText.setText(text);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_qretxt;
    }

}
