/*
 * Runs a search screen with two modes on one RecyclerView. While the input is empty, it shows a
 * header of hot words and search history above a list of activity topics. Once text is typed, it
 * swaps in an autocomplete list. On the first load, loadHotWords fills the header and then calls
 * requestData for the topic list. Typing posts messages to searchHandler, which limits
 * requestSuggestions to about one call per second. A search opens the result page with request
 * code 23, and onActivityResult reads the chosen keyword back. History lives in an ORMLite table
 * through historyDao, which createHistoryTable must set up before queryHistory, saveHistory or
 * clearHistory can reach any rows.
 */
package com.telnetor.android.ui.discover.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.discover.bean.SearchActivityEntity;
import com.telnetor.android.ui.discover.bean.SearchCommodityBean;
import com.telnetor.android.ui.discover.bean.SearchHotBean;
import com.telnetor.android.ui.discover.bean.SearchTagsEntity;
import com.telnetor.android.ui.discover.search.bean.HistoryTable;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.biz.database.HistoryDaoProvider;
import com.telnetor.android.biz.database.TelnetorDbHelper;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

/**
 * Fragment whose single recyclerView shows either recyclerAdapter (the header plus topics) or
 * suggestAdapter (autocomplete words); the TextWatcher in initView decides which one is attached.
 */
public class SearchFragment extends BaseRecyclerFragment {
    /**
     * Keyword from the arguments or from the last tag click or search result; a non-empty value is
     * put into the input at the end of initView.
     */
    public String keyword;
    public EditText searchInput;
    public TelnetorAdapter suggestAdapter;
    /**
     * Backing list of suggestAdapter; requestSuggestions clears and refills it in place, so the
     * adapter keeps the same list instance.
     */
    public List suggestions = new ArrayList<>();
    public ImageView clearButton;
    /**
     * Screen width minus 15 dp on each side; the label layouts use it so their rows wrap inside
     * the padded content area.
     */
    public int contentWidth;
    /**
     * Stays null until createHistoryTable obtains it; queryHistory then hits a null dereference
     * inside its own try and returns an empty list.
     */
    public RuntimeExceptionDao historyDao;
    /**
     * Header holding the hot word and history sections; it is attached only while the input is
     * empty.
     */
    public View headerView;
    public TextView cancelButton;
    public String searchType;
    /**
     * One row object reused by every saveHistory call, which overwrites its fields before each
     * createOrUpdate.
     */
    public HistoryTable historyTable = new HistoryTable();
    /**
     * Height given to each of the three topic images, computed once in initAdapter.
     */
    public int imageHeight;
    public ImageView leftIcon;
    /**
     * Hint shown in the input; the first hot word replaces it, and both the editor action and
     * requestSuggestions search for it when the field is empty.
     */
    public String hintText;
    public String hintUrl;
    /**
     * Maps every hot word, hidden ones included, to its url; typed text equal to a word with a
     * non-empty url opens that url instead of a search.
     */
    public HashMap wordUrls = new HashMap<>();
    @APIService
    HomeService homeService;
    /**
     * City id from the arguments; it takes priority over the "cityId" preference in
     * requestSuggestions.
     */
    public String cityId;

    /**
     * Fetches the topic list with an empty parameter map and replaces all items with the result;
     * refresh is not passed on, and a failure leaves the current items in place.
     */
    @Override
    public void requestData(final boolean refresh) {
        HttpUtil.request(this, homeService.discoverActivityList(new HashMap<String, String>()), new HttpResponse<SearchCommodityBean>() {
            public void onSuccess(SearchCommodityBean commodityBean) {
                if (null != commodityBean) {
                    replaceItems(commodityBean.result);
                }
            }

            public void onFailure(HttpCode code) {
            }
        });
    }

