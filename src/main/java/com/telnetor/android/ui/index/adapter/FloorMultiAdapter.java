/*
 * Binds home-page floor items of several kinds in a multi-type RecyclerView adapter. The
 * constructor maps each FloorBean item type to a layout. convert then looks up the floor widget
 * for the holder's view type, sizes it with applyItemHeight, and hands it the item, its position
 * and the list size. The share-award widget bound most recently is kept so the RefreshCallback
 * pause and resume hooks can stop and restart its banner. Position 0 always gets the full floor
 * height; later floors get the full or a half height depending on the item's size.
 */
package com.telnetor.android.ui.index.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.telnetor.android.R;
import com.telnetor.android.ui.index.bean.FloorBean;
import com.telnetor.android.ui.index.fragment.IndexNewFragment;
import com.telnetor.android.widget.floor.FloorCutItemLayout;
import com.telnetor.android.widget.floor.FloorGroupOnLayout;
import com.telnetor.android.widget.floor.FloorLivingLayout;
import com.telnetor.android.widget.floor.FloorLotteryLayout;
import com.telnetor.android.widget.floor.FloorShareAwardLayout;
import com.telnetor.android.widget.floor.FloorTodayHotLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

import java.util.List;
import com.blankj.utilcode.util.ScreenUtils;

public class FloorMultiAdapter extends BaseMultiItemQuickAdapter<FloorBean, BaseViewHolder> implements IndexNewFragment.RefreshCallback {

    /**
     * Holds the share-award floor bound most recently by convert; it is null until such a floor is
     * bound, which the pause and resume hooks check.
     */
    public FloorShareAwardLayout shareAwardLayout;
    public FloorMultiAdapter(List<FloorBean> data) {
        super(data);
        // Each addItemType pairs a FloorBean type with the layout inflated for it, and convert
        // then finds the floor widget inside that layout.
        addItemType(FloorBean.ITEM_TYPE_GROUPON,R.layout.item_floor_group);
        addItemType(FloorBean.ITEM_TYPE_LIVE,R.layout.item_floor_live);
        addItemType(FloorBean.ITEM_TYPE_SHAREAWARD,R.layout.item_floor_gift);
        addItemType(FloorBean.ITEM_TYPE_LOTTERY,R.layout.item_floor_custom);
        addItemType(FloorBean.ITEM_TYPE_CUTITEM,R.layout.item_floor_caibeijia);
        addItemType(FloorBean.ITEM_TYPE_TODAYHOT,R.layout.item_floor_today_hot);
        // ITEM_TYPE_CUSTOM and ITEM_TYPE_TODAYHOT share the today-hot layout. Any type not
        // matched in convert is also bound as a today-hot floor.
        addItemType(FloorBean.ITEM_TYPE_CUSTOM,R.layout.item_floor_today_hot);
    }

    @Override
    public void onPause(){
        Logger.flush();
        // Only the most recently bound share-award widget is reached here; earlier ones are not
        // tracked.
        if(shareAwardLayout!=null){
            shareAwardLayout.stopBanner();
        }
    }
    @Override
    public void onResume(){
        Logger.flush();
        if(shareAwardLayout!=null){
            shareAwardLayout.startBanner();
        }
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void convert(BaseViewHolder helper, FloorBean item) {
        FloorTodayHotLayout layout_today_hot;
        // Each case fetches the floor widget from the layout registered for its type, sets the
        // height before binding, and passes mData.size() as the total floor count.
        switch (helper.getItemViewType()){
            case FloorBean.ITEM_TYPE_LIVE:
                FloorLivingLayout layout_living = helper.getView(R.id.layout_living);
                applyItemHeight(layout_living,item);
                layout_living.bindData(item,item.position,mData.size());
                break;
            case FloorBean.ITEM_TYPE_SHAREAWARD:
                FloorShareAwardLayout layout_shareaward = helper.getView(R.id.layout_shareaward);
                // Overwritten on every share-award bind, including when a recycled holder is
                // rebound.
                shareAwardLayout =layout_shareaward;
                applyItemHeight(layout_shareaward,item);
                layout_shareaward.bindData(item,item.position,mData.size());
                break;
            case FloorBean.ITEM_TYPE_CUTITEM:
                FloorCutItemLayout layout_cut_item = helper.getView(2131298806);
                applyItemHeight(layout_cut_item,item);
                layout_cut_item.bindData(item,item.position,mData.size());
                break;
            case FloorBean.ITEM_TYPE_LOTTERY:
                FloorLotteryLayout layout_lottery = helper.getView(2131298808);
                applyItemHeight(layout_lottery,item);
                layout_lottery.bindData(item,item.position,mData.size());
                break;
            case FloorBean.ITEM_TYPE_GROUPON:
                FloorGroupOnLayout layout_group = helper.getView(R.id.layout_group);
                applyItemHeight(layout_group,item);
                layout_group.bindData(item,item.position,mData.size());
                break;
            case FloorBean.ITEM_TYPE_TODAYHOT:
                layout_today_hot = helper.getView(R.id.layout_today_hot);
                applyItemHeight(layout_today_hot,item);
                layout_today_hot.setFloorData(item,item.position,mData.size());
                // falls through: ITEM_TYPE_TODAYHOT is bound once more by the default branch
            default:
                layout_today_hot = helper.getView(R.id.layout_today_hot);
                applyItemHeight(layout_today_hot,item);
                layout_today_hot.setFloorData(item,item.position,mData.size());
                break;
        }
    }

    /**
     * Sets the view's layout height from the screen width: line1Height is the full floor height
     * and line2Height is half of it, less an 8dp gap.
     */
    public final void applyItemHeight(View view, FloorBean item) {
        ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
        // Example at density 3 with ScreenUtils.getScreenWidth() = 1080: 1.1724138 × (540 − 36) = 590.9, cast to 590,
        // plus 102 gives 692px.
        int line1Height = (int) (1.1724138f * (ScreenUtils.getScreenWidth() / 2 - ViewUtils.dp2px(mContext , 12)))
                + ViewUtils.dp2px(mContext , 34);
        // Continuing the example, 8dp is 24px, so (692 − 24) / 2 = 334px.
        int line2Height = (line1Height - ViewUtils.dp2px(mContext , 8)) / 2;
        // Position 0, and any floor whose item.size is 2, gets the full height. When item.size
        // exceeds 2, position 2 gets one pixel more than the half height (335px in the example)
        // and other positions get the half height. Floors with item.size below 2 also get the half
        // height.
        if(item.position==0){
            layoutparams.height = line1Height;
        } else {
            if (item.size == 2) {
                layoutparams.height = line1Height;
            } else if (item.size > 2) {
                if (item.position == 2) {
                    layoutparams.height = line2Height + 1;
                } else {
                    layoutparams.height = line2Height;
                }
            } else {
                layoutparams.height = line2Height;
            }
        }
        // Setting the params again makes the view request a new layout with the changed height.
        view.setLayoutParams(layoutparams);
    }
}
