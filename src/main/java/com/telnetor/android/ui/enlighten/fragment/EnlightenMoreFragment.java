/*
 * Shows a paged list of album cards from one of two HomeService endpoints, with an age popup, a
 * sort popup and a tag dialog that narrow the list. initView reads the fragment arguments into the
 * filter fields; interceptLoad turns those fields into paramMap, and requestData sends whichever
 * paramMap was built last. On a refresh response, bindFilters rebuilds the popups and the dialog
 * from the lists the server returned. Taps on them go through clickView, which rewrites the filter
 * fields and calls resetLoad. selectedTags and selectedTagViews are shared by the dialog,
 * clickView and interceptLoad and must stay in step.
 */
package com.telnetor.android.ui.enlighten.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.FullDialog;
import com.telnetor.android.ui.enlighten.bean.EnlightenAgesEntity;
import com.telnetor.android.ui.enlighten.bean.EnlightenAlbumBean;
import com.telnetor.android.ui.enlighten.bean.EnlightenDetailBean;
import com.telnetor.android.ui.enlighten.bean.SortTypeEntity;
import com.telnetor.android.ui.enlighten.bean.TagsEntity;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.telnetor.android.widget.MypopupWindow;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

import com.telnetor.android.image.ImageLoader;

/**
 * 启蒙列表，更多
 */

public class EnlightenMoreFragment extends BaseRecyclerFragment<EnlightenDetailBean> {
    /**
     * Stays null until a refresh response carries a non-empty age list; showDropDown ignores null,
     * so tapping the age button before then does nothing.
     */
    public MypopupWindow agesPopup;
    public MypopupWindow sortPopup;
    /**
     * Sent as "category" only when non-empty.
     */
    public String categoryFilter;
    /**
     * When non-empty, interceptLoad hides the filter bar and sends it as "customerNo", and every
     * card hides its collect button.
     */
    public String customerNo;
    /**
     * Held as strings: either taken from the arguments or built from the numeric bounds of the
     * chosen age entry.
     */
    public String minAge;
    public String maxAge;
    /**
     * The view that both drop-down popups attach below.
     */
    public View anchorView;
    public View filterBar;
    /**
     * Sent as "sortType"; clickView compares it with a tapped entry's sortType so that tapping the
     * current choice does not reload.
     */
    public String sortType;
    /**
     * "myalbum" selects the user-album endpoint in requestData and the title and queryKey in
     * initView.
     */
    public String pageType;//myalbum:我的课程
    public LinearLayout agesLayout;
    public LinearLayout sortTypeLayout;
    public TextView agesText;
    public TextView sortText;
    public TextView tagsText;
    /**
     * Tag strings chosen in the dialog; interceptLoad sends each one under an indexed key. This
     * list survives a dialog rebuild, while selectedTagViews does not.
     */
    public List selectedTags = new ArrayList<>();
    /**
     * The label views now marked selected, so clearSelectedTags can unselect them without walking
     * the dialog layout.
     */
    public ArrayList selectedTagViews = new ArrayList<>();
    public RelativeLayout tagsDialogLayout;
    public FullDialog tagsDialog;
    public View tagsDialogView;
    /**
     * A single tag from the "tag" argument, sent as "tags" and passed to the dialog's labels.
     */
    public String tagsFilter;
    public String freeFilter;
    /**
     * Title of the chosen age entry; it blocks a reload when the same entry is tapped again and
     * picks the highlighted row when the popup is rebuilt.
     */
    public String selectedAgeTitle;
    public String ageTitleArg;
    /**
     * Replaced on every requestData call.
     */
    public Call albumsCall;
    @APIService
    HomeService homeService;
    /**
     * May be null; every use checks it before collapsing it.
     */
    public AppBarLayout appBarLayout;

    @Override
    public int getLayout() {
        return R.layout.common_recycler_view;
    }