    /**
     * The first load fetches hot words, whose callback calls requestData. Later loads go to the
     * base class, and a refresh empties the adapter first so old rows do not show while the new
     * page loads.
     */
    @Override
    public void loadData(boolean refresh) {
        if (isfirstload) {
            loadHotWords(refresh);
        } else {
            if (refresh && recyclerAdapter != null) {
                recyclerAdapter.getData().clear();
                recyclerAdapter.notifyDataSetChanged();
            }
            super.loadData(refresh);
        }
    }

    // 热门词
    public final void loadHotWords(final boolean refresh) {
        // An empty map is sent because the hot word request takes no parameters here.
        HashMap<String, String> map = new HashMap<String, String>();
        HttpUtil.request(this, homeService.discoverHotword(map), new HttpResponse<SearchHotBean>() {
            @Override
            public void onSuccess(SearchHotBean hotBean) {
                if (hotBean != null) {
                    bindHotWords(hotBean);
                }
                // Both branches clear isfirstload before requestData, so the next loadData takes
                // the base class path even if the hot words failed.
                isfirstload = false;
                requestData(refresh);
            }

            @Override
            public void onFailure(HttpCode code) {
                isfirstload = false;
                requestData(refresh);
            }
        });
    }

    /**
     * Throttles autocomplete. afterTextChanged posts what 0 after 100 ms. If more than 1000 ms
     * have passed since the last request, the handler requests suggestions and drops the queued
     * copies. Otherwise it re-posts itself every 100 ms. For example, with requests at 0 ms and a
     * keystroke at 300 ms, checks run at 400, 500 and so on, and the request goes out at about
     * 1100 ms.
     */
    public Handler searchHandler = new Handler() {
        // Time of the last request; it starts at 0, so the first message always passes the check.
        long time = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isfirstload = false;
            if (System.currentTimeMillis() - time > 1000) {
                time = System.currentTimeMillis();
                // The input is read again when the message fires, so text cleared during the wait
                // sends no request.
                if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    requestSuggestions();
                }
                // Several keystrokes can each queue a message; removing them keeps one request
                // from being followed by stale duplicates.
                searchHandler.removeMessages(0);
            } else {
                searchHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };

