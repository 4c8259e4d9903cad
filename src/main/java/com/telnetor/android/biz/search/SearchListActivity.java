package com.telnetor.android.biz.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.search.bean.BaseBean;
import com.telnetor.android.biz.search.bean.DescBean;
import com.telnetor.android.biz.search.bean.HistoryBean;
import com.telnetor.android.ui.discover.search.bean.HistoryTable;
import com.telnetor.android.biz.search.bean.HotBase;
import com.telnetor.android.biz.search.db.HistoryDaoFactory;
import com.telnetor.android.biz.search.db.HistoryDatabase;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchListActivity extends BaseListActivity {
    MutipleLabelLayout historyHotLayout;
    ImageView sortIcon;
    Button clearButton;
    private View historyHeaderView;
    private View historyClearView;
    EditText inputEdit;
    ImageView inputCancelButton;
    Button cancelButton;
    /**
     * Latest autocomplete words; init seeds the WordAdapter with this list and responseListener4
     * replaces it with each non-empty server reply.
     */
    ArrayList<String> suggestWords = new ArrayList<>();
    ArrayList<DescBean> descBeans = new ArrayList<>();
    ArrayList<HistoryBean> historyBeans = new ArrayList<>();
    ArrayList<HotBase> hotWords = new ArrayList<>();
    /**
     * Null until createEventTable runs; queryHistory and clearHistory use it without a check, so
     * setupContent creates it before its first history query.
     */
    RuntimeExceptionDao<HistoryTable, Integer> historyDao;
    /**
     * One row object shared by saveHistory and updateHistory; each call overwrites its fields
     * before createOrUpdate.
     */
    HistoryTable historyTable = new HistoryTable();
    ArrayList<BaseBean> baseBeans = new ArrayList<>();
    String keyword;
    String cityId;
    String searchWord;
    List<HistoryTable> historyList;
    HistoryWordAdapter historyAdapter;
    TextView historyTextView;
    private String searchType;
    private String title;
    /**
     * Throttles autocomplete lookups: every text change posts message 0 after 100 ms, and a lookup
     * only runs when more than a second has passed since the last one.
     */
    Handler handler = new Handler() {
        // Starts at 0, so the first message always passes the one-second test.
        long lastSearchTime = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            firstLoad = false;
            // Example: a lookup runs at t=1000 and a key is typed at t=1500, so a message arrives
            // at 1600; 600 ms have passed, so it is re-posted every 100 ms until about t=2100,
            // when the gap tops 1000 and the lookup runs.
            if (System.currentTimeMillis() - lastSearchTime > 1 * 1000) {
                lastSearchTime = System.currentTimeMillis();
                // Skips the request when the box holds only spaces, but still stamps the time.
                if (!TextUtils.isEmpty(inputEdit.getText().toString().trim()))
                    loadPage();
                // Drops any other queued message 0 so a burst of keystrokes yields a single
                // lookup.
                handler.removeMessages(0);
            } else {
                // Too soon, so it retries in 100 ms; the chain ends once the one-second gap is
                // reached.
                handler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };

    /**
     * Re-saves a history row the user tapped by copying its field, name, value and type into the
     * shared row with a new timestamp.
     */
    private void updateHistory(HistoryTable historyTable, HistoryTable historyCurrentItem) {
        Logger.info("===========historyCurrentItem===" + historyCurrentItem);
        historyTable.setField(historyCurrentItem.getField());
        historyTable.setName(historyCurrentItem.getName());
        historyTable.setValue(historyCurrentItem.getValue());
        historyTable.setType(historyCurrentItem.getType());
        // The fresh time puts this word first in queryHistory, which sorts by time descending.
        historyTable.setTime(System.currentTimeMillis());
        Logger.info("===========historyTable===" + historyTable);
        historyDao.createOrUpdate(historyTable);
    }

    //检索词入库
    private void saveHistory(HistoryTable historyTable, String searchWord) {
        // Opens the dao lazily in case the table setup has not run yet.
        if (historyDao == null) {
            createEventTable(HistoryTable.class);
        }
        if (null != historyDao) {
            historyTable.setTime(System.currentTimeMillis());
            // Words typed or picked from suggestions are stored with this type and the field
            // "keyword"; name and value both hold the word itself.
            historyTable.setType("input_keyword_suggest");
            historyTable.setField("keyword");
            historyTable.setName(searchWord);
            historyTable.setValue(searchWord);
            historyDao.createOrUpdate(historyTable);
        }

    }

    //获取历史记录的dao,表不存在时建表
    private void createEventTable(Class clazz) {
        historyDao = HistoryDaoFactory.getHistoryDao(activity, clazz);
        try {
            // Used only as a probe; the rows it returns are discarded.
            historyDao.queryForAll();
        } catch (Exception e) {
            ConnectionSource connectionSource = HistoryDatabase.getInstance(activity).getConnectionSource();
            try {
                // Creates the table only if it is absent; a SQLException here is swallowed,
                // leaving historyDao as obtained above.
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            } catch (SQLException e1) {
            }
        }
    }

    /**
     * Handles autocomplete replies; setupContent registers it as the list's response listener.
     */
    protected Response.Listener<String> responseListener4 = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            onResponseString((String) response);
        }

        public void onResponseString(String response) {
            Logger.info("=====response===" + response);
            ResponseEntity respEntity = null;
            //返回出错码
            respEntity = gson.fromJson(response, new TypeToken<ResponseEntity<ArrayList<String>>>() {
            }.getType());
            if (null != respEntity) {
                // Only code 200 goes on; any other code shows the server message as a toast and
                // returns before the list changes.
                if (respEntity.code == 200) {
                } else {
                    ViewUtils.showToast(activity, "" + respEntity.message);
                    return;
                }
            }
            if (null == respEntity) {
                return;
            }
            Logger.info("=====respEntity===" + respEntity);
            // show content
            ArrayList<String> data = (ArrayList<String>) respEntity.data;
            // For a non-empty list it shows the words and removes the history header, so rows
            // start at position 0 in onItemClick.
            if (null != data && data.size() > 0) {
                suggestWords = data;
                showStateView(contentView);
                adapter.setItems(suggestWords);
                ((ListView) listView.getRefreshableView()).removeHeaderView(historyHeaderView);
                listView.onRefreshComplete();
                Logger.info("====data===" + suggestWords.size());
            } else {
                // An empty or missing list leaves the content view showing with no rows.
                adapter.clear();
                showStateView(contentView);
            }
            pendingRequest = null;
        }
    };
    /**
     * On a network failure it stops the refresh indicator, shows the failed layout (whose
     * retry_load button calls loadPage in clickView) and clears pendingRequest.
     */
    protected Response.ErrorListener errorListener5 = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            listView.onRefreshComplete(); // 停止刷新
            showStateView(failedLayout);
            pendingRequest = null;
        }
    };

    /**
     * Shows hot tags in the history header. A null list removes the header; otherwise the header
     * is added and filled once.
     */
    private void showHotTags(final ArrayList<String> data) {
        if (null == data) {
            ((ListView) listView.getRefreshableView()).removeHeaderView(historyHeaderView);
        } else {
            ((ListView) listView.getRefreshableView()).addHeaderView(historyHeaderView, null, false);
            // Tag width is the screen width minus the margin on both sides, e.g. 1080 px screen
            // and 30 px margin gives 1080 − 60 = 1020 px.
            int ww = ViewUtils.getScreenWidth(this);
            int f = (int) getResources().getDimension(R.dimen.margin_new_size) * 2;
            ww -= f;
            // Tags are laid out only while the layout is empty, so later calls do not add
            // duplicate tags; an empty list leaves the layout untouched.
            if (historyHotLayout.getChildCount() == 0 && data != null && data.size() > 0) {
                historyHotLayout.setVisibility(View.VISIBLE);
                historyHotLayout.setMList(data);
                // Tag clicks go to clickView under R.id.tag_button.
                historyHotLayout.setClickListener(this);
                historyHotLayout.setWidth(ww);
                historyHotLayout.layoutSelectableTags(null);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.search_keyword_list_layout;
    }

    @Override
    public void onInitComplete() {
    }

    @Override
    public void setupContent() {
        Logger.info("=====mContext====" + activity);
        super.setupContent();
        setResponseListener(responseListener4);
        setErrorListener(errorListener5);
        // Install the autocomplete listeners and hide the back and sort views before any request
        // starts.
        showStateView(contentView);
        backView.setVisibility(View.GONE);
        //取出输入的关键字
        keyword = getStringParamOrNull("keyword");
        searchType = getStringParamOrNull("type");
        cityId = getStringParamOrNull("cityId");
        sortIcon = (ImageView) ViewUtils.findViewInActivity(this, R.id.sort);
        sortIcon.setVisibility(View.GONE);


        historyAdapter = new HistoryWordAdapter(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Header (hot tags plus the history title) and footer (clear button) are inflated with no
        // parent so they can be added to and removed from the list as the mode changes.
        historyHeaderView = inflater.inflate(R.layout.search_history_header_layout, null);
        Logger.info("=======head=======" + historyHeaderView);
        historyHotLayout = (MutipleLabelLayout) ViewUtils.findViewInView(historyHeaderView, R.id.history_hot_layout);
        historyClearView = inflater.inflate(R.layout.history_clear_button, null);
        historyTextView = (TextView) ViewUtils.findViewInView(historyHeaderView, R.id.search_history_text);
        clearButton = (Button) ViewUtils.findViewInView(historyClearView, R.id.delete);
        clearButton.setOnClickListener(this);

        //输入框
        inputEdit = (EditText) ViewUtils.findViewInActivity(this, R.id.input);
        inputCancelButton = (ImageView) ViewUtils.findViewInActivity(this, R.id.input_cancel);
        inputCancelButton.setOnClickListener(this);
        // Search key on the keyboard: blank input only shows a toast; otherwise the word is
        // tracked, returned or opened, logged with its city, saved to history, and the screen
        // closes.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                        ViewUtils.showToast(activity, "请输入关键词");
                        return true;
                    }

                    // The trimmed text is stored in searchWord and used for every step below.
                    HashMap<String, String> eventMap1 = new HashMap<>();
                    searchWord = inputEdit.getText().toString().trim();
                    eventMap1.put("keyword", searchWord);
                    //统计
                    trackEvent("search_keyword_button", eventMap1);

                    //发现
                    if (TextUtils.equals("result", searchType)) {
                        Intent intent = new Intent();
                        intent.putExtra("keyword", searchWord);
                        setResult(RESULT_OK, intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("telnetor://searchList"));
                        intent.putExtra("keyword", searchWord);
                        startActivity(intent);
                        finish();
                    }

                    // The event payload uses the key "cityid": the intent's city if present, else
                    // the stored preference, which may be empty.
                    HashMap<String, String> params = new HashMap<>();
                    if (!TextUtils.isEmpty(cityId)) {
                        params.put("cityid", cityId);
                    } else
                        params.put("cityid", AppPreferences.getInstance(activity).getString("cityId", ""));
                    params.put("keyword", searchWord);
                    String jsonData = gson.toJson(params);
                    Logger.info("====jsonData===" + jsonData);
                    recordEvent("discover_keyword_search", jsonData);
                    //输入
                    saveHistory(historyTable, searchWord);
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.fade_back_in);
                }
                // Returns false on every path except blank input.
                return false;
            }
        });
        // 取消按钮
        cancelButton = (Button) ViewUtils.findViewInActivity(this, R.id.cancel);
        // The same button reads "取消" (cancel) when the box is empty and "搜索" (search) otherwise;
        // clickView acts on which state it is in.
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(View.VISIBLE);
        // Pull-to-refresh is off; lookups only come from text changes and the retry button.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Switches the list between its two modes as the text changes: suggestions while the box
        // has text, history and hot tags when it is empty.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.info("==onTextChanged==s==" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                //有输入则出现搜索按钮,无输入取消按钮
                if (!TextUtils.isEmpty(s.toString())) {
                    // Typing mode: drop the history header and clear footer and put the suggestion
                    // adapter back on the list.
                    cancelButton.setText("搜索");
                    ((ListView) listView.getRefreshableView()).removeHeaderView(historyHeaderView);
                    ((ListView) listView.getRefreshableView()).removeFooterView(historyClearView);
                    ((ListView) listView.getRefreshableView()).setAdapter(adapter);
                    //取消键出现
                    inputCancelButton.setVisibility(View.VISIBLE);
                    Selection.setSelection(s, s.length());//光标始终在文字末尾
                    // Hands the lookup to the throttling handler rather than calling loadPage
                    // directly.
                    handler.sendEmptyMessageDelayed(0, 100);
                } else {
                    // Empty box: reload hot tags and the ten latest history rows.
                    loadTags();
                    cancelButton.setText("取消");
                    inputCancelButton.setVisibility(View.GONE);
                    //查询出历史记录
                    historyList = queryHistory();
                    historyAdapter.setItems(historyList);
                    // The clear footer is added only when history has rows, so an empty history
                    // shows no clear button.
                    if (!historyList.isEmpty()) {
                        ((ListView) listView.getRefreshableView()).addFooterView(historyClearView);
                    }
                    ((ListView) listView.getRefreshableView()).setAdapter(historyAdapter);
                }
            }
        });

        // Must run before the queryHistory calls below and in the text watcher, which dereference
        // historyDao.
        createEventTable(HistoryTable.class);
        // No keyword passed in: start in history mode.
        if (TextUtils.isEmpty(keyword)) {
            //如果未输入关键字,显示历史记录
            loadTags();//查询标签
            historyList = queryHistory();
            historyAdapter.setItems(historyList);
            ((ListView) listView.getRefreshableView()).setAdapter(historyAdapter);
            // No saved history: hide the history title and the clear footer.
            if (historyAdapter.isEmpty()) {
                historyTextView.setVisibility(View.GONE);
                ((ListView) listView.getRefreshableView()).removeFooterView(historyClearView);
                historyList = queryHistory();
                Logger.info("==nameList===" + historyList);
            } else {
                historyTextView.setVisibility(View.VISIBLE);
                ((ListView) listView.getRefreshableView()).addFooterView(historyClearView);
            }
        }
        keyword = getStringParamOrNull("keyword");
        searchType = getStringParamOrNull("type");
        Logger.info("=====type===" + searchType);
        // A passed keyword is put in the box, which fires the text watcher's typing branch and its
        // throttled lookup; loadPage here also fetches suggestions at once.
        if (!TextUtils.isEmpty(keyword)) {
            //输入框内嵌推荐词
            inputEdit.setText(keyword);
            inputCancelButton.setVisibility(View.VISIBLE);
            //跳转下一级建议词列表
            loadPage();
        }
    }

    /**
     * Fetches hot words by POST to baseUrl + hotwordPath; the reply goes to showHotTags, and a
     * failure removes the header.
     */
    private void loadTags() {
        String url = ApiEndpoints.hotwordPath;
        url = String.format("%s%s", ApiEndpoints.baseUrl, url);
        AppStringRequest stringRequest = new AppStringRequest(Request.Method.POST, url, new Response.Listener() {

            public void onResponseString(String response) {
                Logger.info("=====getTags===" + response);
                ResponseEntity respEntity = gson.fromJson(response, new TypeToken<ResponseEntity<ArrayList<String>>>() {
                }.getType());
                // A null parse shows the content view and stops, so the lines below always have a
                // non-null respEntity.
                if (null == respEntity) {
                    showStateView(contentView);
                    return;
                }
                // This line reads respEntity.data after the null check above.
                Logger.info("=====respEntity======" + respEntity.data);
                if (null != respEntity) {
                    if (respEntity.code == 200) {
                    } else {
                        ViewUtils.showToast(activity, "" + respEntity.message);
                        showStateView(failedLayout);
                        return;
                    }
                }
                showStateView(contentView);
                ArrayList<String> data = (ArrayList<String>) respEntity.data;
                // showHotTags only gets a non-null list here, so the header is never removed on
                // this path.
                if (null != data) {
                    showHotTags(data);
                    Logger.info("========title=======" + title);
                }
            }

            @Override
            public void onResponse(Object o) {
                onResponseString((String) o);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.info("===volleyError===" + volleyError);
                ((ListView) listView.getRefreshableView()).removeHeaderView(historyHeaderView);
            }
        });
        Logger.info("===url=====" + url);
        Map<String, String> params = new HashMap<>();
        String cityid = AppPreferences.getInstance(activity).getString("cityId", "");
        // City precedence: the intent's cityId, then the stored preference; with neither, no
        // params are set.
        if (!TextUtils.isEmpty(cityId)) {
            params.put("cityId", cityId);
        } else if (!TextUtils.isEmpty(cityid)) {
            params.put("cityId", cityid);
        }
        if (!params.isEmpty()) {
            Logger.info("===map==" + params);
            stringRequest.setParams(params);
        }

        showStateView(loadingLayout);
        // Cancels requests in the queue tagged with this url before adding the new one.
        requestQueue.cancelAll(url);
        requestQueue.add(stringRequest);
    }

    /**
     * Returns up to the ten newest history rows, newest first; a SQLException gives an empty list.
     */
    private List<HistoryTable> queryHistory() {
        QueryBuilder<HistoryTable, Integer> queryBuilder = historyDao.queryBuilder();
        queryBuilder.orderBy("time", false); //desc 降序
        queryBuilder.limit(new Long(10));
        List<HistoryTable> nameList = new ArrayList<>();
        try {
            nameList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return nameList;
    }

    /**
     * Deletes history in batches, since each query returns at most ten rows: e.g. 25 rows are
     * removed as 10, 10, then 5, and the loop stops when a query comes back empty.
     */
    private void clearHistory() {
        historyDao.delete(queryHistory());
        while (queryHistory().size() != 0) {
            historyDao.delete(queryHistory());
        }
    }


    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            // Retry after a failure: show loading and fetch suggestions again.
            case R.id.retry_load:
                pullUp = false;
                showStateView(loadingLayout);
                loadPage();
                break;
            // The cancel button closes the screen when the box is empty and otherwise runs the
            // same search flow as the keyboard's search key.
            case R.id.cancel:
                if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                    finish();
                } else {
                    //发现
                    if (TextUtils.equals("result", searchType)) {
                        Intent intent = new Intent();
                        intent.putExtra("keyword", inputEdit.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("telnetor://searchList"));
                        intent.putExtra("keyword", inputEdit.getText().toString().trim());
                        startActivity(intent);
                        finish();

                    }
                    HashMap<String, String> params = new HashMap<>();
                    if (!TextUtils.isEmpty(cityId)) {
                        params.put("cityid", cityId);
                    } else
                        params.put("cityid", AppPreferences.getInstance(activity).getString("cityId", ""));
                    params.put("keyword", inputEdit.getText().toString().trim());
                    String jsonData = gson.toJson(params);
                    Logger.info("====jsonData===" + jsonData);
                    recordEvent("discover_keyword_search", jsonData);
                    //输入
                    saveHistory(historyTable, inputEdit.getText().toString().trim());
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.fade_back_in);
                }
                break;
            // Clears all history, rebinds the now empty history list and hides the clear button
            // and title.
            case R.id.delete:
                clearHistory();
                historyList = queryHistory();
                historyAdapter.setItems(historyList);
                clearButton.setVisibility(View.GONE);
                historyTextView.setVisibility(View.GONE);
                ((ListView) listView.getRefreshableView()).setAdapter(historyAdapter);
                break;
            case R.id.input_cancel:
                inputCancelButton.setVisibility(View.GONE);
                // Emptying the box fires the text watcher's empty branch, which reloads tags and
                // history.
                inputEdit.setText("");
                break;
            // A hot tag carries its word as the view tag; blank tags are ignored.
            case R.id.tag_button:
                String tag = (String) v.getTag();
                Logger.info("======tag===" + tag);
                if (!TextUtils.isEmpty(tag)) {
                    HashMap<String, String> params = new HashMap<>();
                    if (!TextUtils.isEmpty(cityId)) {
                        params.put("cityid", cityId);
                    } else
                        params.put("cityid", AppPreferences.getInstance(activity).getString("cityId", ""));
                    params.put("keyword", tag);
                    String jsonData = gson.toJson(params);
                    Logger.info("====jsonData===" + jsonData);
                    recordEvent("discover_hotword_search", jsonData);
                    HashMap<String, String> eventMap1 = new HashMap<>();
                    eventMap1.put("keyword", tag);
                    logEvent("search_result_recommend_keyword");
                    Logger.info("======刷新页面===");
                    keyword = tag;
                    //从其他页跳转过来的,就在当前页刷新结果
                    saveHistory(historyTable, keyword);
                    // type "result" returns the tag to the caller; otherwise the results screen
                    // opens. Both paths close this screen with the fade transition.
                    if (TextUtils.equals("result", searchType)) {
                        Intent intent = new Intent();
                        intent.putExtra("keyword", keyword);
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.fade, R.anim.fade_back_in);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("telnetor://searchList"));
                        intent.putExtra("keyword", keyword);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade, R.anim.fade_back_in);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void init() {
        Logger.info("===initAdaper====");
        // Suggestion adapter, bound to suggestWords.
        adapter = new WordAdapter(activity);
        adapter.setItems(suggestWords);
    }

    /**
     * Fills the inherited url and paramMap for the autocomplete request (the trimmed box text plus
     * the city, chosen as in loadTags), sets firstLoad and returns false.
     */
    @Override
    public boolean isLoadBlocked() {
        firstLoad = true;
        this.url = ApiEndpoints.autocompletePath;
        Logger.info("======url===" + url);
        paramMap = new HashMap<>();
        paramMap.put("keyword", inputEdit.getText().toString().trim());
        String cityid = AppPreferences.getInstance(activity).getString("cityId", "");
        if (!TextUtils.isEmpty(cityId)) {
            paramMap.put("cityId", cityId);
        } else if (!TextUtils.isEmpty(cityid)) {
            paramMap.put("cityId", cityid);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade, R.anim.fade_back_in);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Adapter positions exclude header views, so the header count is subtracted: with the
        // hot-tag header present, a tap at i=1 is item 0.
        int headerViewsCount = ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
        HashMap<String, String> params = new HashMap<>();
        String keyWord = ViewUtils.getTrimmedText(inputEdit);
        Logger.info("===keyWord====" + keyWord);
        //输入列表
        if (!TextUtils.isEmpty(keyWord)) {
            String currentName = (String) adapter.getItem(i - headerViewsCount);
            //保存输入搜索词
            saveHistory(historyTable, currentName);
            params = new HashMap<>();
            if (!TextUtils.isEmpty(cityId)) {
                params.put("cityid", cityId);
            } else
                params.put("cityid", AppPreferences.getInstance(activity).getString("cityId", ""));
            params.put("keyword", currentName);
            String jsonData = gson.toJson(params);
            Logger.info("====jsonData===" + jsonData);
            recordEvent("discover_keyword_search", jsonData);
            //发现
            if (TextUtils.equals("result", searchType)) {
                Intent intent = new Intent();
                intent.putExtra("keyword", currentName);
                setResult(RESULT_OK, intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("telnetor://searchList"));
                intent.putExtra("keyword", currentName);
                startActivity(intent);
                finish();
            }
        } else {
            // Kept in the field so updateHistory can re-stamp this row.
            historyCurrentItem = historyAdapter.getItem(i - headerViewsCount);
            Logger.info("===historyCurrentItem====" + historyCurrentItem);
            //历史列表
            params = new HashMap<>();
            if (!TextUtils.isEmpty(cityId)) {
                params.put("cityid", cityId);
            } else
                params.put("cityid", AppPreferences.getInstance(activity).getString("cityId", ""));
            params.put("keyword", historyCurrentItem.getName());
            String jsonData = gson.toJson(params);
            Logger.info("====jsonData===" + jsonData);
            recordEvent("discover_keyword_search", jsonData);
            //更新
            updateHistory(historyTable, historyCurrentItem);
            //发现
            if (TextUtils.equals("result", searchType)) {
                Intent intent = new Intent();
                intent.putExtra("keyword", historyCurrentItem.getName());
                setResult(RESULT_OK, intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("telnetor://searchList"));
                intent.putExtra("keyword", historyCurrentItem.getName());
                startActivity(intent);
                finish();
            }
        }
        // Every tap ends here, closing the screen with the fade transition.
        finish();
        overridePendingTransition(R.anim.fade, R.anim.fade_back_in);
    }

    /**
     * Shared by both adapters; both row layouts contain R.id.word_text.
     */
    private static class ViewHolder {
        TextView wordText;

        public ViewHolder(View v) {
            wordText = (TextView) ViewUtils.findViewInView(v, R.id.word_text);
        }
    }

    /**
     * 输入文本列表
     */
    private class WordAdapter extends ListAdapter<String> {

        public WordAdapter(Context context) {
            super(context);
            Logger.info("======context===" + context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.search_word_list_item_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String item = getItem(position);
            holder.wordText.setText("" + item);
            return convertView;
        }
    }

    /**
     * History list adapter; each row shows the saved name.
     */
    private class HistoryWordAdapter extends ListAdapter<HistoryTable> {
        public HistoryWordAdapter(Context context) {
            super(context);
            Logger.info("======context===" + context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.search_history_word_list_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HistoryTable item = getItem(position);
            holder.wordText.setText("" + item.getName());
            // Drawing any history row also makes the "history" title visible.
            historyTextView.setVisibility(View.VISIBLE);
            return convertView;
        }
    }

    /**
     * The history row most recently tapped in onItemClick.
     */
    HistoryTable historyCurrentItem;
}
