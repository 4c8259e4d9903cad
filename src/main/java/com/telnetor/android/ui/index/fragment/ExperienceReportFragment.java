/*
 * Loads lottery history a page at a time into the recommend-list screen it extends. Before each
 * request, interceptLoad rebuilds paramMap with a start offset and a limit. requestData sends
 * paramMap to homeService.lotteryHistoryList. A reply sets the page title and passes the lotteries
 * to handleResult. A failed load-more rolls the offset back so the same page is asked for again.
 */
package com.telnetor.android.ui.index.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.ui.index.bean.IndexFreeBean;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;

public class ExperienceReportFragment extends IndexNewRecommendFragment {

    @APIService
    HomeService homeService;

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // pageIndex is an item offset, not a page number: with pageSize 20, a refresh sends start
        // 0, and the next two load-mores send 20 and then 40.
        paramMap = new HashMap<>();
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        // Returning false lets the load go on to requestData.
        return false;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        // Runs after super.initView, so this page size of 20 replaces any value the parent set
        // there.
        pageSize = 20;
    }

    @Override
    public void requestData(final boolean isRefresh) {
        HttpUtil.request(this, homeService.lotteryHistoryList(paramMap), new HttpResponse() {
            public void handleBean(IndexFreeBean.IndexFreeHistoryBean indexFreeHistoryBean) {
                // A null body changes no data; it only ends the loading state.
                if (indexFreeHistoryBean != null) {
                    setPageTitle(indexFreeHistoryBean.title);
                    handleResult(indexFreeHistoryBean.lotteries, isRefresh);
                } else {
                    finishLoading(isRefresh);
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                // Undoes the advance made in interceptLoad: a failed load at start 40 puts
                // pageIndex back to 20, so the next load-more asks for 40 again.
                if (!isRefresh) {
                    pageIndex -= pageSize;
                }
                finishLoading(isRefresh);
                // The reply can arrive after the fragment has left its activity, so the error
                // state is shown only while it is still added.
                if (isAdded()) {
                    showErrorState();
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleBean((IndexFreeBean.IndexFreeHistoryBean) o);
            }
        });
    }

    @Override
    public void bindItemCard(BaseViewHolder holder, IndexRecommendItemBean item) {
        super.bindItemCard(holder, item);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Holders are recycled, so the else branch resets the margin to 0; otherwise a reused
        // holder would keep the 10dp margin of position 0 or 1.
        if (holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == 1) {
            params.topMargin = ViewUtils.dp2px(mContext, 10f);
        } else {
            params.topMargin = ViewUtils.dp2px(mContext, 0);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.frag_new_recommend_list;
    }
}
