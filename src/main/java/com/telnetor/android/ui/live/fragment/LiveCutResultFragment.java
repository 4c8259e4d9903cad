/*
 * Shows the result of a live-cut item payment inside LiveCutPayDialog by polling the server for
 * the status of the "orderNo" argument. initView binds views and starts the request. A status of 1
 * or 2 shows the content panel and binds it, any other status queries again after 500 ms, and a
 * request failure shows the load-failed panel, whose retry starts over. bindResult chooses between
 * a success layout with server-driven buttons and a fallback with a single continue button. The
 * close and primary buttons act on the dialog only after setPayDialog has been called.
 */
package com.telnetor.android.ui.live.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.LiveCutPayDialog;
import com.telnetor.android.ui.live.bean.LivePaySuccessBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import com.rennorel.android.network.utils.RequestBodyFactory;

public class LiveCutResultFragment extends BaseFragment {

    @APIService
    LiveService liveService;

    public ImageView closeButton, statusImage;
    public TextView primaryButton;
    public TextView secondaryButton;
    public TextView titleView;
    public TextView descView;
    public TextView extraView;
    public TextView popDesView;
    public String orderNo;

    /**
     * Null until setPayDialog is called; while null, dismiss and closePayDialog do nothing.
     */
    public LiveCutPayDialog payDialog;

    public void setPayDialog(LiveCutPayDialog payDialog) {
        this.payDialog = payDialog;
    }

    @Override
    public int getLayout() {
        return R.layout.ui_live_cut_result;
    }

    @Override
    public void initView(View root) {
        orderNo = getArguments().getString("orderNo");
        boolean isFailed = getArguments().getBoolean("failed");
        statusImage = (ImageView) ViewUtils.findView(root, R.id.image);
        titleView = (TextView) ViewUtils.findView(root, R.id.title);
        descView = (TextView) ViewUtils.findView(root, R.id.desc);
        extraView = (TextView) ViewUtils.findView(root, R.id.extra);
        primaryButton = (TextView) ViewUtils.findView(root, R.id.primary_button);
        secondaryButton = (TextView) ViewUtils.findView(root, R.id.secondary_button);
        secondaryButton.setOnClickListener(this);
        primaryButton.setOnClickListener(this);
        closeButton = (ImageView) ViewUtils.findView(root, R.id.close_button);
        closeButton.setOnClickListener(this);
        popDesView = (TextView) ViewUtils.findView(root, R.id.pop_desc);
        // A failed flag shows the content panel at once instead of the loading panel, but the
        // status request below still runs when an order number is present.
        if (isFailed) {
            showOnlyView(v_content);
        } else {
            showOnlyView(v_loading);
        }
        // Without an order number no request is made and the fallback layout is bound and shown.
        if (!TextUtils.isEmpty(orderNo)) {
            requestOrderStatus();
        } else {
            showOnlyView(v_content);
            bindResult(null);
        }
    }

