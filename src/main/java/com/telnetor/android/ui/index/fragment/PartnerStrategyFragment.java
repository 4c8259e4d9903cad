/*
 * Shows a paged list of partner strategy cards, each with a cover image, logo, title and date,
 * loaded from HomeService.partnerStrategyList. interceptLoad fills paramMap with start and limit
 * before requestData sends it, so it has to run first on each load. The response sets the page
 * title and passes its list to handleResult. initView computes imageWidth and imageHeight once,
 * and bindItemView passes them to the rounded image loader for every cover. Clicking a card reads
 * the URL stored in the item view's tag and opens it through goActionPage.
 */
package com.telnetor.android.ui.index.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.index.bean.PartnerStrategyBean;
import com.telnetor.android.ui.index.bean.PartnerStrategyEntity;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.tencent.qcloud.tuikit.tuichat.R;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.telnetor.android.image.ImageLoader;

public class PartnerStrategyFragment extends BaseRecyclerFragment<PartnerStrategyBean> {

    @APIService
    HomeService homeService;

    /**
     * Set in initView and read by bindItemView, so both stay 0 until initView has run.
     */
    public int imageWidth;
    public int imageHeight;

    @Override
    public boolean interceptLoad(boolean refresh) {
        paramMap = new HashMap<>();

        // start is an item offset, not a page number: with pageSize 20, a refresh sends 0 and
        // later loads send 20, then 40.
        if (refresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);

        return false;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);

        switch (v.getId()) {
            case 2131300831:
                // The tag is the item URL set in bindItemView; a null or empty one opens nothing.
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(View containView) {
        super.initView(containView);
        // Screen width less 15dp on each side: at 1080px and density 3 this is 1080 - 90 = 990px,
        // and imageHeight becomes (int)(990 * 0.5246377) = 519px.
        imageWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 15) * 2;
        // cover image keeps a fixed aspect ratio
        imageHeight = (int) (imageWidth * 0.5246377F);
    }

    public final void bindItemView(BaseViewHolder holder, PartnerStrategyBean item) {
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(item.url);
        ImageView imageView = holder.getView(2131301152);
        // Each view is switched between VISIBLE and GONE, not only filled, because a recycled
        // holder may keep a previous item's state.
        if (!TextUtils.isEmpty(item.image)) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadRounded(mContext, item.image, imageView, 8, imageWidth, imageHeight);
        } else {
            imageView.setVisibility(View.GONE);
        }

        ImageView logoView = holder.getView(2131297302);
        if (!TextUtils.isEmpty(item.icon)) {
            logoView.setVisibility(View.VISIBLE);
            ImageLoader.loadIcon(mContext, item.icon, logoView);
        } else {
            logoView.setVisibility(View.GONE);
        }

        TextView titleTextView = holder.getView(R.id.title_tv);
        if (!TextUtils.isEmpty(item.title)) {
            titleTextView.setText(item.title);
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        TextView dateTextView = holder.getView(2131297381);
        if (!TextUtils.isEmpty(item.date)) {
            dateTextView.setVisibility(View.VISIBLE);
            dateTextView.setText(item.date);
        } else {
            dateTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public void requestData(final boolean refresh) {
        HttpResponse<PartnerStrategyEntity> responsePartnerStrategy = new HttpResponse<PartnerStrategyEntity>() {
            @Override
            public void onSuccess(PartnerStrategyEntity partnerStrategyEntity) {
                // A null entity leaves loading unfinished and the list unchanged.
                if (partnerStrategyEntity != null) {
                    finishLoading(refresh);
                    setPageTitle(partnerStrategyEntity.title);
                    handleResult(partnerStrategyEntity.list, refresh);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                finishLoading(refresh);
                // isAdded keeps the error state from being shown after the fragment has been
                // detached.
                if (isAdded()) showErrorState();
            }
        };
        HttpUtil.request(this, homeService.partnerStrategyList(paramMap), responsePartnerStrategy);
    }

    @Override
    public void initAdapter() {
        recyclerAdapter = new TelnetorAdapter<PartnerStrategyBean>(2131493601, null) {

            @Override
            public void convert(final BaseViewHolder holder, PartnerStrategyBean item) {
                bindItemView(holder, item);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // The else branch resets the top margin so that a recycled first-row view does not
                // carry its 20dp gap to another position.
                if (holder.getAdapterPosition() == 0) {
                    layoutParams.topMargin = ViewUtils.dp2px(mContext, 20);
                } else {
                    layoutParams.topMargin = 0;
                }
                layoutParams.bottomMargin = ViewUtils.dp2px(mContext, 20);
            }
        };
    }

    @Override
    public int getLayout() {
        return 2131493741;
    }


}