    /**
     * Fills the hot word section of the header. The first entry becomes the hint and hintUrl.
     * Every entry is recorded in wordUrls, and only entries not marked hidden become labels. If no
     * label is left, both title and labels are hidden.
     */
    public final void bindHotWords(SearchHotBean hotBean) {
        TextView titleView = (TextView) ViewUtils.findView(headerView, R.id.title_container);
        MutipleLabelLayout tagContainer = (MutipleLabelLayout) ViewUtils.findView(headerView, 2131298131);
        if (hotBean != null) {
            List hotList = new ArrayList<>();
            List<SearchTagsEntity> tagsEntities = hotBean.result;
            if (tagsEntities != null && !tagsEntities.isEmpty()) {
                hintText = hotBean.result.get(0).word;
                hintUrl = hotBean.result.get(0).url;
                searchInput.setHint(hintText);
                // Runs inside the non-empty check, so a null or empty result leaves hotList empty
                // and the early return below hides the section.
                for (SearchTagsEntity s : hotBean.result) {
                    wordUrls.put(s.word, s.url);
                    if (!s.hidden) {
                        hotList.add(s);
                    }
                }
            }
            if (hotList.isEmpty()) {
                tagContainer.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                return;
            }
            if (!TextUtils.isEmpty(hotBean.title)) {
                titleView.setText(hotBean.title);
                titleView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(hotBean.iconUrl)) {
                    // The icon arrives asynchronously and is drawn at its own size; without an
                    // icon, the drawables are cleared because this header view is reused on every
                    // reload.
                    ImageLoader.loadBitmap(mContext, hotBean.iconUrl, bitmap -> setDrawableWithIntrinsicSize(titleView, bitmap));
                } else {
                    titleView.setCompoundDrawables(null, null, null, null);
                }
            } else {
                titleView.setVisibility(View.GONE);
            }
            if (tagsEntities != null && !tagsEntities.isEmpty()) {
                tagContainer.setVisibility(View.VISIBLE);
                tagContainer.removeAllViews();
                tagContainer.setWidth(contentWidth);
                // The fragment is the label click listener, so label clicks reach clickView.
                tagContainer.setClickListener(this);
                tagContainer.setLabels(hotList, 13, R.drawable.bg_tag_border, R.color.light_grey_font, 3);
            } else {
                tagContainer.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }
        } else {
            titleView.setVisibility(View.GONE);
            tagContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the history labels from queryHistory(0), meaning all rows from the last 30 days
     * with the newest first. Each row becomes a SearchTagsEntity with isHotWord false, so
     * onTagClick saves a clicked history word again. The whole history block is hidden when there
     * are no rows.
     */
    public final void refreshHistory() {
        MutipleLabelLayout tagContainer = (MutipleLabelLayout) ViewUtils.findView(headerView, 2131298103);
        RelativeLayout historyContainer = (RelativeLayout) ViewUtils.findView(headerView, R.id.history_container);
        TextView titleTextView = (TextView) ViewUtils.findView(headerView, R.id.title_tv);
        titleTextView.setText("历史记录");
        ImageView clearButton = (ImageView) ViewUtils.findView(headerView, R.id.delete_image);
        // The delete icon is routed to clickView, where clearHistory and then refreshHistory run.
        clearButton.setOnClickListener(this);
        List tagsEntities = queryHistory(0);
        if (tagsEntities != null && !tagsEntities.isEmpty()) {
            historyContainer.setVisibility(View.VISIBLE);
            List historyList = new ArrayList<>();
            for (HistoryTable e : (List<HistoryTable>) tagsEntities) {
                SearchTagsEntity tagsEntity = new SearchTagsEntity();
                tagsEntity.word = e.getName();
                tagsEntity.isHotWord = false;
                historyList.add(tagsEntity);
            }
            tagContainer.removeAllViews();
            tagContainer.setWidth(contentWidth);
            tagContainer.setClickListener(this);
            tagContainer.setLabels(historyList, 13, R.drawable.bg_tag_border, R.color.light_grey_font, 2);
        } else {
            historyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the up to 15 newest history words as one comma-joined "delete" value. It then
     * deletes rows until a fresh query finds none. Because queryHistory sees only the last 30
     * days, only those rows are removed.
     */
    public final void clearHistory() {
        HashMap map = new HashMap<>();
        List keywords = new ArrayList<>();
        List<HistoryTable> tables = queryHistory(15);
        for (HistoryTable t : tables) {
            keywords.add(t.getName());
        }
        // TextUtils.join on an empty list gives an empty string, so clearing with no history still
        // sends the event.
        map.put("delete", TextUtils.join(",", keywords));
        trackEvent("search_history_click", map);

        try {
            if (historyDao != null) {
                historyDao.delete(queryHistory(0));
                // Deletes again after re-querying until the query comes back empty.
                while (queryHistory(0).size() != 0) {
                    historyDao.delete(queryHistory(0));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns history rows newer than 30 days, newest first, at most limit rows, with 0 meaning no
     * limit. Any exception, including a null historyDao, leaves the empty list from the start of
     * the method. The cutoff is now minus 30 x 24 x 3600 x 1000 = 2,592,000,000 ms; the final L
     * makes that last multiply a long.
     */
    public final List queryHistory(int limit) {
        long nowTime = System.currentTimeMillis();
        long time = nowTime - 30*24*3600*1000L;
        List historyList = new ArrayList<>();
        try {
            QueryBuilder qb = historyDao.queryBuilder();
            try {
                // If ordering or filtering throws, the query still runs without that part.
                qb.orderBy("time", false);
                qb.where().gt("time", time);
            } catch (SQLException e) {
            }
            if (limit != 0) {
                qb.limit(Long.valueOf(limit));
            }
            try {
                historyList = qb.query();
            } catch (SQLException e) {
            }
        } catch (Exception e) {

        }
        return historyList;
    }

    /**
     * Computes image sizes and builds both adapters. Three images share the row width minus 15 dp
     * padding on each side and two 3 dp gaps. The sizes are ints, so the division by 3 is integer
     * division before the 0.9115 scale. Example: on a 1080 px screen at density 3, (1080 - 90 -
     * 18) / 3 = 324, and 324 x 0.91150445 = 295 px.
     */
    @Override
    public void initAdapter() {
        imageHeight = (int) ((ViewUtils.getScreenWidth(mContext) - 2 * ViewUtils.dp2px(mContext, 15) - 2 * ViewUtils.dp2px(mContext, 3)) / 3 * 0.91150445F);

        contentWidth = ViewUtils.getScreenWidth(mContext) - 2 * ViewUtils.dp2px(mContext, 15);

        recyclerAdapter = new TelnetorAdapter<SearchActivityEntity>(R.layout.item_search_activity) {
            @Override
            public void convert(BaseViewHolder helper, SearchActivityEntity item) {
                bindActivityItem(helper, item);
                // searchIndex remembers the position at which the item last sent a view event, so
                // rebinding at the same position sends no second "search_topic_view".
                if (helper.getAdapterPosition() != item.searchIndex) {
                    item.searchIndex = helper.getAdapterPosition();
                    HashMap map = new HashMap<>();
                    map.put("mainhead", item.title);
                    map.put("index", helper.getAdapterPosition());
                    // Subhead and url are added only when the item has a right tag, so the event
                    // map leaves those keys out otherwise.
                    if (item.rightTagEntity != null) {
                        map.put("subhead", item.rightTagEntity.title);
                        map.put("url", item.rightTagEntity.url);
                    }
                    trackEvent("search_topic_view", map);
                }
            }
        };

        // Each suggestion row carries its word as a tag; clickView reads it in the keyword_tv case
        // and calls searchKeyword.
        suggestAdapter = new TelnetorAdapter<String>(R.layout.item_suggest_word, suggestions) {
            @Override
            public void convert(BaseViewHolder helper, String item) {
                TextView textView = helper.getView(R.id.keyword_tv);
                textView.setText(item);
                textView.setTag(item);
                textView.setOnClickListener(SearchFragment.this);
            }
        };

        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * Requests autocomplete for the typed text. If the field is empty, it uses the hint, unless
     * the hint is still the default input_keyword prompt. If neither applies, no keyword is sent.
     * The loading view is shown until the callback switches to content or to the failed view,
     * whose retry button calls this method again.
     */
    public final void requestSuggestions() {
        HashMap<String, String> map = new HashMap<String, String>();
        String searchText;
        // search text config
        if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            searchText = searchInput.getText().toString().trim();
            map.put("keyword", searchText);
        } else if (!TextUtils.equals(getString(R.string.input_keyword), searchInput.getHint())) {
            searchText = searchInput.getHint().toString();
            map.put("keyword", searchText);
        }
        // city id config
        String cityId = PrefsUtils.getString(mContext, "cityId", "", null);
        if (!TextUtils.isEmpty(this.cityId)) {
            map.put("cityId", this.cityId);
        } else {
            if (!TextUtils.isEmpty(cityId)) {
                map.put("cityId", cityId);
            }
        }
        showOnlyView(v_loading);
        HttpUtil.request(this, homeService.discoverAutocomplete(map), new HttpResponse<ArrayList>() {
            @Override
            public void onSuccess(ArrayList suggestList) {
                // An empty or null result keeps the previous suggestions visible instead of
                // blanking the list.
                if (suggestList != null && !suggestList.isEmpty()) {
                    suggestions.clear();
                    suggestions.addAll(suggestList);
                    suggestAdapter.notifyDataSetChanged();
                }
                showOnlyView(v_content);
            }

            @Override
            public void onFailure(HttpCode code) {
                showOnlyView(v_loadfailed);
            }
        });
    }


    /**
     * Handles the keyboard action only when the field's IME action id is 100, and consumes it. The
     * keyword is the typed text, or else a non-default hint. A keyword found in wordUrls with a
     * url opens that url and is not saved to history; any other keyword is searched and saved.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getImeActionId() == 100) {
            // A hardware Enter delivers its key down and its key up; only the down searches.
            if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
            // Empty text with only the default prompt as hint has nothing to search, so a toast
            // asks for a keyword.
            if (TextUtils.isEmpty(ViewUtils.getText(searchInput)) && TextUtils.equals
                    (getString(R.string.input_keyword), searchInput.getHint())) {
                ToastUtils.show("请输入关键词");
                return true;
            }
            String keyword = "";
            if (!TextUtils.isEmpty(ViewUtils.getText(searchInput))) {
                keyword = ViewUtils.getText(searchInput);
            } else if (!TextUtils.equals(getString(R.string.input_keyword), searchInput.getHint())) {
                keyword = searchInput.getHint().toString();
            }
            // The cast to CharSequence sits inside the try, so a map value of another type falls
            // through to a normal search.
            try {
                if (wordUrls.containsKey(keyword) && !TextUtils.isEmpty((CharSequence) wordUrls.get(keyword))) {
                    goActionPage((String)wordUrls.get(keyword));
                    return true;
                }
            } catch (Exception e) {
            }
            search(keyword, "search", false, false);
            saveHistory(historyTable, keyword);
            return true;
        }
        return false;
    }

    /**
     * Handles a click on a hot word or history label. Only history labels are saved again, which
     * refreshes their time. A label with a url opens it directly; otherwise the word is searched,
     * typed as "hotword" or "search". Hot word clicks also send "search_hot_click" with the ops
     * flag as a string.
     */
    public final void onTagClick(SearchTagsEntity tagsEntity) {
        String word = tagsEntity.word;
        if (!TextUtils.isEmpty(word)) {
            keyword = word;
            if (!tagsEntity.isHotWord) {
                saveHistory(historyTable, word);
            }
            if (!TextUtils.isEmpty(tagsEntity.url)) {
                goActionPage(tagsEntity.url);
            } else {
                search(keyword, tagsEntity.isHotWord ? "hotword" : "search", true, false);
            }
            if (tagsEntity.isHotWord) {
                HashMap map = new HashMap<>();
                map.put("keyWord", keyword);
                map.put("isOp", tagsEntity.ops + "");
                trackEvent("search_hot_click", map);
            }
        }
    }

    /**
     * Putting the keyword into the input fires the TextWatcher, which switches to suggestion mode.
     * The result page opens with request code 23, matching onActivityResult. Uri.encode escapes
     * the keyword, so "a b" becomes "a%20b" in the query.
     */
    public final void search(String keyword, String searchType, boolean needSave, boolean needTrim) {
        searchInput.setText(keyword);
        goActionPage("telnetor://rn?path=SearchResources&keyword=" + Uri.encode(keyword), 23);
    }

    /**
     * Used for suggestion clicks: the word is saved to history before the search starts.
     */
    public final void searchKeyword(String keyword) {
        saveHistory(historyTable, keyword);
        search(keyword, "search", true, false);
    }

    public final void trackEvent(String eventType, HashMap map) {
        AnalyticsTracker.getInstance().onEvent(eventType, map);
    }

    /**
     * Dereferences rightTagEntity without a check; every caller in clickView checks that it is
     * non-null and has a url first.
     */
    public final void trackTopicClick(SearchActivityEntity itemEntity, int index, String photo) {
        HashMap map = new HashMap<>();
        map.put("mainhead", itemEntity.title);
        map.put("subhead", itemEntity.rightTagEntity.title);
        map.put("index", index);
        map.put("position", photo);
        map.put("url", itemEntity.rightTagEntity.url);
        trackEvent("search_topic_click", map);
    }

    /**
     * Stamps the shared historyTable with the current time and the keyword as both name and value,
     * then writes it with createOrUpdate. If historyDao is still null, it first tries
     * createHistoryTable. Write failures are caught, so the search goes on without a history
     * entry.
     */
    public final void saveHistory(HistoryTable historyTable, String keyword) {
        if (historyDao == null) {
            createHistoryTable(HistoryTable.class);
        }
        try {
            if (historyDao != null) {
                historyTable.setTime(System.currentTimeMillis());
                historyTable.setType("input_keyword_suggest");
                historyTable.setField("keyword");
                historyTable.setName(keyword);
                historyTable.setValue(keyword);
                historyDao.createOrUpdate(historyTable);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Fetches the dao and probes it with queryForAll. If either step throws, for example when the
     * table is missing, the table is created with createTableIfNotExists on the helper's
     * connection.
     */
    public final void createHistoryTable(Class tableClass) {
        try {
            historyDao = HistoryDaoProvider.getHistoryDao(mContext);
            historyDao.queryForAll();
        } catch (Exception e) {
            TelnetorDbHelper helper = TelnetorDbHelper.getInstance(mContext);
            ConnectionSource connectionSource = helper.getConnectionSource();
            try {
                TableUtils.createTableIfNotExists(connectionSource, tableClass);
            } catch (SQLException e1) {
            }
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Arguments are optional; without them, every field here stays null and the screen opens
        // empty with the layout's default hint.
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            searchType = getArguments().getString("type");
            cityId = getArguments().getString("cityId");
            hintText = getArguments().getString("hintText");
            hintUrl = getArguments().getString("hintUrl");
        }

        // Inflated without a parent, so it can be attached as an adapter header both here and in
        // the TextWatcher.
        headerView = inflater.inflate(R.layout.layout_hotwords, null);
        back.setVisibility(View.GONE);

        leftIcon = (ImageView) ViewUtils.findView(view, R.id.left_icon);
        leftIcon.setVisibility(View.GONE);
        // The same button reads cancel or search depending on the input; clickView finishes the
        // activity when the text is empty and searches otherwise.
        cancelButton = (TextView) ViewUtils.findView(view, R.id.cancel_tv);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setTextColor(ContextCompat.getColor(mContext, R.color.light_blue));

        searchInput = (EditText) ViewUtils.findView(view, R.id.searchText);
        if (!TextUtils.isEmpty(hintText)) {
            searchInput.setHint(hintText);
        }

        clearButton = (ImageView) ViewUtils.findView(view, R.id.clear_iv);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
        View line = ViewUtils.findView(view, R.id.line_v);
        line.setVisibility(View.GONE);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return SearchFragment.this.onEditorAction(v, actionId, event);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    cancelButton.setText("搜索");
                    recyclerAdapter.removeAllHeaderView();
                    recyclerView.setAdapter(suggestAdapter);
                    clearButton.setVisibility(View.VISIBLE);
                    // Keeps the cursor at the end, including after setText from search or
                    // onActivityResult.
                    Selection.setSelection(s, s.length());
                    searchHandler.sendEmptyMessageDelayed(0, 100);
                } else {
                    showOnlyView(v_content);
                    loadHotWords(true);
                    recyclerAdapter.removeAllHeaderView();
                    recyclerAdapter.setHeaderView(headerView);
                    cancelButton.setText("取消");
                    clearButton.setVisibility(View.GONE);
                    recyclerView.setAdapter(recyclerAdapter);
                    recyclerView.scrollBy(0, 0);
                }
            }
        });
        // Sets up historyDao before refreshHistory queries it.
        createHistoryTable(HistoryTable.class);
        refreshHistory();
        if (recyclerAdapter != null) {
            recyclerAdapter.setHeaderView(headerView);
        }
        // setText fires the TextWatcher, so a passed keyword opens the screen in suggestion mode
        // with a request scheduled.
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends every click to its action by view id. The tags read here are set in bindActivityItem,
     * in the suggestion adapter, or on the labels. The three topic cases send the same click
     * event, differing only in the position value.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.clear_iv:
                searchInput.setText("");
                clearButton.setVisibility(View.GONE);
                break;
            case R.id.cancel_tv:
                String keyword = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    mContext.finish();
                } else {
                    try {
                        // Same url lookup as the editor action: a known word with a url opens that
                        // url and skips the search.
                        if (wordUrls.containsKey(keyword) && !TextUtils.isEmpty((CharSequence) wordUrls.get(keyword))) {
                            goActionPage((String)wordUrls.get(keyword));
                            return ;
                        }
                    } catch (Exception e) {
                    }
                    search(searchInput.getText().toString().trim(), "", false, false);
                }
                break;
            case R.id.delete_image:
                // Clears the rows first, so refreshHistory then finds none and hides the history
                // block.
                clearHistory();
                refreshHistory();
                break;
            case R.id.retry_load:
                requestSuggestions();
                break;
            case R.id.keyword_tv:
                String word = (String) v.getTag();
                if (!TextUtils.isEmpty(word)) {
                    searchKeyword(word);
                }
                break;
            case 2131300890:
                SearchTagsEntity tagsEntity = (SearchTagsEntity) v.getTag();
                if (tagsEntity != null) {
                    onTagClick(tagsEntity);
                }
                break;
            case R.id.title_tv:
                SearchActivityEntity activityEntity = (SearchActivityEntity) v.getTag();
                // Unboxing this tag is possible because bindActivityItem sets click_position
                // whenever it sets this listener.
                int index = (int) v.getTag(R.id.click_position);
                if (activityEntity != null && activityEntity.rightTagEntity != null && !TextUtils.isEmpty(activityEntity.rightTagEntity.url)) {
                    goActionPage(activityEntity.rightTagEntity.url);
                    trackTopicClick(activityEntity, index, "photo");
                }
                break;
            case R.id.right_tv:
                activityEntity = (SearchActivityEntity) v.getTag();
                index = (int) v.getTag(R.id.click_position);
                if (activityEntity != null && activityEntity.rightTagEntity != null && !TextUtils.isEmpty(activityEntity.rightTagEntity.url)) {
                    goActionPage(activityEntity.rightTagEntity.url);
                    trackTopicClick(activityEntity, index, "subhead");
                }
                break;
            case R.id.right_container:
                activityEntity = (SearchActivityEntity) v.getTag();
                index = (int) v.getTag(R.id.click_position);
                if (activityEntity != null && activityEntity.rightTagEntity != null && !TextUtils.isEmpty(activityEntity.rightTagEntity.url)) {
                    goActionPage(activityEntity.rightTagEntity.url);
                    trackTopicClick(activityEntity, index, "photo");
                }
                break;
        }
    }

    /**
     * Binds one topic row: title with an optional 17 x 18 dp icon, an optional right tag, and up
     * to three images. Rows are recycled, so every branch also resets what a previous item may
     * have set, such as listeners, tags, drawables and visibility. Images that are missing become
     * INVISIBLE, so the remaining ones keep their slots.
     */
    public final void bindActivityItem(BaseViewHolder helper, SearchActivityEntity item) {
        final TextView titleTv = helper.getView(R.id.title_tv);
        final ImageView one = helper.getView(R.id.image1);
        ImageView two = helper.getView(R.id.image2);
        ImageView three = helper.getView(R.id.image3);

        if (!TextUtils.isEmpty(item.title)) {
            titleTv.setText(item.title);
            titleTv.setVisibility(View.VISIBLE);
            final int height = ViewUtils.dp2px(mContext, 18);
            final int width = ViewUtils.dp2px(mContext, 17);
            if (!TextUtils.isEmpty(item.icon)) {
                ImageLoader.loadBitmap(mContext, item.icon, bitmap -> setDrawableWithSize(width, height, titleTv, bitmap));
            } else {
                titleTv.setCompoundDrawables(null, null, null, null);
            }
            // Title clicks are enabled only when the right tag has a title; clickView still checks
            // its url before opening anything.
            if (item.rightTagEntity != null && !TextUtils.isEmpty(item.rightTagEntity.title)) {
                titleTv.setOnClickListener(this);
                titleTv.setTag(item);
                titleTv.setTag(R.id.click_position, helper.getAdapterPosition());
            } else {
                titleTv.setOnClickListener(null);
                titleTv.setTag(null);
            }
        } else {
            titleTv.setVisibility(View.GONE);
        }

        LinearLayout rightContainer = (LinearLayout) helper.getView(R.id.right_container);
        TextView right = (TextView) helper.getView(R.id.right_tv);
        if (item.rightTagEntity != null && !TextUtils.isEmpty(item.rightTagEntity.title)) {
            right.setVisibility(View.VISIBLE);
            right.setText(item.rightTagEntity.title);
            right.setOnClickListener(this);
            right.setTag(item);
            right.setTag(R.id.click_position, helper.getAdapterPosition());

            rightContainer.setOnClickListener(this);
            rightContainer.setTag(item);
            rightContainer.setTag(R.id.click_position, helper.getAdapterPosition());
        } else {
            right.setVisibility(View.GONE);
            right.setOnClickListener(null);
            right.setTag(null);
            rightContainer.setOnClickListener(null);
            rightContainer.setTag(null);
        }

        // Only the first image rounds its left corners and only the third its right corners, so
        // the three read as one strip; each gets imageHeight before loading.
        if (item.activityEntities != null && !item.activityEntities.isEmpty()) {
            if (item.activityEntities.size() > 0 && !TextUtils.isEmpty(item.activityEntities.get(0).imgUrl)) {
                one.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) one.getLayoutParams();
                params1.height = imageHeight;
                ImageLoader.loadLeftRoundImage(mContext, item.activityEntities.get(0).imgUrl, one, 8);
            } else {
                one.setVisibility(View.INVISIBLE);
            }

            if (item.activityEntities.size() > 1 && !TextUtils.isEmpty(item.activityEntities.get(1).imgUrl)) {
                two.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) two.getLayoutParams();
                params2.height = imageHeight;
                ImageLoader.loadImage(mContext, item.activityEntities.get(1).imgUrl, two);
            } else {
                two.setVisibility(View.INVISIBLE);
            }

            if (item.activityEntities.size() > 2 && !TextUtils.isEmpty(item.activityEntities.get(2).imgUrl)) {
                three.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) three.getLayoutParams();
                params3.height = imageHeight;
                ImageLoader.loadRightRoundImage(mContext, item.activityEntities.get(2).imgUrl, three, 8);
            } else {
                three.setVisibility(View.INVISIBLE);
            }


        } else {
            one.setVisibility(View.INVISIBLE);
            two.setVisibility(View.INVISIBLE);
            three.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the bitmap is given an explicit width
     * and height before it is attached.
     */
    private void setDrawableWithSize(int width, int height, TextView titleTV, Bitmap resource) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), resource);
        drawable.setBounds(0, 0, width, height);
        titleTV.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Uses the drawable's minimum size as its bounds, which for a bitmap drawable follows the
     * bitmap's size.
     */
    private void setDrawableWithIntrinsicSize(TextView titleTV, Bitmap resource) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), resource);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        titleTV.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        return false;
    }

    @Override
    public Type getDataType() {
        return null;
    }

    /**
     * A null or empty list is replaced with a new empty list, so old topics are cleared instead of
     * kept.
     */
    @Override
    public void replaceItems(List items) {
        if (recyclerAdapter != null) {
            recyclerAdapter.setHeaderAndEmpty(true);
            if (null != items && !items.isEmpty()) {
                recyclerAdapter.setItems(items);
            } else {
                recyclerAdapter.setItems(new ArrayList());
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_search_normal;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the result of the search page opened with request code 23. A returned
        // keyword goes into the input, which switches to suggestion mode; history is refreshed
        // even when no data comes back.
        if (resultCode == mContext.RESULT_OK && requestCode == 23) {
            if (data != null) {
                String key = data.getStringExtra("keyword");
                keyword = key;
                searchInput.setText(key);
            }
            refreshHistory();
        }
    }
}
