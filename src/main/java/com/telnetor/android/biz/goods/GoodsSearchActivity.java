package com.telnetor.android.biz.goods;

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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.biz.goods.bean.GoodsBaseBean;
import com.telnetor.android.biz.goods.bean.GoodsBean;
import com.telnetor.android.biz.goods.bean.GoodsHistoryTable;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.search.db.HistoryDaoFactory;
import com.telnetor.android.biz.search.db.HistoryDatabase;
import com.telnetor.android.biz.search.bean.DescBean;
import com.telnetor.android.ui.discover.search.bean.HistoryTable;
import com.telnetor.android.ui.usercenter.model.UserCollections;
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

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索商品的页面
 */
public class GoodsSearchActivity extends BaseListActivity<GoodsBaseBean> {
    /**
     * Read from the "type" intent parameter. When it equals "result", every submit path returns
     * the keyword through setResult instead of starting the itemSearch intent.
     */
    String sourceType;
    /**
     * Starts as the "keyword" intent parameter. A hot-tag click later overwrites it with the tag
     * name.
     */
    String keyword;
    /**
     * Title of the hot-tag module from the empty-input suggestion reply; showHotTags puts it above
     * the tags.
     */
    String hotTitle;
    EditText searchInput;
    ImageView cancelIcon;
    Button cancelButton;
    Button deleteButton;
    /**
     * Assigned by createEventTable. loadHistory, clearHistory and saveHistory all use it, so
     * createEventTable must run before any of them.
     */
    RuntimeExceptionDao<GoodsHistoryTable, Integer> historyDao;
    private View headerView;
    private View footerView2;
    MutipleLabelLayout hotTagLayout;
    TextView historyTitle;
    /**
     * One row object shared by the cancel button, hot-tag and list-row paths. fillHistory
     * overwrites its fields each time before saving. The keyboard search path builds a fresh row
     * instead.
     */
    GoodsHistoryTable currentHistory = new GoodsHistoryTable();
    /**
     * Handed to the adapter in init. loadHistory appends history rows to it, and a non-empty
     * suggestion reply replaces it. It can therefore hold history rows or suggestion beans.
     */
    ArrayList<GoodsBaseBean> goodsList = new ArrayList<>();
    ArrayList<DescBean> tagList = new ArrayList<>();
    /**
     * Written as the type of every history row this screen saves; keyField below is written as the
     * field.
     */
    private final String suggestType = "input_keyword_suggest";
    private final String keyField = "keyword";
    /**
     * Volley matches cancelAll tags by reference, so this single shared object is what lets each
     * new empty-input request cancel earlier ones.
     */
    private static final Object EMPTY_SUGGEST_TAG = new Object();
    /**
     * Newest history rows from the last loadHistory call. It is null until then, and initViews2
     * and the empty-text branch read its size.
     */
    List<GoodsHistoryTable> historyList;

    @Override
    public int getLayoutId() {
        return R.layout.search_goods_list_layout;
    }

    @Override
    protected void onRequestError(VolleyError volleyError) {
        super.onRequestError(volleyError);
        // After the base handling, any network failure shows the failure layout, whose retry_load
        // button reloads.
        showStateView(failedLayout);
    }

    @Override
    protected void onResponseString(String response) {
        super.onResponseString(response);
        Type type = new TypeToken<ResponseEntity<UserCollections<DescBean>>>() {
        }.getType();
        ResponseEntity<UserCollections<DescBean>> respEntity = gson.fromJson(response, type);
        // There are three outcomes. No parsed body shows the failure layout. A non-200 code only
        // toasts the server message and keeps the current view. A 200 shows the content.
        if (respEntity == null) {
            showStateView(failedLayout);
        } else if (respEntity.code != 200) {
            ViewUtils.showToast(activity, "" + respEntity.message);
        } else {

            Logger.info("=====respEntity===" + respEntity);
            UserCollections<DescBean> colections = respEntity.data;
            // Only a non-empty result replaces goodsList and the adapter items. An empty result
            // keeps whatever rows were already showing.
            if (colections.result != null && colections.result.size() > 0) {
                goodsList = (ArrayList) colections.result;
                adapter.setItems(goodsList);
                showStateView(contentView);
            } else {
                showStateView(contentView);
            }
        }
    }

