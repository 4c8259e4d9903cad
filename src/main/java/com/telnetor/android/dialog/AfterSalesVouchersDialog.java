/*
 * A bottom dialog that lists vouchers parsed from the "jsonData" argument, a JSON array of
 * AfterSaleVoucherBean, and gives each row a select icon. setupView finds the views, including the
 * RecyclerView, and wires the confirm and close buttons. setupData then parses the JSON, builds an
 * adapter that binds each row and toggles its selection, and attaches it to that list, so
 * setupView must come first. Tapping a row's icon flips the bean's isSelect and adds or removes
 * its voucherNo in selectedVouchers, the list that getSelectedVouchers returns.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.pass.bean.AfterSaleVoucherBean;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

/**
 * 弹窗以列表形式展示凭证信息，列表每条均有选择框。
 *
 * 凭证数据通过 bundle 中的 jsonData 传入
 *
 * 选中的凭证号可以直接通过 getSelectedVouchers 获取
 *
 */

public class AfterSalesVouchersDialog extends BaseDialogFragment {

    /**
     *
     * 关闭按钮
     */
    public ImageView closeIcon;
    /**
     * 左边按钮
     */
    public TextView leftButton;
    /**
     * 右边按钮
     */
    public TextView rightButton;
    /**
     * 需要展示的消息
     */
    public TextView tipsView;

    /**
     * 确定按钮
     */
    public TextView confirmButton;

    /**
     * 凭证列表
     */
    public RecyclerView voucherList;

    /**
     * 对话框适配器
     */
    public TelnetorAdapter voucherAdapter;

    /**
     * 选中的凭证集合
     */
    public ArrayList selectedVouchers = new ArrayList<>();

    @Override
    public int getDialogId() {
        return R.layout.dialog_after_sales_vouchers;
    }

    @Override
    public void setupData(Bundle bundle) {

        // The anonymous TypeToken subclass keeps the generic type ArrayList<AfterSaleVoucherBean>
        // at runtime, which Gson needs so that each element is built as a bean rather than a map.
        ArrayList<AfterSaleVoucherBean> list = JsonUtils.fromJson(getArguments().getString("jsonData"), new TypeToken<ArrayList<AfterSaleVoucherBean>>() {
        }.getType());

        // convert runs for each row being bound and sets every view in both branches, because
        // RecyclerView reuses row views and would otherwise keep the previous voucher's text or
        // visibility.
        voucherAdapter = new TelnetorAdapter<AfterSaleVoucherBean>(R.layout.dialog_after_sales_vouchers_item) {

            @Override
            public void convert(BaseViewHolder viewHolder, AfterSaleVoucherBean voucher) {

                // 凭证号
                TextView voucherNoView = (TextView) viewHolder.getView(R.id.voucherNo_val);
                // An empty voucherNo or status clears the view's text; unlike
                // store and time below, the view is not hidden.
                if (!TextUtils.isEmpty(voucher.voucherNo)) {
                    // For example, a voucherNo of A123 is shown as "券号 A123".
                    voucherNoView.setText("券号 "+voucher.voucherNo);
                } else {
                    voucherNoView.setText("");
                }
                // 预约状态
                TextView voucherNoStatusCH = (TextView) viewHolder.getView(R.id.voucherNoStatusCH_val);
                if (!TextUtils.isEmpty(voucher.voucherNoStatusCH)) {
                    voucherNoStatusCH.setText(voucher.voucherNoStatusCH);
                } else {
                    voucherNoStatusCH.setText("");
                }
                // 预约门店
                TextView storeName = (TextView) viewHolder.getView(R.id.storeName_val);
                // When empty, the store and time lines are set to GONE so they take no space; a
                // voucher with an appointTime but no storeName shows only the time line.
                if (!TextUtils.isEmpty(voucher.storeName)) {
                    storeName.setVisibility(View.VISIBLE);
                    storeName.setText("预约门店：" + voucher.storeName);
                } else {
                    storeName.setVisibility(View.GONE);
                }
                // 预约时间
                TextView appointTime = (TextView) viewHolder.getView(R.id.appointTime_val);
                if (!TextUtils.isEmpty(voucher.appointTime)) {
                    appointTime.setVisibility(View.VISIBLE);
                    appointTime.setText("预约时间：" + voucher.appointTime);
                } else {
                    appointTime.setVisibility(View.GONE);
                }


                //分割线，最后一项不显示
                View view = viewHolder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_divider);
                // The divider is hidden only on the row whose position equals itemCount - 1: with
                // 3 vouchers, rows 0 and 1 show it and row 2 hides it.
                if (viewHolder.getAbsoluteAdapterPosition()==voucherAdapter.getItemCount()-1){
                    view.setVisibility(View.GONE);
                }else {
                    view.setVisibility(View.VISIBLE);
                }

                // 选择框
                ImageView icSelect = (ImageView) viewHolder.getView(R.id.ic_select);
                // The icon resource is chosen from isSelect, which lives on the bean, so the
                // selection survives row recycling.
                if(voucher.isSelect)
                {
                    icSelect.setImageResource(2131231095);
                }
                else
                {
                    icSelect.setImageResource(2131231098);
                }
                // A new listener is set on every bind and captures the current voucher, so a
                // recycled view acts on the bean it now shows.
                icSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {

                        // Each toggle keeps selectedVouchers in step with isSelect: it adds the
                        // voucherNo on select, and on unselect ArrayList.remove(Object) drops the
                        // first equal entry.
                        voucher.isSelect = !voucher.isSelect;
                        if(voucher.isSelect)
                        {
                            selectedVouchers.add(voucher.voucherNo);
                        }
                        else
                        {
                            selectedVouchers.remove(voucher.voucherNo);
                        }
                        // notifyDataSetChanged rebinds all rows, which redraws the tapped icon
                        // with its new resource.
                        voucherAdapter.notifyDataSetChanged();

                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        };

        // Items are set before the adapter is attached, so the first layout already has the rows.
        voucherAdapter.setItems(list);

        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(activity);
        // RecyclerView shows no rows until a layout manager is set.
        voucherList.setLayoutManager(linearLayoutManager);
        voucherList.setAdapter(voucherAdapter);
    }


    @Override
    public void setupView(View view, Bundle bundle) {

        closeIcon = ViewUtils.findView(view, R.id.close_img);
        leftButton = ViewUtils.findView(view, R.id.negative_button);
        rightButton = ViewUtils.findView(view, R.id.positive_button);
        tipsView = ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuigroup.R.id.tips);
        confirmButton = ViewUtils.findView(view, R.id.button);

        if (onClickListener != null) {
            confirmButton.setOnClickListener(onClickListener);
        }

        closeIcon.setOnClickListener(v -> onCloseClicked(v));

        // voucherList is looked up here and used in setupData, so setupData depends on this method
        // having run.
        voucherList = (RecyclerView) ViewUtils.findView(view, R.id.list);
    }

    private void onCloseClicked(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDialogTheme() {
        return R.style.DialogTheme;
    }

    @Override
    public int getDialogWidth() {
        // 宽度 设置 屏幕 无边距
        return ViewUtils.getScreenWidth(activity);
    }
    /**
     * Returns the field itself, not a copy, so taps made later still show up in the returned list.
     */
    public ArrayList getSelectedVouchers() {
        return selectedVouchers;
    }
}