    public final void requestOrderStatus() {
        // Without an order number the map stays empty, so the request body carries no orderNo.
        HashMap<String, String> parms = new HashMap<>();
        if (!TextUtils.isEmpty(orderNo)) {
            parms.put("orderNo", orderNo);
        }
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(parms));
        HttpUtil.request(LiveCutResultFragment.this, liveService.liveCutItemPaySuccess(body), new HttpResponse() {
            @Override
            public void onSuccess(Object o) {
                LivePaySuccessBean bean = (LivePaySuccessBean) o;
                // A null bean leaves the current panel as it is and schedules no further query.
                if (bean != null) {
                    switch (bean.status){
                        // Status 1 and 2 end the polling; only 1 gets the success layout in
                        // bindResult, so 2 ends in the fallback continue-watching layout.
                        case 1:
                        case 2:
                            showOnlyView(v_content);
                            bindResult(bean);
                            break;
                        default:
                            // 订单状态未确定，稍后重新查询
                            statusImage.postDelayed(()->{
                                refreshStatus();
                            },500);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // The response can arrive after the fragment is detached; isAdded keeps the panel
                // switch from running then.
                if (isAdded()) {
                    showOnlyView(v_loadfailed);
                }
            }
        });
    }

    private void refreshStatus() {
        requestOrderStatus();
    }

    public final void bindResult(LivePaySuccessBean bean) {
        // The success layout needs a non-null bean with status 1; a null bean, status 2 or any
        // other status goes to the fallback branch.
        if (bean != null && bean.status == 1) {
            statusImage.setImageResource(R.mipmap.live_cut_succeed);
            if (!TextUtils.isEmpty(bean.topDesc)) {
                titleView.setText(bean.topDesc);
            } else {
                titleView.setText("购买成功");
            }
            if (!TextUtils.isEmpty(bean.disDesc)) {
                ViewUtils.setRichText(descView, bean.disDesc);
            } else {
                descView.setText("太棒了，抢到手了");
            }
            // The pop description appears only when bean.isAppoint is true; otherwise its
            // visibility stays as the layout sets it.
            if (!TextUtils.isEmpty(bean.popDesc) && bean.isAppoint) {
                popDesView.setText(bean.popDesc);
                popDesView.setVisibility(View.VISIBLE);
            }
            // Any non-null list hides the extra line, including an empty one, which leaves both
            // buttons as the layout set them.
            if (bean.btns != null) {
                extraView.setVisibility(View.GONE);
                int size = bean.btns.size();
                // One entry: it labels the white primary button with 45 dp side margins; its
                // btnUrl is not attached because a primary click only closes the pay dialog.
                if (size == 1) {
                    LivePaySuccessBean.BtnsDTO dto = bean.btns.get(0);
                    secondaryButton.setVisibility(View.GONE);
                    primaryButton.setVisibility(View.VISIBLE);
                    primaryButton.setText(dto.btnTitle);
                    primaryButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    primaryButton.setBackgroundResource(R.drawable.bg_live_cut_activity_detail2);
                    // The margins are changed on the existing params object; the cast needs the
                    // button's parent to be a LinearLayout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) primaryButton.getLayoutParams();
                    params.leftMargin = params.rightMargin = ViewUtils.dp2px(mContext, 45);
                } else if (size >= 2) {
                    LivePaySuccessBean.BtnsDTO dto = bean.btns.get(0);
                    primaryButton.setText(dto.btnTitle);
                    primaryButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_444444));
                    primaryButton.setBackgroundResource(R.drawable.bg_live_cut_activity_detail4);
                    primaryButton.setVisibility(View.VISIBLE);

                    LivePaySuccessBean.BtnsDTO dto2 = bean.btns.get(1);
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setText(dto2.btnTitle);
                    secondaryButton.setTag(dto2.btnUrl);
                }
            } else {
                secondaryButton.setVisibility(View.GONE);
                extraView.setVisibility(View.VISIBLE);
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setText("继续看直播");
                primaryButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                primaryButton.setBackgroundResource(R.drawable.bg_live_cut_activity_detail2);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) primaryButton.getLayoutParams();
                params.leftMargin = params.rightMargin = ViewUtils.dp2px(mContext, 45);
            }
        } else {
            // Fallback for a null bean, a missing order number or any status other than 1: only
            // the continue button shows, styled as in the no-buttons case, and the extra line
            // keeps its layout visibility.
            secondaryButton.setVisibility(View.GONE);
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText("继续看直播");
            primaryButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            primaryButton.setBackgroundResource(R.drawable.bg_live_cut_activity_detail2);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) primaryButton.getLayoutParams();
            params.leftMargin = params.rightMargin = ViewUtils.dp2px(mContext, 45);
        }
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                dismiss();
                break;
            case R.id.primary_button:
                closePayDialog();
                break;
            case R.id.secondary_button:
                // The tag is the second btns entry's btnUrl set in bindResult, and stays null if
                // bindResult never set it.
                String url = (String) v.getTag();
                goActionPage(url);
                break;
            case R.id.retry_load:
                // Switches back to the loading panel before querying again, so the failed panel
                // does not stay on screen during the retry.
                showOnlyView(v_loading);
                requestOrderStatus();
                break;
        }
    }

    /**
     * Closes the dialog without confirming, unlike closePayDialog, which calls confirmAndDismiss.
     */
    public final void dismiss() {
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    public final void closePayDialog() {
        if (payDialog != null) {
            payDialog.confirmAndDismiss();
        }
    }
}