    @Override
    public void setupContent() {
        super.setupContent();
        showStateView(contentView);
        // The DAO must exist before loadHistory queries it. loadHistory must also run before
        // initViews2, which reads historyList.size().
        createEventTable(GoodsHistoryTable.class);
        // Pull-to-refresh is off; the list is refilled only by text changes and the requests in
        // this class.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        cancelIcon = ViewUtils.findViewInActivity(this, R.id.input_cancel);
        cancelIcon.setOnClickListener(this);
        cancelButton = ViewUtils.findViewInActivity(this, R.id.cancel);
        cancelButton.setOnClickListener(this);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The header holds the hot tags and the history title, and the footer holds the
        // clear-history button. Both are attached and detached as the input switches between empty
        // and non-empty.
        headerView = inflater.inflate(R.layout.search_history_header_layout, null);
        footerView2 = inflater.inflate(R.layout.history_clear_button, null);

        deleteButton = ViewUtils.findViewInView(footerView2, R.id.delete);
        deleteButton.setOnClickListener(this);
        hotTagLayout = ViewUtils.findViewInView(headerView, R.id.history_hot_layout);
        historyTitle = ViewUtils.findViewInView(headerView, R.id.search_history_text);
        loadHistory();
        initViews2();
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            // Despite its id, this button submits a non-empty input the same way the keyboard
            // search action does.
            case R.id.cancel:
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    ViewUtils.showToast(activity, "请输入关键词");
                } else {
                    if (TextUtils.equals("result", sourceType)) {
                        Intent dataIntent = new Intent();
                        dataIntent.putExtra("keyword", searchInput.getText().toString().trim());
                        setResult(RESULT_OK, dataIntent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://itemSearch"));
                        intent.putExtra("keyword", searchInput.getText().toString().trim());
                        startActivity(intent);
                    }

                    // The history name is the raw input text, while the value comes from
                    // ViewUtils.getTrimmedText.
                    String hinttext = ViewUtils.getTrimmedText(searchInput);
                    long currentTime = System.currentTimeMillis();
                    fillHistory(searchInput.getText().toString(), hinttext, currentTime, suggestType, keyField, currentHistory);
                    Logger.info("==========historyTable==========" + currentHistory.getName());

                    // finish runs after setResult so the caller receives the keyword. The fade
                    // pair replaces the default close animation.
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.fade_back_in);
                }
                break;
            case R.id.tag_button:
                // The DescBean is read from the clicked view's tag. A null tag makes the click do
                // nothing.
                DescBean tagDesc = (DescBean) v.getTag();
                Logger.info("======tag===" + tagDesc);
                HashMap<String, String> map = new HashMap<>();
                if (tagDesc != null) {
                    map.put("keyword", tagDesc.value);
                    logEvent("search_result_recommend_keyword");
                    // The tag name is used as both name and value of the history row and as the
                    // keyword sent onward.
                    keyword = tagDesc.name;
                    fillHistory(keyword, keyword, System.currentTimeMillis(), suggestType, keyField, currentHistory);

                    if (TextUtils.equals("result", sourceType)) {
                        Intent dataIntent = new Intent();
                        dataIntent.putExtra("keyword", keyword);
                        setResult(RESULT_OK, dataIntent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://itemSearch"));
                        intent.putExtra("keyword", keyword);
                        startActivity(intent);
                    }
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.fade_back_in);
                }

                break;

