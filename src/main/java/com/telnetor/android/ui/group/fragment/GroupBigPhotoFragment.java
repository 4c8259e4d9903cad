/*
 * Shows a list of image items as a swipeable full-screen pager and lets the user pick some of
 * them, up to a maximum count, returning their paths to the calling activity as a JSON array.
 * Three lists hold the state: imageItems feeds the pager, selectedImageItems feeds a horizontal
 * thumbnail strip, and sendImageItems is the actual pick. Every page change, toggle or thumbnail
 * tap goes through updateState, which refreshes the selection badge, saves sendImageItems to
 * preferences, and scrolls and redraws the strip. Matching between the lists uses contains and
 * indexOf, so it depends on ImageItem's equals.
 */
package com.telnetor.android.ui.group.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.group.ImageVideoScanAdapter;
import com.telnetor.android.ui.photo.ImageItem;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.rennorel.android.utils.json.JsonUtils;
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.OnViewPagerListener;
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.ViewPagerLayoutManager;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

public class GroupBigPhotoFragment extends BaseFragment {

    /**
     * Pager data, read from the "jsonData" argument or, failing that, from the "selectPhototJson"
     * preference.
     */
    List<ImageItem> imageItems = new ArrayList<>();
    /**
     * Thumbnail strip data: the initially selected items plus any item picked later; deselecting
     * keeps the thumbnail, drawn dimmed.
     */
    ArrayList<ImageItem> selectedImageItems = new ArrayList<>();
    /**
     * Current pick; an item's index here plus one is the number shown on its badge.
     */
    ArrayList<ImageItem> sendImageItems = new ArrayList<>();
    private TextView photoCount;
    private TextView photoOk;
    private TextView photoTips;
    private FrameLayout stateLayout;
    private ImageView state;
    private TextView countView;
    int selectPosition;
    /**
     * Maximum number of items in sendImageItems; a missing argument reads as 0, which blocks every
     * addition.
     */
    private int defaultCount;
    /**
     * Its sign only chooses the confirm button's label.
     */
    int photoSize;

    /**
     * Index in selectedImageItems of the current page's item, or -1 when that item is not picked.
     */
    private int checkedPosition = 0;

    /**
     * Direction of the last released page, 0 for next and 1 otherwise, handed to the adapter's
     * destroyView.
     */
    private int mIndex = 0;


    private RecyclerView mRecyclerView;
    private ViewPagerLayoutManager mLayoutManager;
    private ImageVideoScanAdapter mAdapter;
    RecyclerView thumbView;
    TelnetorAdapter<ImageItem> thumbAdapter;


    @Override
    public int getLayout() {
        return 2131493277;
    }
    RelativeLayout titleLayout;

    @Override
    public void clickView(View view) {
        int id = view.getId();
        // Confirm button: returns the paths of the picked items in pick order and closes the
        // activity.
        if (id == 2131301016) {
            if (sendImageItems.isEmpty()) {
                ToastUtils.show("请先选择图片/视频");
            } else {
                Intent intent = new Intent();
                List<String> sendImagePath = new ArrayList<>();
                for (ImageItem imageItem : sendImageItems) {
                    sendImagePath.add(imageItem.imagePath);
                }
                intent.putExtra("jsonData", JsonUtils.toJson(sendImagePath));
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();
            }
        } else if (id == 2131300798) {
            // Returns -1 while no page is fully on screen, such as mid-swipe, so a tap then is
            // ignored.
            int currentItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (currentItem < 0) {
                return;
            }
            ImageItem currentItemData = imageItems.get(currentItem);
            int selectCount = sendImageItems.size();
            if (sendImageItems.contains(currentItemData)) {
                sendImageItems.remove(currentItemData);
            } else {
                // Only additions are capped; with defaultCount 9 and nine items picked, a tenth is
                // refused with a toast, while removing one still works.
                if (selectCount >= defaultCount) {
                    ToastUtils.show("最多选择" + defaultCount + "张哦");
                    return;
                }
                sendImageItems.add(currentItemData);
                // Removal leaves the item in the strip, so it is added there only once.
                if (!selectedImageItems.contains(currentItemData)) {
                    selectedImageItems.add(currentItemData);
                }
            }
            updateState(mLayoutManager.findFirstCompletelyVisibleItemPosition());
            updateBottomBarState();
        } else if (id == 2131298511) {
            // The tag is the adapter position stored in convert, which is also the index in
            // selectedImageItems.
            int tag = (Integer) view.getTag(R.id.tag_first);
            if (tag < selectedImageItems.size()) {
                ImageItem data = selectedImageItems.get(tag);
                // Tapping a deselected thumbnail does nothing; a picked one moves the pager to
                // that item.
                if (sendImageItems.contains(data)) {
                    int position = imageItems.indexOf(data);
                    if (position >= 0) {
                        updateState(position);
                        mRecyclerView.scrollToPosition(position);
                    }
                }
            }
        }
    }

