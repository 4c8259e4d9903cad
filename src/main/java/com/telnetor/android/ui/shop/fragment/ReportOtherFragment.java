/*
 * Collects a free-text complaint about a shop and posts it as a shop report. initView reads shopId
 * and reportType from the fragment arguments and wires the submit button. clickView rejects an
 * empty field with a toast before calling submitReport, which sends the text as the only
 * reportInfo entry and closes the host activity once the request succeeds.
 */
package com.telnetor.android.ui.shop.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telnetor.android.R;
import com.telnetor.android.api.ShopService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.BaseFragment;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;

import com.telnetor.android.util.ToastUtils;

/**
 * 其它问题反馈
 */
public class ReportOtherFragment extends BaseFragment {

    @APIService
    ShopService shopService;
    public String shopId;
    public String reportType;
    public EditText reportInput;
    public Button submitButton;


    @Override
    public int getLayout() {
        return R.layout.fragment_report_other;
    }





    /**
     * Sends shopId, reportType and a single reportInfo[0] entry made of a fixed label plus the
     * typed text; unlike the shop-info form, shopId is not checked here.
     */
    public final void submitReport() {
        HashMap params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("reportInfo[0]", "其它问题反馈:" + ViewUtils.getText(reportInput));
        params.put("reportType", reportType);

        HttpUtil.request(this, shopService.shopReportShop(params), new HttpResponse() {
            @Override
            public void onSuccess(Object entity) {
                ToastUtils.show("感谢你的反馈");
                // Only success closes the page; onFailure does nothing, so the form stays open
                // with the typed text.
                baseActivityOf(ReportOtherFragment.this).finish();
            }

            @Override
            public void onFailure(HttpCode code) {

            }
        });
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.submit_button:
                // submitReport sends whatever the field holds, so this guard is the only check
                // that keeps an empty report from being posted.
                if (TextUtils.isEmpty(ViewUtils.getText(reportInput))) {
                    ToastUtils.show("请填写反馈问题");
                    return;
                }
                submitReport();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(View rootView) {
        // getArguments() must not be null, so the fragment has to be created with a Bundle holding
        // shopId and reportType.
        shopId = getArguments().getString("shopId");
        reportType = getArguments().getString("reportType");
        reportInput = (EditText) ViewUtils.findView(rootView, R.id.input_text);
        submitButton = (Button) ViewUtils.findView(rootView, R.id.submit_button);
        submitButton.setOnClickListener(this);
    }

    /**
     * Returns the inherited mContext as a BaseActivity so the anonymous success callback can
     * finish the host activity.
     */
    public static BaseActivity baseActivityOf(ReportOtherFragment fragment) {
        return fragment.mContext;
    }
}