            case R.id.delete:
                // clearHistory's loop calls loadHistory, which appends rows to goodsList. The
                // adapter.clear() after it empties the shown list.
                deleteButton.setVisibility(View.GONE);
                clearHistory();
                historyTitle.setVisibility(View.GONE);
                adapter.clear();
                break;
            case R.id.input_cancel:
                // Clearing the text fires afterTextChanged with empty text, which reloads the hot
                // tags and the history.
                cancelIcon.setVisibility(View.GONE);
                searchInput.getText().clear();
                break;
            case R.id.retry_load:
                // Retry reloads the empty-input suggestions, or the suggestions for the typed text.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    loadEmptyInputSuggest();
                } else {
                    loadPage();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void init() {
        // The adapter starts on goodsList, which is still empty here. loadHistory and the
        // suggestion replies fill it later.
        adapter = new GoodsAdapter(activity);
        adapter.setItems(goodsList);

        Logger.info("=====goodsBaseBeans=========" + goodsList.toString());

    }

    @Override
    public boolean isLoadBlocked() {
        // Builds the keyword-suggest request in the fields url and paramMap from the trimmed input
        // and the stored location, then returns false.
        firstLoad = true;
        url = "/search/keywordsuggest.html";
        Logger.info("======url=====" + url);
        paramMap = new HashMap<>();
        paramMap.put("type", "keywordproduct");
        paramMap.put("keyword", "" + searchInput.getText().toString().trim());
        // Location comes from the "lng" and "lat" preferences, with "121" and "31" passed as the
        // default arguments.
        paramMap.put("usrLng", "" + AppPreferences.getInstance(activity).getString("lng", "121"));
        paramMap.put("usrLat", "" + AppPreferences.getInstance(activity).getString("lat", "31"));
        return false;
    }

    private void initViews2() {
        // Both parameters are read once. keyword decides below whether the screen opens in the
        // empty state or with text.
        keyword = getStringParamOrNull("keyword");
        sourceType = getStringParamOrNull("type");
        searchInput = ViewUtils.findViewInActivity(this, R.id.input);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Logger.info("======actionId===" + actionId);
                // Only the search action starts a search. Returning true consumes every editor
                // action, so no default IME handling runs.
                if (actionId != EditorInfo.IME_ACTION_NONE) {
                    // The keyboard is hidden for any action other than IME_ACTION_NONE, even when
                    // no search follows.
                    forceHideKeyboard();
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                            ViewUtils.showToast(activity, "请输入要查询的商品");
                        } else {
                            HashMap<String, String> descBean = new HashMap<>();
                            Logger.info("====type====" + sourceType);
                            descBean.put("search", searchInput.getText().toString().trim());
                            if (TextUtils.equals("result", sourceType)) {
                                Intent dataIntent = new Intent();
                                dataIntent.putExtra("keyword", searchInput.getText().toString().trim());
                                setResult(RESULT_OK, dataIntent);
                            } else {

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://itemSearch"));
                                intent.putExtra("keyword", searchInput.getText().toString().trim());
                                startActivity(intent);
                            }
                            // This path uses a fresh row object rather than currentHistory. Name
                            // and value are both the trimmed text.
                            GoodsHistoryTable historyTable = new GoodsHistoryTable();
                            String hinttext = ViewUtils.getTrimmedText(searchInput);
                            long currentTime = System.currentTimeMillis();
                            fillHistory(hinttext, hinttext, currentTime, suggestType, keyField, historyTable);
                            finish();
                            overridePendingTransition(R.anim.fade, R.anim.fade_back_in);
                        }
                    }

                }

                return true;
            }
        });
        //TextWatcher，取消按钮，清零处理，重新请求服务器
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.info("==onTextChanged====" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text switches to suggestion mode. It clears the rows, detaches the
                // hot-tag header and the clear footer, and sets the adapter again.
                if (!TextUtils.isEmpty(s.toString())) {
                    Logger.info("==afterTextChanged====" + s.toString());
                    adapter.clear();
                    cancelIcon.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                    listView.getRefreshableView().removeHeaderView(headerView);
                    listView.getRefreshableView().removeFooterView(footerView2);
                    listView.getRefreshableView().setAdapter(adapter);
                    // Keeps the cursor at the end of the text, for example after initViews2 calls
                    // setText.
                    Selection.setSelection(s, s.length());
                    // Each change posts message 0 with a 100 ms delay, and inputHandler decides
                    // when loadPage actually runs.
                    inputHandler.sendEmptyMessageDelayed(0, 100);

                } else {
                    // Empty text returns to the idle view: hot tags are requested again and
                    // history rows are appended after clearing.
                    adapter.clear();
                    loadEmptyInputSuggest();
                    loadHistory();
                    //empty mode
                    historyTitle.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    listView.getRefreshableView().setAdapter(adapter);
                    cancelIcon.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    // The footer is added first and removed again when history is empty, so the
                    // clear button shows only when saved rows exist.
                    listView.getRefreshableView().addFooterView(footerView2);
                    if (historyList.size() == 0) {
                        deleteButton.setVisibility(View.GONE);
                        listView.getRefreshableView().removeFooterView(footerView2);
                    }

                }
            }
        });
        // Runs createEventTable a second time, which reassigns historyDao from the factory.
        createEventTable(GoodsHistoryTable.class);
        // With no initial keyword, the hot tags are requested and history is shown. The history
        // title and clear footer appear only when rows exist.
        if (TextUtils.isEmpty(keyword)) {
            loadEmptyInputSuggest();
            if (historyList.size() == 0) {
                historyTitle.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            } else {
                listView.getRefreshableView().addFooterView(footerView2);
                historyTitle.setVisibility(View.VISIBLE);
            }
        } else {
            // The TextWatcher is already registered, so setText also runs the non-empty branch and
            // posts a delayed message, in addition to the direct loadPage call below.
            searchInput.setText(keyword);
            cancelIcon.setVisibility(View.VISIBLE);
            loadPage();
        }


    }

    // 搜索框下空输入推荐接口：{host}/search/emptyinputsuggestproduct.html
    private void loadEmptyInputSuggest() {
        // POSTs to baseUrl plus this path; no parameters are attached to the request here.
        final String url3 = String.format("%s%s", ApiEndpoints.baseUrl,
                "/search/emptyinputsuggestproduct.html");
        AppStringRequest request = new AppStringRequest(Request.Method.POST, url3, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Type type = new TypeToken<ResponseEntity<GoodsBean>>() {
                }.getType();
                ResponseEntity<GoodsBean> respEntity = gson.fromJson(response, type);

                Logger.info("=====respEntity======" + respEntity);
                // A missing response or any code other than 200 shows the failure state. Success
                // shows the content and the hot tags.
                if (respEntity == null || respEntity.code != 200) {
                    showStateView(failedLayout);
                } else {
                    showStateView(contentView);
                    GoodsBean goodsBean = respEntity.data;
                    // Tags are shown only when both data and tagModule are present. showHotTags
                    // drops the header when the result list is null.
                    if (goodsBean != null && goodsBean.tagModule != null) {
                        hotTitle =  goodsBean.tagModule.title;
                        Logger.info("========tags=======" + hotTitle);
                        if (goodsBean != null && goodsBean != null) {
                            // tagList is only ever appended to, so repeated empty-input loads
                            // accumulate tags in it.
                            tagList.addAll(goodsBean.tagModule.result);
                            showHotTags(goodsBean.tagModule.result);

                        }
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.info("===volleyError===" + volleyError);
                showStateView(failedLayout);
            }
        });
        Logger.info("===url=====" + url3);
        HashMap<String, String> map = new HashMap<>();
        // The loading state is shown before the request is queued, and both listeners replace it.
        showStateView(loadingLayout);

        // Volley cancels pending requests carrying this tag before the new one is added.
        request.setTag(EMPTY_SUGGEST_TAG);
        requestQueue.cancelAll(EMPTY_SUGGEST_TAG);
        requestQueue.add(request);
    }


    /**
     * Throttles suggestion loads while typing. lastSendTime keeps the moment of the last accepted
     * message across calls.
     */
    Handler inputHandler = new Handler() {
        long lastSendTime = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            firstLoad = false;
            // A message is accepted only when more than 1000 ms have passed since the last
            // accepted one; otherwise it re-posts itself 100 ms later. For example, an accepted
            // message at t=100 and a keystroke at t=300 cause re-posts at 500, 600 and so on. At
            // t=1100 the gap is exactly 1000, which is not more, so loadPage runs at t=1200.
            if ((System.currentTimeMillis() - lastSendTime) > 1000) {
                lastSendTime = System.currentTimeMillis();
                if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    loadPage();
                }

                // Once a message is accepted, the pending messages posted by other keystrokes are
                // dropped.
                inputHandler.removeMessages(0);
            } else {
                inputHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };


    /**
     * Reads up to 10 rows ordered by "time" descending, so the newest searches come first.
     */
    private List<GoodsHistoryTable> loadHistory() {

        QueryBuilder<GoodsHistoryTable, Integer> qb = historyDao.queryBuilder();
        qb.orderBy("time", false);
        qb.limit(new Long(10));
        historyList = new ArrayList<>();
        try {
            historyList = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Rows are appended, not replaced, so every call adds its rows to goodsList again.
        goodsList.addAll(historyList);
        adapter.notifyDataSetChanged();
        return historyList;
    }


    /**
     * Each loadHistory returns at most 10 rows, so deletion repeats until a query comes back
     * empty. With 25 rows it deletes 10, then 10, then 5, and a final empty query ends the loop.
     */
    private void clearHistory() {
        historyDao.delete(historyList);
        while (loadHistory().size() != 0) {
            historyDao.delete(historyList);
        }

    }

    /**
     * Copies the keyword, hint, time, type and field into the given row, changing that object in
     * place, then saves it.
     */
    private void fillHistory(String keyword, String hint, long now,
                             String type, String field, GoodsHistoryTable historyTable) {
        historyTable.setName(keyword);
        historyTable.setValue(hint);
        historyTable.setTime(now);
        historyTable.setType(type);
        historyTable.setField(field);
        saveHistory(historyTable);
    }

    private void saveHistory(GoodsHistoryTable historyTable) {
        GoodsHistoryTable checkTable = null;
        try {
            // ORMLite createIfNotExists looks the row up by its id. It inserts the row when none
            // exists, and otherwise returns the stored row.
            checkTable = historyDao.createIfNotExists(historyTable);
        } catch (Exception e) {
            // Any failure is treated as a missing table: the table is created, and the row itself
            // is not written in this call.
            ConnectionSource connection = HistoryDatabase.getInstance(activity).getConnectionSource();
            try {
                TableUtils.createTable(connection, GoodsHistoryTable.class);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

        // A stored row whose time differs from the new one is updated, which refreshes its time
        // and other fields. A fresh insert returns the same object, so the times match and no
        // update runs.
        if ((checkTable != null) && (checkTable.getTime() != historyTable.getTime())) {
            historyDao.update(historyTable);
        }
    }

    private void createEventTable(Class table) {

        historyDao = HistoryDaoFactory.getHistoryDao(activity, table);
        try {
            //通过查询所有来检测表的存在性
            historyDao.queryForAll();
        } catch (Exception e) {

            // Any exception from the queryForAll probe leads to createTableIfNotExists. A
            // SQLException there is ignored, so historyDao stays as the factory returned it.
            ConnectionSource connection = HistoryDatabase.getInstance(activity).getConnectionSource();

            try {
                TableUtils.createTableIfNotExists(connection, table);
            } catch (SQLException e1) {
            }
        }

    }


    /**
     * Caches each row's word_text view so that recycled rows skip the lookup.
     */
    private static class ViewHolder {
        TextView textView;

        public ViewHolder(View view) {
            textView = ViewUtils.findViewInView(view, R.id.word_text);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * A null list drops the header. Otherwise the header is added as a non-selectable row, titled,
     * and filled with tags.
     */
    private void showHotTags(ArrayList<DescBean> tagList) {
        if (tagList == null) {
            listView.getRefreshableView().removeHeaderView(headerView);
        } else {
            listView.getRefreshableView().addHeaderView(headerView, null, false);

            TextView titleText = ViewUtils.findViewInView(headerView, R.id.search_hot_text);
            titleText.setText(hotTitle);
            int screenWidth = ViewUtils.getScreenWidth(this);
            // The cast binds before the multiply. A margin of 15.5 px gives 15 × 2 = 30, so on a
            // 1080 px screen the tags get 1050 px.
            int marginSize = (int) getResources().getDimension(R.dimen.margin_size) * 2;
            // Old tag views are removed first. An empty list leaves only the title in the header.
            hotTagLayout.removeAllViews();
            if (tagList != null && tagList.size() > 0) {
                hotTagLayout.setClickListener(this);
                hotTagLayout.setWidth(screenWidth - marginSize);
                hotTagLayout.setResults(tagList);
                hotTagLayout.layoutResultTags();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.info("======position===" + position + "====type===" + sourceType);
        // List positions count header views. With one header, position 1 maps to adapter item 0.
        int headerCount = listView.getRefreshableView().getHeaderViewsCount();
        HashMap<String, String> descBean = new HashMap<>();
        DescBean desc = new DescBean();
        forceHideKeyboard();
        // Empty input means the rows are history rows, and otherwise they are suggestion
        // DescBeans; each cast relies on that match.
        if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            // The clicked history row becomes currentHistory and is saved again with the current
            // time, so it sorts first on the next load.
            currentHistory = (GoodsHistoryTable) adapter.getItem(position - headerCount);
            fillHistory(currentHistory.getName(), currentHistory.getValue(), System.currentTimeMillis(), suggestType, keyField, currentHistory);
            if (TextUtils.equals("result", sourceType)) {
                Intent dataIntent = new Intent();
                dataIntent.putExtra("keyword", currentHistory.getName());
                setResult(RESULT_OK, dataIntent);
            } else {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://itemSearch"));
                intent.putExtra("keyword", currentHistory.getName());
                startActivity(intent);
            }
            finish();
            overridePendingTransition(R.anim.fade, R.anim.fade_back_in);
        } else {
            desc = (DescBean) adapter.getItem(position - headerCount);
            // The suggestion's name and value are written into the shared currentHistory object
            // before the keyword is sent on.
            fillHistory(desc.name, desc.value, System.currentTimeMillis(), suggestType, keyField, currentHistory);
            if (TextUtils.equals("result", sourceType)) {
                Intent dataIntent = new Intent();
                dataIntent.putExtra("keyword", desc.name);
                setResult(RESULT_OK, dataIntent);
            } else {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://itemSearch"));
                intent.putExtra("keyword", desc.name);
                startActivity(intent);
            }
            finish();
            overridePendingTransition(R.anim.fade, R.anim.fade_back_in);
        }

    }

    /**
     * Draws both history rows and suggestion beans with one single-text row layout.
     */
    private class GoodsAdapter extends ListAdapter<GoodsBaseBean> {


        private GoodsAdapter(Context context) {
            super(context);
        }

        private void setItemView(ViewHolder holder, GoodsBaseBean goodsBaseBean, int position) {
            // Only DescBean and GoodsHistoryTable items are drawn. Any other type leaves a
            // recycled row's old text in place.
            if (goodsBaseBean instanceof DescBean) {
                DescBean item = (DescBean) getItem(position);
                holder.textView.setText("" + item.name);

                Logger.info("=======DescBean========" + item.name);

            }
            if (goodsBaseBean instanceof GoodsHistoryTable) {
                GoodsHistoryTable item = (GoodsHistoryTable) getItem(position);

                holder.textView.setText("" + item.getName());
                Logger.info("======GoodsHistoryTable======" + item.getName());

            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            ViewHolder holder = null;
            // Inflates a row and its holder only when there is no recycled view. Otherwise it
            // reuses the holder stored in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_word_list_item_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GoodsBaseBean product = getItem(position);
            setItemView(holder, product, position);
            return convertView;
        }

    }


}
