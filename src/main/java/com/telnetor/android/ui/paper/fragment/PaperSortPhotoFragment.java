/*
 * Shows the images passed in as JSON in a two-column grid, lets the user reorder them by
 * long-press dragging, and returns the images list as JSON to the calling activity. The drag
 * callback sets orderChanged on any move, and the save button reads it: a result intent is set
 * only after a move, and otherwise the activity simply finishes. Each cell's number is its adapter
 * position plus one, refreshed shortly after each move.
 */
package com.telnetor.android.ui.paper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorDragAdapter;
import com.telnetor.android.ui.photo.ImageItem;
import com.rennorel.android.utils.json.JsonUtils;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import com.telnetor.android.image.ImageLoader;
import com.google.gson.reflect.TypeToken;

public class PaperSortPhotoFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public TelnetorDragAdapter adapter;
    public TextView saveButton;
    public ItemDragAndSwipeCallback dragCallback;
    public ItemTouchHelper touchHelper;
    /**
     * Set on the first move and never reset, so moving an image away and back still counts as
     * changed.
     */
    public boolean orderChanged = false;
    public List<ImageItem> images = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.fragment_paper_sort_photo;
    }

    @Override
    public void clickView(View view) {
        // Without a move, finishing sets no result, so the caller gets the activity's default
        // result.
        if (view.getId() == R.id.save_text) {
            if (orderChanged) {
                // Uses the same jsonData key as the incoming argument, so the caller can parse the
                // result the same way it built the argument.
                String jsonData = JsonUtils.toJson(images);
                Intent intent = new Intent();
                intent.putExtra("jsonData", jsonData);
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();
                return;
            }
            mContext.finish();
        }
    }

    @Override
    public void initView(View v) {

        // getArguments must be non-null. An empty jsonData leaves images as an empty list.
        String jsonData = getArguments().getString("jsonData");

        recyclerView = ViewUtils.findView(v, R.id.recycler);

        saveButton = ViewUtils.findView(v, R.id.save_text);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        setPageTitle("长按图片拖动排序");
        if (!TextUtils.isEmpty(jsonData)) {
            images = JsonUtils.fromJsonType(jsonData, new TypeToken<List<ImageItem>>() {
            }.getType());
        }
        adapter = new TelnetorDragAdapter<ImageItem>(R.layout.fragment_paper_sort_photo_item, null) {
            @Override
            public void convert(BaseViewHolder helper, ImageItem item) {
                ImageView itemImage = (ImageView) helper.getView(R.id.item_image);
                TextView position = (TextView) helper.getView(com.view.text.R.id.position);
                ImageLoader.load(mContext, item.renovateImgUrl, itemImage);
                // Number is the 1-based adapter position, so it reflects the current order only
                // when the cell is rebound.
                position.setText((helper.getAbsoluteAdapterPosition() + 1) + "");
            }
        };

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        //实现多行显示
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        int padding = ViewUtils.dp2px(mContext, 5f);
        recyclerView.setPadding(padding, 0, padding, 0);

        adapter.setItems(images);
        // 拖拽
        dragCallback = new ItemDragAndSwipeCallback(adapter) {
            // 当 item 被拖动到另一个位置时调用
            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPosition, RecyclerView.ViewHolder target, int toPosition, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPosition, target, toPosition, x, y);
                // A move rebinds only the moved cells, so a full refresh 300 ms later renumbers
                // every cell. Dragging the first image to third place, for example, changes three
                // numbers.
                recyclerView.postDelayed(() -> refreshItems(), 300);
                orderChanged = true;
            }

            private void refreshItems() {
                adapter.notifyDataSetChanged();
            }
        };
        // 设置拖拽辅助类
        touchHelper = new ItemTouchHelper(dragCallback);
        // 将 RecyclerView 附加到 ItemTouchHelper
        touchHelper.attachToRecyclerView(recyclerView);
        // 启用拖拽功能
        adapter.enableDragItem(touchHelper);
        // 设置拖拽目标区域的 ID
        adapter.setToggleViewId(R.id.option_container);

    }
}
