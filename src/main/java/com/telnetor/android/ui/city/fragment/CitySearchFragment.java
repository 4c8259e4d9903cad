/*
 * Lets the user type a city keyword and pick a match, which is returned to the caller. Each
 * non-empty text change and each search-key press queues message 0 on searchHandler. A message
 * that arrives too soon after the last search re-queues itself every 100 ms until it may run.
 * searchKeyword sends the keyword to the city search service and replaces the list with the
 * results. Tapping a result finishes the activity with the entity under "city"; Cancel finishes
 * with RESULT_OK and no data.
 */
package com.telnetor.android.ui.city.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.CityService;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.ui.city.model.ItemsDetailEntity;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import com.telnetor.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CitySearchFragment extends BaseListFragment {

    @APIService
    CityService cityService;
    public EditText keywordEdit;
    public Button cancelButton;
    public ImageView clearButton;

    /**
     * Sets the adapter field that getListAdapter and the result callback later cast to
     * BaseItemAdapter.
     */
    @Override
    public void setupViews() {
        adapter = new CitySearchAdapter(mContext);
    }

    @Override
    public boolean isRequestBlocked() {
        return true;
    }

    @Override
    public int getLayout() {
        return 2131493096;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        keywordEdit = (EditText) ViewUtils.findChildView(view, 2131298252);
        clearButton = (ImageView) ViewUtils.findChildView(view, 2131298254);
        clearButton.setOnClickListener(this);
        cancelButton = (Button) ViewUtils.findChildView(view, R.id.tvCancel);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(View.VISIBLE);
        keywordEdit.setFocusable(true);
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the search key, an empty keyword shows a toast and consumes the action. A
                // non-empty keyword queues a search and returns false, so the editor's default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(ViewUtils.getText(keywordEdit))) {
                        ToastUtils.show("请输入关键词");
                        return true;
                    }
                    searchHandler.sendEmptyMessageDelayed(0, 100);
                }
                return false;
            }
        });
        // Pull-to-refresh is disabled, so the list changes only through searches and clears.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text moves the cursor to the end, shows the clear button and queues a
                // search; empty text empties the adapter and hides the clear button.
                if (!TextUtils.isEmpty(editable.toString())) {
                    Selection.setSelection(editable, editable.length());
                    clearButton.setVisibility(View.VISIBLE);
                    searchHandler.sendEmptyMessageDelayed(0, 100);
                } else {
                    cancelButton.setText("取消");
                    adapter.clearItems();
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        // Focus is requested 200 ms after initView, from the view's message queue, instead of
        // during setup.
        keywordEdit.postDelayed(() -> focusKeyword(), 200);
        showOnlyView(v_content);
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            // Cancel sets RESULT_OK with no intent; both callers shown check data for null before
            // reading the city.
            case R.id.tvCancel:
                mContext.setResult(Activity.RESULT_OK);
                mContext.finish();
                mContext.overridePendingTransition(2130772040, 2130772041);
                break;
            // Clearing the text also runs afterTextChanged's empty branch; the list is then
            // cleared again and redrawn.
            case 2131298254:
                keywordEdit.setText("");
                adapter.clearItems();
                adapter.notifyDataSetChanged();
                break;
            // Result rows carry their entity in the tag set in getView.
            case 2131301716:
                ItemsDetailEntity cityEntity = (ItemsDetailEntity) v.getTag();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("city", cityEntity);
                intent.putExtras(bundle);
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();
                mContext.overridePendingTransition(2130772040, 2130772041);
                break;
        }
    }

    // Debounces keyword searches to at most one per second
    public Handler searchHandler = new Handler() {
        // Time of the last search run in milliseconds; starting at 0 lets the first message search
        // at once.
        public long time = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // needRefresh is cleared on every message, whether or not a search runs.
            needRefresh = false;
            // Example: a search ran at time T and a keystroke at T+300 queues a message handled at
            // T+400. A gap of 400 is not above 1000, so the message re-queues every 100 ms until
            // T+1100, when the search runs.
            if (System.currentTimeMillis() - time > 1000L) {
                time = System.currentTimeMillis();
                String keyword = ViewUtils.getText(keywordEdit);
                // The text is read when the message runs, so the search uses the latest keyword,
                // not the text present when the message was queued.
                if (!TextUtils.isEmpty(keyword))
                    searchKeyword(keyword);
                // Drops all other pending copies of message 0, including those re-queued by
                // earlier keystrokes, so a burst of typing leads to one search.
                searchHandler.removeMessages(0);
            } else {
                searchHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };

    /**
     * 搜索关键字
     */
    public final void searchKeyword(String keyword) {
        // Shows the loading view; the response switches back to content.
        showOnlyView(v_loading);
        // An empty keyword is left out of the params.
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(keyword))
            params.put("keyword", keyword);

        HttpUtil.request(this, cityService.cityV3SearchCitylist(params), new HttpResponse<ArrayList<ItemsDetailEntity>>() {
            @Override
            public void onFailure(HttpCode code) {
                // On failure the content view returns with a toast, and the previous results stay
                // in the list.
                showContentView(CitySearchFragment.this, getContentView(CitySearchFragment.this));
                ToastUtils.show("搜索失败");
            }

            @Override
            public void onSuccess(ArrayList<ItemsDetailEntity> data) {
                // Content is shown before the null check, so a null list also ends the loading
                // state and keeps the old results.
                showContentView(CitySearchFragment.this, getContentView(CitySearchFragment.this));
                if (data != null) {
                    // Earlier results are cleared before the new ones are added.
                    getListAdapter(CitySearchFragment.this).clearItems();
                    getListAdapter(CitySearchFragment.this).addItems(data);
                }
            }
        });
    }

    public class CitySearchAdapter extends BaseItemAdapter {

        public CitySearchAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            SearchViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(2131494239, null);
                holder = new SearchViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (SearchViewHolder) view.getTag();
            }
            ItemsDetailEntity item = (ItemsDetailEntity) getItem(position);
            // Appending "" turns a null search_name into the text "null" instead of passing null
            // to setText.
            holder.nameView.setText(item.search_name + "");
            // The name view takes the click, not the list item, and its tag gives clickView the
            // entity.
            holder.nameView.setOnClickListener(CitySearchFragment.this);
            holder.nameView.setTag(item);
            return view;
        }

        public class SearchViewHolder {
            public TextView nameView;

            public SearchViewHolder(View view) {
                nameView = (TextView) ViewUtils.findChildView(view, 2131301716);
            }
        }
    }

    private void focusKeyword() {
        keywordEdit.requestFocus();
    }

    /**
     * Left empty: selection goes through the name view's click listener set in getView.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Static helpers give outside code access to searchKeyword, needRefresh, the adapter and the
     * content view; setNeedRefresh returns the value it stored.
     */
    public static void search(CitySearchFragment fragment, String keyword) {
        fragment.searchKeyword(keyword);
    }

    public static boolean setNeedRefresh(CitySearchFragment fragment, boolean needRefresh) {
        fragment.needRefresh = needRefresh;
        return needRefresh;
    }

    public static BaseItemAdapter getAdapter(CitySearchFragment fragment) {
        return (BaseItemAdapter) fragment.adapter;
    }

    public static View getContentView(CitySearchFragment fragment) {
        return fragment.v_content;
    }

    public static void showContentView(CitySearchFragment fragment, View contentView) {
        fragment.showOnlyView(contentView);
    }

    /**
     * Returns the same field with the same cast as getAdapter.
     */
    public static BaseItemAdapter getListAdapter(CitySearchFragment fragment) {
        return (BaseItemAdapter) fragment.adapter;
    }
}
