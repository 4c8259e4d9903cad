/*
 * Runs a keyword search over questions and shows the results as a paged list. Pressing the input's
 * IME action with id 100 stores the keyword and starts a refresh. interceptLoad then builds
 * offset-based paging parameters, and requestData sends them through bdtService. The returned list
 * goes to the base class, and on a refresh the floating action button is updated from the same
 * response. The keyword field is shared state, read by both the request parameters and the row
 * highlighting.
 */
package com.telnetor.android.ui.qa.fragment;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.api.BdtService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.qa.bean.SearchQuestionBean;
import com.telnetor.android.ui.qa.bean.SearchQuestionItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.ButtonScrollListener;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

/**
 * Rows are SearchQuestionItemBean objects, and paging fields such as pageIndex, pageSize and
 * paramMap come from the base class.
 */
public class QuestionSearchFragment extends BaseRecyclerFragment<SearchQuestionItemBean> {
    /**
     * Stays null until the first successful IME action, and is then read both when building the
     * request and when highlighting rows.
     */
    public String keyword;
    public EditText searchInput;
    public Button actionButton;
    /**
     * Not assigned in this class, so requestData depends on the annotation having filled it before
     * any load.
     */
    @APIService
    BdtService bdtService;

    @Override
    public void initAdapter() {
        // Resolved once and captured by the adapter, so every bind reuses the same highlight
        // colour.
        final int color = ContextCompat.getColor(mContext, R.color.telnetor_text_yellow);
        queryKey = "bdt/searchQuestions.html";
        recyclerAdapter = new TelnetorAdapter(R.layout.fragment_question_search_item, null) {
            public void bind(BaseViewHolder helper, SearchQuestionItemBean item) {
                TextView itemTitle = helper.getView(R.id.item_title);
                // The spanned title is cached on the bean, so rebinding the row while scrolling
                // skips the search. The highlight therefore reflects the keyword in effect when
                // the item was first bound.
                if (TextUtils.isEmpty(item.colorTitle)) {
                    item.colorTitle = highlightMatches(keyword, item.content, color);
                }
                itemTitle.setText(item.colorTitle);

                TextView itemDesc = helper.getView(R.id.item_desc);
                // A description is built only when locationName has text, and without one the view
                // below is hidden.
                if (TextUtils.isEmpty(item.colorDesc) && !TextUtils.isEmpty(item.locationName)) {
                    item.colorDesc = highlightMatches(keyword, item.locationName, color);
                }
                if (!TextUtils.isEmpty(item.colorDesc)) {
                    itemDesc.setVisibility(View.VISIBLE);
                    itemDesc.setText(item.colorDesc);
                } else {
                    itemDesc.setVisibility(View.GONE);
                }

                ImageView image = helper.getView(R.id.item_image);
                if (!TextUtils.isEmpty(item.labelTips)) {
                    image.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext,item.labelTips, image);
                } else {
                    image.setVisibility(View.GONE);
                }

                TextView itemCount = helper.getView(R.id.item_count);
                if (!TextUtils.isEmpty(item.contributorText)) {
                    itemCount.setVisibility(View.VISIBLE);
                    ViewUtils.setText(itemCount, item.contributorText);
                } else {
                    itemCount.setVisibility(View.GONE);
                }
                // Row clicks are routed to this fragment's clickView, and the row's URL rides
                // along as the view tag.
                helper.itemView.setOnClickListener(QuestionSearchFragment.this);
                helper.itemView.setTag(item.url);
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
                bind((BaseViewHolder) helper, (SearchQuestionItemBean) item);
            }
        };
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));
    }

    @Override
    public boolean interceptLoad(boolean reFresh) {
        // A fresh map on every call, so parameters from an earlier page never leak into the next
        // request.
        paramMap = new HashMap<>();
        // Offset paging. A refresh starts at 0, and each load-more adds pageSize, so with pageSize
        // 20 the starts run 0, 20, 40.
        if (reFresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        paramMap.put("keyword", keyword);
        return false;
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.question_search_go:
            case R.id.right_button_image:
                // For the action button, the tag is the askUrl set in updateActionButton.
                goActionPage((String) v.getTag());
                break;
            case R.id.right_button:
                // The keyboard is hidden before finishing, so it is not left open over the
                // previous screen.
                hideBorad();
                mContext.finish();
                break;
            default:
                super.clickView(v);
                break;
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        setPullEnabled(false, false);
        actionButton = (Button) ViewUtils.findView(rootView, R.id.question_search_go);
        actionButton.setOnClickListener(this);
        ((TextView) ViewUtils.findView(rootView, R.id.right_button)).setOnClickListener(this);
        isfirstload = false;
        searchInput = (EditText) ViewUtils.findView(rootView, R.id.edit_query);
        searchInput.setHint("输入搜索词");
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only action id 100 starts a search. Empty input shows a toast and consumes the
                // event, while a real search returns false.
                if (v.getImeActionId() == 100) {
                    if (TextUtils.isEmpty(ViewUtils.getText(searchInput))) {
                        ToastUtils.show("输入搜索词");
                        return true;
                    }
                    hideBorad();
                    keyword = ViewUtils.getText(searchInput);
                    loadData(true);
                }
                return false;
            }
        });

        // The action button is animated in or out as the scroll listener reports show and hide.
        recyclerView.addOnScrollListener(new ButtonScrollListener(new ButtonScrollListener.OnButtonVisibilityListener() {
            @Override
            public void onShow() {
                actionButton.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom));
            }

            @Override
            public void onHide() {
                actionButton.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom));
            }
        }));
    }

    // Colours every occurrence of search inside text.
    public SpannableStringBuilder highlightMatches(String search, String text,
                                                   int color) {
        // Matches are found with String.indexOf, so they are case-sensitive and non-overlapping.
        // For search "ab" in "xabyab", the first span is 1 to 3, and the offset becomes 3.
        // Searching the rest, "yab", finds index 1, which becomes 4, giving a span from 4 to 6.
        // The remaining text is then empty and the loop stops.
        int indexOfSearch = text.indexOf(search);
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        while (indexOfSearch != -1) {
            spannable.setSpan(new ForegroundColorSpan(color), indexOfSearch,
                    indexOfSearch + search.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int offset = indexOfSearch + search.length();
            String temstr = text
                    .substring(offset, text.length());
            // The index is relative to the substring, so it is shifted back by offset below to
            // address the original text.
            indexOfSearch = temstr.indexOf(search);
            if (indexOfSearch != -1) {
                indexOfSearch += offset;
            }
        }
        return spannable;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_question_search;
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard before the base class tears the fragment down.
        hideBorad();
        super.onDestroy();
    }

    /**
     * Called only after a refresh. Empty buttonText hides the button, but the tag is set either
     * way.
     */
    public final void updateActionButton(SearchQuestionBean bean) {
        if (!TextUtils.isEmpty(bean.buttonText)) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom));
            actionButton.setText(bean.buttonText);
        } else {
            actionButton.setVisibility(View.GONE);
        }
        actionButton.setTag(bean.askUrl);
    }

    @Override
    public Type getDataType() {
        // Always null here, since requestData parses the response itself through its own typed
        // callback.
        return null;
    }

    @Override
    public void requestData(final boolean reFresh) {
        // Sends the paramMap built by interceptLoad, so interceptLoad must run before this for the
        // current page.
        HttpUtil.request(this, bdtService.bdtSearchQuestion(paramMap), new HttpResponse<SearchQuestionBean>() {
            @Override
            public void onSuccess(SearchQuestionBean data) {
                handleResponse(data);
            }

            private void handleResponse(SearchQuestionBean bean) {
                if (bean != null) {
                    // A null resultList skips handleResult, yet on a refresh the action button is
                    // still updated.
                    UserCollections<SearchQuestionItemBean> listData = bean.resultList;
                    if (listData != null) {
                        handleResult(listData, reFresh);
                    }
                    if (reFresh) {
                        updateActionButton(bean);
                    }
                }
            }
            @Override
            public void onFailure(HttpCode httpCode) {
                // A failed load-more undoes the offset step from interceptLoad, so the next
                // attempt asks for the same page; for example, 40 goes back to 20.
                if (!reFresh) {
                    pageIndex -= pageSize;
                }
                finishLoading(reFresh);
                // The error state is shown only while the fragment is still attached to its
                // activity.
                if (isAdded()) {
                    showErrorState();
                }
            }
        });
    }

}
