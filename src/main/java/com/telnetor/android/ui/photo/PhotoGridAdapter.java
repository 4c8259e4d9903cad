/*
 * Binds each ImageItem to a grid cell. The loaded image is the thumbnail when one is set,
 * otherwise the full image, and the image height is forced to the width passed in. Outside crop
 * mode, the cell tracks two things. One is a single highlighted cell, held in the shared fields
 * checkedView, checkedImage and selectedImageItem and moved by every image or select-icon tap. The
 * other is an ordered multi-selection in mSelectedImage, capped at defaultCount, whose order
 * supplies the numbered badges. Select taps report each add or remove to TextCallback. In crop
 * mode, image taps go straight to PhotoListener.clickItemView.
 */
package com.telnetor.android.ui.photo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.view.text.R;

import java.util.ArrayList;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

public class PhotoGridAdapter extends TelnetorAdapter<ImageItem> {

    /**
     * The highlighted cell and its item are shared across all rows. Each tap or rebind of an
     * isSelected item re-points these fields, so only one cell keeps the tint and checked overlay.
     */
    private ImageView checkedImage;
    private View checkedView;
    private ImageItem selectedImageItem;
    /**
     * Upper limit on mSelectedImage size, enforced in the select-icon click.
     */
    int defaultCount;
    /**
     * Self-reference used for notifyDataSetChanged and itemChanged.
     */
    PhotoGridAdapter adapter;
    private TextCallback textcallback = null;
    /**
     * -1 means no pending auto-click; setItemSelected arms it by setting 0.
     */
    private int clickedPosition = -1;
    /**
     * The list's order drives the badges, since each item shows its index plus one.
     * setmSelectedImage replaces this reference with the caller's list.
     */
    public ArrayList<ImageItem> mSelectedImage = new ArrayList<>();
    Context act;
    /**
     * When true, video cells also get the select icon and badge and are never dimmed.
     */
    private boolean isAllSelect = false;
    int width;
    boolean isCrop;
    PhotoListener fragment;

    public interface PhotoListener{

        void setCheckImage(ImageItem imageItem,int position);
        void clickItemView(ImageItem imageItem, int position);
    }


    public PhotoGridAdapter(PhotoListener fragment, Context act, int layout_id, int width, int defaultVideoShowCount,boolean isCrop) {
        super(layout_id);
        this.act = act;
        this.width = width;
        this.adapter = this;
        this.defaultCount = defaultVideoShowCount;
        this.isCrop = isCrop;
        this.fragment = fragment;
    }

    /**
     * A null argument is ignored and the current list kept; a non-null one rebinds every row.
     */
    public void setmSelectedImage(ArrayList<ImageItem> mSelectedImage) {
        if (mSelectedImage != null) {
            this.mSelectedImage = mSelectedImage;
            updateStatus();
        }
    }

    @Override
    public void convert(BaseViewHolder holder, ImageItem item) {
        // The position captured here at bind time is the one later passed to the listeners and to
        // itemChanged.
        setItemView(item, holder, holder.getAdapterPosition());
    }



