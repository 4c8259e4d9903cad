/*
 * Contract between the item-selection pages and their host, which keeps three lists: current
 * items, selections from the all-items page and selections from the earlier-items page. The isAll
 * flag of importSelected picks which of the two selection lists is imported.
 */
package com.telnetor.android.ui.live.fragment;

import com.telnetor.android.ui.live.bean.LiveItemBean;

import java.util.List;

/**
 * 直播商品的选择：全部商品、往期商品两页里勾选的，导入到当前商品
 */
public interface LiveItemActionListener {

    void addCurrentItems(List items);

    List getCurrentItems();

    List getAllSelectedItems();

    List getBeforeSelectedItems();

    void importSelected(boolean isAll);

    void addAllSelected(LiveItemBean item);

    void addBeforeSelected(LiveItemBean item);

    void removeCurrentItem(LiveItemBean item);

    void onBeforeItemSelected(LiveItemBean item, boolean isSelected);

    void onAllItemSelected(LiveItemBean item, boolean isSelected);
}
