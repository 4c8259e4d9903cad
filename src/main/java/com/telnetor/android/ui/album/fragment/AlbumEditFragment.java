/*
 * Lets the user edit an album: its recommendations appear in a two-column card grid where each
 * card has a check button, and tapped items are collected in selectedItems. The delete button asks
 * for confirmation before sending the selected items' ids to the album service. The fragment
 * reuses the detail fragment's loading flow, overriding how items are bound and replaced, and
 * shows a finish button in place of the share control. The finish button saves the edited title
 * and closes the screen. A delete or a save sends the com.telnetor.android.album broadcast when
 * its request succeeds.
 */
package com.telnetor.android.ui.album.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.AlbumService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.ui.album.bean.AlbumBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.widget.decoration.SpaceItemDecoration;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.util.ToastUtils;

/**
 * 编辑相册
 */
public class AlbumEditFragment extends AlbumDetailFragment {


    /**
     * Injected through the APIService annotation; deleteSelected and saveAlbum build their
     * requests from it.
     */
    @APIService
    AlbumService albumService;
    /**
     * Holds the same bean instances as the adapter's data, so removeAll in deleteSelected can find
     * them in the adapter's list.
     */
    public List<IndexRecommendItemBean> selectedItems = new ArrayList<>();
    /**
     * HTML passed to updateSelectedCount; %s takes the selection size, so 3 selected items render
     * as 已选 3 篇推荐, with the number wrapped in a colour and a size tag.
     */
    public String selectedCountFormat = "已选<font color='#414244'><size fontsize='32'> %s </size></font>篇推荐";
    public TextView selectedCountView;
    public TextView deleteButton2;
    public View footerView;
    /**
     * Kept in a field so the dialog's own click listener can dismiss it.
     */
    public HttpResultDialog confirmDialog;
    public TextView finishButton;

    @Override
    public int getLayout() {
        return R.layout.fragment_album_edit;
    }

