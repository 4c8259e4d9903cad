/*
 * Runs a tag picker: a two-column grid of recent tags, a custom-tag row, hot tags and keyword
 * suggestions, all taken from the suggest-tags service. A search action stores the keyword and
 * reloads. interceptLoad builds paramMap from the paging offset, the keyword and selectedTags, and
 * requestData sends that map and turns the reply into typed rows. Tapping a listed or custom tag
 * adds its name to selectedTags, stores that list as JSON under the travel_tag preference, returns
 * the name to the host activity as the tagName extra and finishes it. initView restores
 * selectedTags from the same preference.
 */
package com.telnetor.android.ui.ugc.fragment;

import com.google.gson.reflect.TypeToken;
import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.telnetor.android.R;
import com.telnetor.android.api.TravelsService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.ugc.bean.LabelBaseBean;
import com.telnetor.android.ui.ugc.bean.LabelBean;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonSyntaxException;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.analytics.AnalyticsTracker;


import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.util.ToastUtils;

/**
 * Description: ugc标签搜索
 */

public class LabelListFragment extends BaseRecyclerFragment<LabelBaseBean> {
    @APIService
    TravelsService travelsService;
    /**
     * Sent as the suggestType parameter whenever it is non-empty.
     */
    public String suggestType = "travel_content";
    /**
     * Raw-typed list of already chosen tag names; it is read from and written back to the
     * travel_tag preference as a JSON array of strings, and each entry is sent as a referTags
     * parameter.
     */
    public ArrayList selectedTags = new ArrayList();
    public EditText searchInput;
    /**
     * Last searched text; it is sent as the keyword filter and marks the matching span in type 4
     * rows.
     */
    public String keyword;
    public TelnetorMultiAdapter adapter;

