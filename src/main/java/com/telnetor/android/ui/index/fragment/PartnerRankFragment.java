/*
 * Shows a paged partner ranking list whose rank type comes from the fragment arguments.
 * interceptLoad builds the start, limit and type parameters, and requestData sends them through
 * homeService. On a refresh with user rank data, the current user's rank is drawn into a header
 * that reuses the row layout, and the list rows go to handleResult. bindUserRank and bindRankItem
 * fill the same fields in the same way, and both use bindRankBadge, which gives ranks 1 to 3 medal
 * icons and shows the number for any other rank.
 */
package com.telnetor.android.ui.index.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.index.bean.PartnerRankBean;
import com.telnetor.android.ui.index.bean.PartnerRankDataBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.telnetor.android.image.ImageLoader;

/**
 * 联盟排行榜
 */
public class PartnerRankFragment extends BaseRecyclerFragment<PartnerRankBean> {

    /**
     * Read from the "type" argument in initView and sent as the "type" request parameter. It is 0
     * when no arguments are set.
     */
    public int rankType;

    /**
     * Inflated once from the same layout as the rows and refilled on each refresh that brings user
     * rank data.
     */
    public View headerView;

    public int headerPadding;

    public Typeface rankFont;

    @APIService
    HomeService homeService;

    @Override
    public Type getDataType() {
        return null;
    }

    /**
     * The type goes into the arguments Bundle under "type", which initView reads back.
     */
    public static PartnerRankFragment newInstance(int type) {
        PartnerRankFragment f = new PartnerRankFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        f.setArguments(b);
        return f;
    }

    @Override
    public void initAdapter() {
        recyclerAdapter = new TelnetorAdapter<PartnerRankBean>(
                R.layout.adapter_cbk_card_item, null) {

            @Override
            public void convert(BaseViewHolder helper, PartnerRankBean item) {
                // Rows are filled by bindRankItem so the header and the rows share the same badge
                // logic.
                PartnerRankFragment.this.bindRankItem(helper, item);
            }

        };
        // 设置填充色 , 影响RecyclerView 默认背景颜色
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        paramMap = new HashMap<>();
        // start moves by one page on each load-more and goes back to 0 on refresh. With pageSize
        // 10 that gives 0, 10, 20 and so on.
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex = pageIndex + pageSize;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        paramMap.put("type", rankType + "");
        return false;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        if (getArguments() != null) rankType = getArguments().getInt("type");
        // The typeface is loaded once here and used only for rank numbers above 3 in
        // bindRankBadge.
        rankFont = ViewUtils.loadTypeface(mContext, "woff.ttf");

        // Inflated with no parent, so the header is built apart from the list until bindUserRank
        // adds it.
        headerView = inflater.inflate(R.layout.adapter_cbk_card_item, null);
        headerPadding = ViewUtils.dp2px(mContext, 15);
    }

    public final void bindUserRank(PartnerRankBean userRank) {
        ImageView rankIV = (ImageView) ViewUtils.findView(headerView, R.id.iv_good);
        TextView rankTV = (TextView) ViewUtils.findView(headerView, R.id.tv_count);
        // setTextSize with a single float argument uses sp, so the header rank number is shown at
        // 15sp, unlike the list rows.
        rankTV.setTextSize(15);
        bindRankBadge(rankTV, rankIV, userRank.rankNum);

        CircleImageView userLogo = (CircleImageView) ViewUtils.findView(headerView, R.id.civ_avatar);
        if (!TextUtils.isEmpty(userRank.logo)) {
            userLogo.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, userRank.logo, userLogo);
        } else {
            // INVISIBLE keeps the avatar's space so the name lines up, while an empty name or
            // commission below uses GONE and collapses.
            userLogo.setVisibility(View.INVISIBLE);
        }

        TextView userNameTV = (TextView) ViewUtils.findView(headerView, R.id.tv_nickname);
        if (!TextUtils.isEmpty(userRank.userName)) {
            userNameTV.setVisibility(View.VISIBLE);
            userNameTV.setText(userRank.userName);
        } else {
            userNameTV.setVisibility(View.GONE);
        }