    @Override
    public void initAdapter() {
        queryKey = "index/v4/recommend.html";
        // Two columns share the width left after three 10 dp gaps: on a 1080 px screen where 10 dp
        // is 30 px, (1080 - 90) / 2 gives 495 px per column.
        imageColumnWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 10) * 3) / 2;
        // The suggested, minimum and maximum card image heights are fixed multiples of the column
        // width; with 495 px, 495 * 1.0857143 truncates to 537.
        suggestHeight = (int) (imageColumnWidth * 1.0857143F);
        minImageHeight = (int) (imageColumnWidth * 0.74285716F);
        maxImageHeight = (int) (imageColumnWidth * 1.7714286F);
        iconHeight = ViewUtils.dp2px(mContext, 8);
        // Keeps a 20:24 width to height ratio, so an 8 dp height of 24 px gives a 20 px width.
        iconWidth = (int) (iconHeight * 20 / 24f);
        priceIconWidth = ViewUtils.dp2px(mContext, 9);
        priceIconHeight = iconHeight;
        recyclerAdapter = new TelnetorAdapter<IndexRecommendItemBean>(R.layout.card_index_recommend, null) {
            @Override
            public void convert(BaseViewHolder holder, IndexRecommendItemBean indexRecommendItemBean) {
                // The inherited binder draws the common card content; the lines after it add the
                // edit-mode selection behaviour.
                bindItemCard(holder, indexRecommendItemBean);
                ImageView checkButton = (ImageView) holder.getView(R.id.select_button);
                // The card itself is disabled, which leaves the check button as the control that
                // reacts; its clicks go to clickView because the fragment is the listener.
                holder.itemView.setEnabled(false);
                // The tag carries the bean so clickView can tell which item was tapped.
                checkButton.setTag(indexRecommendItemBean);
                checkButton.setOnClickListener(AlbumEditFragment.this);
                // The icon is redrawn from the bean on every bind because a recycled holder may
                // still show another item's state.
                updateCheckIcon(checkButton, indexRecommendItemBean.selected);
            }
        };
        recyclerView.setAdapter(recyclerAdapter);
        int v = ViewUtils.dp2px(mContext, 5);
        // Adds 5 dp of spacing between the cards.
        recyclerView.addItemDecoration(new SpaceItemDecoration(v, 0));
    }

    /**
     * Sends all selected items in one request and, on success, removes them locally instead of
     * reloading the list.
     */
    private void deleteSelected() {
        HashMap<String, String> params = new HashMap<>();
        showToastDialog("正在删除");
        int len = selectedItems.size();
        for (int i = 0; i < len; i++) {
            IndexRecommendItemBean item = selectedItems.get(i);
            // Each item becomes an indexed key holding type_id, so an item with contentType 3 and
            // contentId 41 at position 0 adds placeIds[0] = 3_41.
            params.put("placeIds[" + i + "]", item.contentType + "_" + item.contentId);
        }
        params.put("albumId", albumId);
        HttpUtil.request(this, albumService.albumPlaceDelete(params), new HttpResponse<Object>() {
            @Override
            public void onSuccess(Object result) {
                dismissToastDialog();
                // removeAll must run before selectedItems.clear(), because it uses the selection
                // to know which items to remove.
                recyclerAdapter.getData().removeAll(selectedItems);
                recyclerAdapter.notifyDataSetChanged();
                selectedItems.clear();
                updateSelectedCount();
                // Sent through the context as a normal broadcast, not a local one, with the same
                // action that saveAlbum uses.
                Intent intent = new Intent("com.telnetor.android.album");
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                dismissToastDialog();
                // The selection is left as it was, so the user can try again.
                ToastUtils.show("删除失败");
            }
        });
    }

    @Override
    public void showErrorState() {
        // This guard, like those in appendItems and replaceItems, covers calls that arrive before
        // initAdapter has created the adapter; in that case nothing happens.
        if (recyclerAdapter != null) {
            recyclerAdapter.setEmptyView(errorView);
        }
    }

    @Override
    public void appendItems(List items) {
        if (recyclerAdapter != null) {
            recyclerAdapter.addItems(items);
        }
    }

    @Override
    public void updateShareVisibility(AlbumBean album) {
        // In edit mode the finish button takes the place of the share control; the album argument
        // is not used.
        finishButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindAlbum(AlbumBean album) {
        super.bindAlbum(album);
        // Shows the footer that holds the selection count and the delete button once album data
        // has arrived.
        footerView.setVisibility(View.VISIBLE);
        updateSelectedCount();
        selectedItems.clear();
    }

    @Override
    public void replaceItems(List items) {
        if (recyclerAdapter != null) {
            recyclerAdapter.setHeaderAndEmpty(true);
            // A null or empty list still replaces the old items with an empty list, so stale cards
            // disappear and the empty view is shown.
            if (items != null && !items.isEmpty()) {
                recyclerAdapter.setItems(items);
            } else {
                recyclerAdapter.setItems(new ArrayList<IndexRecommendItemBean>());
                recyclerAdapter.setEmptyView(emptyView);
            }
        }
    }

    @Override
    public void clickView(View v) {
        // The superclass handles its own clicks first; the cases below add the edit-mode buttons.
        super.clickView(v);
        switch (v.getId()) {
            case R.id.finish_button:
                saveAlbum();
                break;
            case R.id.delete_button:
                // With nothing selected no dialog opens; only a hint is shown.
                if (selectedItems.isEmpty()) {
                    ToastUtils.show("请选择要删除推荐");
                } else {
                    showDeleteConfirm();
                }
                break;
            case R.id.select_button:
                IndexRecommendItemBean item = (IndexRecommendItemBean) v.getTag();
                if (item != null) {
                    item.selected = !item.selected;
                    // Counted after the toggle but before the selection list changes: with 3 items
                    // and 2 already selected, choosing the third gives 3 - 2 = 1, so the choice is
                    // refused and reverted.
                    int itemCount = recyclerAdapter.getData().size() - selectedItems.size();
                    // at least one item must remain in the album
                    if (item.selected) {
                        if (itemCount <= 1) {
                            ToastUtils.show("至少要保留一个推荐");
                            item.selected = false;
                            // Leaves the switch with the icon and the selection list untouched.
                            break;
                        }
                    }
                    updateCheckIcon((ImageView) v, item.selected);
                    if (item.selected) {
                        selectedItems.add(item);
                    } else {
                        // Deselecting removes the same bean that was added when it was selected.
                        selectedItems.remove(item);
                    }
                    updateSelectedCount();
                }
                break;
        }
    }

    private void showDeleteConfirm() {
        // A new dialog is built for each request, and the listener tells its buttons apart by id.
        confirmDialog = new HttpResultDialog();
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.http_result_cancel:
                        confirmDialog.dismiss();
                        break;
                    case R.id.http_result_ok:
                        // The dialog is dismissed first, then deleteSelected shows its own
                        // progress dialog.
                        confirmDialog.dismiss();
                        deleteSelected();
                        break;
                }
            }
        });
        Bundle args = new Bundle();
        args.putString("messageTag", "\n确定要删除吗？\n");
        args.putString("cancelTag", "取消");
        args.putString("okTag", "确定");
        showDialog(args, confirmDialog);
    }

    /**
     * Sends the current text of the inherited title view together with the album id. On success it
     * broadcasts the album action and closes the hosting activity; on failure the screen stays
     * open and a toast is shown.
     */
    public final void saveAlbum() {
        HashMap<String, String> params = new HashMap<>();
        showToastDialog("正在保存");
        String title = ViewUtils.getText(titleView);
        params.put("title", title);
        params.put("albumId", albumId);
        HttpUtil.request(this, albumService.albumSave(params), new HttpResponse<AlbumBean>() {
            @Override
            public void onSuccess(AlbumBean result) {
                dismissToastDialog();
                Intent intent = new Intent("com.telnetor.android.album");
                mContext.sendBroadcast(intent);
                mContext.finish();
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                dismissToastDialog();
                ToastUtils.show("保存失败");
            }
        });
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        finishButton = (TextView) ViewUtils.findView(view, R.id.finish_button);
        finishButton.setOnClickListener(this);
        finishButton.setText("完成");
        footerView = ViewUtils.findView(view, R.id.list_footer_view);
        selectedCountView = (TextView) ViewUtils.findView(view, R.id.selected_count);
        deleteButton2 = (TextView) ViewUtils.findView(view, R.id.delete_button);
        deleteButton2.setOnClickListener(this);
    }

    public final void updateSelectedCount() {
        // Called after every selection change and after a delete, so the footer matches
        // selectedItems.size().
        ViewUtils.setHtmlText(selectedCountView, String.format(selectedCountFormat, selectedItems.size()));
    }

    public final void updateCheckIcon(ImageView imageView, boolean value) {
        if (value) {
            imageView.setImageResource(R.drawable.cbk_selected);
        } else {
            imageView.setImageResource(R.drawable.cbk_unselected);
        }
    }

}
