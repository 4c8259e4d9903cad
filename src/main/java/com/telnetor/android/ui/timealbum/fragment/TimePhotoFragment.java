/*
 * Shows a travel's images in a three-column grid where the user picks up to maxCount of them, then
 * returns the pick to the calling activity. initView reads the limit, travelId and any earlier
 * selection from the arguments. requestData fetches the images through timeAlbumService and hands
 * them to the adapter. convert draws each cell from two shared structures: selectedImages, in pick
 * order, and selectedPositions, which maps image keys to grid positions. clickView toggles cells,
 * opens the big-image page with the whole state as JSON, or returns the result, and
 * onActivityResult passes the big-image page's OK result straight back.
 */
package com.telnetor.android.ui.timealbum.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.api.TimeAlbumService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.timealbum.bean.ImagesBean;
import com.telnetor.android.ui.timealbum.bean.PhotoImagesBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.image.ImageLoader;

public class TimePhotoFragment extends BaseRecyclerFragment {

    public TextView countText;
    public TextView confirmButton;
    public TextView previewButton;
    public View bottomBar;
    @APIService
    TimeAlbumService timeAlbumService;
    /**
     * Upper limit on selections, read from the "count" argument; a value of 1 hides the counter
     * and preview button and makes the done result a bare list.
     */
    public int maxCount;
    /**
     * Maps each selected image's getImageKeys() to its adapter position, so the badges of other
     * cells can be redrawn without searching the grid.
     */
    public LinkedHashMap selectedPositions = new LinkedHashMap();
    /**
     * Selected images in pick order; an image's index plus one is the number shown on its badge.
     */
    public ArrayList<ImagesBean> selectedImages = new ArrayList<>();
    /**
     * Raw list from the last non-empty response, each element cast to ImagesBean where used; it is
     * sent whole to the big-image page.
     */
    public ArrayList images;
    public PhotoImagesBean photoData = new PhotoImagesBean();
    public String travelId;

    @Override
    public void preInitView() {
        // Three columns, matching the cell width worked out in initAdapter.
        layoutManager = new GridLayoutManager(mContext, 3);
    }