    private void setItemView(ImageItem item, final BaseViewHolder holder, final int position) {
        final ImageView image = (ImageView) holder.getView(R.id.image);
        ImageView select = (ImageView) holder.getView(R.id.select_icon);
        TextView tvSelect = (TextView) holder.getView(R.id.tv_select);
        View checked = holder.getView(R.id.checked);
        final TextView tvVideoMetaData = (TextView) holder.getView(R.id.tv_video_time);
        View overLayView = holder.getView(R.id.over_lay);

        image.getLayoutParams().height = width;

        // TextUtils.isEmpty covers both null and empty, so either case falls back to imagePath.
        if (!TextUtils.isEmpty(item.thumbnailPath)) {
            ImageLoader.load(act, item.thumbnailPath, image);
        } else {
            ImageLoader.load(act, item.imagePath, image);
        }

        if(!isCrop) {
            // Moves the highlight to this cell: it clears the previous cell's overlay and tint,
            // applies them here, notifies the listener, and moves the isSelected flag so only this
            // item carries it.
            image.setOnClickListener(v -> {
                if (checkedView != null)
                    checkedView.setVisibility(View.GONE);
                if (checkedImage != null)
                    checkedImage.setColorFilter(null);
                checkedView = checked;
                checkedImage = image;
                if (checkedView != null)
                    checkedView.setVisibility(View.VISIBLE);
                if (checkedImage != null)
                    checkedImage.setColorFilter(0x20ff2244);
                fragment.setCheckImage(item, position);
                if(selectedImageItem != null)
                    selectedImageItem.isSelected = false;
                selectedImageItem = item;
                item.isSelected = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // mimeType 2 takes the video path, which shows the duration label.
            if (item.mimeType == 2) {
                tvVideoMetaData.setVisibility(View.VISIBLE);
                if (isAllSelect) {
                    overLayView.setVisibility(View.VISIBLE);
                    onMetaDataUpdate(tvVideoMetaData, item.duration);
                    select.setVisibility(View.VISIBLE);
                    // A recycled view bound to the flagged item re-points the shared highlight
                    // fields to itself, so later taps clear the right view.
                    if(item.isSelected) {//有选中的
                        selectedImageItem = item;
                        checkedView = checked;
                        checkedImage = image;
                        image.setColorFilter(0x20ff2244);
                        checkedView.setVisibility(View.VISIBLE);
                        image.setEnabled(true);
                    }else{
                        image.setColorFilter(null);
                        image.setEnabled(true);
                        checked.setVisibility(View.GONE);
                    }


                    // The badge is 1-based, so the third item added shows "3".
                    if (mSelectedImage.contains(item)) {
                        tvSelect.setVisibility(View.VISIBLE);
                        select.setImageResource(R.drawable.ic_compose_photo_selected_green_n);
                        tvSelect.setText(""+ (mSelectedImage.indexOf(item)+1));
                    } else {
                        tvSelect.setVisibility(View.GONE);
                        select.setImageResource(R.drawable.ic_compose_photo_unselected_n);
                    }
                } else {
                    overLayView.setVisibility(View.GONE);
                    onMetaDataUpdate(tvVideoMetaData, item.duration);
                    // Outside all-select mode, any existing multi-selection dims and disables
                    // video cells, so their image cannot be tapped.
                    if(!mSelectedImage.isEmpty()){
                        image.setColorFilter(0xc0ffffff);
                        image.setEnabled(false);
                        checked.setVisibility(View.GONE);
                    }else{
                        if(item.isSelected) {//有选中的
                            selectedImageItem = item;
                            checkedView = checked;
                            checkedImage = image;
                            image.setColorFilter(0x20ff2244);
                            checkedView.setVisibility(View.VISIBLE);
                            image.setEnabled(true);
                        }else{
                            checked.setVisibility(View.GONE);
                            image.setColorFilter(null);
                            image.setEnabled(true);
                        }
                    }
                }

            } else {
                tvVideoMetaData.setVisibility(View.GONE);
                overLayView.setVisibility(View.VISIBLE);
                image.setEnabled(true);
                if(item.isSelected) {//有选中的
                    selectedImageItem = item;
                    checkedView = checked;
                    checkedImage = image;
                    image.setColorFilter(0x20ff2244);
                    checkedView.setVisibility(View.VISIBLE);
                }else{
                    checked.setVisibility(View.GONE);
                    image.setColorFilter(null);
                }
                select.setVisibility(View.VISIBLE);

                if (mSelectedImage.contains(item)) {
                    tvSelect.setVisibility(View.VISIBLE);
                    select.setImageResource(R.drawable.ic_compose_photo_selected_green_n);
                    tvSelect.setText(""+ (mSelectedImage.indexOf(item)+1));
                } else {
                    tvSelect.setVisibility(View.GONE);
                    select.setImageResource(R.drawable.ic_compose_photo_unselected_n);
                }

                // A pending request from setItemSelected is consumed by the first non-video cell
                // bound. Resetting to -1 first makes only that one cell click its select icon,
                // after a 300 ms delay.
                if (clickedPosition > -1) {
                    clickedPosition = -1;
                    select.postDelayed(() -> select.performClick(), 300);
                }
            }

            // A select tap first moves the highlight exactly as an image tap does, then toggles
            // this item in mSelectedImage.
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (checkedView != null)
                        checkedView.setVisibility(View.GONE);
                    if (checkedImage != null)
                        checkedImage.setColorFilter(null);
                    checkedView = checked;
                    checkedImage = image;
                    if (checkedView != null)
                        checkedView.setVisibility(View.VISIBLE);
                    if (checkedImage != null)
                        checkedImage.setColorFilter(0x20ff2244);

                    if(selectedImageItem != null)
                        selectedImageItem.isSelected = false;
                    selectedImageItem = item;
                    item.isSelected = true;

                    // Removal refreshes every row so later badges renumber. The callback then gets
                    // the new size and false.
                    if (mSelectedImage.contains(item)) {
                        int index = mSelectedImage.indexOf(item);
                        mSelectedImage.remove(item);
                        updateStatus();
                        int result = mSelectedImage.size();
                        textcallback.onListen(result, item, false,position);
                    } else {
                        // The callback runs before the add, with size plus one. For example, with
                        // defaultCount 9 and 8 selected, onListen gets 9 and the item becomes the
                        // ninth. At 9 selected, the toast branch runs instead.
                        int result = mSelectedImage.size();
                        if (result < defaultCount) {
                            textcallback.onListen(result + 1, item, true,position);
                            mSelectedImage.add(item);
                            // The first selection refreshes all rows so that video cells outside
                            // all-select mode become dimmed; later additions rebind only this row.
                            if (mSelectedImage.size() == 1) {
                                updateStatus();
                            } else {
                                adapter.itemChanged(position);
                            }
                        } else {
                            // At the cap, a limit toast is shown; its wording depends on
                            // all-select mode and on whether defaultCount is below 20.
                            if (isAllSelect) {
                                if (result >= defaultCount) {
                                    ToastUtils.show("最多选择" + defaultCount + "张哦");
                                }
                            } else {
                                if (defaultCount < 20) {
                                    ToastUtils.show("此次最多选择" + defaultCount + "张照片");
                                } else {
                                    ToastUtils.show("单次最多选择" + defaultCount + "张照片");
                                }
                            }
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            // Crop mode keeps no selection state and only forwards taps.
            image.setOnClickListener(v -> {
                fragment.clickItemView(item, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Formats milliseconds as m:ss after rounding to whole seconds. For example, 125400 gives
     * 125.4, which rounds to 125 and shows as 2:05.
     */
    private void onMetaDataUpdate(TextView tvVideoMetaData, long duration) {
        String str;
        // A zero duration leaves the label text as it was.
        if (duration != 0) {
            int totalSeconds = Math.round(duration / 1000F);
            int minutes = totalSeconds / 60;
            int seconds = (totalSeconds) % 60;
            str = String.format("%d:%02d", minutes, seconds);
            tvVideoMetaData.setText(String.format(str));
        }
    }


    /**
     * Arms the one-shot auto-click that the next non-video bind performs.
     */
    public void setItemSelected(String value) {
        clickedPosition = 0;
    }

    private void updateStatus() {
        adapter.notifyDataSetChanged();
    }

    public void setTextcallback(TextCallback textcallback) {
        this.textcallback = textcallback;
    }

    /**
     * Causes no refresh, so the new mode applies only when rows are next bound.
     */
    public void setAllSelect(boolean allSelect) {
        isAllSelect = allSelect;
    }

    public interface TextCallback {
        /**
         * count is the selection size after the change.
         */
        void onListen(int count, ImageItem item, boolean isSelected, int position);
    }

}
