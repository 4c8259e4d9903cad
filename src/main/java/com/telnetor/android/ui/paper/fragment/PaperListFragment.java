/*
 * Shows a paged list of exam papers, filtered by subject when one is given. loadData first
 * rebuilds paramMap through interceptLoad, which also moves currentPage, then requests
 * exampaperPaperList and passes a non-null UserCollections to the base class's handleResult. A
 * failed load-more steps the page back. Each row carries its paper id as its view tag, and clicks
 * on rows or on the empty view's camera button go through clickView to deep links.
 */
package com.telnetor.android.ui.paper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.paper.bean.PaperListBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 试卷列表
 **/

public class PaperListFragment extends BaseRecyclerFragment {

    @APIService
    HomeService homeService;
    public String subject;
    public TextView emptyTipView;
    /**
     * currentPage is zero-based and sent as a string; pageSize9 is sent as pageSize.
     */
    public int currentPage, pageSize9 = 10;

    public static PaperListFragment newInstance(Bundle args) {
        PaperListFragment fragment = new PaperListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Type getDataType() {
        return null;
    }

    /**
     * Rebuilds paramMap on every call, so no key from an earlier request survives. A refresh
     * resets to page 0 and a load-more adds one: a refresh followed by two load-mores requests
     * pages 0, 1 and 2. Always returns false.
     */
    @Override
    public boolean interceptLoad(boolean isRefresh) {
        paramMap = new HashMap<>();
        if (isRefresh) {
            currentPage = 0;
        } else {
            currentPage += 1;

        }
        paramMap.put("currentPage", "" + currentPage);
        paramMap.put("pageSize", "" + pageSize9);
        if (!TextUtils.isEmpty(subject)) {
            paramMap.put("subject", "" + subject);
        }
        return false;
    }

    @Override
    public void loadData(boolean isRefresh) {
        // Called only to rebuild the parameters and move the page; its return value is ignored
        // here.
        interceptLoad(isRefresh);
        HttpUtil.request(this, homeService.exampaperPaperList(paramMap), new HttpResponse() {
            @Override
            public void onFailure(HttpCode code) {
                // Only a failed load-more rolls the page back, so a retry asks for the same page:
                // from 2 a failure goes back to 1, and the next load-more requests 2 again.
                if (!isRefresh) {
                    currentPage -= 1;
                }
                finishLoading(isRefresh);
                // The error state is shown only while the fragment is still attached.
                if (isAdded()) {
                    showErrorState();
                }
            }

            public void handleSuccess(UserCollections collections) {
                // A null body ends the loading state without calling handleResult.
                if (collections != null) {
                    handleResult(collections, isRefresh);
                } else {
                    finishLoading(isRefresh);
                }
            }

            @Override
            public void onSuccess(Object o) {
                // Expects the response object to be a UserCollections; any other type throws
                // ClassCastException.
                handleSuccess((UserCollections) o);
            }
        });
    }

    @Override
    public void clickView(View v) {
        // The base class's handler runs first for every click.
        super.clickView(v);
        switch (v.getId()) {
            // 去拍试卷按钮
            case 2131297890:
                // The empty view's button uses the same id as in initView and always opens the
                // camera in recovery mode.
                goActionPage("telnetor://edu/recognize/camera?action=recovery");
                break;
            // 列表条目
            case 2131298511:
                // The tag is the paper id set in bindItem; a row with an empty id does nothing on
                // click.
                String renovateId = (String) v.getTag();
                if (!TextUtils.isEmpty(renovateId)) {
                    Intent intent = new Intent();
                    intent.putExtra("renovateId", renovateId);
                    goActionPage("telnetor://edu/recognize/photo", intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initAdapter() {
        recyclerAdapter = new TelnetorAdapter(2131493580) {
            public void bindItem(BaseViewHolder holder, PaperListBean bean) {
                // Tag and listener are set on every bind, so a recycled row always carries the
                // current paper's id.
                holder.itemView.setTag(bean.id);
                holder.itemView.setOnClickListener(PaperListFragment.this);
                TextView title = (TextView) holder.getView(R.id.item_title);
                TextView content = (TextView) holder.getView(2131298467);
                TextView time = (TextView) holder.getView(2131298480);
                TextView pageNum = (TextView) holder.getView(2131298424);
                ImageView itemIcon = (ImageView) holder.getView(R.id.item_icon);
                ImageLoader.loadRoundedImage(mContext, bean.coverImgUrl, itemIcon, 4);
                // Empty fields are cleared explicitly so a recycled row never keeps the previous
                // paper's text.
                if (!TextUtils.isEmpty(bean.title)) {
                    title.setText(bean.title);
                } else {
                    title.setText("");
                }
                if (!TextUtils.isEmpty(bean.createDate)) {
                    time.setText(bean.createDate);
                } else {
                    time.setText("");
                }
                // Subject, grade and half-year titles are joined with no separator, and empty ones
                // are skipped.
                StringBuilder contentStr = new StringBuilder();
                if (!TextUtils.isEmpty(bean.subjectTitle)) {
                    contentStr.append(bean.subjectTitle);
                }
                if (!TextUtils.isEmpty(bean.gradeTitle)) {
                    contentStr.append(bean.gradeTitle);
                }
                if (!TextUtils.isEmpty(bean.halfYearTitle)) {
                    contentStr.append(bean.halfYearTitle);
                }
                content.setText(contentStr.toString());
                // A count of 3 shows as 3页; zero or negative counts show nothing.
                if (bean.paperImgNum > 0) {
                    pageNum.setText(bean.paperImgNum + "页");
                } else {
                    pageNum.setText("");
                }
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object o) {
                // Bridges the library adapter's callback to bindItem by casting both arguments, so
                // each item must be a PaperListBean.
                bindItem((BaseViewHolder) holder, (PaperListBean) o);
            }
        };
    }

    @Override
    public int getLayout() {
        return 2131493649;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        queryKey = "exampaper/paper/list.html";
        // The subject may be null or empty, in which case interceptLoad leaves it out of the
        // request.
        subject = getArguments().getString("subject");
        // The empty view uses the layout that PaperListEmptyFragment returns from getLayout; here
        // its button is relabelled and routed to this fragment's clickView.
        emptyView = inflater.inflate(2131493579, refreshLayout, false);
        if (emptyView != null) {
            emptyTipView = (TextView) ViewUtils.findView(emptyView, 2131297890);
            emptyTipView.setOnClickListener(this);
            emptyTipView.setText("去拍试卷");
        }
    }
}
