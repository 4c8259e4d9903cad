package com.telnetor.android.ui.sale.bean;

/**
 * Callback for a picked date range; both dates and the label arrive as strings.
 */
public interface SelectedDateLinstener {

    /**
     *  选择好的时间回调
     * @param startDate 开始时间
     * @param endDate  结束时间
     * @param label  显示文案
     */
    void onSelectedRange(String startDate, String endDate, String label);
}