        TextView commissionTV = (TextView) ViewUtils.findView(headerView, R.id.tv_earnings);
        if (!TextUtils.isEmpty(userRank.commission)) {
            commissionTV.setVisibility(View.VISIBLE);
            ViewUtils.setFormattedText(commissionTV, userRank.commission);
        } else {
            commissionTV.setVisibility(View.GONE);
        }

        // The header gets 20dp of padding at the top and bottom. It is added only while it has no
        // parent, so later refreshes refill the attached header in place.
        headerView.setPadding(0, ViewUtils.dp2px(mContext, 20), 0, ViewUtils.dp2px(mContext, 20));
        if (headerView.getParent() == null) recyclerAdapter.addHeaderView(headerView);
    }

    public final void bindRankItem(BaseViewHolder helper, PartnerRankBean item) {
        ImageView rankIV = (ImageView) helper.getView(R.id.iv_good);
        bindRankBadge((TextView) helper.getView(R.id.tv_count), rankIV, item.rankNum);

        CircleImageView userLogo = (CircleImageView) helper.getView(R.id.civ_avatar);
        if (!TextUtils.isEmpty(item.logo)) {
            userLogo.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, item.logo, userLogo);
        } else {
            userLogo.setVisibility(View.INVISIBLE);
        }

        TextView userNameTV = (TextView) helper.getView(R.id.tv_nickname);
        if (!TextUtils.isEmpty(item.userName)) {
            userNameTV.setVisibility(View.VISIBLE);
            userNameTV.setText(item.userName);
        } else {
            userNameTV.setVisibility(View.GONE);
        }

        TextView commissionTV = (TextView) helper.getView(R.id.tv_earnings);
        if (!TextUtils.isEmpty(item.commission)) {
            commissionTV.setVisibility(View.VISIBLE);
            ViewUtils.setFormattedText(commissionTV, item.commission);
        } else {
            commissionTV.setVisibility(View.GONE);
        }
    }

    public final void bindRankBadge(TextView rankTV, ImageView rankIV, String rankNum) {
        if (!TextUtils.isEmpty(rankNum)) {
            // Ranks "1", "2" and "3" hide the text and show a medal image. Any other value, such
            // as "12", shows "12" in rankFont over the plain badge. A null or empty rank leaves
            // both views as they are.
            if (TextUtils.equals(rankNum, "1")) {
                rankTV.setVisibility(View.GONE);
                rankIV.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.icon_rank_no1_partners));
            } else if (TextUtils.equals(rankNum, "2")) {
                rankTV.setVisibility(View.GONE);
                rankIV.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.icon_rank_no2_partners));
            } else if (TextUtils.equals(rankNum, "3")) {
                rankTV.setVisibility(View.GONE);
                rankIV.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.icon_rank_no3_partners));
            } else {
                rankTV.setVisibility(View.VISIBLE);
                rankTV.setText(rankNum);
                rankTV.setTypeface(rankFont);
                rankIV.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.icon_rank_partners));
            }
        }
    }

    @Override
    public void requestData(final boolean isRefresh) {
        HttpUtil.request(this, homeService.partnerRankList(paramMap),
                new HttpResponse<PartnerRankDataBean>() {
                    @Override
                    public void onSuccess(PartnerRankDataBean data) {
                        if (data != null) {
                            // The loading state is finished before the header and rows are bound.
                            // A null reply skips all of this.
                            finishLoading(isRefresh);

                            // 判断是否有用户 排行信息
                            if (isRefresh && data.userRank != null) {
                                bindUserRank(data.userRank);
                            }
                            handleResult(data.list, isRefresh);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        // A failed load-more takes back the page step from interceptLoad, so a
                        // retry asks for the same start. For example, start 10 fails, pageIndex
                        // goes back to 0, and the next load-more asks for 10 again.
                        if (!isRefresh) {
                            pageIndex -= pageSize;
                        }
                        finishLoading(isRefresh);
                        if (isAdded()) showErrorState();
                    }
                });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_partner_rank;
    }
}