    /**
     * Picks the endpoint from pageType and sends the paramMap that interceptLoad prepared. On
     * success, a refresh first rebuilds the filter controls from the response, then the albums go
     * to handleResult, and the response title replaces the title set in initView.
     */
    @Override
    public void requestData(final boolean isRefresh) {
        if (TextUtils.equals("myalbum", pageType)) {
            albumsCall = homeService.enlightenCardUserAlbums(paramMap);
        } else {
            albumsCall = homeService.enlightenCardAlbums(paramMap);
        }
        HttpUtil.request(EnlightenMoreFragment.this, albumsCall, new HttpResponse<EnlightenAlbumBean>() {
            @Override
            public void onFailure(HttpCode code) {
                showErrorState();
                // The response can arrive after the fragment has been detached, so the loading
                // state is only finished while it is still added.
                if (isAdded()) {
                    finishLoading();
                }
            }

            @Override
            public void onSuccess(EnlightenAlbumBean result) {
                handleAlbums(result);
            }

            public void handleAlbums(EnlightenAlbumBean result) {
                // Filters are rebuilt only on a refresh, so loading later pages keeps the existing
                // popups and the tag views the user has already selected.
                if (isRefresh) {
                    bindFilters(result);
                }
                handleResult(result.albums, isRefresh);
                setPageTitle(result.title);
            }
        });
    }

    @Override
    public void initAdapter() {
        // Tag chips get a fixed height of 15dp, converted once here instead of on every bind.
        final int itemHeight = ViewUtils.dp2px(mContext, 15);
        final int verMargin = ViewUtils.dp2px(mContext, 12);
        recyclerAdapter = new TelnetorAdapter<EnlightenDetailBean>(R.layout.double_recommend_item) {
            public void bindItem(BaseViewHolder holder, EnlightenDetailBean entity) {
                // Card taps go to the fragment's clickView, and the entity url is carried as the
                // view tag.
                holder.itemView.setOnClickListener(EnlightenMoreFragment.this);
                holder.itemView.setTag(entity.url);

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Only the first card gets a 20dp top margin. The else branch resets it to 0
                // because a recycled holder keeps the params from its previous binding.
                if (holder.getAdapterPosition() == 0) {
                    layoutParams.topMargin = ViewUtils.dp2px(mContext, 20);
                } else {
                    layoutParams.topMargin = 0;
                }

                ImageView imageView = (ImageView) holder.getView(R.id.item_image);
                ImageLoader.loadCoverImage(mContext, entity.cover, imageView);

                TextView itemTitle = (TextView) holder.getView(R.id.item_title);
                itemTitle.setText(entity.title);

                TextView itemDesc = (TextView) holder.getView(R.id.item_desc);
                // Setting "" explicitly stops a recycled holder from showing the previous item's
                // brief.
                if (!TextUtils.isEmpty(entity.brief)) {
                    itemDesc.setText(entity.brief);
                } else {
                    itemDesc.setText("");
                }

                ImageView tagImage = (ImageView) holder.getView(R.id.tag_image);
                if (!TextUtils.isEmpty(entity.flag)) {
                    tagImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, entity.flag, tagImage);
                } else {
                    tagImage.setVisibility(View.GONE);
                }

                LinearLayout tagHorizontalView = (LinearLayout) holder.getView(R.id.item_tag_layout);
                // A recycled holder still has the chips of its earlier item, so they are removed
                // before new ones are added.
                tagHorizontalView.removeAllViews();

                if (entity.tags != null && !entity.tags.isEmpty()) {
                    for (int i = 0, len = entity.tags.size(); i < len; i++) {
                        TextView tv = (TextView) inflater.inflate(R.layout.course_tag_layout, tagHorizontalView, false);
                        tv.getLayoutParams().height = itemHeight;
                        tv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                        tv.setTextSize(10);
                        tv.setText(entity.tags.get(i).text);
                        // Color.parseColor throws IllegalArgumentException for a colour string it
                        // cannot parse.
                        tv.setTextColor(Color.parseColor(entity.tags.get(i).color));
                        // Style 2 gives an outlined chip: a transparent fill with a 1dp stroke in
                        // the tag colour. mutate() keeps this change off the drawable state that
                        // other chips share. Every other style uses the solid background.
                        if (entity.tags.get(i).style == 2) {
                            tv.setBackgroundResource(R.drawable.stroke_tag_background);
                            GradientDrawable tagDrawable = (GradientDrawable) tv.getBackground().mutate();
                            tagDrawable.setColor(Color.argb(0, 0, 0, 0));
                            tagDrawable.setStroke(ViewUtils.dp2px(mContext, 1), Color.parseColor(entity.tags.get(i).color));
                        } else {
                            tv.setBackgroundResource(R.drawable.solid_tag_background);
                        }
                        tagHorizontalView.addView(tv);
                    }
                }

                CircleImageView provideLogo = (CircleImageView) holder.getView(R.id.provide_logo);
                ImageLoader.loadImage(mContext, entity.supplierLogo, provideLogo);

                // The supplier name is followed by " 提供"; with no name the label is just that
                // suffix with its leading space.
                StringBuilder providerInfo = new StringBuilder();

                if (!TextUtils.isEmpty(entity.supplierName)) {
                    providerInfo.append(entity.supplierName);
                }

                providerInfo.append(" 提供");
                TextView providerName = (TextView) holder.getView(R.id.provider_name);
                providerName.setText(providerInfo.toString());

                TextView prices = (TextView) holder.getView(R.id.image_price);
                // The label text is chosen by media type; for example audio with contentAmount 12
                // gives "音频·12集".
                prices.setTextColor(getResources().getColor(R.color.caibei_orange));
                // 课程 介质(audio-音频 video-视频 h5-绘本）
                if ("audio".equals(entity.mediaType)) {
                    prices.setText("音频·" + entity.contentAmount + "集");
                } else if ("video".equals(entity.mediaType)) {
                    prices.setText("视频·" + entity.contentAmount + "集");
                } else if ("h5".equals(entity.mediaType)) {
                    prices.setText("绘本·" + entity.contentAmount + "集");
                }

                // 隐藏掉收藏按钮
                if (!TextUtils.isEmpty(customerNo)) {
                    holder.getView(R.id.collect_enlighten).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.collect_enlighten).setVisibility(View.VISIBLE);
                }
            }