    /**
     * Searches on an editor action while the field's IME action id is 100. A hardware Enter
     * delivers its key down and its key up; only the down searches. It always returns true, so
     * every action is consumed, including ones it ignores.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (v.getImeActionId() == 100 && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
            keyword = ViewUtils.getText(searchInput);
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("title", keyword);
            AnalyticsTracker.getInstance().trackEventWithParams("ugc_release_alabel_search_click", paramMap);
            // Rows from the previous search are dropped before reloading, so they do not stay on
            // screen while the new results load.
            adapter.getData().clear();
            loadData(true);
            hideBorad();
        }
        return true;
    }

    @Override
    public void initAdapter() {
        queryKey = "travel/v4/suggestTags.html";
        // Five row layouts keyed by item type; requestData builds types 1, 2, 3 and 5, and type 4
        // rows highlight the keyword.
        adapter = new TelnetorMultiAdapter(null) {
            {
                addItemType(1, R.layout.item_label_tags);
                addItemType(2, R.layout.item_search);
                addItemType(3, R.layout.item_input_remarks);
                addItemType(4, R.layout.item_search_content);
                addItemType(5, R.layout.item_label);
            }

            @Override
            public void convert(BaseViewHolder helper, MultiItemEntity item) {
                bindItem(helper, (LabelBaseBean) item);
            }

            public void bindItem(BaseViewHolder holder, LabelBaseBean item) {
                super.convert(holder, item);
                switch (item.getItemType()) {
                    case 1:
                        TextView textView = holder.getView(R.id.title);
                        ImageView imgDelete = holder.getView(R.id.img_delete);
                        // In requestData only the header above the history labels sets showDelete,
                        // so only that header shows the icon that clears history.
                        if (item.showDelete) imgDelete.setVisibility(View.VISIBLE);
                        else imgDelete.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(item.tagName))
                            textView.setText(item.tagName);
                        imgDelete.setOnClickListener(LabelListFragment.this);
                        break;

                    case 3:
                        TextView title = holder.getView(R.id.title);
                        TextView parseLabel = holder.getView(R.id.parse_label);
                        if (!TextUtils.isEmpty(item.tagName)) {
                            parseLabel.setTag(item);
                            title.setText("+ " + item.tagName);
                        }
                        parseLabel.setOnClickListener(LabelListFragment.this);
                        // A custom tag can be added only while its name is under 8 characters: a
                        // 7-character name is enabled in the darker grey, while an 8-character or
                        // null name is disabled and lighter.
                        if (item.tagName != null && item.tagName.length() < 8) {
                            parseLabel.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray_80));
                            parseLabel.setEnabled(true);
                        } else {
                            parseLabel.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray_60));
                            parseLabel.setEnabled(false);
                        }
                        break;

                    case 2:
                        holder.itemView.setOnClickListener(LabelListFragment.this);
                        TextView tagInput = holder.getView(R.id.title);
                        if (!TextUtils.isEmpty(item.tagName)) {
                            holder.itemView.setTag(item);
                            tagInput.setText("# " + item.tagName);
                        }
                        break;

                    case 4:
                        holder.itemView.setOnClickListener(LabelListFragment.this);
                        TextView tagTxt = holder.getView(R.id.title);
                        if (!TextUtils.isEmpty(item.tagName)) {
                            String title1 = "# " + item.tagName;
                            try {
                                // Colours the first match of keyword: for tag beach and keyword
                                // ea, title1 is "# beach", index is 3 and len is 2, giving "# b",
                                // then ea inside the font tag, then "ch". A null keyword makes
                                // contains throw, and the catch shows the plain title.
                                if (title1 != null && title1.contains(keyword)) {
                                    int index = title1.indexOf(keyword);
                                    int len = keyword.length();
                                    tagTxt.setText(Html.fromHtml(title1.substring(0, index) + "<font color=#ff9933>" + title1.substring(index, index + len) + "</font>" + title1.substring(index + len, title1.length())));
                                } else {
                                    tagTxt.setText(title1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                tagTxt.setText(title1);
                            }
                            holder.itemView.setTag(item);
                        }
                        break;
                    case 5:
                        MutipleLabelLayout layout = holder.getView(R.id.flex_layout);
                        // Child views from a previous bind of this holder are removed before the
                        // history labels are set again.
                        layout.removeAllViews();
                        layout.setClickListener(LabelListFragment.this);
                        layout.setLabels(item.listLabels, 0);
                        break;
                }

            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                List<LabelBaseBean> items = adapter.getData();
                if (items == null || items.isEmpty()) return 2;
                int type = ((LabelBaseBean) adapter.getData().get(position)).type;
                if (type == 2) return 1;
                return 2;
            }
        });
    }

    @Override
    public void preInitView() {
        super.preInitView();
        // initAdapter casts layoutManager to GridLayoutManager, and its span sizes assume these
        // two columns.
        layoutManager = new GridLayoutManager(mContext, 2);
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        paramMap = new HashMap<>();
        // start is an item offset, not a page number: with pageSize 20, a refresh sends 0 and the
        // next two loads send 20 and 40.
        if (isRefresh) pageIndex = 0;
        else pageIndex += pageSize;

        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        if (selectedTags != null && !selectedTags.isEmpty()) {
            int size = selectedTags.size();
            for (int i = 0; i < size; i++) {
                // Each chosen tag becomes an indexed key; for example, two tags give
                // referTags[0].tagName and referTags[1].tagName.
                paramMap.put("referTags[" + i + "].tagName", selectedTags.get(i));
            }
        }
        if (!TextUtils.isEmpty(keyword)) paramMap.put("keyword", keyword);
        if (!TextUtils.isEmpty(suggestType)) paramMap.put("suggestType", suggestType);
        return false;
    }

    @Override
    public void showErrorState() {
        if (adapter != null) adapter.setEmptyView(errorView);
    }

    @Override
    public void appendItems(List items) {
        if (adapter != null) adapter.addItems(items);
    }

    @Override
    public void replaceItems(List items) {
        if (adapter != null) {
            adapter.setHeaderAndEmpty(true);
            // A null or empty page clears the list and shows emptyView instead of leaving the old
            // rows.
            if (items != null && !items.isEmpty()) adapter.setItems(items);
            else {
                adapter.setItems(new ArrayList());
                adapter.setEmptyView(emptyView);
            }
        }
    }

    /**
     * Sets the type field of each bean in place and returns the same list; null is returned
     * unchanged.
     */
    public final ArrayList setListType(ArrayList<LabelBaseBean> datas, int type) {
        if (datas != null) {
            for (LabelBaseBean bean : datas) {
                bean.type = type;
            }
        }
        return datas;
    }


    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case R.id.parse_label: {
                LabelBaseBean selectedTag = (LabelBaseBean) view.getTag();
                if (selectedTag != null && !TextUtils.isEmpty(selectedTag.tagName)) {
                    // Only CJK unified ideographs, digits and Latin letters pass; a name with any
                    // other character gets a toast and is neither saved nor returned.
                    Pattern pattern = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z]+$");
                    Matcher matcher = pattern.matcher(selectedTag.tagName);
                    if (!matcher.matches()) {
                        ToastUtils.show("标签不能有特殊字符");
                        return;
                    }
                    // A name is stored only once; a repeat pick still returns it but leaves the
                    // saved list unchanged.
                    if (selectedTags != null && !selectedTags.contains(selectedTag.tagName)) {
                        selectedTags.add(selectedTag.tagName);
                        PrefsUtils.putString(mContext, "travel_tag", gson.toJson(selectedTags), null);
                    }
                    Intent i = new Intent();
                    i.putExtra("tagName", selectedTag.tagName);
                    mContext.setResult(Activity.RESULT_OK, i);
                    mContext.finish();
                }
            }
            break;
            // Views with these ids carry the bean as their tag; unlike parse_label, no character
            // check is made before the name is saved and returned.
            case R.id.title:
            case R.id.item_layout: {
                LabelBaseBean selectedTag = (LabelBaseBean) view.getTag();
                if (selectedTag != null) {
                    if (selectedTags != null && !selectedTags.contains(selectedTag.tagName)) {
                        selectedTags.add(selectedTag.tagName);
                        PrefsUtils.putString(mContext, "travel_tag", gson.toJson(selectedTags), null);
                    }
                    Intent i = new Intent();
                    i.putExtra("tagName", selectedTag.tagName);
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("title", selectedTag.tagName);
                    paramMap.put("tag_id", selectedTag.tagId);
                    AnalyticsTracker.getInstance().trackEventWithParams("ugc_release_alabel_searchhot_click", paramMap);
                    mContext.setResult(Activity.RESULT_OK, i);
                    mContext.finish();
                }
            }
            break;
            // Returns the tag without adding it to selectedTags or the saved preference.
            case R.id.tv_input: {
                LabelBaseBean selectedTag = (LabelBaseBean) view.getTag();
                if (selectedTag != null) {
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("title", selectedTag.tagName);
                    AnalyticsTracker.getInstance().trackEventWithParams("ugc_release_alabel_searchrec_click", paramMap);
                    Intent i = new Intent();
                    i.putExtra("tagName", selectedTag.tagName);
                    mContext.setResult(Activity.RESULT_OK, i);
                    mContext.finish();
                }
            }
            break;
            case R.id.tv_cancel: {
                AnalyticsTracker.getInstance().trackEvent("ugc_release_alabel_cancle_pv");
                mContext.finish();
            }
            break;
            // Clears the saved history both in the preference and in memory, then reloads, so the
            // next request carries no referTags.
            case R.id.img_delete: {
                PrefsUtils.putString(mContext, "travel_tag", "", null);
                if (selectedTags != null) selectedTags.clear();
                loadData(true);
                AnalyticsTracker.getInstance().trackEvent("ugc_release_alabel_searchdel_click");

            }
            break;
        }
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_label_list;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Restores the list that clickView saved. Unparsable JSON falls back to an empty list, and
        // an empty preference keeps the field's initial empty list.
        String prefLabels = PrefsUtils.getString(mContext, "travel_tag", "", null);
        if (!TextUtils.isEmpty(prefLabels)) {
            try {
                selectedTags = gson.fromJson(prefLabels, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                selectedTags = new ArrayList<>();
            }
        }
        TextView btnCancel = ViewUtils.findView(view, R.id.tv_cancel);
        btnCancel.setOnClickListener(this);
        searchInput = ViewUtils.findView(view, R.id.et_search);
        if (emptyView != null)
            adapter.setEmptyView(loadingView);
        searchInput.setOnEditorActionListener((v, actionId, event) -> LabelListFragment.this.onSearchAction(v, actionId, event));
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    AnalyticsTracker.getInstance().trackEvent("ugc_release_alabel_sefocus_click");
            }
        });
        AnalyticsTracker.getInstance().trackEvent("ugc_release_alabel_pv");
    }


    @Override
    public Type getDataType() {
        // No type token is given; requestData parses its reply as LabelBean itself.
        return null;
    }

    @Override
    public void requestData(final boolean isRefresh) {
        HttpUtil.request(this, travelsService.travelSuggestTags(paramMap), new HttpResponse<LabelBean>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                finishLoading(isRefresh);
                // The reply can arrive after the fragment is detached, so the error view is shown
                // only while it is still added.
                if (LabelListFragment.this.isAdded())
                    showErrorState();
            }

            @Override
            public void onSuccess(LabelBean entity) {
                finishLoading(isRefresh);
                if (entity != null) {
                    ArrayList<LabelBaseBean> items = new ArrayList<>();
                    // Rows are built in a fixed order: a header with the delete icon over a flow
                    // of history labels, then the custom tag as type 3, then a header followed by
                    // the hot tags as type 2.
                    List<LabelBaseBean> historyTag = entity.historyTags;
                    if (historyTag != null && !historyTag.isEmpty()) {
                        LabelBaseBean bean = new LabelBaseBean();
                        bean.tagName = "最近使用";
                        bean.type = 1;
                        bean.showDelete = true;
                        items.add(bean);
                        bean = new LabelBaseBean();
                        bean.listLabels = entity.historyTags;
                        bean.type = 5;
                        items.add(bean);
                    }
                    LabelBaseBean customTag = entity.customTag;
                    if (customTag != null) {
                        customTag.type = 3;
                        items.add(customTag);
                    }
                    ArrayList<LabelBaseBean> hotTags = entity.hotTags;
                    if (hotTags != null && !hotTags.isEmpty()) {
                        LabelBaseBean bean = new LabelBaseBean();
                        bean.tagName = "热门标签";
                        bean.type = 1;
                        items.add(bean);
                        adapter.addData(bean);
                        entity.hotTags = setListType(entity.hotTags, 2);
                        items.addAll(entity.hotTags);
                    }
                    // When no fixed rows were built, the current rows are not replaced.
                    if (!items.isEmpty()) adapter.setItems(items);
                    // Suggestion tags are handed to handleResult with false whatever isRefresh
                    // was, after the fixed rows have been set.
                    handleResult(entity.suggestTags, false);
                }
            }
        });
    }
}