    @Override
    public void initView(View view) {
        String json = getArguments().getString("jsonData");
        String selectedImageJson = getArguments().getString("selectedImageJson");
        if (!TextUtils.isEmpty(selectedImageJson)) {
            // Must run before the thumbnail adapter is built below, since the adapter keeps the
            // list reference it is given.
            selectedImageItems = JsonUtils.fromJson(selectedImageJson, new TypeToken<List<ImageItem>>() {
            }.getType());
            // A separate list with the same elements, so toggling picks later does not change the
            // strip's contents.
            sendImageItems = (ArrayList<ImageItem>) selectedImageItems.clone();
        }
        if (TextUtils.isEmpty(json)) {
            json = PrefsUtils.get(mContext, "selectPhototJson", "", null);
        }
        if (!TextUtils.isEmpty(json)) {
            imageItems = JsonUtils.fromJson(json, new TypeToken<List<ImageItem>>() {
            }.getType());
        }
        titleLayout = ViewUtils.findView(view, 2131301073);
        selectPosition = getArguments().getInt("position");
        defaultCount = getArguments().getInt("defaultCount");
        photoSize = getArguments().getInt("photoSize");
        mRecyclerView = ViewUtils.findView(view, R.id.recycler);
        state = ViewUtils.findView(view, 2131300789);
        countView = ViewUtils.findView(view, 2131297304);
        stateLayout = ViewUtils.findView(view, 2131300798);
        photoOk = ViewUtils.findView(view, 2131301016);
        photoOk.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
        thumbView = ViewUtils.findView(view, 2131300390);
        setPageTitle((selectPosition + 1) + "/" + imageItems.size());
        int size = ViewUtils.dp2px(mContext, 60);
        final int space = ViewUtils.dp2px(mContext, 10);
        // With 10dp spacing, selectSpace is 5dp, so neighbouring thumbnails sit 10dp apart.
        final int selectSpace = space / 2;
        thumbAdapter = new TelnetorAdapter<ImageItem>(2131493732, selectedImageItems) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, ImageItem data) {
                // This position is used both as the click tag and to decide highlight and margins.
                int position = holder.getAdapterPosition();
                holder.itemView.setOnClickListener(GroupBigPhotoFragment.this);
                holder.itemView.setTag(R.id.tag_first,position);
                ImageView imageView = holder.getView(R.id.item_image);
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.height = size;
                layoutParams.width = size;
                View dot = holder.getView(2131298322);
                // The current page's thumbnail gets the dot and a tint; other picked thumbnails
                // are drawn plain, unpicked ones with a pale overlay.
                if (position == checkedPosition) {
                    if (sendImageItems.contains(data)) {
                        dot.setVisibility(View.VISIBLE);
                        imageView.setColorFilter(0x33FF2244);
                    } else {
                        dot.setVisibility(View.GONE);
                        imageView.setColorFilter(0x66ffffff);
                    }
                } else {
                    if (sendImageItems.contains(data)) {
                        imageView.setColorFilter(null);
                    } else {
                        imageView.setColorFilter(0x66ffffff);
                    }
                    dot.setVisibility(View.GONE);
                }
                // The first item has no left margin and the last adds an extra space on the right;
                // with a single item, the first case wins.
                if (position == 0) {
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = selectSpace;
                } else {
                    if (position == getItemCount() - 1) {
                        layoutParams.leftMargin = selectSpace;
                        layoutParams.rightMargin = selectSpace + space;
                    } else {
                        layoutParams.leftMargin = layoutParams.rightMargin = selectSpace;
                    }
                }
                ImageLoader.load(mContext, data.imagePath, imageView, 8);
            }
        };
        manager = new LinearLayoutManagerWrapper(mContext);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        thumbView.setPadding(0,space+selectSpace,0,space);
        thumbView.setLayoutManager(manager);
        thumbView.setAdapter(thumbAdapter);
        // Sets the button label before any selection change.
        updateBottomBarState();


        mLayoutManager = new ViewPagerLayoutManager(mContext, OrientationHelper.HORIZONTAL);
        mAdapter = new ImageVideoScanAdapter();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setDataSource(imageItems);
        // Swiping drives the title and selection state; clicks are handled separately in
        // clickView.
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {

            @Override
            public void onInitComplete() {
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                mIndex = isNext ? 0 : 1;
                releaseUI();
            }

            @Override
            public void onPageSelected(int position, boolean isBottom, boolean isLeft) {
                setPageTitle((position + 1) + "/" + imageItems.size());
                updateState(position);
            }
        });
        // Opens on the item the caller passed and syncs the badge and strip to it at once, as the
        // listener may not report this first page.
        mRecyclerView.scrollToPosition(selectPosition);
        updateState(selectPosition);
        initStatus();
    }

    @Override
    public void onPause() {
        // Releases the adapter's views for the last recorded direction when the screen goes to the
        // background.
        super.onPause();
        releaseUI();
    }

    public void releaseUI() {
        if (mAdapter != null) {
            mAdapter.destroyView(mRecyclerView, mIndex);
        }
    }

    /**
     * Makes the status bar translucent and grows the title bar by its height; with a 24dp status
     * bar the bar is 74dp tall, its content pushed down by 24dp of padding.
     */
    private void initStatus() {
        StatusBarUtils.setTranslucent(mContext, null);
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        layoutParams.height = statusBarHeight + ViewUtils.dp2px(mContext, (float) 50);
        titleLayout.setPadding(0, statusBarHeight, 0, 0);
        titleLayout.setLayoutParams(layoutParams);

    }


    /**
     * Only reflects the current page's state and does not change either list; the badge shows the
     * pick order, so with picks [A, B] and page B it reads "2".
     */
    private void addOrRemove(int position) {
        ImageItem data = imageItems.get(position);
        if (sendImageItems.contains(data)) {
            state.setSelected(true);
            checkedPosition = selectedImageItems.indexOf(data);
            state.setImageResource(2131232090);
            countView.setText((sendImageItems.indexOf(data) + 1) + "");
        } else {
            checkedPosition = -1;
            countView.setText("");
            state.setSelected(false);
            state.setImageResource(2131232308);
        }
        String photoJson = JsonUtils.toJson(sendImageItems);
        // Saves the current pick on every call, including page swipes that change nothing.
        PrefsUtils.put(mContext, "group_photo_json", photoJson, null);
    }


    /**
     * photoSize above zero gives "确定", zero "下一步", and below zero "发送"; a non-empty pick appends
     * its size, as in "发送 3", and switches the background.
     */
    private void updateBottomBarState() {
        if (sendImageItems.isEmpty()) {
            if (photoSize > 0) {
                photoOk.setText("确定");
            } else if (photoSize == 0) {
                photoOk.setText("下一步");
            } else {
                photoOk.setText("发送");
            }
            photoOk.setBackgroundResource(2131231407);
        } else {
            if (photoSize > 0) {
                photoOk.setText("确定" + " " + sendImageItems.size());
            } else if (photoSize == 0) {
                photoOk.setText("下一步" + " " + sendImageItems.size());
            } else {
                photoOk.setText("发送" + " " + sendImageItems.size());
            }
            photoOk.setBackgroundResource(2131232311);
        }
    }

    private void updateState(int position) {
        // Must come first, because it sets the checkedPosition that the scrolling and the
        // adapter's highlight read.
        addOrRemove(position);
        MoveToPosition(checkedPosition);
        if(checkedPosition>=0) {
            this.thumbView.smoothScrollToPosition(checkedPosition);
        }
        // Rebinds every thumbnail so the highlight moves off the previous item as well.
        thumbAdapter.notifyDataSetChanged();
        // The strip is hidden while it has nothing to show.
        if(!selectedImageItems.isEmpty()){
            thumbView.setVisibility(View.VISIBLE);
        }else {
            thumbView.setVisibility(View.GONE);
        }
    }

    /**
     * Thumbnail strip layout manager, assigned in initView before any call to MoveToPosition.
     */
    LinearLayoutManager manager;

    /**
     * Puts strip item n at the leading edge; negative n, meaning no current item, leaves the strip
     * where it is.
     */
    public void MoveToPosition(int n) {
        if (n >= 0) {
           manager.scrollToPositionWithOffset(n, 0);
        }
    }
}