            // Binding is delegated to bindItem.
            @Override
            public void convert(BaseViewHolder holder, EnlightenDetailBean entity) {
                bindItem(holder, entity);
            }
        };
        recyclerView.setBackground(null);
    }

    @Override
    public Type getDataType() {
        return null;
    }

    /**
     * pageIndex is an item offset, not a page number. A refresh resets it to 0 and each further
     * load adds pageSize, so with pageSize 10 the starts are 0, 10, 20. paramMap is rebuilt each
     * time so that cleared filters do not linger. The method returns false in every case.
     */
    @Override
    public boolean interceptLoad(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex = pageIndex + pageSize;
        }
        paramMap = new HashMap<>();
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");

        if (!TextUtils.isEmpty(categoryFilter)) {
            paramMap.put("category", categoryFilter);
        }
        if (!TextUtils.isEmpty(customerNo)) {
            paramMap.put("customerNo", customerNo);
            // Besides building parameters, this toggles the filter bar: it is hidden for a
            // customer's list and shown otherwise.
            filterBar.setVisibility(View.GONE);
        } else {
            filterBar.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(sortType)) {
            paramMap.put("sortType", sortType);
        }
        if (!TextUtils.isEmpty(minAge)) {
            paramMap.put("minAge", minAge);
        }
        if (!TextUtils.isEmpty(maxAge)) {
            paramMap.put("maxAge", maxAge);
        }
        if (!TextUtils.isEmpty(tagsFilter)) {
            paramMap.put("tags", tagsFilter);
        }
        if (!TextUtils.isEmpty(freeFilter)) {
            paramMap.put("free", freeFilter);
        }
        // Each selected tag goes under its own indexed key, so ["a","b"] adds tags[0]=a and
        // tags[1]=b next to any single "tags" value from tagsFilter.
        if (!selectedTags.isEmpty()) {
            int tagsLen = selectedTags.size();
            for (int i = 0; i < tagsLen; i++) {
                paramMap.put("tags[" + i + "]", selectedTags.get(i));
            }
        }
        return false;
    }

    /**
     * super runs first so the base views exist before the filter views are looked up. Without
     * arguments every filter stays null and no filter parameters are added. The title set here is
     * provisional until a response supplies one.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        anchorView = ViewUtils.findView(view, R.id.enlighten_fragment);
        agesText = (TextView) ViewUtils.findView(view, R.id.ages);
        sortText = (TextView) ViewUtils.findView(view, R.id.sort);
        tagsText = (TextView) ViewUtils.findView(view, R.id.tags);
        filterBar = ViewUtils.findView(view, R.id.filter_bar);
        agesText.setOnClickListener(EnlightenMoreFragment.this);
        sortText.setOnClickListener(EnlightenMoreFragment.this);
        tagsText.setOnClickListener(EnlightenMoreFragment.this);

        // param
        if (getArguments() != null) {
            pageType = getArguments().getString("type");
            categoryFilter = getArguments().getString("category");
            customerNo = getArguments().getString("customerNo");
            minAge = getArguments().getString("minAge");
            maxAge = getArguments().getString("maxAge");
            sortType = getArguments().getString("sortType");
            tagsFilter = getArguments().getString("tag");
            freeFilter = getArguments().getString("free");
            ageTitleArg = getArguments().getString("ageTitle");
        }
        if (TextUtils.equals("myalbum", pageType)) {
            setPageTitle("我的课程");
            queryKey = "enlighten/card/user/albums.html";
        } else {
            setPageTitle("熊孩子启蒙卡");
            queryKey = "enlighten/card/albums.html";
        }
    }

    /**
     * One handler serves card taps, popup rows and dialog buttons, told apart by view id. Each
     * selection branch reloads only when the choice actually changed, and dismisses its popup
     * either way.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.action_layout:
                goActionPage((String) v.getTag());
                break;
            case R.id.sort_type:
                SortTypeEntity bean = (SortTypeEntity) v.getTag();
                // The tapped row's tag is the SortTypeEntity set in buildSortPopup; its position
                // drives which row selectChild highlights.
                if (bean != null && !TextUtils.equals(sortType, bean.sortType)) {
                    sortType = bean.sortType;
                    sortText.setText(bean.title);
                    sortText.setSelected(true);
                    selectChild(bean.position, sortTypeLayout);
                    resetLoad();
                }
                if (sortPopup != null) {
                    sortPopup.dismiss();
                }
                break;
            case R.id.sort:
                if (appBarLayout != null) {
                    // The app bar collapses without animation, and the popup is shown 200 ms later
                    // on a posted runnable, after the collapse, so it anchors below the filter row
                    // at its new place.
                    appBarLayout.setExpanded(false, false);
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showDropDown(sortPopup);
                    }
                }, 200);
                break;
            case R.id.ages:
                if (appBarLayout != null) {
                    appBarLayout.setExpanded(false, false);
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showDropDown(agesPopup);
                    }
                }, 200);
                break;
            case R.id.age_title:
                EnlightenAgesEntity bean2 = (EnlightenAgesEntity) v.getTag();
                if (bean2 != null && !TextUtils.equals(selectedAgeTitle, bean2.title)) {
                    agesText.setText(bean2.title);
                    agesText.setSelected(true);
                    selectedAgeTitle = bean2.title;
                    // The numeric bounds become strings; for example an entry with minAge 3 and
                    // maxAge 6 gives "3" and "6".
                    maxAge = bean2.maxAge + "";
                    minAge = bean2.minAge + "";
                    selectChild(bean2.position, agesLayout);
                    resetLoad();
                }
                if (agesPopup != null) {
                    agesPopup.dismiss();
                }
                break;
            case R.id.tags:
                if (appBarLayout != null) {
                    // Here the collapse is animated. The dialog is shown only while the hosting
                    // activity is not finishing, and its content view is set again on every show.
                    appBarLayout.setExpanded(false);
                }
                if (tagsDialog != null && !mContext.isFinishing()) {
                    tagsDialog.show();
                    tagsDialog.setContentView(tagsDialogView);
                }
                break;
            case R.id.dialog_commit:
                // The tags button is highlighted only when at least one tag is chosen, but the
                // list reloads in either case.
                if (!selectedTags.isEmpty()) {
                    tagsText.setSelected(true);
                }
                resetLoad();
                if (tagsDialog != null && tagsDialog.isShowing()) {
                    tagsDialog.dismiss();
                }
                break;
            case R.id.dialog_reset:
                // Reset only clears the selections; nothing reloads until the user commits.
                clearSelectedTags(selectedTagViews, selectedTags);
                break;
        }
    }

    /**
     * Unselects every view in tags, then empties both lists. It does nothing if either list is
     * null, and the elements are cast to TextView.
     */
    public final void clearSelectedTags(ArrayList tags, List tagsTemp) {
        if (tags != null && tagsTemp != null) {
            int len = tags.size();
            for (int i = 0; i < len; i++) {
                ((TextView) tags.get(i)).setSelected(false);
            }
            tags.clear();
            tagsTemp.clear();
        }
    }

    /**
     * Does nothing for a null or empty list, so the previous popup is kept. The popup is
     * focusable, and the empty BitmapDrawable background together with outside touch lets taps
     * outside close it, as does a tap on hide_view.
     */
    public final void buildAgesPopup(List<EnlightenAgesEntity> ages) {
        if (ages != null && !ages.isEmpty()) {
            View rootView = inflater.inflate(R.layout.popup_menu_layout, null);
            agesPopup = new MypopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            agesPopup.setTouchable(true);
            agesPopup.setAnimationStyle(R.style.popup_anim_style);
            agesPopup.setBackgroundDrawable(new BitmapDrawable());
            agesPopup.setOutsideTouchable(true);

            View hideView = ViewUtils.findView(rootView, R.id.hide_view);
            hideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agesPopup.dismiss();
                }
            });

            agesLayout = (LinearLayout) ViewUtils.findView(rootView, R.id.menu_layout);
            agesLayout.removeAllViews();

            View item;
            int position = 0;
            for (int i = 0, len = ages.size(); i < len; i++) {
                item = inflater.inflate(R.layout.child_menu_item, agesLayout, false);
                // The row whose title matches selectedAgeTitle is highlighted; otherwise row 0 is.
                // Storing each entity's index lets clickView pass it to selectChild.
                if (TextUtils.equals(selectedAgeTitle, ages.get(i).title)) {
                    position = i;
                }
                ages.get(i).position = i;
                TextView title = (TextView) ViewUtils.findView(item, R.id.child_title);
                title.setText(ages.get(i).title);

                // The row gets the age_title id so that clickView routes its taps to the age
                // branch.
                item.setId(R.id.age_title);
                item.setTag(ages.get(i));
                item.setOnClickListener(this);
                agesLayout.addView(item);
            }

            // The list is non-empty here, so the child at position always exists.
            agesLayout.getChildAt(position).setSelected(true);
        }
    }

    /**
     * Builds a new view and dialog on every refresh. selectedTagViews is cleared because the old
     * label views are discarded, but selectedTags is kept and its strings are selected again on
     * the new labels. The confirm and reset buttons are routed to clickView by their ids.
     */
    public final void buildTagsDialog(List<String> tags) {
        tagsDialogView = inflater.inflate(R.layout.enlighten_more_dialog, null);
        tagsDialogLayout = (RelativeLayout) ViewUtils.findView(tagsDialogView, R.id.dialog_layout);
        View closeDialog = (RelativeLayout) ViewUtils.findView(tagsDialogView, R.id.dialog_close);
        closeDialog.setVisibility(View.VISIBLE);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagsDialog.dismiss();
            }
        });

        // The dismiss listener is empty, so closing the dialog leaves the current selections as
        // they are.
        tagsDialog = new FullDialog(mContext);
        tagsDialog.setCanceledOnTouchOutside(true);
        tagsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        MutipleLabelLayout tagViews = (MutipleLabelLayout) ViewUtils.findView(tagsDialogView, R.id.tag_layout);
        tagViews.removeAllViews();
        selectedTagViews.clear();
        if (tags != null && tags.size() > 0) {
            tagViews.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView view = (TextView) v;
                    String tag = (String) v.getTag();
                    if (tag != null) {
                        if (view.isSelected()) {
                            selectedTagViews.remove(view);
                            if (selectedTags.contains(tag)) {
                                selectedTags.remove(tag);
                            }
                            view.setSelected(false);
                        } else {
                            selectedTagViews.add(view);
                            if (!selectedTags.contains(tag)) {
                                selectedTags.add(tag);
                            }
                            view.setSelected(true);
                        }
                    }
                }
            });
            tagViews.setWidth(ViewUtils.dp2px(mContext, 270));
            // A tagsFilter from the arguments is handed to the labels and also highlights the tags
            // button.
            if (!TextUtils.isEmpty(tagsFilter)) {
                tagViews.setLabels(tags, tagsFilter);
                tagsText.setSelected(true);
            } else {
                tagViews.setLabels(tags, "");
            }
            // Labels are matched by their tag string, and only labels found in the new layout are
            // marked and recorded.
            for (Object selectedTag : selectedTags) {
                View label = tagViews.findViewWithTag(selectedTag);
                if (label != null) {
                    label.setSelected(true);
                    selectedTagViews.add(label);
                }
            }
        }

        TextView confirm = (TextView) ViewUtils.findView(tagsDialogView, R.id.dialog_commit);
        TextView reset = (TextView) ViewUtils.findView(tagsDialogView, R.id.dialog_reset);
        confirm.setOnClickListener(this);
        reset.setOnClickListener(this);
    }

    /**
     * Does nothing for a null or empty list. The row to highlight comes from comparing the current
     * sortType with each entity's sortType, and that entity's title becomes the button label.
     */
    public final void buildSortPopup(List<SortTypeEntity> sortTypes) {
        if (sortTypes != null && !sortTypes.isEmpty()) {
            View rootView = inflater.inflate(R.layout.popup_menu_layout, null);
            sortPopup = new MypopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            sortPopup.setTouchable(true);
            sortPopup.setAnimationStyle(R.style.popup_anim_style);
            sortPopup.setBackgroundDrawable(new BitmapDrawable());
            sortPopup.setOutsideTouchable(true);

            View hideView = ViewUtils.findView(rootView, R.id.hide_view);
            hideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortPopup.dismiss();
                }
            });

            sortTypeLayout = (LinearLayout) ViewUtils.findView(rootView, R.id.menu_layout);
            sortTypeLayout.removeAllViews();

            View item;
            int position = 0;
            TextView title;
            String selectedTitle = "";
            for (int i = 0, len = sortTypes.size(); i < len; i++) {
                item = inflater.inflate(R.layout.child_menu_item, sortTypeLayout, false);

                // This compares sortType with the entry title; position is only used when sortType
                // is empty.
                if (TextUtils.equals(sortType, sortTypes.get(i).title)) {
                    position = i;
                }
                sortTypes.get(i).position = i;
                title = (TextView) ViewUtils.findView(item, R.id.child_title);
                title.setText(sortTypes.get(i).title);
                if (sortTypes.get(i).sortType.equals(sortType)) {
                    title.setSelected(true);
                    selectedTitle = sortTypes.get(i).title;
                }

                item.setTag(sortTypes.get(i));
                item.setOnClickListener(this);
                sortTypeLayout.addView(item);
            }

            // With no sortType the row at position is highlighted and the button keeps its label.
            // Otherwise the button shows the matched title, which stays "" if no entry matched.
            if (TextUtils.isEmpty(sortType)) {
                sortTypeLayout.getChildAt(position).setSelected(true);
            } else {
                sortText.setText(selectedTitle);
                sortText.setSelected(true);
            }
        }
    }

    /**
     * The age popup is always rebuilt. The sort popup and the tag dialog are built only when the
     * filter bar is shown (isShown also needs every ancestor visible) or a customerNo is set;
     * otherwise the bar is just made visible.
     */
    public void bindFilters(EnlightenAlbumBean entity) {
        buildAgesPopup(entity.ages);

        if (filterBar.isShown() || !TextUtils.isEmpty(customerNo)) {
            buildSortPopup(entity.sortTypes);
            buildTagsDialog(entity.tags);
        } else {
            filterBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null-safe, because the popups exist only after a refresh response has supplied non-empty
     * lists.
     */
    public final void showDropDown(MypopupWindow popupWindow) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchorView);
        }
    }

    /**
     * Leaves exactly the child at positon selected. For three children and positon 1, child 1 is
     * selected and children 0 and 2 are cleared; an out-of-range index clears them all.
     */
    public final void selectChild(int positon, LinearLayout layout) {
        if (layout != null) {
            int childLen = layout.getChildCount();
            for (int i = 0; i < childLen; i++) {
                if (i == positon) {
                    layout.getChildAt(positon).setSelected(true);
                } else {
                    layout.getChildAt(i).setSelected(false);
                }
            }
        }
    }
}