    @Override
    public void initAdapter() {
        int padding = ViewUtils.dp2px(mContext, 8);
        int margin = padding / 4;
        int margin_half = padding / 2;

        // Square cells. With padding 24 px (margin_half 12) on a 1080 px screen:
        // (1080 - 12 - 24 - 72) / 3 = 324 px per side.
        final int itemHeight = (ViewUtils.getScreenWidth(mContext) - padding / 2 - padding - margin_half * 6) / 3;
        final int itemWidth = itemHeight;

        // Each bind reads the selection state again, so a change to selectedImages shows only in
        // cells that are rebound afterwards.
        recyclerAdapter = new TelnetorAdapter<ImagesBean>(R.layout.item_multi_photo) {
            @Override
            public void convert(BaseViewHolder holder, ImagesBean item) {

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params.setMargins(margin_half, 0, margin_half, margin_half);
                params.height = itemHeight;
                params.width = itemWidth;

                ImageView imageLayout = holder.getView(R.id.item_image);

                int position = holder.getAdapterPosition();


                // The adapter position is stored on both the image and the select overlay, so
                // clickView can tell which cell was tapped.
                ImageView image = holder.getView(R.id.item_image);
                image.setOnClickListener(TimePhotoFragment.this);
                image.setTag(R.id.tag_position, position);

                ImageView selectIcon = holder.getView(R.id.select_icon);

                TextView selectIndex = holder.getView(R.id.select_index);

                View select = holder.getView(R.id.select_layout);
                select.setVisibility(View.VISIBLE);

                select.setTag(item);
                select.setTag(R.id.tag_position, position);


                // Selected cells get a colour filter, the checked icon and their 1-based pick
                // order; the else branch clears all three because recycled views keep the previous
                // cell's state.
                if (selectedImages.contains(item)) {
                    selectIndex.setVisibility(View.VISIBLE);
                    image.setColorFilter(0x33ff2244);
                    selectIcon.setImageResource(R.drawable.multi_select_checked);
                    selectIndex.setText("" + (selectedImages.indexOf(item) + 1));
                } else {
                    selectIndex.setVisibility(View.GONE);
                    image.setColorFilter(null);
                    selectIcon.setImageResource(R.drawable.multi_select_unchecked);
                }

                // Grid cells load the C300 sized variant of the image URL.
                ImageLoader.load(mContext, ImageUrlUtils.getSizedUrl(item.image, ImageUrlUtils.ImageSize.C300), imageLayout);

                select.setOnClickListener(TimePhotoFragment.this);
            }
        };

        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_f7));
        recyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // A fresh map on every load; travelId is the only parameter, and it is left out when
        // empty.
        paramMap = new HashMap<>();
        if (isRefresh) {
            // Offset paging: a refresh starts again at 0 and each further load moves on by
            // pageSize, for example 0, 20, 40 with a page size of 20.
            pageIndex = 0;
        } else {
            pageIndex = pageIndex + pageSize;
        }
        if (!TextUtils.isEmpty(travelId)) {
            paramMap.put("travelId", travelId);
        }
        return false;
    }

    @Override
    public void requestData(boolean isRefresh) {

        HttpUtil.request(this, timeAlbumService.travelV4Images(paramMap), new HttpResponse<ArrayList>() {


            @Override
            public void onSuccess(ArrayList dataBean) {
                if (dataBean != null && !dataBean.isEmpty()) {
                    finishRefresh();
                    images = dataBean;
                    // Stamps travelId on every item and records the grid position of items that
                    // were already selected, such as those passed in through jsonData, so that a
                    // later deselection can renumber them.
                    for (int i = 0, sizes = images.size(); i < sizes; i++) {
                        ImagesBean item = (ImagesBean) images.get(i);
                        item.travelId = travelId;
                        if (selectedImages.contains(item)) {
                            selectedPositions.put(item.getImageKeys(), i);
                        }
                    }

                    bottomBar.setVisibility(View.VISIBLE);

                    recyclerAdapter.setItems(dataBean);
                    int padding = ViewUtils.dp2px(mContext, 8);
                    // Grid padding is set only once images exist, giving 4 px left, 8 px top and
                    // right at 1 px per dp.
                    recyclerView.setPadding(padding / 2, padding, padding, 0);
                } else {
                    recyclerAdapter.setItems(dataBean);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                // A failed request shows errorView in place of the grid contents.
                recyclerAdapter.setEmptyView(errorView);
            }
        });
    }

    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setPageTitle("选择图片");
        // Reads the arguments: "count", "travelId" and "jsonData", a PhotoImagesBean JSON whose
        // selected list preselects images; if it does not parse, an empty bean is used and nothing
        // starts selected.
        maxCount = getArguments().getInt("count");
        travelId = getArguments().getString("travelId");
        final String str = getArguments().getString("jsonData");
        photoData = JsonUtils.fromJson(str, PhotoImagesBean.class);
        if (photoData != null) {
            selectedImages = photoData.getmSelectedImage();
            if (selectedImages == null) {
                selectedImages = new ArrayList<>();
            }
        } else {
            photoData = new PhotoImagesBean();
        }

        countText = ViewUtils.findView(view, R.id.tv_count);
        confirmButton = ViewUtils.findView(view, R.id.btn_done);
        previewButton = ViewUtils.findView(view, R.id.action_preview);
        bottomBar = ViewUtils.findView(view, R.id.footer);

        confirmButton.setOnClickListener(this);

        // Must run after the four bottom views are found, because it writes to them.
        updateBottomBarState();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_multi_image_select;
    }

    public final void notifyAdapterChanged() {
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.item_image:
                // Passes the full list, the selection and the positions as JSON under request code
                // 114, together with the tapped position and the limit.
                int position = (int) v.getTag(R.id.tag_position);
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("travelId", travelId);
                photoData.setImagesBeans(images);
                photoData.setmSelectedImage(selectedImages);
                photoData.setmSelectedPosition(selectedPositions);
                intent.putExtra("jsonData", JsonUtils.toJson(photoData));
                intent.putExtra("count", maxCount);
                goActionPage("telnetor://timealbum/photo?isBig=true", intent, 114);
                break;
            case R.id.select_layout:
                ImagesBean item = (ImagesBean) v.getTag();
                int pos = (int) v.getTag(R.id.tag_position);
                if (item != null) {
                    if (selectedImages.contains(item)) {
                        // The index is read before removal because every image after it shifts
                        // down by one and needs a new badge. For example, with A, B and C
                        // selected, removing A leaves B at 0 and C at 1, and the loop rebinds both
                        // so they show 1 and 2.
                        int index = selectedImages.indexOf(item);
                        selectedPositions.remove(item.getImageKeys());
                        selectedImages.remove(item);
                        recyclerAdapter.itemChanged(pos);
                        int length = selectedImages.size();
                        // refresh the numbering of every image selected after the removed one
                        if (index < length) {
                            for (; index < length; index++) {
                                item = selectedImages.get(index);
                                try {
                                    // If an image's key has no stored position, unboxing the
                                    // missing value throws, and the catch skips that image.
                                    int position1 = (int) selectedPositions.get(item.getImageKeys());
                                    recyclerAdapter.itemChanged(position1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (length == 0) {
                            notifyAdapterChanged();
                        }
                    } else if (selectedImages.size() < maxCount) {
                        selectedPositions.put(item.getImageKeys(), pos);
                        selectedImages.add(item);
                        // The first selection rebinds every cell; later selections rebind only the
                        // tapped cell.
                        if (selectedImages.size() == 1) {
                            notifyAdapterChanged();
                        } else {
                            recyclerAdapter.itemChanged(pos);
                        }
                    } else {
                        ToastUtils.show("最多选择" + maxCount + "张");
                    }
                }
                updateBottomBarState();
                break;
            case R.id.btn_done:
                if (selectedImages.isEmpty()) {
                    ToastUtils.show("请先选择照片");
                } else {
                    Intent i = new Intent();
                    String mSelectedImageJson;
                    // Multi-pick returns the whole bean with the travel key and the number of
                    // stored positions; single-pick returns only the selected list as JSON.
                    if (maxCount > 1) {
                        photoData.setmSelectedImage(selectedImages);
                        photoData.setTravelCountKey(travelId);
                        photoData.setTravelImageCount(selectedPositions.size());
                        mSelectedImageJson = JsonUtils.toJson(photoData);
                    } else {
                        mSelectedImageJson = JsonUtils.toJson(selectedImages);
                    }
                    i.putExtra("jsonData", mSelectedImageJson);
                    mContext.setResult(Activity.RESULT_OK, i);
                    mContext.finish();
                }
                break;
        }
    }

    public final void updateBottomBarState() {
        // In single-pick mode the counter and the preview button are hidden.
        if (maxCount == 1) {
            previewButton.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        } else {
            countText.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.VISIBLE);
        }

        // The counter shows selected/limit, for example "2/9", and the done button's background
        // changes once something is picked.
        if (selectedImages.isEmpty()) {
            countText.setText("0/" + maxCount);
            confirmButton.setBackgroundResource(R.drawable.ic_multi_select_tag_solid_unable);
        } else {
            countText.setText(selectedImages.size() + "/" + maxCount);
            confirmButton.setBackgroundResource(R.drawable.ic_multi_select_tag_solid_unselect);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from a page this fragment started is passed on unchanged as this
        // activity's result, whatever its request code, and the picker closes too.
        if (resultCode == Activity.RESULT_OK) {
            mContext.setResult(Activity.RESULT_OK, data);
            mContext.finish();
        }
    }
}
