/*
 * Shows a paged list of partner items that can be narrowed by a category chosen from a drop-down
 * popup. While isfirstload is true, loadData fetches the filter set first; on success loadFilters
 * builds the category popup, sets the page title, clears isfirstload and reloads. Each later load
 * runs interceptLoad to fill paramMap with start, limit and the optional category, then
 * requestData sends it through homeService and passes the reply to handleResult. All taps pass
 * through clickView, which uses the view id to choose the action: open the popup, open an item's
 * URL from its tag, or switch category and reload from the top.
 */
package com.telnetor.android.ui.index.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.PartnerActivityBean;
import com.telnetor.android.ui.index.bean.PartnerFilter;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CbkGoodView;
import com.telnetor.android.widget.MypopupWindow;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import com.google.gson.reflect.TypeToken;

/**
 * Partner 项目列表
 */
public class PartnerDetailFragment extends BaseRecyclerFragment<PartnerActivityBean> {

    /**
     * Created only by buildCategoryMenu when the filter reply has categories, so it stays null
     * otherwise and every use checks for null first.
     */
    public MypopupWindow categoryPopup;

    public RelativeLayout filterBar;

    /**
     * The popup is shown as a drop-down below this view, not below the label.
     */
    public View anchorView;
    public TextView categoryLabel;
    public LinearLayout categoryContainer;
    /**
     * categoryParam is the value sent as the "category" request parameter, and selectedCategory is
     * the display name that clickView compares to tell whether a tap changes the filter. While
     * both are empty, no category is sent.
     */
    public String categoryParam, selectedCategory;

    // 项目间距
    public int smallMargin, largeMargin;

    // 一行的宽度, 对应 title
    public int lineWidth;

    @APIService
    HomeService homeService;

    /** 恢复标题的小箭头 **/
    private void restoreLabelArrow() {
        // setCompoundDrawables draws a drawable using its own bounds, so the bounds must be set
        // first or the arrow takes no space and is not drawn.
        Drawable normalImgRight = getResources().getDrawable(R.drawable.icon_partner_arrow_down);
        normalImgRight.setBounds(0, 0, normalImgRight.getMinimumWidth(),
                normalImgRight.getMinimumHeight());
        categoryLabel.setCompoundDrawables(null, null, normalImgRight, null);
    }

    /** 展开分类弹窗 **/
    public final void showPopupWithArrow(MypopupWindow popup, TextView label) {
        // With no categories the popup was never built, but the arrow below still flips.
        if (popup != null) {
            popup.showAsDropDown(anchorView);
        }

        if (label != null) {
            // The up arrow stays until the popup's dismiss listener calls restoreLabelArrow.
            Drawable selectedImgRight = getResources()
                    .getDrawable(R.drawable.icon_partner_arrow_up_selected);
            selectedImgRight.setBounds(0, 0, selectedImgRight.getMinimumWidth(),
                    selectedImgRight.getMinimumHeight());
            label.setCompoundDrawables(null, null, selectedImgRight, null);
        }
    }

    @Override
    public void initAdapter() {
        queryKey = "partner/item/list.html";

        recyclerAdapter = new TelnetorAdapter<PartnerActivityBean>(
                R.layout.adapter_cbk_live_item, null) {
            @Override
            public void convert(BaseViewHolder holder, PartnerActivityBean data) {

                // 第一条加上间隔
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView
                        .getLayoutParams();
                // The header strip added at the end of initAdapter sits at adapter position 0, so
                // position 1 is the first data row. The else branch is needed because rows are
                // recycled, and without it a reused view would keep the 20dp gap.
                if (holder.getAdapterPosition() == 1) {
                    layoutParams.topMargin = ViewUtils.dp2px(mContext, 20);
                } else {
                    layoutParams.topMargin = ViewUtils.dp2px(mContext, 0);
                }

                // The URL stored as the tag is what clickView reads back for the item and button
                // click cases.
                holder.itemView.setOnClickListener(PartnerDetailFragment.this);
                holder.itemView.setTag(data.url);

                TextView v = holder.getView(R.id.tv_item_button);
                v.setTag(data.url);
                v.setOnClickListener(PartnerDetailFragment.this);

                // This cast requires the root of adapter_cbk_live_item to be a CbkGoodView.
                final CbkGoodView gv = (CbkGoodView) holder.itemView;
                GoodBean good = data.goodBean;

                // The GoodBean is built once from the item's own fields and cached on the item, so
                // later binds of the same row reuse it.
                if (good == null) {
                    good = new GoodBean();
                    data.goodBean = good;
                    good.title = data.title;
                    good.subTitle = data.subTitle;
                    good.imageUrl = data.imageUrl;
                    good.price = data.price;
                    good.discount = data.label;
                    good.address = data.address;
                    good.buyButton = data.purchaseButton;
                }

                // 计算 title 的行数, 下面的控件的位置跟随 title 的行数改变
                // -1 表示尚未计算
                if (data.linesCount == -1) {
                    // The title's wrapped line count at 15 with lineWidth is cached on the item.
                    // Both branches then apply the same margins, so the cache only saves
                    // recomputing.
                    data.linesCount = ViewUtils.getLineCount(mContext, 15, data.title, lineWidth);
                    if (gv.addressView != null) {
                        applyTopMargin(data.linesCount, gv.addressView);
                    }
                    if (gv.subTitleView != null) {
                        applyTopMargin(data.linesCount, gv.subTitleView);
                    }
                } else {
                    if (gv.addressView != null) {
                        applyTopMargin(data.linesCount, gv.addressView);
                    }
                    if (gv.subTitleView != null) {
                        applyTopMargin(data.linesCount, gv.subTitleView);
                    }
                }

                gv.bindGood(good);
            }
        };

        // A 10dp strip in the cbkyellow color is added as the list header above the first row.
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        View topGap = new LinearLayout(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ViewUtils.dp2px(mContext, 10));
        topGap.setLayoutParams(lp);
        topGap.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cbkyellow));
        if (topGap.getParent() == null) recyclerAdapter.addHeaderView(topGap);
    }

    /**
     * The view's layout params must be RelativeLayout.LayoutParams, or the cast throws. A title of
     * two or more lines gets smallMargin (5dp), while one line, or zero, gets largeMargin (10dp).
     * setLayoutParams is called again so the changed margin takes effect.
     */
    public final void applyTopMargin(int lines, View view) {
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) view.getLayoutParams());
        if (lines > 1) {
            layoutParams.topMargin = smallMargin;
        } else {
            layoutParams.topMargin = largeMargin;
        }
        view.setLayoutParams(layoutParams);
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // A new map is built on each load, so a category from an earlier request can't carry over
        // once categoryParam is emptied.
        paramMap = new HashMap<>();

        // A true isRefresh means a reload from the top. It resets the offset
        // to 0, while false advances it by one page. With pageSize 10, start goes 0, then 10, then
        // 20, and each new category starts again at 0.
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex = pageIndex + pageSize;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");

        // The category parameter is only sent when one is chosen, so an empty value loads the
        // unfiltered list.
        if (!TextUtils.isEmpty(categoryParam)) {
            paramMap.put("category", categoryParam);
        }
        return false;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            // The label and the whole filter bar both open the popup. These listeners are attached
            // only in bindFilter.
            case R.id.tv_category_label:
            case R.id.rl_partner_filter:
                showPopupWithArrow(categoryPopup, categoryLabel);
                break;

            case R.id.fl_item_container:
            case R.id.tv_item_button:
                // The tag is the item URL set in convert. An empty URL does nothing.
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                }
                break;

            case R.id.tv_category_item:
                PartnerFilter.Category category = (PartnerFilter.Category) v.getTag();
                // Tapping the category that is already selected skips the reload, but the popup is
                // still dismissed below.
                if (category != null && !TextUtils.equals(selectedCategory, category.name)) {
                    selectedCategory = category.name;
                    categoryLabel.setText(category.name);
                    // category.position was set to the child index in buildCategoryMenu, so it
                    // lines up with the children of categoryContainer.
                    updateSelection(category.position, categoryContainer);

                    categoryParam = category.category;

                    // 加载新数据
                    loadData(true);
                }
                if (categoryPopup != null) {
                    categoryPopup.dismiss();
                }

                break;
        }
    }

    @Override
    public void loadData(boolean isRefresh) {
        // On success loadFilters clears isfirstload and calls loadData(true) again, which then
        // takes the else branch. If the filter request fails, isfirstload stays true, so the next
        // loadData tries the filters again.
        if (isfirstload) {
            loadFilters();
        } else {
            if (isRefresh && recyclerAdapter != null) {
                // The old rows are cleared at once so a change of category does not show the
                // previous list while the new page is loading.
                recyclerAdapter.getData().clear();
                recyclerAdapter.notifyDataSetChanged();
            }

            super.loadData(isRefresh);
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        anchorView = ViewUtils.findView(rootView, R.id.rl_partner_anchor);
        filterBar = (RelativeLayout) ViewUtils.findView(rootView, R.id.rl_partner_filter);
        categoryLabel = (TextView) ViewUtils.findView(rootView, R.id.tv_category_label);

        smallMargin = ViewUtils.dp2px(mContext, 5);
        largeMargin = ViewUtils.dp2px(mContext, 10);
        // The width left for a title is the screen width minus 100dp and three 15dp gaps. For
        // example, a 1080px screen at density 3 gives 1080 - 300 - 135 = 645px.
        lineWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 100) - (ViewUtils.dp2px(mContext, 15) * 3);

        // This default label is shown until a matching category name replaces it in
        // buildCategoryMenu or clickView.
        categoryLabel.setText("全部活动");
    }

    public final void buildCategoryMenu(List<PartnerFilter.Category> categorys) {
        // When the list is empty the popup keeps its previous state, which is null if it was never
        // built.
        if (categorys == null || categorys.isEmpty()) return;

        View ppContentView = inflater.inflate(R.layout.popup_category_list, null);
        categoryPopup = new MypopupWindow(ppContentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        categoryPopup.setTouchable(true);
        categoryPopup.setAnimationStyle(R.style.popup_window_anim_go_forward_and_back);
        // Setting a background lets outside touches dismiss a PopupWindow on older Android
        // versions.
        categoryPopup.setBackgroundDrawable(new BitmapDrawable());
        categoryPopup.setOutsideTouchable(true);
        View mask = ViewUtils.findView(ppContentView, R.id.popup_mask);
        mask.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black_80_alpha));
        // The mask covers the area below the list; tapping it closes the popup.
        mask.setAlpha(0.5f);

        mask.setOnClickListener(v -> {
            categoryPopup.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Every way of closing the popup, whether by mask, outside touch or category tap, puts the
        // down arrow back.
        categoryPopup.setOnDismissListener(() -> {
            restoreLabelArrow();
        });

        categoryContainer = (LinearLayout) ViewUtils.findView(ppContentView, R.id.ll_category_content);
        // Old rows are removed so rebuilding the menu does not add duplicate entries.
        categoryContainer.removeAllViews();

        // If no name matches selectedCategory, the first entry (index 0) is the default.
        int defaultSelected = 0;
        String selectedName = "";
        for (int i = 0, size = categorys.size(); i < size; i++) {
            int itemLayout = R.layout.adapter_catogory_item;

            View ccView = inflater.inflate(itemLayout, categoryContainer, false);

            if (TextUtils.equals(selectedCategory, categorys.get(i).name)) {
                defaultSelected = i;
            }

            // The index is stored on the bean so a later tap can pass it to updateSelection.
            categorys.get(i).position = i;
            TextView tv = (TextView) ViewUtils.findView(ccView, R.id.v_category_text);

            // “全部”分类与其它分类目前显示相同
            if (TextUtils.equals(categorys.get(i).name, "全部")) {
                tv.setText(categorys.get(i).name);
            } else {
                tv.setText(categorys.get(i).name);
            }

            // Only the entry whose name equals selectedCategory is highlighted, and its name is
            // kept for the label.
            if (categorys.get(i).name.equals(selectedCategory)) {
                tv.setSelected(true);
                selectedName = categorys.get(i).name;
            }

            // Each row gets this shared id so its click reaches the tv_category_item case in
            // clickView, with the bean as the tag.
            ccView.setId(R.id.tv_category_item);
            ccView.setTag(categorys.get(i));
            ccView.setOnClickListener(this);
            categoryContainer.addView(ccView);
        }

        // With no selection yet, the first row is highlighted. Otherwise the label shows the
        // matched name, which is an empty string if no entry matched.
        if (TextUtils.isEmpty(selectedCategory)) {
            categoryContainer.getChildAt(defaultSelected).setSelected(true);
        } else {
            categoryLabel.setText(selectedName);
        }
    }

    public final void bindFilter(PartnerFilter filters) {
        // Click listeners are attached only when there are categories, so without them the label
        // and bar do not respond to taps.
        if (filters.category != null && !filters.category.isEmpty()) {
            buildCategoryMenu(filters.category);
            categoryLabel.setOnClickListener(this);
            filterBar.setOnClickListener(this);
        }
    }

    /** 按位置更新选中状态 **/
    public final void updateSelection(int selectedPosition, LinearLayout container) {
        // Only the child at selectedPosition ends up selected. A position outside 0..count-1
        // leaves every child deselected.
        if (container != null) {
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                if (i == selectedPosition) {
                    container.getChildAt(selectedPosition).setSelected(true);
                } else {
                    container.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the full generic type, which Gson needs to parse
        // the nested reply.
        return new TypeToken<ResponseEntity<UserCollections<PartnerActivityBean>>>() {
        }.getType();
    }

    @Override
    public void requestData(final boolean isRefresh) {
        // A null reply on success is ignored and handleResult is not called. On failure the
        // loading state is finished before the error view is shown, and the error view is skipped
        // if the fragment is no longer attached.
        HttpUtil.request(this, homeService.partnerItemList(paramMap),
                new HttpResponse<UserCollections<PartnerActivityBean>>() {
                    @Override
                    public void onSuccess(UserCollections<PartnerActivityBean> o) {
                        if (o != null) {
                            handleResult(o, isRefresh);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        finishLoading(isRefresh);
                        if (isAdded()) showErrorState();
                    }
                });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_partner_detail;
    }

    public final void loadFilters() {
        // The filter request is sent with no parameters.
        HashMap<String, String> params = new HashMap<>();
        HttpUtil.request(this, homeService.partnerItemFilters(params), new HttpResponse<PartnerFilter>() {
            @Override
            public void onSuccess(PartnerFilter filter) {
                if (filter != null) {
                    // The filter must be bound and isfirstload cleared before loadData(true), or
                    // loadData would call loadFilters again.
                    bindFilter(filter);
                    setPageTitle(filter.title);
                    isfirstload = false;
                    loadData(true);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // Only the load-failed view is shown, and isfirstload is left true for a retry.
                showOnlyView(v_loadfailed);
            }
        });
    }
}
